package com.zoho.zohopulse.main.event

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.ReactionLikedListActivity
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.model.MeetingEventModel
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat

class ConnectMeetingEventActivity : ParentActivity(), CallBackJSONObject {

    private var streamId: String? = null
    private var commentId: String? = null
    private var showComments: Boolean = false
    private var commentFrameLayout: FrameLayout? = null
    var meetingEventModel: MeetingEventModel? = null
    var blankStateLayout: LinearLayout? = null
    var blankStateText: CustomTextView? = null
    private var loadingLayout: LinearLayout? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var likeActionText: CustomTextView? = null
    private var likeCountText: CustomTextView? = null
    private var likeReactionCountLayout: LinearLayout? = null
    private var likeReactionLayout: LinearLayout? = null
    private var reminderViewText: CustomTextView? = null
    private var neverRemindViewText: CustomTextView? = null
    private var reminderLabel: CustomTextView? = null
    private var eventStreamController: EventStreamController? = null
    private var moreBtn: ImageView? = null
    private val onCommentFragmentInteractionListener = object : OnCommentFragmentInteractionListener {}
    /**
     * Each flow has no replay and a buffer of one that drops the oldest value, so tryEmit never
     * suspends or fails; a collector that is busy sees only the latest value.
     */
    private val anonymousCommentFlow = MutableSharedFlow<Boolean>(0, 1, BufferOverflow.DROP_OLDEST)
    private val streamLockedFlow = MutableSharedFlow<Boolean>(0, 1, BufferOverflow.DROP_OLDEST)
    private val addDirectCommentClicked: SharedFlow<Unit> = MutableSharedFlow<Unit>(0, 1, BufferOverflow.DROP_OLDEST)
    private val privateCommentCountFlow = MutableSharedFlow<Int>(0, 1, BufferOverflow.DROP_OLDEST)
    private val privateCommentListClick = MutableSharedFlow<Unit>(0, 1, BufferOverflow.DROP_OLDEST)
    private val onScrollActive = MutableSharedFlow<Unit>(0, 1, BufferOverflow.DROP_OLDEST)

    private fun setEventReminder(response: String, reminderText: String) {
        try {
            // Only a response containing "success" changes the views; any other response leaves
            // the reminder views as they are.
            if (response.contains("success")) {
                reminderLabel?.setPaddingRelative(
                    reminderLabel?.paddingStart ?: 0,
                    reminderLabel?.paddingTop ?: 0,
                    reminderLabel?.paddingEnd ?: 0,
                    Utils.int2dp(this, 8)
                )
                reminderViewText!!.visibility = View.VISIBLE
                reminderViewText!!.text = reminderText
                neverRemindViewText?.visibility = View.GONE

                reminderLabel?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_arrow_right
                    ),
                    null
                )
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Parses the text with the pattern "HH:00" and returns the hour as a number, so "14:00" gives
     * 14. Text that does not parse is logged and gives 0, which is also the result for midnight.
     */
    fun getTimeValue(timeInterval: String): Long {
        try {
            val simpleDateFormat =
                SimpleDateFormat("HH:00", CommonUtils.getLocaleWithUserLanguage())
            val date = simpleDateFormat.parse(timeInterval)
            // Formatting the parsed date again yields the same "HH:00" shape, so splitting on ":"
            // leaves the hour in the first element.
            val formattedDate = simpleDateFormat.format(date)
            val stringDate = formattedDate!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            return stringDate[0].toLong()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return 0
    }

    private fun loadProfileActivity(id: String, value: String) {
        try {
            // The id "-1" opens no profile and the call returns without starting any activity.
            if (id == "-1") {
                return
            }
            val intent = Intent(
                this,
                ProfileDetailActivity::class.java
            )
            intent.putExtra("user_id", id)
            intent.putExtra("selectedPartitionName", value)
            startActivity(intent)
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    private fun redirectingToSelectedGroup(partitionId: String, partitionName: String) {
        try {
            val intent = Intent(
                this,
                GroupDetailTabActivity::class.java
            )
            intent.putExtra("selectedPartitionName", partitionName)
            intent.putExtra("activity_type", "group")
            intent.putExtra("isClickedFromStream", true)
            intent.putExtra("partitionstreamId", partitionId)
            intent.putExtra("partitionstream", partitionName)
            startActivity(intent)
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setLikeValues() {
        if (meetingEventModel != null) {
            // likeCount and isAuthorLiked are forced non-null here, so a model without them
            // throws; this method has no catch of its own, so the exception reaches the caller.
            if (meetingEventModel!!.likeCount!! > 0) {
                likeReactionCountLayout!!.visibility = View.VISIBLE
                likeCountText!!.text = meetingEventModel!!.likeCount.toString()
            } else {
                likeReactionCountLayout!!.visibility = View.GONE
            }

            // The count layout is shown when likeCount is positive, but this check hides it again
            // when there are no reactions, so the reactions array decides the final visibility.
            if (meetingEventModel?.reactionsArray != null && meetingEventModel?.reactionsArray!!.length() > 0) {
                val arrayReactionCount: JSONArray = meetingEventModel?.reactionsArray!!
                likeReactionCountLayout!!.visibility = View.VISIBLE

                likeReactionLayout?.setOnClickListener {
                    try {
                        val intent = Intent(applicationContext, ReactionLikedListActivity::class.java)
                        intent.putExtra("streamId",meetingEventModel?.streamId)
                        intent.putExtra("action_type", "streamLikedMembers")
                        startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }

                // The length is already known to be positive inside this branch, so the reaction
                // views are always added and the removal never runs here.
                if (arrayReactionCount.length() > 0)
                    ReactionViewMenu.addViewToLayLikeReaction(arrayReactionCount, likeReactionLayout, applicationContext)
                else
                    likeReactionLayout?.removeAllViews()
            } else {
                likeReactionCountLayout!!.visibility = View.GONE
            }

            // With reactions disabled, a liked post always shows the plain "liked" label in the
            // LIKE colour. With reactions enabled and no likeType, the text and colour are left
            // unchanged.
            if (meetingEventModel!!.isAuthorLiked!!) {
                if (!AppController.canShowReactions) {
                    likeActionText!!.text = getString(R.string.liked)
                    likeActionText!!.setTextColor(ReactionViewMenu.getColorCodeUsingType("LIKE", applicationContext))
                } else if (meetingEventModel?.likeType.isNotNullorEmpty()) {
                    likeActionText!!.setTextColor(ReactionViewMenu.getColorCodeUsingType(meetingEventModel!!.likeType, this))
                    likeActionText!!.text = ReactionViewMenu().reactionTypeUsingPos(ReactionViewMenu.reactionTypeUsingName(meetingEventModel?.likeType!!),this)
                }
            } else {
                likeActionText!!.text = getString(R.string.like)
                likeActionText!!.setTextColor(ContextCompat.getColor(this, R.color.event_like_color))
            }
        }
    }

    private fun setBottomFooterView() {
        moreBtn!!.setOnClickListener { view: View ->
            showPopup(
                view
            )
        }
    }

    private fun setCommentRecyclerView() {
        try {
            // No comment fragment is attached until there is a stream id and the frame layout has
            // an id.
            if(streamId.isNullOrEmpty())return
            if(commentFrameLayout?.id == null) return
            val mLastFragment: CommentFragment
            val fragmentManager = supportFragmentManager
            // An existing CommentFragment in the frame is reused, so the flows it was built with
            // stay in use; a new one is created only when the frame holds none.
            if (fragmentManager.findFragmentById(commentFrameLayout?.id!!) is CommentFragment) {
                mLastFragment =
                    fragmentManager.findFragmentById(commentFrameLayout?.id!!) as CommentFragment
            } else {
                val fragment = CommentFragment(
                    commentFragmentInteractionListener = onCommentFragmentInteractionListener,
                    addDirectCommentClicked = addDirectCommentClicked,
                    privateCommentCountFlow = privateCommentCountFlow,
                    anonymousCommentFlow = anonymousCommentFlow,
                    streamLockedFlow = streamLockedFlow,
                    streamId = streamId,
                    commentModuleType = "MEETING_EVENT",
                    activeCommentId = commentId,
                    onScrollActive = onScrollActive,
                    postUserDetails = meetingEventModel?.userDetails,
                    privateCommentListClick = privateCommentListClick
                )
                mLastFragment = fragment
            }
            // The author details are set again even on a reused fragment, so it sees the model
            // loaded most recently.
            mLastFragment.postUserDetails = meetingEventModel?.userDetails
            val transaction = fragmentManager.beginTransaction()
            // An added fragment is replaced by itself, and a new one is added, so there is never
            // more than one fragment in the frame.
            if (mLastFragment.isAdded) {
                transaction
                    .replace(commentFrameLayout!!.id, mLastFragment)
                    .commit()
            } else {
                transaction.add(commentFrameLayout!!.id, mLastFragment).commit()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    override fun getStringValue(jsonObject: JSONObject?) {


        if (jsonObject != null) {
            try {
                refreshLayout?.isRefreshing = false
                loadingLayout!!.visibility = View.GONE
                // "success" and "failure" are handled apart. A response without "result" or with
                // any other value only stops the refresh and hides the loading view.
                if (jsonObject.has("result") && jsonObject.getString("result") == "success") {
                    // A comment response only shows the comments. It creates an empty model if
                    // none exists, so that the flow emissions below still have a model to read.
                    if (jsonObject.optString("type", "") == "comment") {
                        if (meetingEventModel == null)
                            meetingEventModel = MeetingEventModel()
                        showComments()
                    } else {
                        // Any other successful response takes the model from the controller and
                        // sends its private comment count, with 0 when it is missing, before the
                        // views are bound.
                        meetingEventModel = eventStreamController?.meetingEventModel
                        privateCommentCountFlow.tryEmit(meetingEventModel?.privateCommentCount?:0)
                        setEditableBehaviour()
                        bindValuesToViews()
                    }
                    // Both flags are sent after every success, with false when the model or the
                    // field is missing, so the comment fragment follows the latest stream state.
                    anonymousCommentFlow.tryEmit(meetingEventModel?.isCanAnonymousComment?:false)
                    streamLockedFlow.tryEmit(meetingEventModel?.isStreamLocked?:false)
                } else if (jsonObject.has("result") && jsonObject.getString("result") == "failure") {
                    // A failed stream load fills the blank state with the reason, while a failed
                    // comment call only shows a toast, so the stream already on screen stays
                    // visible.
                    if (jsonObject.optString("type", "") != "comment") {
                        blankStateLayout!!.visibility = View.VISIBLE
                        blankStateText!!.text =
                            jsonObject.optString("reason", getString(R.string.something_went_wrong))
                    } else {
                        CommonUtilUI(this).showAppToast(
                            jsonObject.optString("reason", getString(R.string.something_went_wrong))
                        )
                    }
                    // The error handler runs for every failure, after the local message has been
                    // shown.
                    APIErrorHandler(this).handleErrorAndShowMessage(
                        jsonObject
                    )
                }
            } catch (e: java.lang.Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        } else
            CommonUtilUI(this).showAppToast(getString(R.string.something_went_wrong))
    }

}
