/*
 * Stand-in for the store's billing service, which cannot be had here: every purchase is answered
 * unpaid.
 */
package billing;

import android.app.Activity;

public enum BillingService {
    INSTANCE;

    /** True when the product was paid for; this stand-in never is. */
    public boolean purchase(Activity activity, String productId) {
        return false;
    }
}
