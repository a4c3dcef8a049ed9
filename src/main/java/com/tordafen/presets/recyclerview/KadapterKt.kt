package com.tordafen.presets.recyclerview

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The default manager is a vertical LinearLayoutManager. The adapter is returned so callers can
 * add, remove or update items.
 */
fun <ITEM> RecyclerView.setUp(
    items: MutableList<ITEM>,
    layoutResId: Int,
    bindHolder: (View, ITEM) -> Unit,
    itemClick: (ITEM, View, Int) -> Unit = { _, _, _ -> },
    manager: RecyclerView.LayoutManager = LinearLayoutManager(context)
): Kadapter<ITEM> {
    layoutManager = manager
    return Kadapter(items, layoutResId, bindHolder, itemClick).also {
        adapter = it
    }
}
