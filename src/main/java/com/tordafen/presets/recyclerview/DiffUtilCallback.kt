/*
 * Lets DiffUtil work out the inserts, removals and moves between two lists, judging items only by
 * equals.
 */
package com.tordafen.presets.recyclerview

import androidx.recyclerview.widget.DiffUtil

/**
 * Compares the old and the new list item by item with equals.
 */
class DiffUtilCallback<ITEM>(private val oldItems: List<ITEM>, private val newItems: List<ITEM>) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    /**
     * Identity and contents both use equals, so an edited item shows as a removal plus an
     * insertion, never as a change.
     */
    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean =
        oldItems[oldPosition] == newItems[newPosition]

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean =
        oldItems[oldPosition] == newItems[newPosition]
}
