// Stand-in for the Play Billing SKU details (see BillingClient).
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Unlike Play Billing's listing description, this is built from the sku and type.
     */
    public String getDescription() {
        return sku + " (" + type + ")";
    }
}
