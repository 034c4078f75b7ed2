/*
 * A view holder base that reports the left swipe menu, the right swipe menu and dragging as all
 * switched off.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.view.View

abstract class DefaultCustomBaseViewHolder : CustomBaseViewHolder {

    constructor(itemView: View) : super(itemView)

    constructor(itemView: View, swipeMenuLayout: SwipeMenuLayout) : super(itemView, swipeMenuLayout)

    override val isLeftSwipeMenuExists: Boolean get() {
        return false
    }

    override val isRightSwipeMenuExists: Boolean get() {
        return false
    }

    override val isDragEnabled: Boolean get() {
        return false
    }
}
