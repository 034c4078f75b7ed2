package com.zoho.zohopulse.main.event

import android.content.Intent
import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.AppBarLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.main.model.MeetingEventModel
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.Unit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONObject

class ConnectMeetingEventActivity : ParentActivity(), CallBackJSONObject {
    private lateinit var parentLayout: CoordinatorLayout
    private lateinit var inviteType: String
    private lateinit var restRequestCallback: RestRequestCallback
    internal lateinit var meetingEventModel: MeetingEventModel
    private lateinit var streamId: String
    private lateinit var streamUrl: String
    private val TAG = ConnectMeetingEventActivity::class.java.simpleName
    private var showComments = false
    internal lateinit var blankStateLayout: LinearLayout
    internal lateinit var blankStateText: CustomTextView

    private lateinit var meetingEventIcon: ImageView
    private lateinit var eventStreamController: EventStreamController
    private lateinit var titleEditText: CustomEditText
    private lateinit var dateTimeViewText: CustomTextView
    private lateinit var durationTextView: CustomTextView
    private lateinit var titleViewText: CustomTextView
    private lateinit var descViewText: CustomTextView
    private lateinit var inviteesViewText: CustomTextView
    private lateinit var neverRemindViewText: CustomTextView
    private lateinit var reminderViewText: CustomTextView

    private lateinit var titleLabel: CustomTextView
    private lateinit var dateTimelabel: CustomTextView
    private lateinit var durationLabel: CustomTextView
    private lateinit var descLabel: CustomTextView
    private lateinit var inviteesLabel: CustomTextView
    private lateinit var reminderLabel: CustomTextView

    private lateinit var dateTimeViewBg: View
    private lateinit var durationViewBg: View
    private lateinit var descViewBg: View
    private lateinit var inviteesViewBg: View
    private lateinit var reminderViewBg: View

    private lateinit var dateTimeIcon: ImageView
    private lateinit var durationIcon: ImageView
    private lateinit var reminderIcon: ImageView
    private lateinit var inviteesIcon: ImageView

    private lateinit var descEditText: CustomEditText
    internal lateinit var privateCommentImg: ImageView
    private lateinit var recordingView: WebView
    private lateinit var audioConfViewBg: View
    private lateinit var audioConfLabel: CustomTextView
    private lateinit var audioConfViewText: CustomTextView
    private lateinit var audioConferenceIcon: ImageView
    private lateinit var inviteesLayout: FlexboxLayout
    private lateinit var authorDetailsView: View
    private lateinit var reminderDaySpinnerValues: Array<String>
    private lateinit var reminderText: String
    private lateinit var moreBtn: ImageView
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var commentFrameLayout: FrameLayout
    private lateinit var commentActionLayout: RelativeLayout
    private lateinit var authourDetailsText: CustomTextView
    private lateinit var creationTimeText: CustomTextView
    private lateinit var likeCountText: CustomTextView
    private lateinit var likeActionText: CustomTextView
    private lateinit var likeReactionCountLayout: LinearLayout
    private lateinit var likeReactionLayout: LinearLayout
    private lateinit var commentId: String
    private lateinit var popupWindow: PopupWindow

    private var createMode = false
    internal var isEventDeleted = false
    private var allowEdit = false


    private var reminderTimeInterval = 0L

    private var reminderMinutesInterval = 0L
    private var daySpinner = ""
    private var maxLines = 3
    private lateinit var loadingLayout: LinearLayout
    private lateinit var toolbarClickLayout: LinearLayout
    private lateinit var toolbarClickText: CustomTextView
    private lateinit var toolbarTitle: CustomTextView
    internal lateinit var toolbar: Toolbar
    internal lateinit var scrollView: RichEditorScroll
    private lateinit var scrollViewChild: ConstraintLayout
    private lateinit var blankStateImage: ImageView
    private var parentCommentIdPos: Int = 0
    private lateinit var commentBtn: ImageView
    internal lateinit var reactionViewMenu: ReactionViewMenu
    private lateinit var footerBottomMostView: View
    private lateinit var scrollviewListener: NestedScrollView.OnScrollChangeListener
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Pull-to-refresh shows the spinner at once and asks the controller to reload details for the
     * current streamId and inviteType, so both must be set before the layout can be refreshed.
     */
    private val refreshListener = SwipeRefreshLayout.OnRefreshListener {
        refreshLayout.isRefreshing = true
        eventStreamController.fetchStreamDetails(streamId, inviteType)
    }
    private lateinit var textviewClickListener: View.OnClickListener

    private lateinit var focusChangeListener: View.OnFocusChangeListener
    private lateinit var editorActionListener: TextView.OnEditorActionListener

    /**
     * Long press shows the reaction picker only while the like-count row is visible; a locked
     * stream shows the admin-lock toast instead.
     */
    private val likeLongClickListener = View.OnLongClickListener {
        if (!meetingEventModel.isUnlocked) {
            ToastUtils.showToast(this@ConnectMeetingEventActivity, AppLang.getAppLangValue("admin_lock"))
        } else if (likeReactionCountLayout.visibility == View.VISIBLE) {
            StreamReactionUtils().showLikeReactionMenuWindow(
                this@ConnectMeetingEventActivity,
                meetingEventModel.streamShortInfo,
                reactionViewMenu,
                true,
                true,
                likeActionText,
                likeCountText,
                false
            )
        }
        // Returning true consumes the long press, so a plain click is not also fired after it.
        return@OnLongClickListener true
    }

    /**
     * A tap sends the default reaction, toggling it against the current isLiked state, then
     * recomputes like counts off the main thread and applies the result on it.
     */
    private val likeClickListener = View.OnClickListener {
        if (!meetingEventModel.isUnlocked) {
            ToastUtils.showToast(this@ConnectMeetingEventActivity, AppLang.getAppLangValue("admin_lock"))
        } else {
            reactionViewMenu.setAnimation(likeActionText)
            StreamReactionUtils().setReactionToDb(
                streamId,
                meetingEventModel.streamShortInfo.streamType,
                reactionViewMenu.REACTIONS[reactionViewMenu.DEFAULT_REACION],
                meetingEventModel.streamShortInfo.isLiked,
                objUrl,
                moduleDetailsObj.optString("objId", "")
            )
            // The -1 position and the flags tie this to the detail screen rather than a list row;
            // the updated model is applied through updatemeetingEventModel, and errors are only
            // printed.
            StreamReactionUtils().updateLikeDetails(this@ConnectMeetingEventActivity, -1, meetingEventModel.streamId, reactionViewMenu, likeActionText, likeCountText, true, false)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updatemeetingEventModel(it) }, { it.printStackTrace() })
        }
    }
    /**
     * The 200 ms delay lets the click feedback play before the viewers list opens; objName must
     * already be set in the companion.
     */
    private val viewersListener = View.OnClickListener {
        Handler().postDelayed({
            LaunchUserActivity.launchStreamViewersList(this@ConnectMeetingEventActivity, streamId, objName, inviteType)
        }, 200)
    }

    private val likedMembersListopenListener = View.OnClickListener {
        Handler().postDelayed({
            LaunchUserActivity.launchLikedList(this@ConnectMeetingEventActivity, streamId, objName)
        }, 200)
    }


    private val addTaskListener = View.OnClickListener { launchTaskActivity() }
    private val commentListener = View.OnClickListener {
        if (!meetingEventModel.isUnlocked) {
            ToastUtils.showToast(this@ConnectMeetingEventActivity, AppLang.getAppLangValue("admin_lock"))
        } else {
            onCommentChildFragmentInteractionListener.onScrolltoCommentsBoxFocus()
        }
    }
    /**
     * The meeting view opens after the same 200 ms delay as the other launch buttons.
     */
    private val joinStartListener = View.OnClickListener {
        Handler().postDelayed({
            showMeetingWebView()
        }, 200)
    }

    private val reminderListener = View.OnClickListener {
        // Any exception from the dialog or from handling reminderObj is swallowed, so a
        // reminderObj that was never set fails silently here.
        try {
            showReminderAlertDialog()
            eventStreamController.handle(reminderObj)
        } catch (e: Exception) {
        }
    }


    /**
     * This listener is the one handed to the comment views; it keeps the shared comment count in
     * step and the scroll position for comment entry.
     */
    private val onCommentFragmentInteractionListener = object : OnCommentFragmentInteractionListener {
        override fun onScrolltoCommentsBoxFocus() {
            if (scrollView != null) {
                // Scrolling to the first child's full height lands at the bottom, where the
                // comment box sits; clearing commentId makes the next comment a direct one, not a
                // reply.
                scrollView.scrollTo(0, scrollView.getChildAt(0).height)
                commentId = ""
            }
        }

        override fun onMeasureScrollViewHeight(height: Int) {

        }

        override fun onFetchMoreComments() {
            // Guarded because the view model lives in the companion and may not be created yet
            // when more comments are requested.
            if (::fragmentEventCommentsViewModel.isInitialized) {
                fragmentEventCommentsViewModel.addCommentsToTheStream()
            }
        }

        override fun onReplyToCommentClicked(commentId: String, commentedUserName: String) {

        }

        // The new count is stored on the model and broadcast with the stream id, so other screens
        // showing this stream can update without refetching.
        override fun onUpdateCommentCount(replyCount: String, position: Int) {
            meetingEventModel.streamShortInfo.commentCount = replyCount
            val intent = Intent("BROADCAST_STREAM_DETAILS_REFRESH")
            intent.putExtra("moduleId", streamId)
            intent.putExtra("commentCount", replyCount)
            sendBroadcast(this@ConnectMeetingEventActivity, intent)
        }

        override fun getCommentObjName(): String {
            return objName
        }

        override fun onDeleteReplyCommentsCount(noOfReply: Int, parentCommentID: String) {

        }
    }

    /**
     * Each flow below has a replay of one, so a collector that starts late still gets the most
     * recent event or value.
     */
    private val _addDirectCommentClicked = MutableSharedFlow<Unit>(1)
    val addDirectCommentClicked: SharedFlow<Unit> = _addDirectCommentClicked

    private val anonymousCommentFlow = MutableSharedFlow<Boolean>(1)

    private val streamLockedFlow = MutableSharedFlow<Boolean>(1)

    private val privateCommentCountFlow = MutableSharedFlow<Int>(1)

    private val privateCommentListClick = MutableSharedFlow<Unit>(1)

    private val onScrollActive = MutableSharedFlow<Unit>(1)


    /**
     * These are static, so they outlive a single activity instance and are shared across
     * instances; each lateinit must be set before first use or access throws.
     */
    companion object {
        private lateinit var fragmentEventCommentsViewModel: FragmentEventCommentsViewModel
        private lateinit var reminderObj: Event
        internal lateinit var objUrl: String
        internal lateinit var objName: String
        internal lateinit var onCommentChildFragmentInteractionListener: OnCommentFragmentInteractionListener

        // Starts empty, so the like handler sends an empty object id until details are loaded.
        internal var moduleDetailsObj: JSONObject = JSONObject()

    }


}
