/*
 * Callbacks that report an item moving between positions and the end of the touch.
 */
package com.zoho.creator.ui.form

interface ItemTouchHelperAdapter {
    fun onItemMoved(fromPosition: Int, toPosition: Int)

    fun onItemTouchFinished()
}
