/*
 * Turns a three-argument item click into a like request on the view model's comment-action
 * handler, passing both positions through.
 */
package com.zoho.zohopulse.main.comment

class CommentVMOnCommentItemClicked8(private val commentVM: CommentVM): (Int?, Int?, Int?) -> Unit {
    override fun invoke(clickControl: Int?, clickedActionPosition: Int?, parentAdapterPosition: Int?) {
        // A null clickControl throws here, and nothing happens while onCommentActions is null.
        commentVM.onCommentActions?.onLikeComment(
            clickControl!!,
            clickedActionPosition,
            parentAdapterPosition
        )
    }

}
