/*
 * Runs after the comment list is laid out: it tells the interaction listener, and if a comment is
 * selected, scrolls to its row, reports that comment's vertical position through onListScroll and,
 * 200 ms later, hands the row to blinkSelectedComment.
 */
package com.zoho.zohopulse.fragment

import androidx.lifecycle.lifecycleScope
import com.zoho.zohopulse.adapter.CommentListAdapterListener
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.main.comment.getCommentPosition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The post-layout step that CommentFragment runs once its list is laid out. */
internal val layoutCompletedLoader: (CommentFragment) -> Unit = { it.onLayoutCompleted() }

/**
 * Handles completion of list layout and scrolls to the selected comment, if any.
 */
internal fun CommentFragment.onLayoutCompleted() {
    onCommentFragmentInteractionListener?.onListLayoutCompleted()
    if (isNotNullorEmpty(selectedCommentId)) {
        val modelsList = commentVM.commentsModelArrayList.value
        // The pair is (parent, child); with no list or a null result it falls back to (-1, -1). A
        // negative parent means the target row's adapter position is the child value itself.
        val positions = (modelsList?.getCommentPosition(selectedCommentId!!))
            ?: Pair(-1, -1)
        val parentPosition = positions.first
        val childPosition = positions.second
        val layoutManager = fragmentBinding.commentsRecyclerview.layoutManager

        lifecycleScope.launch(Dispatchers.Main) {
            layoutManager?.scrollToPosition(if (parentPosition < 0) childPosition else parentPosition)
            // findViewByPosition gives null for a row not currently laid out, and then nothing
            // further happens.
            layoutManager?.findViewByPosition(
                if (parentPosition < 0) childPosition else parentPosition
            )?.let { view ->
                val viewHolder = fragmentBinding.commentsRecyclerview.findContainingViewHolder(view)
                viewHolder?.let { holder ->
                    if (fragmentBinding.commentsRecyclerview.adapter is CommentListAdapterListener) {
                        // The adapter gets the child index only when the row is a parent row;
                        // otherwise it gets null.
                        val itemY = (fragmentBinding.commentsRecyclerview
                            .adapter as CommentListAdapterListener).getItemY(
                            holder, if (parentPosition >= 0) childPosition else null
                        )
                        var relativeY = fragmentBinding.commentsRecyclerview.y
                        // y = list y + parent row y + itemY, e.g. list at 100, parent row at 300,
                        // itemY 40 gives 440; if the parent view is missing, only the list's y is
                        // kept.
                        relativeY = if (parentPosition >= 0) {
                            layoutManager?.findViewByPosition(parentPosition)?.y?.plus(itemY)
                                ?.plus(relativeY) ?: relativeY
                        } else {
                            itemY + relativeY
                        }
                        onCommentFragmentInteractionListener?.onListScroll(relativeY, listType)
                        UtilityFunctions.handleInIOAfterDelay(lifecycleScope, null, {
                            blinkSelectedComment(
                                this@onLayoutCompleted,
                                holder,
                                parentPosition,
                                childPosition
                            )
                        }, 200)
                    }
                }
            }
        }
    }
}
