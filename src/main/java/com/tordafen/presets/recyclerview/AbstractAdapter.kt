/*
 * Base RecyclerView adapter that inflates one layout for every row and keeps its rows in a
 * caller-supplied mutable list. Subclasses draw rows through bind and react to taps through
 * onItemClick. Each change via update, add or remove first mutates that list, then sends the
 * matching notify calls.
 */
package com.tordafen.presets.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class AbstractAdapter<ITEM>(
    private var itemList: MutableList<ITEM>,
    private val layoutResId: Int
) : RecyclerView.Adapter<AbstractAdapter.Holder>() {

    override fun getItemCount(): Int = itemList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        val holder = Holder(v)

        holder.itemView.setOnClickListener {
            // Read at click time, not at creation, because holders are reused for other rows;
            // NO_POSITION means the row is being removed or is not laid out yet.
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(holder.itemView, position)
            }
        }

        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = itemList[position]
        holder.itemView.run { bind(item) }
    }

    fun update(items: List<ITEM>) {
        // The diff is computed before the refill, because the callback is given itemList, which is
        // cleared below.
        val diff = DiffUtil.calculateDiff(DiffUtilCallback(itemList, items))
        // The same list object is refilled, since Kadapter reads it for its clicks.
        val newItems = items.toList()
        itemList.clear()
        itemList.addAll(newItems)
        diff.dispatchUpdatesTo(this)
    }

    fun add(item: ITEM) {
        // With 3 rows, the new one lands at index 3, which is itemCount - 1 once the add has run.
        itemList.add(item).also { notifyItemInserted(itemCount - 1) }
    }

    fun remove(position: Int) {
        itemList.removeAt(position).also { notifyItemRemoved(position) }
    }

    protected abstract fun View.bind(item: ITEM)
    protected abstract fun onItemClick(itemView: View, position: Int)

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
