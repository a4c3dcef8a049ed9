package com.tordafen.presets.recyclerview

import android.view.View

/**
 * items is the same list passed to AbstractAdapter, so items[position] is the item that was bound
 * at that position.
 */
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
