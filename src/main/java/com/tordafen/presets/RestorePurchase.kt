/*
 * Sells two one-time in-app products through the Play Billing client and records the granted
 * entitlement in SharedPref. onCreate wires the click handlers and connects the billing client,
 * and once setup reports OK, loadAllSKUs queries both product IDs. A tap on either offer stores
 * its ID in choosedPurchaseType and queries again, and the query callback launches the purchase
 * flow for the matching product. Completed purchases arrive in onPurchasesUpdated and are
 * acknowledged. The acknowledgement callback reads choosedPurchaseType again to decide which
 * entitlement to save, so that field must still hold the tapped offer when the callback runs.
 */
package com.tordafen.presets

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.gms.ads.AdView
import com.tordafen.presets.utilies.InterstitialAd
import com.unwrapsolutions.presets.R

class RestorePurchase : AppCompatActivity(), View.OnClickListener, PurchasesUpdatedListener {

    var sharedPref: SharedPref? = null
    /**
     * Empty until an offer is tapped. While it is empty no queried product matches in loadAllSKUs,
     * so the query made right after setup launches no purchase flow.
     */
    var choosedPurchaseType = ""
    var strOnlyFivePresets = "original_5_presets"
    var strAllPresets = "original_all_presets_price"

    /**
     * Both IDs are always queried together, and the result is filtered by choosedPurchaseType
     * afterwards.
     */
    private val skuList = listOf(
        "original_all_presets_price",
        "original_5_presets"
    )
    private lateinit var billingClient: BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restore_purchase)
        sharedPref = SharedPref(this)
        InterstitialAd.initBannerView(this, findViewById<AdView>(R.id.bannerAdView))
        findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_name)
        findViewById<ImageView>(R.id.iv_setting).visibility = View.GONE
        findViewById<TextView>(R.id.tv_privacyPolicy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_terms).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.ll_getOnlyFive).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_getAllPacks).setOnClickListener(this)

        setUpBillilngClient()
    }

    private fun setUpBillilngClient() {
        // The billing library requires pending purchases to be enabled before build. Setting this
        // activity as listener routes every purchase result to onPurchasesUpdated.
        billingClient = BillingClient
            .newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        billingClient.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Only an OK setup triggers a query, and any other code leaves products unqueried
                // until a tap calls loadAllSKUs.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    loadAllSKUs()
                }
            }

            override fun onBillingServiceDisconnected() {}
        }
        )
    }

    /**
     * Both branches return Unit. When the client is not ready, a tap only prints a message and
     * starts no flow.
     */
    private fun loadAllSKUs() = if (billingClient.isReady) {
        val params = SkuDetailsParams
            .newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.INAPP)
            .build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            // Process the result.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !skuDetailsList.isNullOrEmpty()) {
                for (skuDetails in skuDetailsList) {
                    // Example: after a tap on ll_getAllPacks, choosedPurchaseType is
                    // "original_all_presets_price", so of the two returned products only that one
                    // launches the flow.
                    if (skuDetails.sku == choosedPurchaseType) {
                        val billingFlowParams = BillingFlowParams
                            .newBuilder()
                            .setSkuDetails(skuDetails)
                            .build()
                        // Inside this lambda, this is still the activity, which launchBillingFlow
                        // needs to show the purchase screen.
                        billingClient.launchBillingFlow(this, billingFlowParams)
                    }
                }
            }
            // Runs whatever the response code is, and logs the fallback text when the list is null
            // or empty.
            logger(skuDetailsList?.firstOrNull()?.description ?: "No description")
        }
    } else {
        println("Billing Client not ready")
    }


    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.img_back -> onBackPressed()
            R.id.tv_privacyPolicy -> passIntentToWebVw("privacy")
            R.id.tv_terms -> passIntentToWebVw("terms")
            R.id.ll_getOnlyFive -> {
                // Set before the query so the callback can pick this product. It is read again
                // later when the acknowledgement decides the entitlement.
                choosedPurchaseType = strOnlyFivePresets
                loadAllSKUs()
            }
            R.id.ll_getAllPacks -> {
                choosedPurchaseType = strAllPresets
                loadAllSKUs()
            }
        }
    }

    /**
     * The intent is stored in the shared InterstitialAd.navIntent before it is started, and the
     * "from" extra carries the tag for the page.
     */
    private fun passIntentToWebVw(str: String) {
        InterstitialAd.navIntent = Intent(this, WebViewActivity::class.java)
        InterstitialAd.navIntent?.putExtra("from", str)
        startActivity(InterstitialAd.navIntent)
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
        // An OK result with a null list falls through to nothing, because neither else branch
        // matches OK.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
            && purchases != null
        ) {
            for (purchase in purchases) {
                // Purchases still pending are neither acknowledged nor granted here.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    acknowledgePurchase(purchase.purchaseToken)
                }
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            logger("User Cancelled")
            logger(billingResult.debugMessage.toString())

        }else{
            logger(billingResult.debugMessage.toString())
        }
    }

    private fun acknowledgePurchase(purchaseToken: String) {
        val params =
            AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()

        billingClient.acknowledgePurchase(params) { billingResult ->
            val response = billingResult.responseCode
            val debugmessage = billingResult.debugMessage
            logger(debugmessage)
            logger(response)
            // The entitlement comes from choosedPurchaseType, not from the purchase token. For
            // example, if the last tap was ll_getOnlyFive, an OK acknowledgement passes 5 to
            // setPendingPresets and shows the five-presets toast.
            if (response == BillingClient.BillingResponseCode.OK && choosedPurchaseType == strAllPresets) {
                sharedPref!!.setAllPurchase()
                Toast.makeText(
                    this,
                    "You can access now all presets",
                    Toast.LENGTH_LONG
                ).show()
            }
            if (response == BillingClient.BillingResponseCode.OK && choosedPurchaseType == strOnlyFivePresets) {
                sharedPref!!.setPendingPresets(5)
                Toast.makeText(
                    this,
                    "You can access now five presets",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

    }


    /**
     * Member extensions, so they can only be called inside this class. The log tag is the
     * receiving activity's localClassName.
     */
    internal fun Activity.logger(message: String) {
        Log.d(this.localClassName, message)
    }

    internal fun Activity.logger(message: Int) {
        Log.d(this.localClassName, message.toString())
    }
}
