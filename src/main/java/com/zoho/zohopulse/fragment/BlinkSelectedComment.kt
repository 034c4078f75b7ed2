/*
 * Asks the comments list adapter to blink the selected comment's row, then clears the fragment's
 * selectedCommentId.
 */
package com.zoho.zohopulse.fragment

import androidx.recyclerview.widget.RecyclerView

import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.CommentListAdapterListener

/**
 * A reply (parentPosition >= 0) passes position as the child index; a top-level comment passes
 * null. TOWNHALL top-level lists blink with white, others with bgColor.
 */
internal fun blinkSelectedComment(
    fragment: CommentFragment,
    holder: RecyclerView.ViewHolder,
    parentPosition: Int,
    position: Int
) {
    (fragment.fragmentBinding.commentsRecyclerview.adapter as CommentListAdapterListener).blinkSelectedCommentComment(
        holder,
        if (parentPosition >= 0) position else null,
        if (fragment.partitionType == "TOWNHALL" && !fragment.isInnerComment) R.color.white else fragment.bgColor
    )
    fragment.selectedCommentId = null
}
