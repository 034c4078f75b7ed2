package com.zoho.creator.customviews.customrecyclerview

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Allows users to extend this class and handle animationChange event if required.
 */
open class CustomItemAnimator : DefaultItemAnimator() {

    companion object {

        private const val TAG = "Custom Animator"
    }

    /**
     * Skips the change animation when either holder's swipe layout has changed,
     * finishing both holders immediately.
     */
    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        var isOldHolderHasSwipeLayout = false
        var isNewHolderHasSwipeLayout = false
        // Only CustomBaseViewHolder carries the flag; other holders count as unchanged.
        if(oldHolder is CustomBaseViewHolder) {
            isOldHolderHasSwipeLayout = oldHolder.isSwipeLayoutChange
        }
        if(newHolder is CustomBaseViewHolder) {
            isNewHolderHasSwipeLayout = newHolder.isSwipeLayoutChange
        }
        // A swipe layout change must not cross-fade, or the old and new views would animate over
        // the sliding menu.
        return if(isNewHolderHasSwipeLayout || isOldHolderHasSwipeLayout) {
            dispatchAnimationFinished(newHolder)
            dispatchAnimationFinished(oldHolder)
            // False means no animation is pending, because both holders have already been reported
            // as finished.
            false
        }else{
            super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY)
        }
    }

}
