/*
 * Backs a screen that reviews one reported post, comment or user. It holds the item id, entity
 * type and stream type in LiveData, pages the users who reported the item through a Pager, and
 * sends approve, delete or disable requests with Retrofit. Delete first shows a confirmation
 * dialog whose positive button calls deleteEntityCall, which disables users and deletes anything
 * else. On success each action copies the returned report counts into AppController's static
 * fields and posts the item id to onAcceptReportedPost or onDeleteReportedPost. itemID and type
 * must be set before any action, because each request reads them when it is built.
 */
package com.zoho.zohopulse.main.reportAction.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.main.blog.ForumDetailActivity
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity
import com.zoho.zohopulse.main.event.ConnectMeetingEventActivity
import com.zoho.zohopulse.main.event.ConnectShowtimeEventActivity
import com.zoho.zohopulse.main.feedconversation.ConversationActivity
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import com.zoho.zohopulse.main.reportAction.model.ReportedUsers
import com.zoho.zohopulse.main.reportmoderation.model.ReportEntityModel
import com.zoho.zohopulse.main.streamquestion.StreamQuestionActivity
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.main.townhall.TownhallQuestionActivity
import com.zoho.zohopulse.reportPostAndUser.model.ApproveReportEntityResponseModel
import com.zoho.zohopulse.reportPostAndUser.model.DeleteReportEntityResponseModel
import com.zoho.zohopulse.reportPostAndUser.model.DisableUserEntityResponseModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController

import kotlinx.coroutines.flow.Flow

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportedEntityViewModel : ViewModel() {
    /**
     * Built once per view model instance and reused by the approve, delete and disable requests.
     */
    var apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
    var somethingWentWrongError = MutableLiveData<Boolean>()
    /**
     * Sent as the target of every request. After a successful action it is also posted back
     * through onAcceptReportedPost or onDeleteReportedPost, so observers learn which item changed.
     */
    var itemID = MutableLiveData<String>()
    var commentID = MutableLiveData<String>()
    /**
     * Compared with the ReportEntityType entity names to pick the dialog wording and to choose
     * disable or delete. The approve and delete requests also send it to the server as it is.
     */
    var type = MutableLiveData<String>()
    var isProfile = MutableLiveData<Boolean>()
    /**
     * Only read by the fallback branch of openType, where it becomes the singleStreamType extra.
     * It may still be null there.
     */
    var streamtype = MutableLiveData<String>()
    /**
     * onViewPostClicked does nothing until this holds a value.
     */
    var reportedPostDetailModel = MutableLiveData<ReportEntityModel>()
    var reportedPostUserDetailModel = MutableLiveData<UserDetailsMainModel>()
    /**
     * Receives this view model so that its rows can call back into it, for example through
     * onProfileViewClicked.
     */
    val adapter: ReportedUserRecyclerViewAdapter = ReportedUserRecyclerViewAdapter(this)
    var onCanceled = MutableLiveData<Boolean>()
    /**
     * Set to true when getReportUsers builds the pager. The paging source is also given this view
     * model.
     */
    var isLoading = MutableLiveData<Boolean>()
    /**
     * Carries the id of an item whose approval the server accepted.
     */
    var onAcceptReportedPost = MutableLiveData<String>()
    /**
     * Carries the id of an item that was deleted, or of a user who was disabled. Both cases use
     * this one field.
     */
    var onDeleteReportedPost = MutableLiveData<String>()

    /**
     * Sends nothing by itself. The request starts only from the dialog's positive button in
     * deleteClicked.
     */
    fun onDeleteClicked(view: View) {
        deleteClicked(view)
    }

    /**
     * Unlike delete, approval has no confirmation step and the request is sent at once.
     */
    fun onApproveClicked(view: View) {
        approveEntityCall()
    }

    fun onViewPostClicked(view: View) {
        if(reportedPostDetailModel.value != null){
            // A missing comment id is passed as an empty string, so openType asks for no comment;
            // a missing stream type still falls through to the conversation screen.
            openType(view.context, reportedPostDetailModel.value?.streamType.toString(), reportedPostDetailModel.value?.stream_Id?.toString() ?: "", reportedPostDetailModel.value?.comment_id?.toString() ?: "")
        }
    }

    /**
     * redirectToUserProfile ignores an empty id, so a row without a user id opens nothing.
     */
    fun onProfileViewClicked(view: View, id: String) {
        redirectToUserProfile(view.context, id)
    }

    fun onCancelled() {
        onCanceled.value = true
    }

    /**
     * Pages hold 10 items, and the next page loads once the list comes within 5 items of its end.
     * The `!!` checks run inside the factory, so a null type or id throws when the flow is
     * collected and a source is created, not when this method returns. Each invalidation creates a
     * new ReportedUserPagingSource.
     */
    fun getReportUsers(
        type: String?, id: String?
    ): Flow<PagingData<ReportedUsers>> {
        isLoading.value = true
        return Pager(config = PagingConfig(
            pageSize = 10, prefetchDistance = 5, enablePlaceholders = false
        ), pagingSourceFactory = { ReportedUserPagingSource(type!!, id!!, this) }).flow
    }

    /**
     * The test is exact string equality with the USERS entity name. Any other value, including
     * null, is routed to deletePostOrComment.
     */
    fun deleteEntityCall() {
        if(type.value == StringConstants.ReportEntityType.USERS.entityName){
            disableProf()
        }else{
            deletePostOrComment()}
    }

    /**
     * Checks connectivity first. When offline it only shows the network toast and sends no
     * request. The outer try catches exceptions thrown while the call is being built or queued.
     */
    fun disableProf() {
        try {
            if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
                val call: Call<DisableUserEntityResponseModel> = apiInterface.manageUsersInNetwork(
                    AppController.getInstance().currentScopeId,
                    itemID.value,
                    "DISABLE",
                    true
                )
                // enqueue runs the request in the background. Retrofit on Android calls back on
                // the main thread, which is why the callbacks can assign LiveData.value directly.
                call.enqueue(object : Callback<DisableUserEntityResponseModel> {
                    override fun onResponse(
                        call: Call<DisableUserEntityResponseModel>,
                        response: Response<DisableUserEntityResponseModel>
                    ) {
                        try {
                            if (response.isSuccessful) {
                                // The check is case-sensitive. If the body or its model is null,
                                // the safe-call chain gives null, equals returns false, and
                                // control goes to the error branch.
                                if(response.body()?.reportEntityModel?.result.equals("success")){
                                    val repContent = response.body()?.reportEntityModel?.reportPostsCount
                                    val repUser = response.body()?.reportEntityModel?.reportUsersCount

                                    // A missing count is stored as 0, so the shared counters never
                                    // keep a value from before this response.
                                    if (repContent != null) {
                                        AppController.reportPostsCount = repContent
                                    } else {
                                        AppController.reportPostsCount = 0
                                    }
                                    if (repUser != null) {
                                        AppController.reportUsersCount = repUser
                                    } else {
                                        AppController.reportUsersCount = 0
                                    }
                                    // Posted only after both counters are updated, so observers
                                    // that react to it read the new counts.
                                    onDeleteReportedPost.value = itemID.value
                                }else{
                                    // The error model is turned into JSON for APIErrorHandler to
                                    // show its message. The generic toast is shown as well, so the
                                    // user may see two messages.
                                    val errObj: JSONObject? = UtilityFunctions.convertModelJsonObject(
                                        response.body()?.reportEntityModel)
                                    APIErrorHandler(AppController.getInstance().applicationContext)
                                        .handleErrorAndShowMessage(errObj)
                                    CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                                }
                            } else {
                                CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                            }
                        } catch (e: Exception) {
                            // Exceptions thrown while reading the response are only logged. The
                            // user sees no message in this case.
                            PrintStackTrack.printStackTrack(e)
                        }
                    }

                    override fun onFailure(call: Call<DisableUserEntityResponseModel>, t: Throwable) {
                        // Called for transport failures or responses that cannot be converted.
                        // Only the generic toast is shown and no LiveData changes.
                        CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                    }
                })
            } else {
                CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.network_not_available))
            }
        } catch (exp: Exception) {
            PrintStackTrack.printStackTrack(exp)
        }
    }

    /**
     * Follows the same steps as disableProf, but calls the delete endpoint and passes type.value
     * so the server knows whether the item is a post or a comment.
     */
    fun deletePostOrComment() {
        try {
            if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
                val call: Call<DeleteReportEntityResponseModel> = apiInterface.deleteReportedEntity(
                    AppController.getInstance().currentScopeId,
                    itemID.value,
                    type.value
                )
                call.enqueue(object : Callback<DeleteReportEntityResponseModel> {
                    override fun onResponse(
                        call: Call<DeleteReportEntityResponseModel>,
                        response: Response<DeleteReportEntityResponseModel>
                    ) {
                        try {
                            if (response.isSuccessful) {
                                // Same case-sensitive "success" check as in the disable path. A
                                // null body falls through to the error branch.
                                if(response.body()?.reportEntityModel?.result.equals("success")){
                                    val repContent = response.body()?.reportEntityModel?.reportPostsCount
                                    val repUser = response.body()?.reportEntityModel?.reportUsersCount

                                    // As in disableProf, a null count resets the matching
                                    // AppController counter to 0.
                                    if (repContent != null) {
                                        AppController.reportPostsCount = repContent
                                    } else {
                                        AppController.reportPostsCount = 0
                                    }
                                    if (repUser != null) {
                                        AppController.reportUsersCount = repUser
                                    } else {
                                        AppController.reportUsersCount = 0
                                    }
                                    // Deleting a post or comment posts to the same LiveData as
                                    // disabling a user, so one observer handles both outcomes.
                                    onDeleteReportedPost.value = itemID.value
                                }else{
                                    // Shows the server's error through APIErrorHandler and then
                                    // the generic toast.
                                    val errObj: JSONObject? = UtilityFunctions.convertModelJsonObject(response.body()?.reportEntityModel)
                                    APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(errObj)
                                    CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                                }
                            } else {
                                CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                            }
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    }

                    override fun onFailure(
                        call: Call<DeleteReportEntityResponseModel>,
                        t: Throwable
                    ) {
                        // On transport or conversion failure only a toast is shown and the item
                        // stays unchanged.
                        CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                    }
                })
            } else {
                CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.network_not_available))
            }
        } catch (exp: Exception) {
            PrintStackTrack.printStackTrack(exp)
        }
    }

    /**
     * Sends the approval immediately after the connectivity check. Unlike the two delete paths,
     * building the call here has no surrounding try.
     */
    fun approveEntityCall() {
        if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            val call: Call<ApproveReportEntityResponseModel> = apiInterface.approveReportedEntity(
                AppController.getInstance().currentScopeId,
                itemID.value,
                type.value
            )
            call.enqueue(object : Callback<ApproveReportEntityResponseModel> {
                override fun onResponse(
                    call: Call<ApproveReportEntityResponseModel>,
                    response: Response<ApproveReportEntityResponseModel>
                ) {
                    try {
                        if (response.isSuccessful) {
                            // A null body or any result other than exactly "success" is handled as
                            // an error.
                            if (response.body()?.reportEntityModel?.result.equals("success")) {
                                val repContent = response.body()?.reportEntityModel?.reportPostsCount
                                val repUser = response.body()?.reportEntityModel?.reportUsersCount

                                // The server's counts replace the shared counters, and a missing
                                // count becomes 0.
                                if (repContent != null) {
                                    AppController.reportPostsCount = repContent
                                } else {
                                    AppController.reportPostsCount = 0
                                }
                                if (repUser != null) {
                                    AppController.reportUsersCount = repUser
                                } else {
                                    AppController.reportUsersCount = 0
                                }
                                // Observers receive the approved item's id here, separate from the
                                // delete outcome.
                                onAcceptReportedPost.value = itemID.value
                            } else {
                                // The error model goes to APIErrorHandler, followed by the generic
                                // toast.
                                val errObj: JSONObject? = UtilityFunctions.convertModelJsonObject(
                                    response.body()?.reportEntityModel)
                                APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(errObj)
                                CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                            }
                        } else {
                            CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }

                override fun onFailure(
                    call: Call<ApproveReportEntityResponseModel>,
                    t: Throwable
                ) {
                    // A failed approval shows only the generic toast.
                    CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.something_went_wrong))
                }
            })
        } else {
            CommonUtilUI.showToast(AppController.getInstance().applicationContext.getString(R.string.network_not_available))
        }
    }

    /**
     * Picks the target screen from the stream type. Matching ignores case and follows this order:
     * task, QUESTION, Blog, Event, MEETING_EVENT, SHOWTIME_EVENT, then a conversation fallback. An
     * empty type opens nothing. In most branches the comment id is added only when it is
     * non-empty.
     */
    fun openType(mContext: Context, type: String, id: String, commentId: String) {
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("task", ignoreCase = true)) {
                // Always opened in view mode as a non-board task. The comment id is not passed to
                // this screen.
                var intent = Intent(mContext, ConnectSingleTaskActivity::class.java)
                intent.putExtra("createMode", false)
                intent.putExtra("streamId", id)
                intent.putExtra("isBoardTask", false)
                mContext.startActivity(intent)

            } else if (type.equals("QUESTION", ignoreCase = true)) {
                if (type == "TOWNHALL") {
                    val intent = Intent(mContext, TownhallQuestionActivity::class.java)
                    intent.putExtra("streamId", id)
                    if (!TextUtils.isEmpty(commentId)) intent.putExtra("commentId", commentId)
                    mContext.startActivity(intent)

                } else {
                    // When the context is an Activity this screen is started for a result, so the
                    // caller's onActivityResult can receive request code 108. Any other context
                    // uses a plain start.
                    val intent = Intent(mContext, StreamQuestionActivity::class.java)
                    try {
                        intent.putExtra("streamId", id)
                        if (!TextUtils.isEmpty(commentId)) intent.putExtra("singleStreamId", commentId)
                    } catch (e: JSONException) {
                        PrintStackTrack.printStackTrack(e)
                    }
                    if (mContext is Activity) {
                        mContext.startActivityForResult(intent, 108)
                    } else {
                        mContext.startActivity(intent)
                    }
                }
            } else if (type.equals("Blog", ignoreCase = true)) {
                // This branch alone sends the id under "blogId" instead of "streamId". When a
                // comment id is present, loadRecentlyCommentedItem is also set so the screen opens
                // at that comment.
                val intent = Intent(mContext, ForumDetailActivity::class.java)
                intent.putExtra("blogId", id)
                if (!TextUtils.isEmpty(commentId)) {
                    intent.putExtra("loadRecentlyCommentedItem", true)
                    intent.putExtra("singleStreamId", commentId)
                }
                intent.putExtra("from", "My feed")
                mContext.startActivity(intent)

            } else if (type.equals("Event", ignoreCase = true)) {
                // The three event branches differ only in the activity class. Each passes
                // streamId, the optional singleStreamId and the same "from" value.
                val intent = Intent(mContext, ConnectEventSingleViewActivity::class.java)
                intent.putExtra("streamId", id)
                if (!TextUtils.isEmpty(commentId)) intent.putExtra("singleStreamId", commentId)
                intent.putExtra("from", "My feed")
                mContext.startActivity(intent)

            } else if (type.equals("MEETING_EVENT", ignoreCase = true)) {
                val intent = Intent(mContext, ConnectMeetingEventActivity::class.java)
                intent.putExtra("streamId", id)
                if (!TextUtils.isEmpty(commentId)) intent.putExtra("singleStreamId", commentId)
                intent.putExtra("from", "My feed")
                mContext.startActivity(intent)

            } else if (type.equals("SHOWTIME_EVENT", ignoreCase = true)) {
                val intent = Intent(mContext, ConnectShowtimeEventActivity::class.java)
                intent.putExtra("streamId", id)
                if (!TextUtils.isEmpty(commentId)) intent.putExtra("singleStreamId", commentId)
                intent.putExtra("from", "My feed")
                mContext.startActivity(intent)

            } else {
                // Every non-empty type that no branch above matches ends up here. The screen also
                // receives streamtype's current value, which can differ from the type argument
                // used for the match.
                val intent = Intent(mContext, ConversationActivity::class.java)
                intent.putExtra("streamId", id)
                if (!TextUtils.isEmpty(commentId)) {
                    intent.putExtra("loadRecentlyCommentedItem", true)
                    intent.putExtra("singleStreamId", commentId)
                }
                intent.putExtra("singleStreamType", streamtype.value)
                mContext.startActivity(intent)
            }
        }
    }

    /**
     * A null context is allowed. The safe call then skips starting the activity, while an empty
     * user id is rejected before the Intent is built.
     */
    private fun redirectToUserProfile(context: Context?, userId: String) {
        if (!TextUtils.isEmpty(userId)) {
            val intent = Intent(context, ProfileDetailActivity::class.java)
            intent.putExtra("user_id", userId)
            intent.putExtra("activity_type", "userProfile")
            context?.startActivity(intent)
        }
    }

    /**
     * The dialog text depends on type. USERS gets the disable warning with "yes, disable" and
     * "cancel". A type equal to COMMENT's entity name gets the comment warning with "yes, delete"
     * and "no, keep". Any other type, null included, gets the post warning with the delete labels.
     */
    fun deleteClicked(view: View) {
        CommonUtils.showAlertDialog(view.context,
            if (type.value == StringConstants.ReportEntityType.USERS.entityName) {
                view.context.getString(R.string.user_disable_warn_msg)
            } else if (type.value == StringConstants.ReportEntityType.COMMENT.entityName) {
                view.context.getString(R.string.delete_comment_warning)
            } else {
                view.context.getString(R.string.delete_post_warning)
            },
            view.context.getString(R.string.empty),
            if (type.value == StringConstants.ReportEntityType.USERS.entityName) {
                view.context.getString(R.string.yes_disable_it)
            } else {
                view.context.getString(R.string.yes_delete_it)
            },
            if (type.value == StringConstants.ReportEntityType.USERS.entityName) {
                view.context.getString(R.string.dialog_button_cancel)
            } else {
                view.context.getString(R.string.no_keep_it)
            },
            false,
            object : AlertDialogCallback {
                // Only the positive button sends a request, and which request is decided again by
                // deleteEntityCall using the current type.
                override fun positiveCallback() {
                    deleteEntityCall()
                }

                // Pressing the negative button or cancelling the dialog changes no state and sends
                // nothing.
                override fun negativeCallback() {
                }

                override fun onCancelClickedCallback() {
                }
            })
    }
}
