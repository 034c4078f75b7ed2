package com.zoho.zohopulse.main.event

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.main.model.MeetingEventModel
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar

class ConnectMeetingEventActivity : ParentActivity(), CallBackJSONObject {

    internal var meetingEventModel: MeetingEventModel? = null

    private var authourDetailsText: CustomTextView? = null
    private var dateTimeViewText: CustomTextView? = null
    private var creationTimeText: CustomTextView? = null
    private var durationTextView: CustomTextView? = null
    private var durationLabel: CustomTextView? = null
    private var descLabel: CustomTextView? = null
    private var descEditText: CustomEditText? = null
    private var descViewText: CustomTextView? = null
    private var titleEditText: CustomEditText? = null
    private var titleViewText: CustomTextView? = null
    private var recordingView: WebView? = null
    private var durationIcon: ImageView? = null
    private var descViewBg: View? = null
    private var durationViewBg: View? = null
    private var inviteType: String? = null

    private fun likeStreamAction(v: View, likeType: Int) {
        try {
            // There is nothing to like without a stream id. This also keeps the later non-null
            // assertion on the id from throwing.
            if (this.meetingEventModel?.getStreamId().isNullOrEmpty()) return
            // A likeType of -1 disables the view while the request is in flight. Any other value
            // is sent as the reaction type and leaves the view enabled.
            if (likeType == -1) v.isEnabled = false

            if (NetworkUtil.isInternetavailable(applicationContext)) {
                val postId = meetingEventModel?.getStreamId()!!
                val tag: String
                val urlPath: String
                // The liked flag is flipped before the request goes out, so the screen reflects
                // the new state right away. Only a like raises the count here. An unlike leaves
                // the count unchanged.
                if (meetingEventModel!!.isAuthorLiked()!!) {
                    val bundle = Bundle()
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId())
                    bundle.putString("streamId", postId)
                    tag = "unlikeStream"
                    urlPath = ConnectAPIHandler.getUnLikeStreamUrl(bundle)
                    meetingEventModel!!.setAuthorLiked(false)
                } else {
                    val bundle = Bundle()
                    meetingEventModel!!.setAuthorLiked(true)
                    meetingEventModel!!.setLikeCount(meetingEventModel!!.getLikeCount()!! + 1)
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId())
                    bundle.putString("streamId", postId)
                    if (likeType != -1) bundle.putInt("likeType", likeType)
                    urlPath = ConnectAPIHandler.getLikeStreamUrl(bundle)
                    tag = "likeStream"
                }
                updateLikes(tag, urlPath, v)
            } else {
                Toast.makeText(
                    applicationContext,
                    getString(R.string.network_not_available),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun bindValuesToViews() {
        if (meetingEventModel != null) {
            // The options menu is rebuilt because its items depend on the loaded model, such as
            // edit permission.
            invalidateOptionsMenu()
            // The reason text is used only when both the message and its item are present. It gets
            // LinkMovementMethod so its spans can be clicked. Otherwise the plain author name is
            // shown.
            if (meetingEventModel?.getReasonMsg().isNotNullorEmpty() && meetingEventModel?.getReasonItem() != null) {
                authourDetailsText?.setText(
                    setSpannableReasonText(
                        meetingEventModel?.getReasonMsg()!!,
                        meetingEventModel?.getReasonItem()!!
                    ), TextView.BufferType.SPANNABLE
                )
                authourDetailsText?.movementMethod = LinkMovementMethod.getInstance()

            } else {
                if (meetingEventModel?.getStreamAuthorName().isNotNullorEmpty()
                ) authourDetailsText?.text = meetingEventModel?.getStreamAuthorName()
            }

            if (meetingEventModel?.getStreamFormatedTime().isNotNullorEmpty()) {
                // A missing or non-positive timestamp skips the today check, and the formatted
                // text is shown unchanged.
                if (meetingEventModel?.getFormattedTimeLong() ?: 0L > 0L) {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = meetingEventModel?.getFormattedTimeLong()!!
                    // Today is detected by matching day, month and year against the current date.
                    // The time-of-day is ignored, so any moment on the same calendar day gets the
                    // prefix.
                    if(calendar.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH) && calendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) && calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                        creationTimeText?.text = getString(R.string.today) + " " + meetingEventModel?.getStreamFormatedTime()
                    }else{
                        creationTimeText?.text = meetingEventModel?.getStreamFormatedTime()
                    }
                } else {
                    creationTimeText?.text = meetingEventModel?.getStreamFormatedTime()
                }
            }

            if (!StringUtils.isEmpty(meetingEventModel!!.getTitle())) {
                titleViewText?.text = meetingEventModel!!.getTitle()
                titleEditText?.setText(meetingEventModel!!.getTitle())
            }
            // The duration text, label, icon and background are shown or hidden together, so the
            // row never appears partly filled.
            if (!StringUtils.isEmpty(meetingEventModel!!.getDuration())) {
                durationTextView!!.text = meetingEventModel!!.getDuration()
                durationTextView!!.visibility = View.VISIBLE
                durationLabel!!.visibility = View.VISIBLE
                durationIcon!!.visibility = View.VISIBLE
                durationViewBg!!.visibility = View.VISIBLE

            } else {
                durationTextView!!.visibility = View.GONE
                durationLabel!!.visibility = View.GONE
                durationIcon!!.visibility = View.GONE
                durationViewBg!!.visibility = View.GONE
            }

            setConferenceType()
            setJoinStartButton()
            setRecordingView()

            // The tag holds the inverse of the edit permission, so true marks a description view
            // that cannot be edited.
            descViewText!!.tag = !meetingEventModel!!.isCanEditStream()!!
            descEditText!!.tag = !meetingEventModel!!.isCanEditStream()!!

            // An empty description still stays visible when the user may edit it, so it can be
            // filled in. It is hidden only when it is empty and not editable.
            if (meetingEventModel!!.getDescSpannableText() != null && !StringUtils.isEmpty(meetingEventModel!!.getDescSpannableText()!!.toString())) {
                descViewText!!.text = meetingEventModel!!.getDescSpannableText()
                descEditText!!.setText(meetingEventModel!!.getDescSpannableText())
            } else if (!meetingEventModel!!.isCanEditStream()!!) {
                descEditText!!.visibility = View.GONE
                descViewText!!.visibility = View.GONE
                descLabel!!.visibility = View.GONE
                descViewBg!!.visibility = View.GONE
            }
            if (!StringUtils.isEmpty(meetingEventModel!!.getFormatedStartTime()))
            dateTimeViewText!!.text = meetingEventModel!!.getFormatedStartTime()

            // This is captured before the invitee section is built, which reads it.
            inviteType = meetingEventModel!!.getEventInviteType()

            setInviteesSection()
            setLikeValues()
            setReminderView()
            setBottomFooterView()
            setCommentRecyclerView()
        }
    }

    private fun setRecordingView(){

        // The recording view is hidden unless the model has at least one recording.
        if(meetingEventModel!=null && meetingEventModel!!.getRecordingsArray() != null && meetingEventModel!!.getRecordingsArray().length() > 0){
            recordingView!!.visibility = View.VISIBLE
            recordingView!!.webViewClient = WebViewClient()
            recordingView!!.setBackgroundColor(Color.BLACK)

            recordingView!!.settings.apply {
                databaseEnabled = true
                domStorageEnabled = true
                javaScriptEnabled = true
                ApiUtils.setUserAgent(recordingView,this)
            }

            // This holds the number of recordings, not a view tag. It is the loop bound, and each
            // entry must be an object with a "src" string.
            val tag = meetingEventModel!!.getRecordingsArray().length()
            var content = "<html><body>"
            for (i in 0 until tag) {
                try {
                    // Each src is HTML-escaped before it is placed inside the single-quoted
                    // attribute, so a quote or angle bracket in a recording URL cannot end the
                    // attribute or inject markup into the page.
                    content += "<iframe height='300' width='100%'src='"+TextUtils.htmlEncode(meetingEventModel!!.getRecordingsArray().getJSONObject(i).getString("src"))+"'></iframe>"
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }

            }
            content += "</body></html>"

            // The page is loaded twice, first with a null base URL and then through loadData. The
            // second call replaces the first, so the WebView ends up showing the loadData version.
            recordingView!!.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
            recordingView!!.loadData(
                content, "text/html", "UTF-8"
            )

        }else{
            recordingView!!.visibility = View.GONE
        }

    }

    fun imageViewer(
        contentType: String?,
        mainUrls: ArrayList<String>, position: Int,
        fileNameEmbed: ArrayList<String>, view: View?
    ) {
        try {
            var arr = JSONArray()

            for (i in 0 until mainUrls.size) {
                val jObj = JSONObject()
                jObj.put("src", mainUrls[i])
                // One contentType is applied to every item. It falls back to image/jpg when none
                // is given.
                jObj.put(
                    "contentType",
                    if (!StringUtils.isEmpty(contentType)) contentType else "image/jpg"
                )
                // fileNameEmbed must be at least as long as mainUrls. Otherwise indexing throws,
                // and the viewer is never opened.
                jObj.put("name", fileNameEmbed[i])
                arr.put(jObj)
            }
            AttachmentUtils(this).imageViewer(
                arr,
                position,
                view,
                true, false, false, null
            )
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

}
