package com.zoho.zohopulse.main.event

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.google.android.material.appbar.AppBarLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.callback.CallBackLikeType
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.commonUtils.getDeviceHeight
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.fragment.CommentListType
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.ReactionLikedListActivity
import com.zoho.zohopulse.main.UniqueViewedListActivity
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.model.MeetingEventModel
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ConnectMeetingEventActivity : ParentActivity(), CallBackJSONObject {
    private val TAG = "ConnectMeetingEventActivity"

    private var parentLayout: CoordinatorLayout? = null
    var scrollView: RichEditorScroll? = null
    private var scrollViewChild: ConstraintLayout? = null
    private var appBarLayout: AppBarLayout? = null
    private var commentFrameLayout: FrameLayout? = null
    private var titleViewText: CustomTextView? = null
    private var descViewText: CustomTextView? = null
    private var likeCountText: CustomTextView? = null
    private var likeActionText: CustomTextView? = null
    private var titleEditText: CustomEditText? = null
    private var descEditText: CustomEditText? = null
    private var refreshLayout: SwipeRefreshLayout? = null

    private var likeReactionCountLayout: LinearLayout? = null
    private var likeReactionLayout: LinearLayout? = null
    private var streamId: String? = null
    private var commentId: String? = null
    private var showComments = false
    var reactionViewMenu: ReactionViewMenu? = null
    var meetingEventModel: MeetingEventModel? = null
    private var eventStreamController: EventStreamController? = null

    // Emits once the scroll position reaches the comment section at the bottom
    private var scrollviewListener: NestedScrollView.OnScrollChangeListener =
        NestedScrollView.OnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            val i4: Int = (scrollViewChild?.getMeasuredHeight() ?: 0)
            // Fires when scrollY is within one screen height above the comment section's top,
            // measured as child height minus comment frame height minus device height. Example:
            // child 5000, comments 1500, device 2000 gives a threshold of 1500, so any scrollY of
            // 1500 or more emits.
            if (scrollY >= i4 - (commentFrameLayout?.getMeasuredHeight() ?: 0) - getDeviceHeight(
                    this@ConnectMeetingEventActivity
                )
            ) {
                // onScrollActive has a buffer of one, so tryEmit drops nothing and repeated scroll
                // events simply overwrite the pending value instead of blocking the scroll
                // callback.
                onScrollActive.tryEmit(Unit)
            }
        }
    private val refreshListener: SwipeRefreshLayout.OnRefreshListener =
        SwipeRefreshLayout.OnRefreshListener {
            // Refresh is only started when a stream id exists; otherwise the spinner is stopped at
            // once so it does not spin forever.
            if (meetingEventModel?.streamId.isNotNullorEmpty()) {
                // Comment targeting is reset so that reloaded data does not scroll back to a
                // specific comment.
                showComments = false
                commentId = null
                refreshLayout?.setRefreshing(true)
                eventStreamController?.callEventStreamApi()
            } else {
                refreshLayout?.setRefreshing(false)
            }
        }
    private var textviewClickListener: View.OnClickListener = View.OnClickListener { view ->
        if (view.id == titleViewText?.id) {
            titleViewText?.visibility = View.GONE
            titleEditText?.visibility = View.VISIBLE
            titleEditText?.setCursorVisible(true)
            titleEditText?.requestFocus()
            CommonUtilUI.showKeyboard(this@ConnectMeetingEventActivity, titleEditText)
        } else if (view.id == descViewText!!.id) {
            descViewText!!.visibility = View.GONE
            descEditText!!.visibility = View.VISIBLE
            descEditText!!.setCursorVisible(true)
            descEditText!!.requestFocus()
            CommonUtilUI.showKeyboard(this@ConnectMeetingEventActivity, descEditText)
        }
    }
    private var focusChangeListener = View.OnFocusChangeListener { view, b ->
        if (view.id == parentLayout!!.id) {
            if (b) {
                CommonUtilUI.hideKeyboard(this@ConnectMeetingEventActivity)
            }
        } else if (scrollViewChild != null && view.id == scrollViewChild!!.id) {
            if (b) {
                CommonUtilUI.hideKeyboard(this@ConnectMeetingEventActivity)
            }
        } else if (scrollView != null && view.id == scrollView!!.id) {
            if (b) {
                CommonUtilUI.hideKeyboard(this@ConnectMeetingEventActivity)
            }
        } else if (titleEditText != null && view.id == titleEditText!!.getId()) {
            if (b) {
                // On focus the cursor moves to the end of the existing text, or to 0 when there is
                // none.
                titleEditText?.let { it.setSelection(if (titleEditText?.text != null) titleEditText?.text!!.length else 0) }
            } else {
                // Losing focus switches back to read-only mode and copies the edited text into the
                // display view.
                titleEditText?.visibility = View.GONE
                titleViewText?.visibility = View.VISIBLE
                titleViewText?.clearComposingText()
                titleViewText?.setText(if (titleEditText != null) titleEditText?.text else null)
            }
        } else if (view.id == descEditText!!.getId()) {
            if (b) {
                descEditText!!.setSelection(if (descEditText!!.text != null) descEditText!!.text!!.length else 0)
            } else {
                descEditText!!.visibility = View.GONE
                descViewText!!.visibility = View.VISIBLE
                descViewText!!.clearComposingText()
                descViewText!!.setText(descEditText!!.text)
            }
        }
    }
    private var editorActionListener =
        TextView.OnEditorActionListener { view, actionId, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                CommonUtilUI.hideKeyboard(this@ConnectMeetingEventActivity)
                if (titleEditText != null && view.id == titleEditText!!.getId()) {
                    view.visibility = View.GONE
                    titleViewText?.setText(view.text)
                    titleViewText?.visibility = View.VISIBLE
                    return@OnEditorActionListener true
                } else if (view.id == descEditText!!.getId()) {
                    view.visibility = View.GONE
                    descViewText!!.setText(view.text)
                    descViewText!!.visibility = View.VISIBLE
                    return@OnEditorActionListener true
                }
            }
            false
        }
    private val likeLongClickListener = View.OnLongClickListener { view: View? ->
        try {
            scrollView?.setScrollingEnabled(false)
            reactionViewMenu!!.showPopup(
                view, true, null, applicationContext, object : CallBackLikeType {
                    override fun onSuccess(jsonObject: org.json.JSONObject) {
                        try {
                            var likeType: String? = null
                            when (jsonObject.getInt("reactionPos")) {
                                // Positions 0 to 6 map to reaction names and -1 means the reaction
                                // was removed; any other position leaves likeType null, which is
                                // then sent as the new type.
                                0 -> likeType = "LIKE"

                                1 -> likeType = "CELEBRATE"

                                2 -> likeType = "SUPPORT"

                                3 -> likeType = "LOVE"

                                4 -> likeType = "INSIGHTFUL"

                                5 -> likeType = "THANKS"

                                6 -> likeType = "FUNNY"

                                -1 -> likeType = "DISLIKE"
                                else -> {}
                            }

                            // The label and color are set by position: 0 keeps the model's
                            // existing reaction text when reactions are enabled, -1 resets to the
                            // plain like label, and others show the chosen reaction.
                            when (jsonObject.getInt("reactionPos")) {
                                0 -> {
                                    if (meetingEventModel?.likeType.isNotNullorEmpty() && AppController.canShowReactions) likeActionText!!.text =
                                        ReactionViewMenu().reactionTypeUsingPos(
                                            ReactionViewMenu.reactionTypeUsingName(meetingEventModel?.likeType),
                                            this@ConnectMeetingEventActivity
                                        ) else likeActionText!!.text = getString(R.string.liked)
                                    likeActionText!!.setTextColor(
                                        ReactionViewMenu.getColorCodeUsingType(
                                            meetingEventModel?.likeType, this@ConnectMeetingEventActivity
                                        )
                                    )
                                }
                                -1 -> {
                                    likeActionText!!.text = getString(R.string.like)
                                    likeActionText!!.setTextColor(
                                        ReactionViewMenu.getColorCodeUsingType(
                                            likeType, applicationContext
                                        )
                                    )
                                }
                                else -> {
                                    likeActionText!!.text = ReactionViewMenu().reactionTypeUsingPos(
                                        jsonObject.getInt("reactionPos"), this@ConnectMeetingEventActivity
                                    )
                                    likeActionText!!.setTextColor(
                                        ReactionViewMenu.getColorCodeUsingType(
                                            likeType, applicationContext
                                        )
                                    )
                                }
                            }

                            // A dislike lowers the displayed count by reading the text already
                            // shown, not the model, so it stays consistent with any optimistic
                            // change made earlier; an empty label is left untouched to avoid a
                            // parse failure.
                            if (getReactionUsingpos(jsonObject.getInt("reactionPos")) == "DISLIKE") {
                                if (meetingEventModel?.likeCount != null && meetingEventModel!!.likeCount!! >= 0) {
                                    if (likeCountText?.text.toString().isNotNullorEmpty()) likeCountText!!.text =
                                        ((Integer.parseInt(likeCountText!!.text.toString()) - 1).toString() + "")
                                }
                            } else {
                                if (meetingEventModel?.likeCount != null && meetingEventModel!!.likeCount!! >= 0) {
                                    // The count shown is the model count plus one and is not
                                    // written back to the model, so a second reaction picked
                                    // before a refresh still shows model count plus one, not plus
                                    // two.
                                    likeCountText!!.text = "" + (meetingEventModel!!.likeCount!! + 1)
                                }

                                likeActionText!!.text = ReactionViewMenu().reactionTypeUsingPos(
                                    ReactionViewMenu.reactionTypeUsingName(likeType),
                                    this@ConnectMeetingEventActivity
                                )
                            }

                            val popupparams = JSONObject()
                            popupparams.put("newLikeAction", jsonObject.getInt("reactionPos"))
                            popupparams.put("newreactionType", likeType)

                            // Removing a reaction (position -1) sends no previous type; any other
                            // choice sends the model's current type so the request carries both
                            // the old and the new reaction.
                            if (jsonObject.getInt("reactionPos") == -1) {
                                popupparams.put("previousreactionType", null)
                            } else {
                                popupparams.put(
                                    "previousreactionType", (getReactionUsingpos(
                                        ReactionViewMenu.reactionTypeUsingName(
                                            meetingEventModel?.likeType
                                        )
                                    ))
                                )
                            }

                            callApi(popupparams)
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    }

                    override fun onError(error: VolleyError?) {
                        // On a failed reaction request the Volley cache and the pending request
                        // queue are both cleared, so stale responses are not served on retry.
                        AppController.clearVolleyCache(false)
                        AppController.getInstance().clearRequestQueue()
                    }

                    override fun onFailure(jsonObject: org.json.JSONObject?) {}
                    // Scrolling is turned off while the popup is open and is turned back on only
                    // here, on cancel; the success path does not turn it back on.
                    override fun onDialogCancel() {
                        scrollView?.setScrollingEnabled(true)
                    }
                }
            )
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        // Returning true consumes the long press, so the plain click listener does not also fire
        // and send a second like.
        true
    }

    private val likeClickListener = View.OnClickListener { view: View ->
        if (meetingEventModel!!.isAuthorLiked!!) {
            if (AppController.canShowReactions) {
                likeActionText!!.text = ReactionViewMenu().reactionTypeUsingPos(
                    ReactionViewMenu.reactionTypeUsingName(
                        if (meetingEventModel?.likeType.isNotNullorEmpty()) meetingEventModel!!.likeType!! else getString(
                            R.string.liked
                        )
                    ), view.context
                )
            } else {
                likeActionText!!.text = getString(R.string.liked)
            }
            if (meetingEventModel!!.likeCount!! > 1) {
                likeReactionCountLayout!!.visibility = View.VISIBLE
                likeCountText!!.text = "" + (meetingEventModel!!.likeCount!! - 1)
            } else {
                likeReactionCountLayout!!.visibility = View.GONE
            }
            // The default LIKE reaction is only drawn when no reactions are present
            if (meetingEventModel?.reactionsArray != null && meetingEventModel?.reactionsArray?.length() != 0) {
                likeStreamAction(view, -1)
                return@OnClickListener
            } else {
                val likeJsonArray = JSONArray()
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("type", "LIKE")
                    likeJsonArray.put(jsonObject)
                    ReactionViewMenu.addViewToLayLikeReaction(
                        likeJsonArray, likeReactionLayout, this@ConnectMeetingEventActivity
                    )
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
        } else {
            // A null count is treated as 0 for the check but then unwrapped with !!, so the
            // increment branch needs a non-null likeCount.
            if ((meetingEventModel?.likeCount ?: 0) >= 0) {
                likeCountText!!.text = "" + (meetingEventModel!!.likeCount!! + 1)
            } else {
                likeCountText!!.text = "" + 1
                val likeJsonArray = JSONArray()
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("type", "LIKE")
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }
                likeJsonArray.put(jsonObject)
                likeReactionLayout?.visibility = View.VISIBLE
                ReactionViewMenu.addViewToLayLikeReaction(
                    likeJsonArray, likeReactionLayout, this@ConnectMeetingEventActivity
                )
            }
            likeActionText!!.text = ReactionViewMenu().reactionTypeUsingPos(
                ReactionViewMenu.reactionTypeUsingName("LIKE"), view.context
            )
            likeActionText!!.setTextColor(
                ReactionViewMenu.getColorCodeUsingType(
                    "LIKE", applicationContext
                )
            )
        }

        // Both branches end by sending action -1 through likeStreamAction; the UI above is updated
        // first, before any server reply.
        likeStreamAction(view, -1)
    }

    private val viewersListener = View.OnClickListener {
            val intent = Intent(
                this@ConnectMeetingEventActivity, UniqueViewedListActivity::class.java
            )
            intent.putExtra("streamId", streamId)
            intent.putExtra("action_type", "streamViewUniqueUsers")
            startActivity(intent)
        }
    private val likedMembersListopenListener = View.OnClickListener {
            try {
                // With reactions enabled the full reactions list screen is opened; otherwise a
                // plain liked-members list is loaded in place.
                if (CommonUtils.canShowReactions()) {
                    val intent =
                        Intent(applicationContext, ReactionLikedListActivity::class.java)
                    intent.putExtra("streamId", meetingEventModel?.streamId)
                    intent.putExtra("action_type", "streamLikedMembers")
                    startActivity(intent)
                } else {
                    loadLikedListMembers(meetingEventModel?.streamId, "streamLikedMembers")
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }

    private val addTaskListener = View.OnClickListener {
        startAddTaskIntent()
    }
    private val commentListener = View.OnClickListener {
            // Emitted only when a stream id exists, since a comment cannot be posted without a
            // target stream.
            if (!meetingEventModel?.streamId.isNullOrEmpty()) {
                _addDirectCommentClicked.tryEmit(Unit)
            }
        }

    private val joinStartListener: View.OnClickListener = View.OnClickListener {
        try {
            // Start takes priority over join when both are allowed; when neither is, the tap does
            // nothing. A malformed or null URL is caught by the surrounding try.
            if (meetingEventModel!!.isCanStart) {
                val url =
                    Uri.parse(meetingEventModel!!.startUrl)
                startActivity(Intent(Intent.ACTION_VIEW, url))
            } else if (meetingEventModel!!.isCanJoin) {
                val joinUrl =
                    Uri.parse(meetingEventModel!!.joinUrl)
                startActivity(Intent(Intent.ACTION_VIEW, joinUrl))
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private val reminderListener = View.OnClickListener { v -> showReminder(v) }

    private val onCommentFragmentInteractionListener =
        object : OnCommentFragmentInteractionListener {
            override fun onListScroll(y: Float, listType: CommentListType) {
                appBarLayout!!.setExpanded(false)
                // List-relative y is turned into a scroll-view position by adding the comment
                // frame's top offset.
                onScrollVertical((commentFrameLayout?.y ?: 0f).plus(y), listType);
            }

            override fun onListLayoutCompleted() {
            }

            override fun onScrollVertical(y: Float, listType: CommentListType) {
                appBarLayout!!.setExpanded(false)
                scrollView?.scrollTo(0, y.toInt())
            }

            override fun onScrollBy(y: Float) {
                scrollView?.scrollBy(0, y.toInt())
            }

            override fun onScrollEnabled(isEnabled: Boolean) {
                scrollView?.setScrollingEnabled(isEnabled)
            }

            override fun scrollRemaining(y: Float, listType: CommentListType) {
                // Scrolls by the gap between the target (comment frame top plus y) and the current
                // position, which lands exactly on the target. Example: frame at 800, y 200,
                // scrollY 600 scrolls by 400.
                val scrollY = scrollView?.scrollY
                if (scrollY != null) scrollView?.scrollBy(
                    0,
                    (y + (commentFrameLayout?.y ?: 0f) - scrollY).toInt()
                )
            }

            override fun onCommentItemUpdated(commentsModel: CommentsModel) {

            }

            override fun onCommentItemPositionVisible(position: Int) {

            }

            override fun onCommentAddedOrDeleted(
                commentsModel: CommentsModel?,
                listType: CommentListType,
                totalCount: Int
            ) {

            }

        }

    /**
     * replay = 1 keeps the last click, so a collector that subscribes after the tap still receives
     * it; tryEmit never suspends here because the replay slot always accepts the newest value.
     */
    private val _addDirectCommentClicked = MutableSharedFlow<Unit>(replay = 1)
    val addDirectCommentClicked = _addDirectCommentClicked.asSharedFlow()

    private val anonymousCommentFlow = MutableSharedFlow<Boolean>(replay = 1)
    private val streamLockedFlow = MutableSharedFlow<Boolean>(replay = 1)
    private val privateCommentCountFlow = MutableSharedFlow<Int>(1)
    private val privateCommentListClick=  MutableSharedFlow<Unit>(1)
    private val onScrollActive = MutableSharedFlow<Unit>(1)

}
