package com.zoho.creator.ui.form.field.layout.subform

import android.content.Context
import android.graphics.Canvas
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Subform rows of the form: dragged up and down to rearrange, swiped to the start to delete. The
 * rows' list sits inside the form's scroll view, so a row dragged past its visible edge scrolls
 * the form.
 */
class ItemTouchHelperCallback(
    private val context: Context,
    private val adapter: ItemTouchHelperAdapter,
    private val formScrollView: NestedScrollView?
) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        adapter.onItemMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onItemSwipe(viewHolder.bindingAdapterPosition)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive && formScrollView != null) {
            // Row edges in the scroll view's coordinates: above its top or below its bottom the
            // form is scrolled by a row's height step.
            val rowLocation = IntArray(2)
            val scrollLocation = IntArray(2)
            viewHolder.itemView.getLocationOnScreen(rowLocation)
            formScrollView.getLocationOnScreen(scrollLocation)
            val top = rowLocation[1] - scrollLocation[1]
            val bottom = top + viewHolder.itemView.height
            val step = (viewHolder.itemView.height / 4).coerceAtLeast(1)
            if (top < 0) {
                formScrollView.scrollBy(0, -step)
            } else if (bottom > formScrollView.height) {
                formScrollView.scrollBy(0, step)
            }
        }
    }
}
