/*
 * Holds the subscriptions and video store items in one lazily created shared instance and derives
 * display text and totals from them. The title and start-date methods build one line per
 * subscription. They translate a key made from the reference ID and format dates with
 * DateHelper.formatLongDate. getNpvrHours adds each subscription's hours to the customer's own.
 * isActive is static and checks one subscription's date window against the current time.
 */
package hr.cs.aviion.core.helper;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Subscription;
import hr.cs.aviion.core.model.VideoStoreItem;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class SubscriptionHelper {
    private static SubscriptionHelper instance;

    private ArrayList<Subscription> subscriptions;
    private ArrayList<VideoStoreItem> videoStoreItems;

    private SubscriptionHelper() {
    }

    public static SubscriptionHelper getInstance() {
        if (instance == null) {
            instance = new SubscriptionHelper();
        }
        return instance;
    }

    public void setSubscriptions(ArrayList<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public ArrayList<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public String getSubscriptionTitles() {
        StringBuilder titles = new StringBuilder();
        if (SubscriptionHelper.getInstance().getSubscriptions() != null) {
            for (Subscription subscription : SubscriptionHelper.getInstance().getSubscriptions()) {
                // For example, reference ID 12 gives the key "subscription.title.12".
                String subTitle = "subscription.title." + subscription.getSubscriptionReferenceID();
                titles.append(TranslationRegistry.translate(subTitle));

                if (subscription.getDateEnd() != null) {
                    titles.append(" - ");
                    titles.append(DateHelper.formatLongDate(subscription.getDateEnd()));
                }
                titles.append("\n");
            }
        }
        // trim drops the newline after the last line; a null or empty list gives "".
        return titles.toString().trim();
    }

    public String getSubscriptionStartDates() {
        StringBuilder dates = new StringBuilder();
        if (SubscriptionHelper.getInstance().getSubscriptions() != null) {
            for (Subscription subscription : SubscriptionHelper.getInstance().getSubscriptions()) {
                if (subscription.getDateStart() != null) {
                    dates.append(DateHelper.formatLongDate(subscription.getDateStart()));
                }
                // A subscription without a start date still adds a line break, leaving an empty
                // line in its place.
                dates.append("\n");
            }
        }
        return dates.toString().trim();
    }

    public ArrayList<VideoStoreItem> getVideoStoreItems() {
        return videoStoreItems;
    }

    public boolean hasNpvr() {
        // Iterates the list directly, so setSubscriptions must have been given a list first.
        for (Subscription subscription : subscriptions) {
            if (subscription.getNpvr()) return true;
        }
        return false;
    }

    public static boolean isActive(Subscription subscription) {
        // Both bounds are exclusive, and a missing end date makes the subscription active from its
        // start onward. A null subscription or start date gives false.
        if (subscription != null && subscription.getDateStart() != null) {
            if (subscription.getDateEnd() != null)
                return new DateTime(subscription.getDateStart()).isBeforeNow()
                        && new DateTime(subscription.getDateEnd()).isAfterNow();
            else
                return new DateTime(subscription.getDateStart()).isBeforeNow();
        }
        return false;
    }

    public void setVideoStoreItems(ArrayList<VideoStoreItem> videoStoreItems) {
        this.videoStoreItems = videoStoreItems;
    }

    public int getNpvrHours() {
        // For example, a customer with 10 hours and subscriptions with 20 and 5 hours give 35.
        int cloudHours = Customer.getInstance().getNPVRHours();
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                cloudHours += subscription.getNpvrHours();
            }
        }
        return cloudHours;
    }
}
