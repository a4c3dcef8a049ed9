/*
 * Tests the pack screen. open serves one Portrait category holding pack 11, "Warm", with the given
 * tag and photo count, starts SubCatImages with a matching "subCat" extra and waits for the
 * subtitle. The tests then read the pager, slider and dot colours, send touches and page changes,
 * and refresh through the private listener. They also follow the Get/Open button either to the
 * purchase screen or to a download under external storage's Presets folder.
 */
package com.tordafen.presets

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.daimajia.slider.library.SliderLayout
import com.tordafen.presets.Api.Category
import com.tordafen.presets.Api.Pack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SubCatImagesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The current page's dot is drawn in accent, the others in gray.
     */
    private val accent = app.getColor(R.color.colorAccent)
    private val gray = app.getColor(R.color.gray)

    /**
     * Returns the controller rather than the activity so a test can drive pause and resume.
     */
    private fun open(tag: String = "free", photos: Int = 3): ActivityController<SubCatImages> {
        Api.serve(Category(1, "Portrait", Pack("11", "Warm", tag, photos)))
        // The extra joins id, name and tag with "^*^^" and must match the served pack.
        val intent = Intent(app, SubCatImages::class.java).putExtra("subCat", "11^*^^Warm^*^^$tag")
        val controller = Robolectric.buildActivity(SubCatImages::class.java, intent).setup()
        // Any subtitle text marks the pack answer as arrived.
        Api.await { controller.get().text(R.id.tv_subTitle).isNotEmpty() }
        return controller
    }

    private fun SubCatImages.text(id: Int) = findViewById<TextView>(id).text.toString()

    private val SubCatImages.pager get() = findViewById<ViewPager>(R.id.viewpager)

    /**
     * Calls onRefresh directly from SwipeRefreshLayout's private mListener field, skipping the
     * swipe gesture.
     */
    private fun SubCatImages.refresh() =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(findViewById(R.id.swipe_refresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /**
     * One TextView per page. The result lists each dot's text colour in page order.
     */
    private val SubCatImages.dots
        get() = findViewById<LinearLayout>(R.id.layout_dot).let { dots ->
            (0 until dots.childCount).map { (dots.getChildAt(it) as TextView).currentTextColor }
        }

    @Test
    fun openingAPackShowsTheCountThePagesAndTheDots() {
        val activity = open(photos = 3).get()
        assertEquals("Warm", activity.text(R.id.tv_title))
        assertEquals("Warm", activity.text(R.id.tv_subCatName))
        assertEquals("3 Lightroom Presets", activity.text(R.id.tv_subTitle))
        assertEquals(3, activity.pager.adapter!!.count)
        assertEquals(3, activity.findViewById<SliderLayout>(R.id.slider).childCount)
        // With 3 photos there are 3 pages and 3 slider children, and page 0 being current gives
        // dots of accent, gray, gray.
        assertEquals(listOf(accent, gray, gray), activity.dots)
    }

    @Test
    fun anEmptyPackShowsNoRecordUntilARefreshFindsPhotos() {
        val activity = open(photos = 0).get()
        assertEquals("0 Lightroom Presets", activity.text(R.id.tv_subTitle))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_noRecordFound).visibility)
        // Serving 2 photos and refreshing must fill the pager and hide the no-record view again.
        Api.serve(Category(1, "Portrait", Pack("11", "Warm", "free", 2)))
        activity.refresh()
        Api.await { activity.pager.adapter?.count == 2 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_noRecordFound).visibility)
    }

    @Test
    fun holdingTheFrameShowsTheSecondImageAndTheDotFollowsThePage() {
        val activity = open(photos = 3).get()
        val frame = activity.pager.getChildAt(0)
        val first = frame.findViewById<View>(R.id.imageView_slide1)
        val second = frame.findViewById<View>(R.id.imageView_slide2)
        // Pressing shows the second image in place of the first, and a cancel restores the first.
        // Paging to item 2 then moves the accent colour to the third dot.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(first.visibility, second.visibility))
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1f, 1f, 0))
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(first.visibility, second.visibility))
        activity.pager.currentItem = 2
        assertEquals(listOf(gray, gray, accent), activity.dots)
    }

    @Test
    fun aPaidPackReadsGetUntilAPurchaseIsRecordedAndItsLinksWork() {
        val controller = open(tag = "paid")
        val activity = controller.get()
        assertEquals("Get", activity.text(R.id.tv_getImg))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_getAllPacks).visibility)
        for (id in listOf(R.id.tv_getImg, R.id.ll_getAllPacks)) {
            activity.findViewById<View>(id).performClick()
            assertEquals(RestorePurchase::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        activity.findViewById<View>(R.id.tv_topRightTxt).performClick()
        assertEquals("howItWork", shadowOf(activity).nextStartedActivity.getStringExtra("from"))
        // Recording the all-packs purchase and then pausing and resuming switches the button to
        // Open and hides the get-all view, so the screen rechecks purchases on resume.
        SharedPref(activity).setAllPurchase()
        controller.pause().resume()
        assertEquals("Open", activity.text(R.id.tv_getImg))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_getAllPacks).visibility)
        activity.findViewById<View>(R.id.img_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun openDownloadsTheCurrentPhotoAndExtractsItUnderPresets() {
        // The permission is granted first. Without it, the tap only toasts and requests it, as the
        // last test shows.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val activity = open(photos = 2).get()
        // Page 1 is photo 2, whose file is 11-2.zip. The download is extracted into Presets/11-2,
        // which must then list after.png and before.png.
        activity.pager.currentItem = 1
        activity.findViewById<View>(R.id.tv_getImg).performClick()
        Api.await { ShadowToast.getTextOfLatestToast() == "Download complete" }
        val folder = File(Environment.getExternalStorageDirectory(), "Presets/11-2")
        assertEquals(listOf("after.png", "before.png"), folder.list()!!.sorted())
    }

    @Test
    fun aRefreshAfterPagingReplacesTheSlidesAndOpenDownloadsTheShownPhoto() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val activity = open(photos = 3).get()
        // Paging to item 2 and then refreshing to 2 photos removes page 2. Open then downloads
        // 11-1, the first photo, so the pager is expected back on item 0.
        activity.pager.currentItem = 2
        Api.serve(Category(1, "Portrait", Pack("11", "Warm", "free", 2)))
        activity.refresh()
        Api.await { activity.pager.adapter?.count == 2 }
        assertEquals(2, activity.findViewById<SliderLayout>(R.id.slider).childCount)
        activity.findViewById<View>(R.id.tv_getImg).performClick()
        Api.await { ShadowToast.getTextOfLatestToast() == "Download complete" }
        assertTrue(File(Environment.getExternalStorageDirectory(), "Presets/11-1").isDirectory)
    }

    @Test
    fun openWithoutThePermissionSaysSoAndAsksForIt() {
        val activity = open().get()
        activity.findViewById<View>(R.id.tv_getImg).performClick()
        assertEquals("Storage permission is not granted.", ShadowToast.getTextOfLatestToast())
        // The tap itself must have requested the storage permission.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
    }
}
