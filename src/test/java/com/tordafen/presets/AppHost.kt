/*
 * Starts a loopback server and the manifest's launcher screen under Robolectric. Api.await then
 * polls the main looper until pack rows exist and each row's image has replaced the spinner
 * placeholder. After that the test reads the rows in on-screen order and draws the decor view into
 * a bitmap.
 */
package com.tordafen.presets

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.squareup.picasso.PicassoProvider
import com.tordafen.presets.api.AppConstants
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import presetsapi.PresetsApiServer
import java.io.File
import java.time.Duration

/**
 * The start (README): does the host's part. It serves stubs/presets-data from the stub presets API
 * on a loopback port, points AppConstants.BASE_URL at it, launches the manifest's launcher activity,
 * waits for the lists, prints what the screen shows and saves target/main-screen.png.
 * Run: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppHost {

    @Test
    fun start() {
        // Port 0 lets the server pick a free port, and baseUrl reports it. It is set before launch
        // because ApiClient reads BASE_URL each time it builds a client.
        val server = PresetsApiServer(File("stubs/presets-data/data.json"), 0)
        AppConstants.BASE_URL = server.baseUrl()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        // The launcher class comes from the manifest rather than being named here, so the host
        // follows whichever screen is marked as launcher. The !! ends the run if the manifest has
        // none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<out Activity>
        // setup runs create, start and resume, so the layout exists and the first requests are
        // sent.
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        val mainCats = activity.findViewById<RecyclerView>(R.id.rv_topMainCat)
        val subCats = activity.findViewById<RecyclerView>(R.id.rv_subCat)
        // The first wait is for any pack row to be bound. The second waits for every visible row's
        // image to stop being a CircularProgressDrawable, meaning Picasso has delivered it.
        Api.await { subCats.childCount > 0 }
        Api.await {
            (0 until subCats.childCount).all {
                subCats.getChildAt(it).findViewById<ImageView>(R.id.iv_subCat).drawable !is CircularProgressDrawable
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // Picasso fades the images in

        println(activity.findViewById<TextView>(R.id.tv_title).text)
        // Children are sorted by their left edge because RecyclerView's child order need not match
        // the order on screen. Brackets mark the row whose bottom line is visible, which is the
        // chosen category.
        println("Main categories (chosen one in []): " + (0 until mainCats.childCount).map { mainCats.getChildAt(it) }
            .sortedBy { it.left }.joinToString(" | ") {
                val name = it.findViewById<TextView>(R.id.tv_mainCat).text.trim()
                if (it.findViewById<View>(R.id.iv_bottomLine).visibility == View.VISIBLE) "[$name]" else "$name"
            })
        println("Sub categories:")
        for (i in 0 until subCats.childCount) {
            val tag = subCats.getChildAt(i).findViewById<TextView>(R.id.tv_subCatType)
            // A hidden tag still prints its text in parentheses, so the value behind a GONE tag
            // can be seen in the output.
            println("  pack ${i + 1}: tag " + if (tag.visibility == View.VISIBLE) "\"${tag.text}\"" else "hidden (${tag.text})")
        }

        val window = activity.window.decorView
        // The bitmap takes the decor view's laid-out size. The w360dp-h640dp qualifiers at xhdpi's
        // factor of 2 make that 720 by 1280 pixels.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved: target/main-screen.png")
        server.stop()
    }
}
