/*
 * Loads an AdMob interstitial, shows it, and then opens a screen the caller has queued. It also
 * loads banners. The caller sets navIntent and then calls loadAd. When the load succeeds,
 * showInterstitial attaches a full-screen callback and shows the ad. Dismissal, a failed show and
 * a failed load all end in startTapedActivity, which starts navIntent and clears it.
 * mInterstitialAd holds the loaded ad only between the load callback and the end of its showing.
 */
package com.tordafen.presets.utilies

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.util.UUID
import com.google.android.gms.ads.interstitial.InterstitialAd as AdMobInterstitialAd

/**
 * As a singleton object, it shares these fields across every activity that calls it.
 */
object InterstitialAd {

    /**
     * The screen to open once the ad flow ends. It is cleared after each start, so it must be set
     * again before each loadAd.
     */
    var navIntent: Intent? = null
    /**
     * Set in onAdLoaded and reset to null on dismissal or any failure, so a loaded ad is shown at
     * most once.
     */
    var mInterstitialAd: AdMobInterstitialAd? = null
    /**
     * When this is null, loadAd falls back to the same literal ad unit id.
     */
    var interstitialAdID: String? = "ca-app-pub-0000000000000000/0000000000"
    private fun generateTestDeviceId(): String {
        return UUID.randomUUID().toString()
    }

    fun loadAd(activity: Activity) {
        val deviceId = generateTestDeviceId()

        // A new random id is generated on each call and registered as the only test device id
        // before the request.
        val testDevices = listOf(deviceId)
        val requestConfiguration = RequestConfiguration.Builder()
            .setTestDeviceIds(testDevices)
            .build()

        // Update the request configuration
        MobileAds.setRequestConfiguration(requestConfiguration)
        var adRequest = AdRequest.Builder().build()
        // A successful load shows the ad right away instead of keeping it for later; a failed load
        // opens the tapped screen, as a failed show does.
        AdMobInterstitialAd.load(
            activity,
            interstitialAdID ?: "ca-app-pub-0000000000000000/0000000000",
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.e("@@@", adError.toString())
                    Log.e("TAG loadAd", "Ad failed to load: $adError")
                    mInterstitialAd = null
                    startTapedActivity(activity)
                }

                override fun onAdLoaded(interstitialAd: AdMobInterstitialAd) {
                    Log.e("@@@", "Ad was loaded.")
                    Log.d("TAG loadAd", "Ad was loaded.")
                    mInterstitialAd = interstitialAd
                    Log.e("@@@", "$mInterstitialAd")
                    showInterstitial(activity)
                }
            }
        )
    }

    internal fun showInterstitial(activity: Activity) {
        // With no ad held, this starts a load, and that load's success callback calls back into
        // this method.
        if (mInterstitialAd != null) {
            // The callback is set before show so that dismissal and show failure both continue to
            // the queued screen.
            mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d("TAG showInterstitial", "Ad dismissed. Executing action...")
                    mInterstitialAd = null
                    startTapedActivity(activity)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d("TAG showInterstitial", "Not Failed")
                    Log.d("TAG showInterstitial", "Ad failed to show: $adError")
                    mInterstitialAd = null
                    startTapedActivity(activity)
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d("TAG showInterstitial", "Ad showed. Executing action...")
                }
            }
            mInterstitialAd?.show(activity)
        } else {
            Log.d("TAG showInterstitial", "Interstitial ad not loaded. Loading again...")
            Log.d("TAG showInterstitial", "Not Loaded")
            // Action when the ad is not loaded
            loadAd(activity)
        }
    }

    internal fun startTapedActivity(activity: Activity) {
        activity.startActivity(navIntent)
        // Clearing the intent keeps a later callback from starting the same screen again.
        navIntent = null


    }

    fun initBannerView(activity: Activity, bannerAdView: AdView?) {
        // Initialization runs on every call with an empty completion listener. A null view gets
        // initialization only.
        MobileAds.initialize(activity) {}
        val adRequest = AdRequest.Builder().build()
        bannerAdView?.let {
            it.loadAd(adRequest)
        }
    }
}
