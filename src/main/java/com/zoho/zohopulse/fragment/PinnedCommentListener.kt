/*
 * Handles a comment being pinned, given its parent position and position. It tells the pinned list
 * adapter an item was added, refreshes the pin state of the matching row in the main list, shows a
 * toast, scrolls both lists to the top, and reports the pinned list's x to the fragment's
 * listener.
 */
package com.zoho.zohopulse.fragment

import androidx.recyclerview.widget.RecyclerView

import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.CommentListAdapterListener
import com.zoho.zohopulse.commonUtils.CommonUtilUI

internal class PinnedCommentListener(val fragment: CommentFragment) :
    (Int, Int) -> Unit {
    override fun invoke(parentPosition: Int, pos: Int) {
        // The new pin is reported at index 0, the top of the pinned list.
        if (fragment.fragmentBinding.pinCommentsRecyclerview.adapter is CommentListAdapterListener) {
            (fragment.fragmentBinding.pinCommentsRecyclerview.adapter as? CommentListAdapterListener)?.onCommentAdded(
                0
            )
        }
        val layoutManager = fragment.fragmentBinding.commentsRecyclerview.layoutManager
        val pinnedLayoutManager = fragment.fragmentBinding.pinCommentsRecyclerview.layoutManager
        if (layoutManager != null) {
            // For a reply (parentPosition >= 0), the laid-out row is its parent's, so that row is
            // looked up and pos is passed as childPos. A top-level comment uses pos with a null
            // childPos. If the row isn't laid out, nothing is refreshed.
            layoutManager.findViewByPosition(if (parentPosition >= 0) parentPosition else pos)
                ?.let { view ->

                    fragment.fragmentBinding.commentsRecyclerview.findContainingViewHolder(view)
                        ?.let {

                            (fragment.fragmentBinding.commentsRecyclerview.adapter as CommentListAdapterListener).onPinChanged(
                                it,
                                childPos = (if (parentPosition >= 0) pos else null)
                            )

                        }
                }

        }
        CommonUtilUI(fragment.context).showAppToast(fragment.getString(R.string.comment_pinned))
        fragment.fragmentBinding.commentsRecyclerview.scrollToPosition(0)
        fragment.fragmentBinding.pinCommentsRecyclerview.scrollToPosition(0)
        fragment.onCommentFragmentInteractionListener?.onListScroll(
            fragment.fragmentBinding.pinCommentsRecyclerview.x,
            fragment.listType
        )

    }
}
