/*
 * Acts as a function that takes the comment and pinned-comment index lists and forwards them to
 * the delete callback. It also passes the delete response's reason, the deleted comment and a
 * generic error string resource. It does nothing when no callback is set.
 */
package com.zoho.zohopulse.main.comment

import com.zoho.zohopulse.R
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.volley.DeleteCommentParser

import retrofit2.Response

class DeleteCommentResultHandler(
    private val onCommentDeleteCallback: ((String?, CommentsModel, Int,ArrayList<Pair<Int,Int>>,ArrayList<Int>) -> Unit)?,
    private val response: Response<DeleteCommentParser?>,
    private val commentsModel: CommentsModel
) :(ArrayList<Pair<Int,Int>>,ArrayList<Int>)-> Unit {
    override fun invoke(commentIndices: ArrayList<Pair<Int,Int>>,pinnedCommentIndices:ArrayList<Int>) {
        // The reason is null when the response has no body or no deleteComment.
        onCommentDeleteCallback?.invoke(
            response.body()?.deleteComment?.reason,
            commentsModel,
            R.string.something_went_wrong,
            commentIndices,pinnedCommentIndices
        )
    }

}
