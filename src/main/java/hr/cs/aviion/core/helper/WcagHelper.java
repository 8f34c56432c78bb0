/*
 * Reads the customer's accessibility settings. findWcag returns the first entry whose reference ID
 * equals the key, and each flag method looks up its fixed key on the Customer instance. A flag is
 * false when the customer or the entry is missing. getAdjustedDuration ties animation timings to
 * the DisableAnimations flag.
 */
package hr.cs.aviion.core.helper;

import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.CustomerWcag;

import java.util.ArrayList;

public class WcagHelper {

    public static CustomerWcag findWcag(ArrayList<CustomerWcag> customerWcags, String referenceId) {
        if (customerWcags != null && !customerWcags.isEmpty()) {
            for (CustomerWcag customerWcag : customerWcags) {
                // equals is called on the entry's ID, so a null referenceId argument matches
                // nothing.
                if (customerWcag.getReferenceId().equals(referenceId))
                    return customerWcag;
            }
        }
        return null;
    }

    public static boolean isIncreaseVisibility() {
        boolean enabled = false;
        // The lookup runs twice, once as the guard and once for the value; the found entry's
        // enabled flag is the result.
        if (Customer.getInstance() != null && findWcag(Customer.getInstance().getCustomerWcags(), "IncreaseVisibility") != null)
            enabled = findWcag(Customer.getInstance().getCustomerWcags(), "IncreaseVisibility").getEnabled();
        return enabled;
    }

    public static boolean isNavigationInstructionsEnabled() {
        boolean enabled = false;
        if (Customer.getInstance() != null && findWcag(Customer.getInstance().getCustomerWcags(), "EnableNavigationInstructions") != null)
            enabled = findWcag(Customer.getInstance().getCustomerWcags(), "EnableNavigationInstructions").getEnabled();
        return enabled;
    }

    public static boolean isPauseCarouselsEnabled() {
        boolean enabled = false;
        if (Customer.getInstance() != null && findWcag(Customer.getInstance().getCustomerWcags(), "PauseCarousels") != null)
            enabled = findWcag(Customer.getInstance().getCustomerWcags(), "PauseCarousels").getEnabled();
        return enabled;
    }

    public static boolean isAnimationsDisabled() {
        boolean enabled = false;
        if (Customer.getInstance() != null && findWcag(Customer.getInstance().getCustomerWcags(), "DisableAnimations") != null)
            enabled = findWcag(Customer.getInstance().getCustomerWcags(), "DisableAnimations").getEnabled();
        return enabled;
    }

    public static long getAdjustedDuration(long duration) {
        // For example, 300 becomes 0 while animations are disabled and stays 300 otherwise.
        return isAnimationsDisabled() ? 0 : duration;
    }
}
