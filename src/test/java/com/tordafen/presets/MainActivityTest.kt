/*
 * Drives MainActivity against data served through Api. Each test serves categories, builds the
 * activity and waits until the pack list holds the expected number of rows. It then checks row
 * texts and visibilities, or the intent that a click starts. One test exercises the setUp adapter
 * by itself in a bare RecyclerView.
 */
package com.tordafen.presets

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tordafen.presets.Api.Category
import com.tordafen.presets.Api.Pack
import com.tordafen.presets.recyclerview.setUp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val portrait = Category(1, "Portrait", Pack("11", "Warm", "free"))
    private val travel = Category(2, "Travel", Pack("21", "Sea", "free"), Pack("22", "Sand", "Paid"))

    /**
     * Finds the view with this id in each attached child, in child order, so only rows that are
     * laid out are included.
     */
    private fun RecyclerView.rows(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<View>(id) }

    private fun RecyclerView.texts(id: Int) = rows(id).map { (it as TextView).text.toString() }

    /**
     * packs is the row count to wait for and must equal the pack count of the last served
     * category, which MainActivity shows first. Otherwise await times out.
     */
    private fun start(vararg categories: Category, packs: Int): MainActivity {
        Api.serve(*categories)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Api.await { activity.findViewById<RecyclerView>(R.id.rv_subCat).childCount == packs }
        return activity
    }

    private val MainActivity.subCats get() = findViewById<RecyclerView>(R.id.rv_subCat)

    @Test
    fun startLoadsMainCategoriesAndTheLastOnesPacks() {
        val activity = start(portrait, travel, packs = 2)
        val top = activity.findViewById<RecyclerView>(R.id.rv_topMainCat)
        // Category names come back padded with a space on each side. The last category carries the
        // visible underline.
        assertEquals(listOf(" Portrait ", " Travel "), top.texts(R.id.tv_mainCat))
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), top.rows(R.id.iv_bottomLine).map { it.visibility })
        assertEquals(listOf("free", "Paid"), activity.subCats.texts(R.id.tv_subCatType))
        // The "free" tag is shown, while the "Paid" tag is GONE.
        assertEquals(listOf(View.VISIBLE, View.GONE), activity.subCats.rows(R.id.tv_subCatType).map { it.visibility })
    }

    @Test
    fun aRowReusedForAFreePackShowsItsTagAgain() {
        val activity = start(travel, packs = 2)
        @Suppress("UNCHECKED_CAST")
        val adapter = activity.subCats.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Binding one holder to the Paid pack and then to the free pack checks that the free tag
        // is made visible again rather than left GONE from the earlier bind.
        val row = adapter.createViewHolder(activity.subCats, 0)
        adapter.bindViewHolder(row, 1)
        adapter.bindViewHolder(row, 0)
        assertEquals(View.VISIBLE, row.itemView.findViewById<View>(R.id.tv_subCatType).visibility)
    }

    @Test
    fun aCategoryWithNoPacksShowsNoRecord() {
        val activity = start(travel, Category(3, "Food"), packs = 0)
        // start's wait for 0 rows passes at once, before any answer arrives, so this second wait
        // is what waits for the empty result itself.
        Api.await { activity.findViewById<View>(R.id.tv_noRecordFound).visibility == View.VISIBLE }
    }

    @Test
    fun tappingACategoryLoadsItsPacksAndUnderlinesItAlone() {
        val activity = start(portrait, travel, packs = 2)
        val top = activity.findViewById<RecyclerView>(R.id.rv_topMainCat)
        // Tapping Portrait, which has one pack, swaps the list to that single row and moves the
        // underline to the first category.
        top.rows(R.id.tv_mainCat)[0].performClick()
        Api.await { activity.subCats.childCount == 1 }
        assertEquals(listOf("free"), activity.subCats.texts(R.id.tv_subCatType))
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), top.rows(R.id.iv_bottomLine).map { it.visibility })
    }

    @Test
    fun pullToRefreshReloadsTheMainListOrTheChosenCategory() {
        val activity = start(packs = 0)
        // The listener is read from SwipeRefreshLayout's private mListener field so that onRefresh
        // can be called without a swipe gesture.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(activity.findViewById(R.id.swipe_refresh)) as SwipeRefreshLayout.OnRefreshListener
        // With no categories served at start, the first refresh reloads the main list and shows
        // Portrait's one pack. The second serve gives id 1 twice, the last copy with two packs,
        // and the refresh must then show 2 rows.
        Api.serve(portrait)
        refresh.onRefresh()
        Api.await { activity.subCats.childCount == 1 }
        Api.serve(portrait, Category(1, "Portrait", Pack("11", "Warm", "free"), Pack("12", "Cold", "paid")))
        refresh.onRefresh()
        Api.await { activity.subCats.childCount == 2 }
    }

    @Test
    fun shareOpensAChooserWithSubjectAndText() {
        val activity = start(portrait, packs = 1)
        // On this screen img_back starts a share chooser, which wraps the send intent under
        // EXTRA_INTENT.
        activity.findViewById<View>(R.id.img_back).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Presets", share.getStringExtra(Intent.EXTRA_SUBJECT))
        // The text is compared exactly, trailing space included.
        assertEquals("Coming Soon Lightroom Presets .. ", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun settingsOpensSettingActivity() {
        val activity = start(portrait, packs = 1)
        activity.findViewById<View>(R.id.iv_setting).performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun tappingAPackOpensItWithIdNameAndTag() {
        val activity = start(travel, packs = 2)
        // Row 1 is the Sand pack. The extra joins its id, name and tag with "^*^^", in that order.
        activity.subCats.rows(R.id.iv_subCat)[1].performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SubCatImages::class.java.name, opened.component!!.className)
        assertEquals("22^*^^Sand^*^^Paid", opened.getStringExtra("subCat"))
    }

    @Test
    fun setUpsAdapterShowsAndClicksUpdatedAddedAndRemovedItems() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).also { activity.setContentView(it) }
        val clicked = mutableListOf<String>()
        val adapter = list.setUp(mutableListOf("a", "b"), R.layout.item_main_lst,
            { view: View, item: String -> view.findViewById<TextView>(R.id.tv_mainCat).text = item },
            { item: String, _: View, _: Int -> clicked += item })
        // Trace: update diffs [a, b] into [c, a, d], and tapping row 0 records c. Then add appends
        // e and remove(0) drops c, leaving [a, d, e], so row 2 is e and the recorded clicks are c
        // and e. Each change is awaited because the rows update only once the looper runs.
        adapter.update(listOf("c", "a", "d"))
        Api.await { list.texts(R.id.tv_mainCat) == listOf("c", "a", "d") }
        list.getChildAt(0).performClick()
        adapter.add("e")
        adapter.remove(0)
        Api.await { list.texts(R.id.tv_mainCat) == listOf("a", "d", "e") }
        list.getChildAt(2).performClick()
        assertEquals(listOf("c", "e"), clicked)
    }
}
