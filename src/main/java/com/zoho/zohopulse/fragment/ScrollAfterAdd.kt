/*
 * After a comment is added, smooth-scrolls the comments list toward it and hands the offset held
 * in height to the fragment's listener.
 */
package com.zoho.zohopulse.fragment

import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.volley.AppController

import kotlin.jvm.internal.Ref

internal fun scrollAfterAdd(
    fragment: CommentFragment,
    parentPosition: Int,
    pos: Int,
    commentsModel: CommentsModel, height: Ref.FloatRef
) {
    // The target is pos when parentPosition is 0 or below, otherwise the parent's row. For
    // example, (-1, 4) scrolls to 4, and (2, 0) scrolls to 2.
    fragment.fragmentBinding.commentsRecyclerview.layoutManager?.smoothScrollToPosition(
        fragment.fragmentBinding.commentsRecyclerview,
        null,
        if (parentPosition <= 0) pos else parentPosition
    )
    // Replies shown in thread detail view go to scrollRemaining; everything else goes to
    // onListScroll.
    if (AppController.isCommentDetailThreadView && commentsModel.parentCommentId.isNotNullorEmpty()) {
        fragment.onCommentFragmentInteractionListener?.scrollRemaining(
            height.element,
            fragment.listType
        )
    } else {
        fragment.onCommentFragmentInteractionListener?.onListScroll(
            height.element,
            fragment.listType
        )
    }
}
