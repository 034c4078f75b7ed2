/*
 * Receives the result of a comment-list request and publishes it into CommentVM's observable
 * state. On a successful response it emits a status message on resultFlow: null when comments
 * exist, or a "no item" string after passing the empty payload to APIErrorHandler. It then emits a
 * private-comment count, sets the comment and pinned lists, and clears the progress flag. On an
 * HTTP error or a transport failure it emits a generic error message, then uses a Main-dispatcher
 * coroutine to reset both lists to empty and hide progress.
 */
package com.zoho.zohopulse.main.comment

import android.content.Context

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.volley.AllCommentsParser

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentsApiCallback(
    private val context: Context,
    private val viewModel: CommentVM,
    private val isPrivateComments: Boolean,
) : Callback<AllCommentsParser> {

    override fun onResponse(
        call: Call<AllCommentsParser?>,
        response: Response<AllCommentsParser?>
    ) {
        if (response.isSuccessful && response.body() != null) {
            // An empty comment list is treated as a possible error payload. The whole allComments
            // object is converted to JSON so the handler can show any message the server included.
            if (response.body()!!.allComments.comments.isEmpty()) {
                val getError = response.body()!!.allComments
                val jsonObject = UtilityFunctions.convertModelJsonObject(getError)
                APIErrorHandler(context).handleErrorAndShowMessage(jsonObject)
                viewModel.resultFlow?.tryEmit(context.getString(R.string.no_item_available))
            } else {
                viewModel.resultFlow?.tryEmit(null)
            }
            // For private comments the count is the number of comments returned, so 3 returned
            // comments emits 3. Otherwise the server's privateCommentCount field is emitted.
            if (isPrivateComments) {
                viewModel.privateCommentCountFlow
                    ?.tryEmit(response.body()!!.allComments.comments.size)
            } else {
                viewModel.privateCommentCountFlow
                    ?.tryEmit(response.body()!!.allComments.privateCommentCount)
            }

            viewModel.commentsModelArrayList.value = response.body()!!.allComments.comments
            viewModel.pinCommentsModelArrayList.value = response.body()!!.allComments.pinnedComments
            // This is derived from the pinned list set just above, so it must come after that
            // assignment.
            viewModel.isPinnedCommentEmpty.value =
                viewModel.pinCommentsModelArrayList.value.isNullOrEmpty()
            viewModel.canShowProgress.value = false
        } else {
            viewModel.resultFlow?.tryEmit(context.getString(R.string.something_went_wrong))
            // Lists are replaced with empty ones rather than left as they were, so
            // isPinnedCommentEmpty becomes true.
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                viewModel.canShowProgress.value = false
                viewModel.commentsModelArrayList.value = arrayListOf()
                viewModel.pinCommentsModelArrayList.value = arrayListOf()
                viewModel.isPinnedCommentEmpty.value =
                    viewModel.pinCommentsModelArrayList.value.isNullOrEmpty()
            }
        }
    }

    /**
     * This path follows the same reset as the HTTP-error branch, but emits the message after
     * launching the reset.
     */
    override fun onFailure(call: Call<AllCommentsParser?>, t: Throwable) {
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.canShowProgress.value = false
            viewModel.commentsModelArrayList.value = arrayListOf()
            viewModel.pinCommentsModelArrayList.value = arrayListOf()
            viewModel.isPinnedCommentEmpty.value =
                viewModel.pinCommentsModelArrayList.value.isNullOrEmpty()
        }
        viewModel.resultFlow?.tryEmit(context.getString(R.string.something_went_wrong))
    }

}
