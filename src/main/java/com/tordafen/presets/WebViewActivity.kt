/*
 * Picks a title and a page address from the "from" extra, shows the title in the shared header
 * with the settings icon hidden, and loads that address into the WebView. The back arrow closes
 * the screen through onBackPressed.
 */
package com.tordafen.presets

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the web page named by the "from" extra below the header; the addresses are string
 * resources.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // Both halves of the pair are resource ids. Any other value, and a missing extra (null),
        // falls to the how-it-works page, which is how the "howItWork" key from settings lands
        // there. "tv_restorePuchase" must match the sender's key letter for letter.
        val (title, url) = when (intent.getStringExtra("from")) {
            "privacy" -> R.string.title_privacy to R.string.url_privacy
            "terms" -> R.string.title_terms to R.string.url_terms
            "tv_restorePuchase" -> R.string.title_restorePurchase to R.string.url_restorePurchase
            else -> R.string.title_howItWork to R.string.url_howItWork
        }
        findViewById<ImageView>(R.id.img_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_title).setText(title)
        findViewById<ImageView>(R.id.iv_setting).visibility = View.GONE
        findViewById<WebView>(R.id.webView).loadUrl(getString(url))
    }
}
