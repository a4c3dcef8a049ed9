/*
 * A settings screen that routes each tapped row elsewhere. Informational rows open WebViewActivity
 * with a tag in the "from" extra, the buy button opens RestorePurchase, and contact starts an
 * email intent. Each activity intent is first stored in the shared InterstitialAd.navIntent before
 * it is started.
 */
package com.tordafen.presets

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdView
import com.tordafen.presets.utilies.InterstitialAd
import com.unwrapsolutions.presets.R

class SettingActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        InterstitialAd.initBannerView(this, findViewById<AdView>(R.id.bannerAdView))
        findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text = "Settings"
        findViewById<ImageView>(R.id.iv_setting).visibility = View.GONE
        findViewById<TextView>(R.id.tv_howItWorks).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_contactUs).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_privacyPolicy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_restorePuchase).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_termsOfUse).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btnBuy).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.img_back -> onBackPressed()
            R.id.tv_howItWorks -> passIntentToWebVw("howItWork")
            R.id.tv_contactUs -> sendEmail()
            R.id.tv_privacyPolicy -> passIntentToWebVw("privacy")
            // This row opens WebViewActivity with the "tv_restorePuchase" tag, not the
            // RestorePurchase billing screen.
            R.id.tv_restorePuchase -> passIntentToWebVw("tv_restorePuchase")
            R.id.tv_termsOfUse -> passIntentToWebVw("terms")
            R.id.btnBuy -> {
                // The buy button is the only route from this screen to RestorePurchase, where the
                // purchase flow runs.
                InterstitialAd.navIntent = Intent(this, RestorePurchase::class.java)
                startActivity(InterstitialAd.navIntent)
            }
        }
    }

    private fun passIntentToWebVw(str: String) {
        InterstitialAd.navIntent = Intent(this, WebViewActivity::class.java)
        InterstitialAd.navIntent?.putExtra("from", str)
        startActivity(InterstitialAd.navIntent)
    }

    /**
     * ACTION_SENDTO with a mailto URI offers only apps that handle that scheme. If none is
     * installed, ActivityNotFoundException is caught and the tap has no visible effect.
     */
    protected fun sendEmail() {
        val email = Intent(Intent.ACTION_SENDTO)
        email.data = Uri.parse("mailto:contact@example.com")
        try {
            startActivity(email)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
