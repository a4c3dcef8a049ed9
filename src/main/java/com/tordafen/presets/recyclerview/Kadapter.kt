/*
 * Kadapter turns two lambdas into the abstract bind and click hooks, and setUp installs one in a
 * RecyclerView together with a layout manager. Kadapter holds the same list it passes to
 * AbstractAdapter. Clicks therefore read items[position] from the list that update, add and remove
 * change.
 */
package com.tordafen.presets.recyclerview

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class Kadapter<ITEM>(
    private val items: MutableList<ITEM>,
    layoutResId: Int,
    private val bindHolder: (View, ITEM) -> Unit,
    private val itemClick: (ITEM, View, Int) -> Unit = { _, _, _ -> }
) : AbstractAdapter<ITEM>(items, layoutResId) {
    override fun onItemClick(itemView: View, position: Int) {
        itemClick(items[position], itemView, position)
    }

    override fun View.bind(item: ITEM) = bindHolder(this, item)
}

fun <ITEM> RecyclerView.setUp(
    items: MutableList<ITEM>,
    layoutResId: Int,
    bindHolder: (View, ITEM) -> Unit,
    itemClick: (ITEM, View, Int) -> Unit = { _, _, _ -> },
    manager: RecyclerView.LayoutManager = LinearLayoutManager(context)
): Kadapter<ITEM> {
    // When the caller leaves manager out, each call builds a new LinearLayoutManager from this
    // view's context.
    layoutManager = manager
    // The adapter is attached at once and also returned, so callers can keep it for later update,
    // add or remove calls.
    return Kadapter(items, layoutResId, bindHolder, itemClick).also {
        adapter = it
    }
}

/**
 * The form with a View receiver for the bind and a (View, Int) click; it hands on to the one above.
 */
@JvmName("setUpWithViewReceiver")
fun <ITEM> RecyclerView.setUp(
    items: MutableList<ITEM>,
    layoutResId: Int,
    bindHolder: View.(ITEM) -> Unit,
    itemClick: (View, Int) -> Unit,
    manager: RecyclerView.LayoutManager = LinearLayoutManager(context)
): Kadapter<ITEM> = setUp(items, layoutResId, { view: View, item: ITEM -> view.bindHolder(item) },
    { _: ITEM, view: View, position: Int -> itemClick(view, position) }, manager)
