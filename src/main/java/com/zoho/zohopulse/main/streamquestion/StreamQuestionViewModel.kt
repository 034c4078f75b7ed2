/*
 * Backs a question-type stream post by extending StreamViewModel and passing every constructor
 * argument and screen callback to it unchanged, then adding a few question-specific pieces. A tap
 * on the add-direct-comment control is emitted into a shared flow with a replay of one, and
 * getDirectCommentsFragment passes that flow, together with inherited state, into the
 * CommentFragment it builds, so the fragment receives taps made on the parent screen. The
 * companion's binding adapters drive the layout: they show or hide views on expand, tint the vote
 * arrows, style the direct-comment toggle and pick a compound drawable by a condition.
 */
package com.zoho.zohopulse.main.streamquestion

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.permission.PermissionManager
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.fragment.CommentListType
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewmodel.StreamAction
import com.zoho.zohopulse.viewmodel.StreamViewModel
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * The scopeId default is read from AppController when the view model is constructed, so a later
 * scope change does not update an existing instance.
 */
class StreamQuestionViewModel(apiInterface: ApiInterface, permissionManager: PermissionManager,
                              scopeId: String = AppController.getInstance().currentScopeId,
                              streamId: String?, selectedCommentId: String?, streamUrl: String?=null,
                              showToast: ((message: String?, duration: Int?) -> Unit)? = null,
                              showSnackbar: ((message: Int?, actionLabelResId: Int?, duration: Int?, action: (() -> Unit)?, backgroundColor: Int?, textColor: Int?, actionTextColor: Int?, alpha: Int?) -> Unit)? = null,
                              showAlertDialog: ((message: Int?, positiveButton: Int?, negativeButton: Int?, neutralButton: Int?, positiveClicked: (() -> Unit)?, negativeClicked: (() -> Unit)?) -> Unit)? = null,
                              addTaskForPost: ((feedId: String?, draftId: String?) -> Unit)? = null,
                              editPost: ((editDraft: ConnectSingleStreamModel.EditableContent?) -> Unit)? = null,
                              addComment: (() -> Unit)? = null,
                              openFragment: ((fragment: Fragment?, dialogFragment: DialogFragment?) -> Unit)? = null,
                              scrollEnableListener: ((enable: Boolean) -> Unit)? = null,
                              readLater: ((data: ConnectSingleStreamModel?) -> Unit)? = null,
                              likedUserList: (() -> Unit)? = null,
                              viewedUserList: (() -> Unit)? = null,
                              optionsPopup: ((list:List<StreamAction>?)-> Unit)? = null,
                              reportPost: (() -> Unit)? = null,
                              commentFragmentInteractionListener: OnCommentFragmentInteractionListener?,
                              streamType: String? = null, partitionType: String? = null
                              ): StreamViewModel(apiInterface = apiInterface, permissionManager = permissionManager, scopeId = scopeId, streamId = streamId,
    selectedCommentId = selectedCommentId, streamUrl= streamUrl, showToast = showToast, showSnackbar = showSnackbar, showAlertDialog = showAlertDialog,
    addTaskForPost = addTaskForPost, editPost = editPost, addComment = addComment, openFragment = openFragment, scrollEnableListener = scrollEnableListener,
    readLater = readLater, likedUserList = likedUserList, viewedUserList = viewedUserList, optionsPopup = optionsPopup, reportPost = reportPost, commentFragmentInteractionListener = commentFragmentInteractionListener, streamType = streamType, partitionType = partitionType) {

    // With a replay of one, the latest tap is kept and delivered to a collector that subscribes
    // afterwards, for example a comment fragment created after the tap.
    private val _addDirectCommentClicked = MutableSharedFlow<Unit>(1)
    // This read-only view is the only form handed out, through the fragment built below, so only
    // this class can emit.
    private val addDirectCommentClicked = _addDirectCommentClicked.asSharedFlow()
    fun onAddDirectComment() {
        // emit is a suspending call, so it runs in viewModelScope, and the launch is cancelled
        // when the view model is cleared.
        viewModelScope.launch {
            _addDirectCommentClicked.emit(Unit)
        }
    }

    // It starts out holding an empty ConnectSingleStreamModel rather than null, so bindings that
    // read it before any data arrives do not get a null value.
    var streamModel: MutableLiveData<ConnectSingleStreamModel> = MutableLiveData(ConnectSingleStreamModel())

    // Kept here because StreamViewModel holds its own copy privately.
    private val reportPostAction = reportPost

    // The report-type alert closes itself; only the replayed request is cleared, so a late
    // collector does not show the alert again.
    fun dismissErrorTypeAlert() {
        onShowReportType.resetReplayCache()
    }

    // The chosen report type is not sent: the post is reported through the screen's report action.
    fun reportContent(reportType: String) {
        // The safe call makes this a no-op when the screen passed no reportPost callback.
        reportPostAction?.invoke()
    }

    // The callback given to the constructor is held by StreamViewModel's scrollEnableListener.

    fun getDirectCommentsFragment() : CommentFragment {
        LoggerUtil.largeLogger("id_chk", "$streamId---")
        // Each call builds a new fragment, and the tap flow and a read-only view of _scrollActive
        // are passed into it, so the fragment observes events from this view model rather than
        // holding its own copies.
        return CommentFragment(CommentListType.COMMENT,
            true, commentFragmentInteractionListener,
            null, addDirectCommentClicked,
            _privateCommentCount,
            isAnonymousCommentEnabled, isStreamLocked,
            streamId = streamId, "QUESTION",selectedCommentId, _scrollActive.asSharedFlow(),
            partitionType = partitionType
        ).apply {
            // The background is set through apply after construction, because the constructor
            // takes no color.
            setBgColor(R.color.white)
        }
    }

    // @JvmStatic exposes these as static methods, which data binding needs in order to call them
    // as adapters.
    companion object {

        /**
         * Anything other than true, including null, uses GONE, so the view also gives up its space
         * in the layout instead of staying blank.
         */
        @BindingAdapter(requireAll = true, value = ["visibilityOnExpand"])
        @JvmStatic
        fun setVisibilityOnExpand(view: View, isExpanded: Boolean?) {
            if (isExpanded == true) {
                view.visibility = View.VISIBLE
            }else{
                view.visibility = View.GONE
            }
        }

        /**
         * Both attributes must be bound for this to run, and the vote string is uppercased first,
         * so the match ignores case.
         */
        @BindingAdapter(requireAll = true, value = ["voteType", "isUpvoteView"])
        @JvmStatic
        fun setOnVote(view: ImageView, voteType: String?, isUpvoteView: Boolean?) {
            // A null vote type clears the tint set earlier through imageTintList and the color
            // filter.
            if (voteType != null) {
                // A null isUpvoteView falls into the down-arrow branch. For example, "upvote" on
                // the up arrow gets the upvote tint, while the same value on the down arrow has
                // its tint cleared.
                if (isUpvoteView == true) {
                    if (voteType.uppercase() == "UPVOTE"){
                        view.imageTintList = ContextCompat.getColorStateList(view.context, R.color.townhall_upvote_color)
                    }else {
                        view.imageTintList = null
                    }
                }else {
                    if (voteType.uppercase() == "DOWNVOTE"){
                        view.imageTintList = ContextCompat.getColorStateList(view.context, R.color.townhall_downvote_color)
                    } else {
                        view.imageTintList = null
                    }
                }
            }else{
                view.imageTintList = null
                view.clearColorFilter()
            }
        }

        @BindingAdapter(requireAll = true, value = ["directCommentExpandView","count"])
        @JvmStatic
        fun setDirectCommentExpandView(textview: TextView, isExpanded: Boolean?, count: Int?){
            // Expanded, the toggle becomes a plain header with no icon, the footer text color, 4
            // of vertical padding and the plural comments label.
            if (isExpanded==true){
                textview.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                textview.setTextColor(ContextCompat.getColor(textview.context, R.color.feed_bottom_footer_content_color))
                textview.setPadding(Utils.int2dp(textview.context, 8), Utils.int2dp(textview.context, 4), Utils.int2dp(textview.context, 8), Utils.int2dp(textview.context, 4))
                textview.text = textview.context.getString(R.string.comments)
            }else{
                // Collapsed, it shows the comment icon in the accent color, with 8 of padding on
                // every side and the count in its text.
                textview.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_question_comment, 0, 0, 0)
                textview.setTextColor(ContextCompat.getColor(textview.context, R.color.colorAccent))
                textview.setPadding(Utils.int2dp(textview.context, 8), Utils.int2dp(textview.context, 8), Utils.int2dp(textview.context, 8), Utils.int2dp(textview.context, 8))
                // Only a count of exactly 1 takes the singular word, so 1 gives "1 comment" while
                // 0 or 3 take the plural.
                if (count==1){
                    textview.text = "$count ${textview.context.getString(R.string.comment)}"
                }else{
                    textview.text = "$count ${textview.context.getString(R.string.comments)}"
                }
            }
        }

        // side: 0 = left, 1 = top, 2 = right, 3 = bottom
        @BindingAdapter(requireAll = true, value = ["sideDrawable", "ifDrawable", "elseDrawable", "side"])
        @JvmStatic
        fun setSideDrawable(view: CustomTextView, condition: Boolean, ifDrawable: Drawable?, elseDrawable: Drawable?, side: Int? = 0){
            // Only the slot matching side receives a drawable, and the other three are set to
            // null, so any drawable already in them is removed. With side 2 and condition false,
            // elseDrawable goes on the right. A side outside 0 to 3, or null, clears all four
            // slots.
            if (condition) {
                view.setCompoundDrawablesWithIntrinsicBounds(if (side == 0) ifDrawable else null,
                    if (side == 1) ifDrawable else null, if (side == 2) ifDrawable else null,
                    if (side == 3) ifDrawable else null)
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(if (side == 0) elseDrawable else null,
                    if (side == 1) elseDrawable else null, if (side == 2) elseDrawable else null,
                    if (side == 3) elseDrawable else null)
            }
        }

    }

}
