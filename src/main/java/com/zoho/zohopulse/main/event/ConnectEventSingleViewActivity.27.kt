package com.zoho.zohopulse.main.event

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.fragment.InviteesTypeFragment
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONArray
import org.json.JSONObject

class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject,
    TimePickerDialogFragment.TimeDialogListener, DatePickerDialogFragment.DateDialogListener {


    private var attachemntsContainer: RecyclerView? = null
    private var commentFrameLayout: FrameLayout? = null
    private var commentFragment: CommentFragment? = null
    var streamId: String? = null
    private var commentId: String? = null
    private var eventStreamModel: EventStreamModel? = null
    private var eventTypeObject: JSONObject? = null
    private var inviteType: String? = null
    private var likeReactionCountLayout: LinearLayout? = null
    private var likeReactionLayout: LinearLayout? = null
    var restRequestCallback: RestRequestCallback? = null
    lateinit var scrollviewListener: NestedScrollView.OnScrollChangeListener

    private val addDirectCommentClicked: SharedFlow<Unit>
    private val anonymousCommentFlow: MutableSharedFlow<Boolean>
    private val streamLockedFlow : MutableSharedFlow<Boolean>
    private val privateCommentCountFlow : MutableSharedFlow<Int>

    private val privateCommentListClick: MutableSharedFlow<Unit>
    private val onScrollActive: MutableSharedFlow<Unit>


    private fun setAttachmentRecyclerView() {
        try {
            val mLayoutManager = LinearLayoutManager(this)
            // Attachments scroll side by side in a single row.
            mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            attachemntsContainer!!.layoutManager = mLayoutManager

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    internal fun setCommentRecyclerView() {
        try {
            // A comment fragment is tied to a stream, so nothing is attached until a non-empty
            // stream id is known.
            if (streamId == null || streamId!!.isEmpty()) {
                return
            }

            if (commentFrameLayout?.id == null)
                return


            val fragmentManager = this.supportFragmentManager


            // Reuses a CommentFragment already in the container, so repeated calls do not stack
            // new fragments.
            val commentFrag = fragmentManager.findFragmentById(commentFrameLayout?.id!!)
            commentFragment = if (commentFrag is CommentFragment) {
                commentFrag
            } else {

                CommentFragment(null, false, onCommentFragmentInteractionListener,
                    null, addDirectCommentClicked, privateCommentCountFlow, anonymousCommentFlow,streamLockedFlow, streamId!!, "EVENT", commentId,onScrollActive, eventStreamModel?.userDetails,
                    false, null, privateCommentListClick)
            }

            // Refreshes the user details on a reused fragment, which were set only when it was
            // constructed.
            commentFragment?.postUserDetails = eventStreamModel?.userDetails

            // A fragment already added is replaced in place; a new one is added to the container.
            if (commentFragment!!.isAdded()) {
                fragmentManager.beginTransaction().replace(commentFrameLayout!!.id, commentFragment!!).commit()
            } else {
                fragmentManager.beginTransaction().add(commentFrameLayout!!.id, commentFragment!!).commit()
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    val onCommentFragmentInteractionListener: OnCommentFragmentInteractionListener





    internal fun likeReactionView(v: View, likeType: Int) {
        try {

            // Needs both a non-empty stream id and a network connection; otherwise nothing is sent
            // and no message is shown.
            if (eventStreamModel?.streamId.isNullOrEmpty().not() && NetworkUtil.isInternetavailable(applicationContext)) {
                val streamId = eventStreamModel?.streamId

                val bundle = Bundle()
                bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                bundle.putString("streamId", streamId)
                // -1 means no specific reaction, so the parameter is left out of the URL.
                if (likeType != -1) {
                    bundle.putInt("likeType", likeType)
                }

                updateLikes("likeStream", ConnectAPIHandler.getLikeStreamUrl(bundle), v)
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    fun updateLikes(tag: String?, url: String?, v: View) {
        try {

            var requestToken = JsonRequest()

            if (NetworkUtil.isInternetavailable(applicationContext)) {
                // The callback is kept in a field and receives the view and tag, so the response
                // can restore the view and tell like from unlike.
                restRequestCallback = UpdateLikesCallback(v, tag, this);
                requestToken.requestPost(this, tag, url, restRequestCallback!!)
            } else {
                // Re-enables the view that the caller disabled, since no callback will run without
                // a network.
                v.isEnabled = true
                CommonUtilUI.showToast(resources.getString(R.string.network_not_available))
            }
        } catch (e : Exception) {
            // Any failure while starting the request also re-enables the view so the button is not
            // left stuck.
            v.isEnabled = true
        }
    }

    fun likeReactionResultUpdate(likeStreamObj: JSONObject, isLikeStream: Boolean) {
        try {

            // A missing "reactionType" clears the stored type to an empty string rather than
            // keeping the previous one.
            if (likeStreamObj.has("reactionType")) {
                val likeType = likeStreamObj.getString("reactionType")
                eventStreamModel?.likeType = likeType
            } else {
                eventStreamModel?.likeType = ""
            }

            // The count prefers an explicit "likeCount", then the length of a "likes" array, and
            // is otherwise reset to 0.
            if (likeStreamObj.has("likeCount")) {
                eventStreamModel!!.likeCount = likeStreamObj.getInt("likeCount")
            } else if (likeStreamObj.has("likes")) {
                val likes = likeStreamObj.getJSONArray("likes")
                eventStreamModel!!.likeCount = likes.length()
            } else {
                eventStreamModel!!.likeCount = 0
            }

            // Falls back to a new array when the model holds none, so the user entry always has
            // somewhere to go.
            val likesArrayFinal = eventStreamModel?.likesArray ?: JSONArray()

            // A like appends the current user to the local likes list without checking for an
            // existing entry, so a repeated like adds a duplicate.
            if (isLikeStream) {
                val likesObj = JSONObject()
                likesObj.put("name", CommonUtils.getUserName())
                likesObj.put("zuid", CommonUtils.getUserId())
                likesArrayFinal.put(likesObj)
            } else {
                // Walk backwards so removing an entry does not shift the ones still to be checked
                for (k in likesArrayFinal.length() - 1 downTo 0) {
                    // An entry matches on "zuid" and falls back to "id" when "zuid" is absent;
                    // entries with neither are skipped, and nothing is removed while the current
                    // user id is null.
                    if (CommonUtils.getUserId() != null && !StringUtils.isEmpty(likesArrayFinal.getJSONObject(k).optString("zuid", likesArrayFinal.getJSONObject(k).optString("id","")))) {
                        val currentUserId = likesArrayFinal.getJSONObject(k).optString("zuid", likesArrayFinal.getJSONObject(k).optString("id",""))
                        // The stored user id is trimmed of leading and trailing control characters
                        // and spaces before comparing, so padding on it does not stop the match.
                        if (currentUserId == CommonUtils.getUserId().trim { it <= ' ' }) {
                            likesArrayFinal.remove(k)
                        }
                    }
                }
            }

            eventStreamModel?.likesArray = likesArrayFinal

            // Only runs when the server sent "reactions" and the updated count is positive; a zero
            // count falls to the else branch and clears the reaction views even if the array is
            // present.
            if (likeStreamObj.has("reactions") && (eventStreamModel!!.likeCount)!! > 0) {
                val reactionsArray = JSONArray(likeStreamObj.getString("reactions"))
                if (reactionsArray.length() > 0) {
                    if (AppController.canShowReactions) {
                        likeReactionCountLayout!!.visibility = View.VISIBLE
                        ReactionViewMenu.addViewToLayLikeReaction(reactionsArray, likeReactionLayout, applicationContext)
                    } else {
                        likeReactionCountLayout!!.visibility = View.GONE
                    }
                }
                if (eventStreamModel == null) {
                    setLikeValues()
                } else {
                    eventStreamModel?.reactionsArray = reactionsArray
                    setLikeValues()
                }
            } else {
                eventStreamModel?.reactionsArray = null
                likeReactionLayout!!.removeAllViews()
                likeReactionLayout!!.invalidate()
                setLikeValues()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun likeStreamAction(v: View, likeType: Int) {
        try {
            if (eventStreamModel?.streamId.isNullOrEmpty().not()) {
                // The view is disabled only for a plain like (type -1); it is enabled again by the
                // request paths on failure.
                if (likeType == -1)
                    v.isEnabled = false
                if (NetworkUtil.isInternetavailable(applicationContext)) {

                    val streamId = eventStreamModel?.streamId


                    val url: String
                    val tag: String
                    // Flips the liked flag before the request is sent so a second tap takes the
                    // opposite path; the count is raised here only on like, not lowered on unlike.
                    if (eventStreamModel?.isAuthorLiked!!) {
                        val bundle = Bundle()
                        bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                        bundle.putString("streamId", streamId)
                        url = ConnectAPIHandler.getUnLikeStreamUrl(bundle)
                        tag = "unlikeStream"
                        eventStreamModel?.isAuthorLiked = false
                    } else {
                        eventStreamModel?.isAuthorLiked = true
                        eventStreamModel?.likeCount = (eventStreamModel?.likeCount)!! + 1
                        val bundle = Bundle()
                        bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                        bundle.putString("streamId", streamId)
                        if (likeType != -1) {
                            bundle.putInt("likeType", likeType)
                        }
                        url = ConnectAPIHandler.getLikeStreamUrl(bundle)
                        tag = "likeStream"
                    }

                    updateLikes(tag, url, v)
                } else {
                    Toast.makeText(applicationContext, getString(R.string.network_not_available), Toast.LENGTH_SHORT).show()
                }
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun openFragment(v: View) {
        // The bottom sheet and keyboard are put away first so they do not cover the invitees
        // screen added on top.
        collapseBottomSheet()
        CommonUtilUI.hideKeyboard(this)
        val invitees = InviteesTypeFragment()
        val bundle = Bundle()
        bundle.putString("type", inviteType)
        try {
            // Invitees can be added unless the event type carries a "fieldPermission" whose
            // "canAddInvitees" is false or absent; every other case, including a parse error
            // before the type is set, opens the normal "EVENT" mode.
            if (eventTypeObject != null) {
                if(eventTypeObject!!.has("fieldPermission")) {
                    val fieldPermission = eventTypeObject!!.getJSONObject("fieldPermission")
                    val canAddInvitees =
                        fieldPermission.optBoolean("canAddInvitees", false)
                    if (!canAddInvitees) {
                        bundle.putString("appType", "EVENT_NO_INVITEE")
                    } else {
                        bundle.putString("appType", "EVENT")
                    }
                } else {
                    bundle.putString("appType", "EVENT")
                }
            } else {
                bundle.putString("appType", "EVENT")
            }
        } catch (e : Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        // Arguments are attached after the try block, so the fragment still opens with at least
        // the invite type if reading the permissions fails.
        invitees.arguments = bundle
        supportFragmentManager.beginTransaction().add(R.id.content, invitees).commit()
    }
}
