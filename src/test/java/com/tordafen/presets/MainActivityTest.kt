package com.tordafen.presets

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tordafen.presets.Api.Category
import com.tordafen.presets.Api.Pack
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun RecyclerView.texts(id: Int) =
        (0 until childCount).map { getChildAt(it).findViewById<TextView>(id) }

    @Test
    fun startLoadsMainCategoriesAndTheLastOnesPacks() {
        Api.serve(Category(1, "Portrait", Pack("11", "Warm", "free")),
            Category(2, "Travel", Pack("21", "Sea", "free"), Pack("22", "Sand", "Paid")))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val subCats = activity.findViewById<RecyclerView>(R.id.rv_subCat)
        Api.await { subCats.adapter!!.itemCount == 2 }
        val top = activity.findViewById<RecyclerView>(R.id.rv_topMainCat)
        assertEquals(listOf(" Portrait ", " Travel "), top.texts(R.id.tv_mainCat).map { it.text.toString() })
        assertEquals("2", activity.strChoosedMainCat)
        val tags = subCats.texts(R.id.tv_subCatType)
        assertEquals(listOf("free", "Paid"), tags.map { it.text.toString() })
        assertEquals(listOf(View.VISIBLE, View.GONE), tags.map { it.visibility })
    }
}
