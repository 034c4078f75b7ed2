package com.zoho.zohopulse.main.event

import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.fragment.RepeatTaskFragment
import com.zoho.zohopulse.main.model.MeetingEventModel
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class ConnectMeetingEventActivity : ParentActivity(), CallBackJSONObject {

    private var parentLayout: CoordinatorLayout? = null
    private var scrollViewChild: ConstraintLayout? = null

    private var likeActionText: CustomTextView? = null
    private var likeCountText: CustomTextView? = null
    private var likeReactionLayout: LinearLayout? = null
    private var moreBtn: ImageView? = null
    private var commentBtn: ImageView? = null
    private var commentActionLayout: RelativeLayout? = null

    internal var scrollView: RichEditorScroll? = null

    private var titleEditText: CustomEditText? = null
    private var descEditText: CustomEditText? = null
    private var titleViewText: CustomTextView? = null
    private var descViewText: CustomTextView? = null

    internal var meetingEventModel: MeetingEventModel? = null
    private var refreshLayout: SwipeRefreshLayout? = null

    private var toolbarClickLayout: LinearLayout? = null

    var restRequestCallback: RestRequestCallback? = null
    private var reminderLabel: CustomTextView? = null
    private var neverRemindViewText: CustomTextView? = null
    internal var privateCommentImg: ImageView? = null

    var scrollviewListener: NestedScrollView.OnScrollChangeListener
    private val refreshListener: SwipeRefreshLayout.OnRefreshListener
    private var textviewClickListener: View.OnClickListener
    var focusChangeListener: View.OnFocusChangeListener
    var editorActionListener: TextView.OnEditorActionListener
    private val likeLongClickListener: View.OnLongClickListener
    private val likeClickListener: View.OnClickListener
    private val likedMembersListopenListener: View.OnClickListener
    private val addTaskListener: View.OnClickListener
    private val commentListener: View.OnClickListener
    private val joinStartListener: View.OnClickListener
    private val reminderListener: View.OnClickListener
    private val privateCommentCountFlow: MutableSharedFlow<Int>
    private val privateCommentListClick: MutableSharedFlow<Unit>

    private fun setListeners() {
        lifecycleScope.launch {
            // Hides the private-comment icon whenever the emitted count is zero or negative, and
            // shows it for any positive count.
            privateCommentCountFlow.collect { count ->
                privateCommentImg?.visibility = if (count > 0) View.VISIBLE else View.GONE
            }
        }
        lifecycleScope.launch {
            privateCommentImg?.setOnClickListener {
                // tryEmit does not suspend; if the flow has no buffer and no active collector, the
                // click is dropped rather than queued.
                privateCommentListClick.tryEmit(Unit)
            }
        }
        refreshLayout?.setOnRefreshListener(refreshListener)
        titleViewText?.setOnClickListener(textviewClickListener)
        descViewText!!.setOnClickListener(textviewClickListener)
        parentLayout!!.onFocusChangeListener = focusChangeListener
        scrollViewChild?.onFocusChangeListener = focusChangeListener
        scrollView?.onFocusChangeListener = focusChangeListener
        titleViewText?.onFocusChangeListener = focusChangeListener
        titleEditText?.onFocusChangeListener = focusChangeListener
        descEditText!!.onFocusChangeListener = focusChangeListener
        titleEditText?.setOnEditorActionListener(editorActionListener)
        descEditText!!.setOnEditorActionListener(editorActionListener)
        if (AppController.canShowReactions) {
            likeActionText!!.setOnLongClickListener(likeLongClickListener)
        }
        likeActionText!!.setOnClickListener(likeClickListener)
        likeCountText!!.setOnClickListener(likedMembersListopenListener)
        moreBtn!!.setOnClickListener(addTaskListener)
        commentBtn!!.setOnClickListener(commentListener)
        commentActionLayout?.setOnClickListener(commentListener)
        toolbarClickLayout!!.setOnClickListener(joinStartListener)
        reminderLabel?.setOnClickListener(reminderListener)
        neverRemindViewText?.setOnClickListener(reminderListener)
        // The comment bar only slides back in once scrollY passes the content height minus one
        // screen height. With content 3000 and screen 2000, that means any scroll past 1000.
        scrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            // Slide the comment bar back into view once the scroll nears the end of the content
            if (scrollY > (scrollViewChild?.height ?: 0) - CommonUtils.getScreenHeight(this@ConnectMeetingEventActivity)) {
                commentActionLayout?.animate()?.translationY(0f)
                    ?.setInterpolator(DecelerateInterpolator(2f))?.start()
            }
        })
    }

    fun loadLikedListMembers(streamId: String?, actionType: String) {
        try {
            val bundle = Bundle()
            // For invited members the stream id is stored under the action type string itself, not
            // under "streamId", so the fragment must read it by that key.
            if (actionType.equals(getString(R.string.invited_members), ignoreCase = true)) {
                bundle.putString(actionType, streamId)
            } else {
                bundle.putString("streamId", streamId)
            }
            bundle.putString("action_type", actionType)
            val fragmentManager = supportFragmentManager
            // Added to the back stack under "likedList" so back navigation removes the list
            // instead of finishing the activity.
            val fragmentTransaction = fragmentManager.beginTransaction().addToBackStack("likedList")
            val fragment = LikedMemberListFragment()
            // The fragment is added over R.id.content, not replaced, so the event screen stays
            // underneath.
            fragmentTransaction.add(R.id.content, fragment)
            fragment.arguments = bundle
            fragmentTransaction.commit()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    /**
     * Only removes the top fragment when it is a liked-member list or a repeat-task fragment. Any
     * other fragment in R.id.content is left alone.
     */
    fun goneFragmentContainer() {
        try {
            val fragmentManager = supportFragmentManager
            if (fragmentManager.findFragmentById(R.id.content) is LikedMemberListFragment) {
                val fragmentTransaction = fragmentManager.beginTransaction()
                val frag = supportFragmentManager.findFragmentById(R.id.content)
                fragmentTransaction.remove(frag!!).commit()
            } else if (fragmentManager.findFragmentById(R.id.content) is RepeatTaskFragment) {
                val fragmentTransaction = fragmentManager.beginTransaction()
                val frag = supportFragmentManager.findFragmentById(R.id.content)
                fragmentTransaction.remove(frag!!).commit()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }


    internal fun likeReactionView(v: View, likeType: Int) {
        try {
            // A null or empty stream id means there is nothing to like, so no request is sent.
            if (meetingEventModel?.streamId != null && !meetingEventModel?.streamId.isNullOrEmpty()) {
                if (NetworkUtil.isInternetavailable(applicationContext)) {
                    var streamId: String? = null
                    meetingEventModel?.let {
                        streamId = it.streamId
                    }

                    val bundle = Bundle()
                    bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                    // Safe to force here because the check above already confirmed that
                    // meetingEventModel.streamId is non-empty.
                    bundle.putString("streamId", streamId!!)
                    // A likeType of -1 means no reaction type is chosen, so the key is left out of
                    // the request.
                    if (likeType != -1) {
                        bundle.putInt("likeType", likeType)
                    }
                    updateLikes(
                        "likeStream",
                        ConnectAPIHandler.getLikeStreamUrl(bundle),
                        v
                    )
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }


    fun updateLikes(tag: String?, url: String?, v: View) {
        try {
            val jsonRequest = JsonRequest()
            if (NetworkUtil.isInternetavailable(applicationContext)) {

                // The callback is also kept in restRequestCallback, so it is still reachable after
                // the request is posted.
                val callback: RestRequestCallback = UpdateLikesCallback(v, tag, this)
                restRequestCallback = callback
                jsonRequest.requestPost(this, tag, url, callback)
            } else {
                // The caller disables the view before requesting. Every path that sends no request
                // re-enables it so the button is not stuck.
                v.setEnabled(true)
                CommonUtilUI.showToast(resources.getString(R.string.network_not_available))
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
            // Re-enabled on failure too, so an exception does not leave the like button dead.
            v.setEnabled(true)
        }

    }


    /**
     * Rebuilds like state from the server reply. Missing fields reset the model (empty likeType,
     * zero count, null reactions) rather than keeping the old values.
     */
    fun likeReactionResultUpdate(likeStreamObj: JSONObject) {
        try {
            val reactions: JSONArray
            if (likeStreamObj.has("reactionType")) {
                val reactionType = likeStreamObj.getString("reactionType")
                if (meetingEventModel != null)
                    meetingEventModel?.likeType = reactionType

            } else {
                if (meetingEventModel != null)
                    meetingEventModel?.likeType = ""
            }

            // An explicit likeCount wins. Otherwise the count is the length of the likes array.
            // For example, three entries in "likes" gives a likeCount of 3.
            if (likeStreamObj.has("likeCount")) {
                val likeCount = likeStreamObj.getInt("likeCount")
                meetingEventModel?.likeCount = likeCount
            } else if (likeStreamObj.has("likes")) {
                val likeCount = likeStreamObj.getJSONArray("likes").length()
                meetingEventModel?.likeCount = likeCount
            } else {
                meetingEventModel?.likeCount = 0
            }

            if (likeStreamObj.has("reactions")) {
                // Reactions are read as a string and parsed, so a JSON-encoded array string is
                // accepted.
                val reactionStr = likeStreamObj.getString("reactions")
                reactions = JSONArray(reactionStr)
                // An empty reactions array leaves the layout's visibility and views untouched, but
                // the model still stores the empty array.
                if (reactions.length() > 0) {
                    if (AppController.canShowReactions) {
                        likeReactionLayout?.visibility = View.VISIBLE
                        ReactionViewMenu.addViewToLayLikeReaction(
                            reactions,
                            likeReactionLayout,
                            applicationContext
                        )
                    } else
                        likeReactionLayout?.visibility = View.GONE

                }
                meetingEventModel?.reactionsArray = reactions
            } else {
                meetingEventModel?.reactionsArray = null

                // Clears stale reaction chips from a previous reply when the server sends no
                // reactions.
                likeReactionLayout?.removeAllViews()
                likeReactionLayout?.invalidate()
            }
            // Runs last so the like views reflect the model after all fields above are updated.
            setLikeValues()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

}
