// Stand-in for the Play Billing purchase (see BillingClient).
package com.android.billingclient.api;

public class Purchase {
    private final String purchaseToken;
    private final int purchaseState;

    Purchase(String purchaseToken, int purchaseState) {
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public @interface PurchaseState {
        /**
         * Only PURCHASED is defined here, while Play Billing also defines UNSPECIFIED_STATE and
         * PENDING.
         */
        int PURCHASED = 1;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
