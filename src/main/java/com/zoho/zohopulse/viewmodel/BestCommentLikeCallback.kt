/*
 * Handles the server reply to liking or reacting on the best comment by copying the returned
 * reaction type, reactions and like count into the view model's best-comment flows. Only a
 * successful HTTP reply whose likeComment result reads "success", ignoring case, changes any
 * state. Network failures and other replies are dropped.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.volley.LikeCommentParser

import kotlinx.coroutines.flow.update

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BestCommentLikeCallback(
    private val viewModel: StreamViewModel,
    private val likeType: Int?
) : Callback<LikeCommentParser?> {
    override fun onResponse(
        call: Call<LikeCommentParser?>,
        response: Response<LikeCommentParser?>
    ) {
        if (response.isSuccessful) {
            if (response.body()?.likeComment?.result?.equals("success", ignoreCase = true) == true
            ) {
                val response = response.body()
                // isCurrentUserLiked comes from the requested likeType, not from the reply: for
                // example, -1 or null gives false, and 0 or more gives true. If _bestComment holds
                // null, it stays null, but the three flows below are still updated.
                viewModel._bestComment.update {
                    viewModel._bestComment.value?.copy(
                        isCurrentUserLiked = likeType != null && likeType >= 0,
                        reactionType = response?.likeComment?.reactionType,
                        reactions = response?.likeComment?.reactions,
                        likeCount = response?.likeComment?.likeCount,
                    )
                }
                viewModel._bestCommentLikeCount.update {
                    response?.likeComment?.likeCount
                }
                viewModel._bestCommentReactionList.update {
                    response?.likeComment?.reactions
                }
                viewModel._bestCommentReactionType.update {
                    response?.likeComment?.reactionType
                }
            }
        }
    }

    override fun onFailure(call: Call<LikeCommentParser?>, t: Throwable) {

    }
}
