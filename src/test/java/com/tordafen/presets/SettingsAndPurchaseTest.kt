/*
 * Covers the settings, web-page and purchase screens and the interstitial wrapper under
 * Robolectric with the stub BillingClient. A purchase is paid only when a test calls
 * letNextPurchaseThrough just before the flow. Every billing answer is posted to the main looper,
 * so the tests idle it before reading results from SharedPref or the latest toast.
 */
package com.tordafen.presets

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.tordafen.presets.Api.Category
import com.tordafen.presets.Api.Pack
import com.tordafen.presets.utilies.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.google.android.gms.ads.interstitial.InterstitialAd as AdMobInterstitialAd

@RunWith(RobolectricTestRunner::class)
class SettingsAndPurchaseTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs every task queued on the main looper, where the stub billing answers are posted.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Clicks each view and returns the intent that each click started. */
    private fun Activity.clicks(vararg ids: Int) = ids.map {
        findViewById<View>(it).performClick()
        // nextStartedActivity removes the intent it returns, so successive clicks each yield their
        // own intent.
        shadowOf(this).nextStartedActivity
    }

    /**
     * The first idle delivers whatever billing answers the screen queued while starting. The
     * second idle delivers the answer to the tapped purchase flow.
     */
    private fun buy(option: Int): RestorePurchase {
        val activity = Robolectric.buildActivity(RestorePurchase::class.java).setup().get()
        idle()
        activity.findViewById<View>(option).performClick()
        idle()
        return activity
    }

    @Test
    fun eachSettingsEntrySendsItsIntent() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        idle()
        assertEquals("Ad", activity.findViewById<TextView>(R.id.bannerAdView).text)
        val pages = activity.clicks(R.id.tv_howItWorks, R.id.tv_privacyPolicy, R.id.tv_restorePuchase, R.id.tv_termsOfUse)
        // The restore-purchase entry sends "tv_restorePuchase" as its key, which WebViewActivity
        // matches literally.
        assertEquals(listOf("howItWork", "privacy", "tv_restorePuchase", "terms"), pages.map { it.getStringExtra("from") })
        assertTrue(pages.all { it.component!!.className == WebViewActivity::class.java.name })
        val (mail, buy) = activity.clicks(R.id.tv_contactUs, R.id.btnBuy)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:contact@example.com", mail.dataString)
        assertEquals(RestorePurchase::class.java.name, buy.component!!.className)
        activity.findViewById<View>(R.id.img_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theWebPageForAKeyLoadsUnderItsTitle() {
        val intent = Intent(app, WebViewActivity::class.java).putExtra("from", "terms")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("Terms of use", activity.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(app.getString(R.string.url_terms), shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        activity.findViewById<View>(R.id.img_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anUnpaidPurchaseFlowRecordsNothing() {
        val activity = buy(R.id.ll_getAllPacks)
        // The stub answers an unpaid flow with USER_CANCELED, so both purchase records stay unset.
        assertEquals("", SharedPref(activity).allPurchase)
        assertEquals(0, SharedPref(activity).pendingPresets)
        val (privacy, terms) = activity.clicks(R.id.tv_privacyPolicy, R.id.tv_terms)
        assertEquals(listOf("privacy", "terms"), listOf(privacy, terms).map { it.getStringExtra("from") })
        activity.findViewById<View>(R.id.img_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPaidPurchaseOfAllPresetsOpensPaidPacks() {
        // The flag covers one flow only, so each paid test sets it immediately before buying.
        BillingClient.letNextPurchaseThrough()
        buy(R.id.ll_getAllPacks)
        assertEquals("all", SharedPref(app).allPurchase)
        assertEquals("You can access now all presets", ShadowToast.getTextOfLatestToast())
        // After an all-packs purchase, a paid pack's button reads Open instead of Get.
        Api.serve(Category(1, "Portrait", Pack("12", "Cold", "paid")))
        val intent = Intent(app, SubCatImages::class.java).putExtra("subCat", "12^*^^Cold^*^^paid")
        val pack = Robolectric.buildActivity(SubCatImages::class.java, intent).setup().get()
        assertEquals("Open", pack.findViewById<TextView>(R.id.tv_getImg).text)
    }

    @Test
    fun aPaidPurchaseOfFivePresetsRecordsFive() {
        BillingClient.letNextPurchaseThrough()
        buy(R.id.ll_getOnlyFive)
        // The five-preset option records a pending count of 5 and leaves the all-packs record
        // unset.
        assertEquals(5, SharedPref(app).pendingPresets)
        assertEquals("", SharedPref(app).allPurchase)
    }

    @Test
    fun theInterstitialEndsInTheTappedScreenOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // navIntent is the screen to open once the ad ends. The test expects that screen to start
        // exactly once and navIntent to be cleared to null afterward.
        InterstitialAd.navIntent = Intent(activity, SettingActivity::class.java)
        InterstitialAd.loadAd(activity)
        idle()
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // A null second intent proves there was only one start.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(InterstitialAd.navIntent)
    }

    @Test
    fun anInterstitialThatFailsToLoadStillOpensTheTappedScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        InterstitialAd.navIntent = Intent(activity, RestorePurchase::class.java)
        // Makes the next ad load fail; the tapped screen must still open.
        AdMobInterstitialAd.failNextLoad()
        InterstitialAd.loadAd(activity)
        // runOneTask runs only the first queued main-looper task, so the screen has to open within
        // that task.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals(RestorePurchase::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
