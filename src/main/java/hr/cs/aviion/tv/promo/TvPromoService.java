/*
 * IntentService that turns the VideoStoreItems in "promo_extra" into TV content recommendations
 * posted as notifications. For each item it picks a content type, loads a poster bitmap sized for
 * that type, and builds a ContentRecommendation. Clicking it delivers the item to
 * TvPromoClickedReceiver. onHandleIntent runs on the IntentService worker thread, so the blocking
 * image loads do not hold up the main thread.
 */
package hr.cs.aviion.tv.promo;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;

import androidx.recommendation.app.ContentRecommendation;

import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class TvPromoService extends IntentService {

    private NotificationManager notificationManager;

    public TvPromoService() {
        super("TvPromoService");
    }

    private Intent buildPromoIntent(VideoStoreItem item) {
        Intent intent = new Intent(this, TvPromoClickedReceiver.class);
        // The action is unique per reference id. PendingIntent matching ignores extras, so this
        // keeps the click intents of different items apart.
        intent.setAction("action_" + item.getReferenceID());
        intent.putExtra("videostore_item", (Parcelable) item);
        return intent;
    }

    /**
     * Maps the item type to a recommendation content type: movie or serial, or video for any type
     * not listed.
     */
    private String contentTypeOf(VideoStoreItem videoStoreItem) {
        String contentType = "android.contentType.video";
        switch (videoStoreItem.getType()) {
            case ASSET:
                //fall through
            case VOD:
                //fall through
            case SVOD:
                contentType = "android.contentType.movie";
                break;
            case SEASON:
                //fall through
            case EPISODE:
                 //fall through
            case SERIES:
                contentType = "android.contentType.serial";
                break;
        }
        return contentType;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The NotificationManager is looked up once per service instance and reused for every
        // item.
        if (notificationManager == null) {
            notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            ArrayList<VideoStoreItem> promos = intent.getParcelableArrayListExtra("promo_extra");
            if (promos != null) {
                for (int i = 0; i < promos.size(); ++i) {

                    VideoStoreItem item = promos.get(i);
                    String contentType = contentTypeOf(item);
                    Bitmap bitmap = null;
                    ImageLoader imageLoader = new ImageLoader(this);
                    // Movie posters and series posters use different card widths with the same
                    // height.
                    if (contentType.equals("android.contentType.movie")) {
                        imageLoader.setSize(getResources().getDimensionPixelOffset(R.dimen.tv_promo_card_movie_width),
                                getResources().getDimensionPixelOffset(R.dimen.tv_promo_card_height));
                    } else {
                        imageLoader.setSize(getResources().getDimensionPixelOffset(R.dimen.tv_promo_card_series_width),
                                getResources().getDimensionPixelOffset(R.dimen.tv_promo_card_height));
                    }
                    imageLoader.load(item.getPosterPortrait());
                    // The bitmap may be null, in which case the recommendation is posted without a
                    // content image.
                    bitmap = imageLoader.loadBitmap();

                    ContentRecommendation.Builder builder = new ContentRecommendation.Builder();
                    builder.setBadgeIcon(R.drawable.ic_notification);
                    // The item's reference id serves as the recommendation's id tag.
                    builder.setIdTag(item.getReferenceID());
                    builder.setTitle(item.getName());
                    builder.setContentTypes(new String[]{contentType});
                    builder.setText(item.getDescriptionShort());
                    builder.setContentIntentData(2, buildPromoIntent(item), 0, null);
                    builder.setColor(ThemeDrawables.getColor2("highlight_primary"));
                    if (bitmap != null) {
                        builder.setContentImage(bitmap);
                    }

                    ContentRecommendation notification = builder.build();
                    // The notification id is the list position plus 1200. A later run replaces the
                    // notification at the same position, while positions beyond a shorter new list
                    // keep their earlier notifications.
                    notificationManager.notify(i + 1200, notification.getNotificationObject(this));
                }
            }
        }
    }
}
