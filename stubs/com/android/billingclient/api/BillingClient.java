// Stand-in for the Play Billing client (billing 4.0.0 needs the Play Store's billing service, which
// no machine here has). The connection succeeds and a SKU query answers the SKUs it was asked for.
// A purchase flow answers unpaid (USER_CANCELED, nothing bought) unless a test has called
// letNextPurchaseThrough(): then that one flow ends in a PURCHASED purchase. Every answer comes on
// the main looper, never inside the call.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    private static boolean nextPurchaseGoesThrough;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the next purchase flow, and only that one, is paid. */
    public static void letNextPurchaseThrough() {
        nextPurchaseGoesThrough = true;
    }

    /**
     * The context is ignored here; build needs neither it nor a listener.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        answer(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        answer(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean paid = nextPurchaseGoesThrough;
        nextPurchaseGoesThrough = false;
        String sku = params.getSkuDetails().getSku();
        answer(() -> {
            if (paid) {
                Purchase purchase = new Purchase(UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                        new ArrayList<>(Collections.singletonList(purchase)));
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED,
                        "Not paid: " + sku), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        answer(() -> responseListener.onAcknowledgePurchaseResponse(
                new BillingResult(BillingResponseCode.OK, "Acknowledged " + params.getPurchaseToken())));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * This does nothing here, while in Play Billing 4 build throws IllegalArgumentException if
         * it was never called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
