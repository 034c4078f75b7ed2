/*
 * Declares how a drag-and-swipe helper reports swipes, moves and row refreshes to a list adapter.
 */
package com.zoho.creator.ui.form.field.layout.subform

interface ItemTouchHelperAdapter {
    fun onItemSwipe(position: Int)
    fun onItemMoved(fromPosition: Int, toPosition: Int)
    fun notifyAdapterItemChanged(position: Int)
}
