package com.zoho.zohopulse.viewutils.customtouchhelper

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-to-reorder for a list in the given drag directions (ItemTouchHelper.UP/DOWN/...; no
 * swiping): every step of a drag is reported as a rearrange, and the release as the finished move.
 */
abstract class MoveItemTouchHelper(private val dragDirs: Int) : ItemTouchHelper.Callback() {

    abstract fun onItemRearrange(recyclerView: RecyclerView, srcPosition: Int, targetPosition: Int)

    abstract fun onItemMoved(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(dragDirs, 0)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        onItemRearrange(recyclerView, viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        onItemMoved(recyclerView, viewHolder)
    }
}
