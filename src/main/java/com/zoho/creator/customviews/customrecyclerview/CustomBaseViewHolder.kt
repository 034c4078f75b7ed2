package com.zoho.creator.customviews.customrecyclerview

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class CustomBaseViewHolder : RecyclerView.ViewHolder {

    internal var isSwipeLayoutChange = false
    /**
     * Null when the row has no swipe menu; the adapter then skips all swipe handling for it.
     */
    val mSwipeMenuLayout : SwipeMenuLayout?

    constructor(itemView: View) : super(itemView) {
        mSwipeMenuLayout = null
    }

    constructor(itemView: View, swipeMenuLayout: SwipeMenuLayout) : super(itemView) {
        mSwipeMenuLayout = swipeMenuLayout
    }

    abstract val isDragEnabled : Boolean
    abstract val isRightSwipeMenuExists : Boolean
    abstract val isLeftSwipeMenuExists : Boolean

    /**
     * To specify the fraction of swipe completion required to decide on behalf of the user
     * whether to open the swipe menu layout or not. It has a value between 0 and 1.
     *
     * For example,
     *
     *     swipeThreshold = 0.65f
     *
     * specifies that if the user swipes less than 65% of the total swipe menu's width, it will be automatically reverted to its original position.
     * @return Specific threshold value of the item.
     */
    open val swipeThreshold : Float?
        get() = null
}
