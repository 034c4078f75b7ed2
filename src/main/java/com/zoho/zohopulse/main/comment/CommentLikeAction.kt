/*
 * Sends a like (with a reaction type) or an unlike request for one comment from inside CommentVM.
 * On a "success" result it copies the server's like, reaction and vote data into the given
 * CommentsModel and passes it, with the list positions and result callback, to onCommentLiked. A
 * transport failure shows a generic toast, and any other response leaves the model unchanged.
 */
package com.zoho.zohopulse.main.comment

import com.zoho.zohopulse.R
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.LikeCommentParser

import kotlinx.coroutines.delay

import kotlin.time.Duration.Companion.milliseconds

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

suspend fun CommentVM.callLikeAction(likeType: Int?, commentsModel: CommentsModel,position:Int,parentPosition: Int?,isPinnedList:Boolean,onResultCallback:(Int?,Int?,Int?)->Unit) {
    // Suspends briefly, then only queues the request, so the function returns before any response
    // arrives and all model updates happen later in the callback.
    delay(7.milliseconds)
    (if (likeType != null && likeType != -1) {
        apiInterface.likeComment(
            AppController.getInstance().getCurrentScopeId(),
            commentsModel.id!!,
            likeType
        )
    } else {
        apiInterface.unlikeComment(AppController.getInstance().getCurrentScopeId(), commentsModel.id!!)
    }).enqueue(object : Callback<LikeCommentParser?> {
        override fun onResponse(
            call: Call<LikeCommentParser?>,
            response: Response<LikeCommentParser?>
        ) {
            if (response.isSuccessful) {
                response.body()?.likeComment?.let { likeComment ->
                    likeComment.result?.let {
                        if (it.equals("success", true)) {
                            // Any non-null type other than -1 marks the comment as liked. The when
                            // below leaves likeType null for every other value, including plain
                            // reactions and unlikes.
                            commentsModel.isCurrentUserLiked = (likeType != null && likeType != -1)
                            // Like types 7 and 8 are up and down votes
                            commentsModel.likeType = when (likeType) {
                                7 -> "UPVOTE"
                                8 -> "DOWNVOTE"
                                else -> null
                            }
                            // These fields are overwritten with the server's values instead of
                            // being adjusted locally, so the counts match what the server
                            // returned.
                            commentsModel.reactionType = likeComment.reactionType
                            commentsModel.likeCount = likeComment.likeCount
                            commentsModel.likes = likeComment.likes
                            commentsModel.reactions = likeComment.reactions
                            commentsModel.upvoteCount = likeComment.upvoteCount
                            commentsModel.downvoteCount = likeComment.downvoteCount
                            onCommentLiked(commentsModel,position,parentPosition,isPinnedList,onResultCallback)
                        }
                    }

                }

            }
        }

        override fun onFailure(call: Call<LikeCommentParser?>, t: Throwable) {
            // Runs only when the request itself fails; HTTP error responses reach onResponse and
            // change nothing.
            onCommentActions?.showToast(R.string.something_went_wrong)
        }

    })
}
