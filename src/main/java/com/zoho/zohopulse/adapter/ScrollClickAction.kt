/*
 * Asks the adapter's comment click listener to scroll when the view's on-screen top lies below 65%
 * of the screen height. It passes the comment at holderPos and the overshoot as the scroll
 * distance.
 */
package com.zoho.zohopulse.adapter

import android.view.View
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.percentOf
import com.zoho.zohopulse.fragment.CommentActions

@Suppress("unused")
class ScrollClickAction(
    private val viewLocation: IntArray,
    private val view: View,
    private val adapter: CommentListAdapter,
    private val holderPos: Int
) : () -> Unit {
    override fun invoke() {
        // Ask the listener to scroll when the view sits below 65% of the screen height
        if (viewLocation[1] > CommonUtils.getScreenHeight(view.context)
                .percentOf(65).toInt()
        ) {
            // Example: on a 2000px screen the threshold is 1300, so a view top at 1500 sends
            // SCROLL_BY with 200. With no listener set, nothing happens.
            adapter.onCommentItemClickListener?.onCommentItemClicked(
                holderPos,
                -1,
                adapter.commentsModelArrayList!![holderPos],
                CommentActions.SCROLL_BY,
                isPinnedList = adapter.isPinnedList,
                (viewLocation[1] - CommonUtils.getScreenHeight(view.context)
                    .percentOf(65).toInt())
            )
        }
    }
}
