package com.zoho.zohopulse.main.comment

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.BestCommentParser
import com.zoho.zohopulse.volley.DeleteCommentParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The requests and result callbacks that CommentVM hands out: deleting a comment, marking the best
 * comment, and passing delete and unpin results on to the screen through onCommentActions.
 */

/**
 * Shows the empty state of a stream that cannot be fetched: no progress and empty lists.
 */
fun showStreamEmptyState(commentVM: CommentVM) {
    commentVM.canShowProgress.value = false
    commentVM.commentsModelArrayList.value = arrayListOf()
    commentVM.pinCommentsModelArrayList.value = arrayListOf()
    commentVM.isPinnedCommentEmpty.value = true
}

/**
 * Deletes the comment on the server. On success the comment is removed from the lists, and the
 * server's reason and the removed positions go to onCommentDeleteCallback; otherwise a toast is
 * shown.
 */
fun deleteCommentRequest(
    commentsModel: CommentsModel,
    commentVM: CommentVM,
    position: Int,
    parentPosition: Int,
    isPinnedList: Boolean,
    onCommentDeleteCallback: ((String?, CommentsModel?, Int?, ArrayList<Pair<Int, Int>>, ArrayList<Int>) -> Unit)?
) {
    commentVM.apiInterface.deleteComment(AppController.getInstance().currentScopeId, commentsModel.id)
        .enqueue(object : Callback<DeleteCommentParser> {
            override fun onResponse(call: Call<DeleteCommentParser>, response: Response<DeleteCommentParser>) {
                if (response.isSuccessful && response.body()?.deleteComment?.result.equals("success", true)) {
                    commentVM.viewModelScope.launch(Dispatchers.Main) {
                        commentVM.onCommentDeleted(
                            position, parentPosition, isPinnedList,
                            DeleteCommentResultHandler(onCommentDeleteCallback, response as Response<DeleteCommentParser?>, commentsModel)
                        )
                    }
                } else {
                    commentVM.onCommentActions?.showToast(R.string.something_went_wrong)
                }
            }

            override fun onFailure(call: Call<DeleteCommentParser>, t: Throwable) {
                commentVM.onCommentActions?.showToast(R.string.something_went_wrong)
            }
        })
}

/**
 * Marks the comment as the best one, or clears it when it was the best one, once the server
 * accepts the change, and lets the screen redraw the rows that changed.
 */
fun bestCommentCallback(
    commentVM: CommentVM,
    commentsModel: CommentsModel,
    position: Int,
    parentPosition: Int
): Callback<BestCommentParser> = object : Callback<BestCommentParser> {
    override fun onResponse(call: Call<BestCommentParser>, response: Response<BestCommentParser>) {
        if (response.isSuccessful && response.body()?.updateBestComment?.result.equals("success", true)) {
            val madeBest = commentsModel.canMakeAsBestComment == true
            commentsModel.canMakeAsBestComment = !madeBest
            commentsModel.isBestComment = madeBest
            commentVM.viewModelScope.launch(Dispatchers.Main) {
                commentVM.onBestCommentUpdate(true, commentsModel, position, parentPosition) { fromApi, pos, parentPos ->
                    commentVM.onCommentActions?.onBestComment(fromApi ?: true, pos ?: -1, parentPos)
                }
            }
        } else {
            commentVM.onCommentActions?.showToast(R.string.something_went_wrong)
        }
    }

    override fun onFailure(call: Call<BestCommentParser>, t: Throwable) {
        commentVM.onCommentActions?.showToast(R.string.something_went_wrong)
    }
}

/**
 * What runs once the user confirms a delete: the comment is deleted and the result passed to the
 * screen.
 */
fun deleteResultCallback(
    commentVM: CommentVM,
    commentsModel: CommentsModel,
    position: Int,
    parentPosition: Int?,
    isPinnedList: Boolean
): () -> Unit = {
    commentVM.deleteComment(commentsModel, position, parentPosition ?: -1, isPinnedList) { reason, deletedComment, reasonId, commentIndices, pinnedCommentIndices ->
        commentVM.onCommentActions?.onCommentDeleted(reason, deletedComment, reasonId, commentIndices, pinnedCommentIndices)
    }
}

/**
 * Passes an unpin result (message, message id, parent position, position, pinned position) to the
 * screen.
 */
fun unPinResultCallback(commentVM: CommentVM): (String?, Int?, Int?, Int?, Int?) -> Unit =
    { message, stringResource, parentPosition, position, pinCommentPosition ->
        commentVM.onCommentActions?.onCommentUnPinned(
            message, stringResource, parentPosition ?: -1, position ?: -1, pinCommentPosition ?: -1
        )
    }

/**
 * Turns a JSON object into a map of its keys and values, or null when it cannot be read.
 */
fun UtilityFunctions.toHashMap(jsonObject: JSONObject?): HashMap<String, Any>? {
    if (jsonObject == null) return null
    return try {
        Gson().fromJson(jsonObject.toString(), object : TypeToken<HashMap<String, Any>>() {}.type)
    } catch (e: Exception) {
        PrintStackTrack.printStackTrack(e)
        null
    }
}
