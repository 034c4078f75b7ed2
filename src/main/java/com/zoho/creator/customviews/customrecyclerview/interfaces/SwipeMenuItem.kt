/*
 * Describes one swipe-menu entry that carries typed data and accepts a click listener.
 */
package com.zoho.creator.customviews.customrecyclerview.interfaces

interface SwipeMenuItem<T> {

    val data: T

    interface ItemClickListener {
        public fun onItemClick(swipeMenuItem: SwipeMenuItem<*>)
    }

    fun registerOnClickListener(itemClickListener: ItemClickListener)
}
