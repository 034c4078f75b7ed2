/*
 * Shows one meeting event stream and lets the user act on it: like or react, set or clear a
 * reminder, delete the event, copy its link, add it to a calendar, download its ICS file, open
 * attachments and read comments. onCreate inflates the layout, reads the intent, finds the views,
 * then creates an EventStreamController that calls the event API. Results return through
 * getStringValue, which stores the controller's MeetingEventModel in meetingEventModel and runs
 * setEditableBehaviour and bindValuesToViews to fill the rows. Most methods read the shared
 * meetingEventModel, streamId and createMode fields, so they do nothing useful before the first
 * successful load. The embedded CommentFragment is driven by replaying shared flows that this
 * activity feeds with the lock state, anonymous-comment permission, private comment count and
 * scroll events.
 */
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
import android.net.Uri
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import com.android.volley.VolleyError
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.CallBackLikeType
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.getDeviceHeight
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.fragment.CommentListType
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.ReactionLikedListActivity
import com.zoho.zohopulse.main.UniqueViewedListActivity
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.flow.asSharedFlow
import org.json.JSONArray
import org.json.JSONException
import android.os.Bundle
import android.view.animation.DecelerateInterpolator
import com.zoho.zohopulse.commonUtils.StringUtils
import androidx.lifecycle.lifecycleScope
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.fragment.RepeatTaskFragment
import kotlinx.coroutines.launch
import android.graphics.Color
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.webkit.WebViewClient
import android.widget.Toast
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import java.util.ArrayList
import java.util.Calendar
import android.util.TypedValue
import android.util.Base64
import android.view.Gravity
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import com.zoho.zohopulse.apiUtils.EmptyCallback
import com.zoho.zohopulse.commonUtils.TypeFaceUtil
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.viewutils.CircularImageView
import com.zoho.zohopulse.viewutils.EqualWidthHeightTextview
import java.util.Locale
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.adapter.OptionArrayAdapter
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import kotlinx.coroutines.channels.BufferOverflow
import java.text.SimpleDateFormat
import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.pm.PackageManager
import android.graphics.Point
import android.provider.CalendarContract
import android.view.MenuItem
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.zoho.zohopulse.apiUtils.DownloadManagerFile
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fragment.InviteesTypeFragment
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import java.util.regex.Pattern

/**
 * Implements CallBackJSONObject so that EventStreamController can hand its API results back
 * through getStringValue.
 */
class ConnectMeetingEventActivity : ParentActivity(), CallBackJSONObject {
    private var parentLayout: CoordinatorLayout? = null
    /**
     * Copied from the model on every bind, so it holds the invite type of the last loaded event.
     */
    private var inviteType: String? = null

    /**
     * Toggles the current user's like on the stream. The model is updated first, then the request
     * is sent. The unlike branch only clears the liked flag and leaves likeCount as it is, while
     * the like branch sets the flag and adds one to the count. likeType -1 means a plain like; any
     * other value is sent as the reaction type.
     */
    private fun likeStreamAction(v: View, likeType: Int) {
        try {
            // A null model or a blank stream id ends the call here, because the safe-call chain
            // yields null and isNullOrEmpty treats null as empty.
            if (this.meetingEventModel?.getStreamId().isNullOrEmpty()) return
            // Only a plain tap disables the view, to stop repeated taps while the request runs.
            // The offline branch below and updateLikes turn it back on when nothing is sent.
            if (likeType == -1) v.isEnabled = false

            if (NetworkUtil.isInternetavailable(applicationContext)) {
                val postId = meetingEventModel?.getStreamId()!!
                val tag: String
                val urlPath: String
                // A null liked flag makes the `!!` throw, and the outer catch then ends the method
                // without sending anything.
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
                    // Example: a like count of 4 becomes 5 before the request leaves, so the
                    // screen can show the new total right away.
                    meetingEventModel!!.setLikeCount(meetingEventModel!!.getLikeCount()!! + 1)
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId())
                    bundle.putString("streamId", postId)
                    // The reaction type goes into the URL bundle only for a real reaction, so a
                    // plain like produces a URL without a likeType value.
                    if (likeType != -1) bundle.putInt("likeType", likeType)
                    urlPath = ConnectAPIHandler.getLikeStreamUrl(bundle)
                    tag = "likeStream"
                }
                // The tag picks the request name, either likeStream or unlikeStream. updateLikes
                // checks the network a second time and sends the POST.
                updateLikes(tag, urlPath, v)
            } else {
                Toast.makeText(
                    applicationContext,
                    getString(R.string.network_not_available),
                    Toast.LENGTH_SHORT
                ).show()
                v.isEnabled = true
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Copies the loaded model into every section of the screen. It runs after each successful
     * non-comment response, so each setter must overwrite or hide its views rather than append to
     * them. With a null model it changes nothing.
     */
    private fun bindValuesToViews() {
        if (meetingEventModel != null) {
            // Asks for the options menu to be rebuilt, so items that depend on the newly loaded
            // model are created again.
            invalidateOptionsMenu()
            // A reason message is shown only when a reason item is also present. The item supplies
            // the replacement names and links that setSpannableReasonText turns into styled spans.
            if (meetingEventModel?.getReasonMsg().isNotNullorEmpty() && meetingEventModel?.getReasonItem() != null) {
                authourDetailsText?.setText(
                    setSpannableReasonText(
                        meetingEventModel?.getReasonMsg()!!,
                        meetingEventModel?.getReasonItem()!!
                    ), TextView.BufferType.SPANNABLE
                )
                // LinkMovementMethod is what makes the ClickableSpans in the reason text respond
                // to taps. Without it the names would be styled but not tappable.
                authourDetailsText?.movementMethod = LinkMovementMethod.getInstance()

            } else {
                if (meetingEventModel?.getStreamAuthorName().isNotNullorEmpty()
                ) authourDetailsText?.text = meetingEventModel?.getStreamAuthorName()
            }

            if (meetingEventModel?.getStreamFormatedTime().isNotNullorEmpty()) {
                // A missing or zero timestamp skips the same-day check, and the formatted time is
                // shown unchanged.
                if (meetingEventModel?.getFormattedTimeLong() ?: 0L > 0L) {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = meetingEventModel?.getFormattedTimeLong()!!
                    // Day of month, month and year are compared separately. Checking only the day
                    // would wrongly prefix the today string on the same date of another month,
                    // such as the 5th of March when today is the 5th of April.
                    if(calendar.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH) && calendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) && calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                        creationTimeText?.text = getString(R.string.today) + " " + meetingEventModel?.getStreamFormatedTime()
                    }else{
                        creationTimeText?.text = meetingEventModel?.getStreamFormatedTime()
                    }
                } else {
                    creationTimeText?.text = meetingEventModel?.getStreamFormatedTime()
                }
            }

            // The title is written to both the read-only text and the edit field, so switching
            // between them shows the same text.
            if (!StringUtils.isEmpty(meetingEventModel!!.getTitle())) {
                titleViewText?.text = meetingEventModel!!.getTitle()
                titleEditText?.setText(meetingEventModel!!.getTitle())
            }
            // The duration text, label, icon and background are shown or hidden together, so the
            // row never appears half drawn.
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

            // The conference, join/start and recording sections each read the model directly and
            // do not depend on one another.
            setConferenceType()
            setJoinStartButton()
            setRecordingView()

            // Both description views are tagged with true when the stream cannot be edited and
            // false when it can.
            descViewText!!.tag = !meetingEventModel!!.isCanEditStream()!!
            descEditText!!.tag = !meetingEventModel!!.isCanEditStream()!!

            // When the description is empty and the user cannot edit, the whole description row is
            // hidden. When the user can edit, an empty row stays visible so a description can be
            // added.
            if (meetingEventModel!!.descSpannableText != null && !StringUtils.isEmpty(meetingEventModel!!.descSpannableText!!.toString())) {
                descViewText!!.text = meetingEventModel!!.descSpannableText
                descEditText!!.setText(meetingEventModel!!.descSpannableText)
            } else if (!meetingEventModel!!.isCanEditStream()!!) {
                descEditText!!.visibility = View.GONE
                descViewText!!.visibility = View.GONE
                descLabel!!.visibility = View.GONE
                descViewBg!!.visibility = View.GONE
            }
            // The start time is written only when present. Otherwise the text view keeps whatever
            // it already shows.
            if (!StringUtils.isEmpty(meetingEventModel!!.getFormatedStartTime()))
            dateTimeViewText!!.text = meetingEventModel!!.getFormatedStartTime()

            inviteType = meetingEventModel!!.getEventInviteType()

            // The invitees, likes, reminder, footer and comment sections are filled last. Each one
            // reads meetingEventModel, which has already been checked for null above.
            setInviteesSection()
            setLikeValues()
            setReminderView()
            setBottomFooterView()
            setCommentRecyclerView()
        }
    }

    /**
     * Shows recorded sessions inside a WebView as one HTML page with one iframe per entry of the
     * model's recordings array. If there are no recordings, the WebView is hidden.
     */
    private fun setRecordingView(){

        if(meetingEventModel!=null && meetingEventModel!!.getRecordingsArray() != null && meetingEventModel!!.getRecordingsArray().length() > 0){
            recordingView!!.visibility = View.VISIBLE
            // A plain WebViewClient keeps navigation inside the WebView instead of passing links
            // to an outside browser.
            recordingView!!.webViewClient = WebViewClient()
            recordingView!!.setBackgroundColor(Color.BLACK)

            // JavaScript, DOM storage and the database are turned on for the embedded players, and
            // ApiUtils applies the app's user agent to these settings.
            recordingView!!.settings.apply {
                databaseEnabled = true
                domStorageEnabled = true
                javaScriptEnabled = true
                ApiUtils.setUserAgent(recordingView,this)
            }

            // The name tag here is only the recording count. Example: two recordings give two
            // iframes, each 300 pixels high and full width.
            val tag = meetingEventModel!!.getRecordingsArray().length()
            var content = "<html><body>"
            for (i in 0 until tag) {
                try {
                    // Each src value is HTML-encoded so that quotes in a URL cannot break the
                    // attribute. A recording without src throws JSONException, and only that
                    // iframe is skipped.
                    content += "<iframe height='300' width='100%'src='"+TextUtils.htmlEncode(meetingEventModel!!.getRecordingsArray().getJSONObject(i).getString("src"))+"'></iframe>"
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }

            }
            content += "</body></html>"

            // The page is loaded from the built string without a base URL, so relative paths
            // inside it have nothing to resolve against.
            recordingView!!.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
            // The same markup is loaded again as Base64 data with no padding, and the charset is
            // given in the MIME type.
            recordingView!!.loadData(
                Base64.encodeToString(content.toByteArray(Charsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64"
            )

        }else{
            recordingView!!.visibility = View.GONE
        }

    }

    /**
     * Wraps a list of URLs as attachment objects and opens them in the shared viewer.
     * fileNameEmbed must hold at least as many names as mainUrls has URLs. Otherwise indexing
     * throws, the catch logs it and no viewer opens.
     */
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
                // A missing content type falls back to image/jpg, so every entry gets a type the
                // viewer can use.
                jObj.put(
                    "contentType",
                    if (!StringUtils.isEmpty(contentType)) contentType else "image/jpg"
                )
                jObj.put("name", fileNameEmbed[i])
                arr.put(jObj)
            }
            // position chooses which entry the viewer shows first, and view is passed along with
            // it.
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
    /**
     * Holds the callback of the most recent like request. updateLikes replaces it on every call.
     */
    var restRequestCallback: RestRequestCallback? = null
    /**
     * The event being shown. It stays null until the first successful load and is replaced
     * whenever the stream is refreshed.
     */
    var meetingEventModel: MeetingEventModel? = null
    /**
     * Read from the intent and used for every API call, for the comment fragment and for
     * broadcasts. The model's own streamId is used only in a few places.
     */
    private var streamId: String? = null

    /**
     * Opens the event options as a full-screen popup list. The anchor view is stored on the
     * adapter, so a tap on a row can pass it on to streamActions.
     */
    fun showPopup(v: View) {

        try {
            val list = eventOptions()
            val layoutInflater = (getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.feed_more_option_recview, null, false)
            popupWindow = PopupWindow(
                layoutInflater,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true
            )

            val upcomingOptionsList = layoutInflater.findViewById(R.id.options_list) as RecyclerView
            upcomingOptionsList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            val mainLayout = layoutInflater.findViewById(R.id.main_layout) as RelativeLayout
            // The list is never empty because eventOptions always adds three entries. Only an
            // exception there could leave the popup unshown with its overlay set up.
            if (list.isNotEmpty()) {
                val adapter = OptionArrayAdapter(this, list, true)
                // setTagView lets each row carry v as its tag, and getItemClickListener reads that
                // tag back as the anchor view.
                adapter.setTagView(v)
                adapter.setListItemClickListener(getItemClickListener(list))
                upcomingOptionsList.adapter = adapter

                val location = IntArray(2)
                v.getLocationInWindow(location)

                val point = Point()
                point.x = location[0]
                point.y = location[1]

                // Making the popup focusable and touchable outside lets the back key and taps
                // outside dismiss it.
                popupWindow!!.isOutsideTouchable = true
                popupWindow!!.isFocusable = true
                popupWindow!!.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)

                val popupanimation = AnimationUtils.loadAnimation(this, R.anim.fade_in)

                popupanimation.duration = 200 // in milliseconds

                mainLayout.setAnimation(popupanimation)
            }
            // The overlay layout fills the popup, so a tap anywhere outside the list closes it
            // through this listener.
            mainLayout.visibility = View.VISIBLE
            mainLayout.setOnClickListener {
                try {
                    popupWindow!!.dismiss()
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }


        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    /**
     * The click listener maps the row position to the option text and runs streamActions. The
     * popup is dismissed first. A row whose tag is not a View is ignored.
     */
    private fun getItemClickListener(optionsList: List<String>): AdapterView.OnItemClickListener {
        return AdapterView.OnItemClickListener { _, v, position, _ ->
            try {
                popupWindow!!.dismiss()
                if (v != null) {
                    if (v.tag is View) {
                        // Positions index the same list that filled the adapter, so the option
                        // order in eventOptions decides which action each row runs.
                        val option = optionsList[position]
                        streamActions(option, v.tag as View)
                    }
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    /**
     * Builds the footer's extra options. The list holds only the add-task entry, and only when
     * tasks are enabled app-wide and the event allows adding a task. It returns null only when an
     * exception occurs, such as a null isCanAddTask flag.
     */
    fun moreBottomOption(): List<String>? {
        try {
            val optionsList: MutableList<String> = ArrayList()

            //Add Task
            if (meetingEventModel != null && AppController.canShowTask) {
                if (meetingEventModel!!.isCanAddTask!!) {
                    val string = resources.getString(R.string.add_task)
                    optionsList.add(string)
                }
            }

            return optionsList

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return null

    }

    /**
     * Copy link, add to calendar and download are always listed, and delete is added last only
     * when the model allows deleting. A null permission flag throws, and the catch returns the
     * three entries collected so far.
     */
    private fun eventOptions(): List<String> {
        val optionsList: MutableList<String> = ArrayList()
        try {

            var string = resources.getString(R.string.copy_event_link)
            optionsList.add(string)

            string = resources.getString(R.string.add_to_google_calendar)
            optionsList.add(string)

            string = resources.getString(R.string.download)
            optionsList.add(string)

            if (meetingEventModel != null && meetingEventModel!!.isCanDeleteStream!!) {
                string = resources.getString(R.string.delete)
                optionsList.add(string)
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return optionsList
    }

    /**
     * Runs an option chosen in showPopup by comparing its text with string resources. The
     * copy-link check is exact while the others ignore case. Text that matches no resource does
     * nothing.
     */
    fun streamActions(option: String, v: View) {
        try {
            if (option == resources.getString(R.string.copy_event_link)) {
                try {
                    // Copying needs a stream URL. An empty one shows no toast and leaves the
                    // clipboard unchanged.
                    if (!TextUtils.isEmpty(meetingEventModel?.streamUrl)) {
                        val clipboard = this.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

                        val clip: ClipData = ClipData.newPlainText(
                            "copy", meetingEventModel?.streamUrl
                        )
                        clipboard.setPrimaryClip(clip)
                        CommonUtilUI(this).showAppToast(resources.getString(R.string.copied_msg))

                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else if (option.equals(resources.getString(R.string.delete), ignoreCase = true)) {
                try {
                    val id = meetingEventModel?.streamId
                    if (!TextUtils.isEmpty(id)) {
                        // The placeholder token in the shared delete strings is replaced with the
                        // event word, in lowercase for the message and as-is for the title.
                        val deleteMsg = resources.getString(R.string.general_delete_alert_msg).replace(
                            "*^\$@_APPTYPE_*^\$@", getString(R.string.meeting_event_text).lowercase(Locale.getDefault()), ignoreCase = false
                        )
                        CommonUtils.showAlertDialog(
                            this, deleteMsg, resources.getString(R.string.delete_general_title).replace(
                                "*^\$@_APPTYPE_*^\$@", getString(R.string.meeting_event_text), ignoreCase = false
                            ), getString(R.string.delete), getString(R.string.dialog_button_cancel), false, object : AlertDialogCallback {
                                // Runs only when the user confirms. The request uses the streamId
                                // field from the intent, and DeleteEventCallback receives the
                                // progress dialog together with the response.
                                override fun positiveCallback() {
                                    try {
                                        val myCallBack = this@ConnectMeetingEventActivity
                                        val progressDialog =
                                            CommonUtilUI.showProgressDialog(myCallBack, true, null, myCallBack.getString(R.string.deleting))
                                        val bundle = Bundle()
                                        bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                                        bundle.putString("streamId", streamId)
                                        val url = ConnectAPIHandler.getDeleteEventUrl(bundle)
                                        // The progress dialog is already shown before this network
                                        // check. When offline, only the toast follows.
                                        if (NetworkUtil.isInternetavailable(this@ConnectMeetingEventActivity)) {
                                            val jsonRequest = JsonRequest()
                                            jsonRequest.requestPost(
                                                this@ConnectMeetingEventActivity, "deleteEvent", url, DeleteEventCallback(this@ConnectMeetingEventActivity, progressDialog)
                                            )
                                        } else {
                                            CommonUtilUI.showToast(resources.getString(R.string.network_not_available))
                                        }
                                    } catch (e: Exception) {
                                        PrintStackTrack.printStackTrack(e)
                                    }
                                }

                                override fun onCancelClickedCallback() {}
                                override fun negativeCallback() {}
                            }

                        )
                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else if (option.equals(resources.getString(R.string.add_to_google_calendar), ignoreCase = true)) {
                try {
                    // ACTION_EDIT with the event item type opens a calendar app's event editor
                    // filled in from the model. Begin and end times are epoch milliseconds, and
                    // the event is never marked all-day.
                    val intent = Intent(Intent.ACTION_EDIT)
                    intent.type = "vnd.android.cursor.item/event"
                    intent.putExtra(CalendarContract.Events.TITLE, meetingEventModel!!.title)
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, meetingEventModel!!.startTimeLong)
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, meetingEventModel!!.endTimeLong)
                    intent.putExtra(CalendarContract.Events.ALL_DAY, false)
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, meetingEventModel!!.desc)
                    startActivity(intent)
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else if (option.equals(resources.getString(R.string.download), ignoreCase = true)) {
                // Download fetches the event as an ICS file from a URL built from the current
                // scope and streamId.
                val bundle = Bundle()
                bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                bundle.putString("streamId", streamId)
                val url = ConnectAPIHandler.getEventICSUrl(bundle)

                // When isTiramisuPlus() reports false, the download needs READ_EXTERNAL_STORAGE.
                // Without it the permission is requested with request code 3 and nothing is
                // downloaded in this call.
                if (!PulseConstants.isTiramisuPlus()) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        val file = DownloadManagerFile()
                        file.downloadFile(streamId, url, this, meetingEventModel!!.title, null, false, false, false)
                    } else {
                        // The explanatory toast appears only when the system says a rationale
                        // should be shown, usually after an earlier refusal.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            CommonUtilUI.showToast(resources.getString(R.string.read_permission_download))
                        }
                        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 3)
                    }
                } else {
                    val file = DownloadManagerFile()
                    file.downloadFile(streamId, url, this, meetingEventModel!!.title, null, false, false, false)
                }
            }
            else if (option == resources.getString(R.string.add_task))
            {
                startAddTaskIntent()
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Opens the task editor in create mode, linked to this event through its URL and stream id.
     * Nothing opens when the event has no URL.
     */
    private fun startAddTaskIntent() {
        try {
            if (!TextUtils.isEmpty(meetingEventModel?.streamUrl)) {

                val intent = Intent(this, ConnectSingleTaskActivity::class.java)
                intent.putExtra("relatedUrl", meetingEventModel?.streamUrl)
                intent.putExtra("postStreamId", meetingEventModel?.streamId)
                intent.putExtra("createMode", true)
                startActivity(intent)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * The keyboard is hidden before any menu action. Home runs this activity's onBackPressed, and
     * the item is still passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        CommonUtilUI.hideKeyboard(this)
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        CommonUtilUI.hideKeyboard(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        CommonUtilUI.hideKeyboard(this)
    }

    /**
     * A picker fragment in the content container is removed and the back stack popped, so back
     * closes the picker rather than the activity. Any other content, including the liked-members
     * list, uses the default back handling.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentById(R.id.content) is InviteesTypeFragment) {
            supportFragmentManager.beginTransaction()
                .remove(supportFragmentManager.findFragmentById(R.id.content)!!).commit()
            supportFragmentManager.popBackStack()
        } else if (supportFragmentManager.findFragmentById(R.id.content) is GroupSelectionFragment) {
            supportFragmentManager.beginTransaction()
                .remove(supportFragmentManager.findFragmentById(R.id.content)!!).commit()
            supportFragmentManager.popBackStack()
        } else if (supportFragmentManager.findFragmentById(R.id.content) is RepeatTaskFragment) {
            supportFragmentManager.beginTransaction()
                .remove(supportFragmentManager.findFragmentById(R.id.content)!!).commit()
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }
    /**
     * Set from the intent's url extra. It becomes an empty string when the extra is missing.
     */
    private var streamUrl: String? = null
    private val TAG = ConnectMeetingEventActivity::class.java.simpleName
    /**
     * True only when the intent asked to open the comments. showComments() clears it after acting
     * on it once.
     */
    private var showComments = false
    var blankStateLayout: LinearLayout? = null
    var blankStateText: CustomTextView? = null

    private var meetingEventIcon: ImageView? = null
    private var eventStreamController: EventStreamController? = null

    /**
     * The order matters: the views must exist before the visibility and listener setup dereference
     * them with `!!`, and createMode must be read before the toolbar title is chosen. Starting the
     * controller may trigger an API call whose result returns later through getStringValue.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this screen as the app's current activity.
        AppController.getInstance().currentActivity = this
        // The event layout is inflated into the container provided by ParentActivity, not set as
        // the content view.
        layoutInflater.inflate(R.layout.connect_meeting_layout, parentContainer)
        getIntentValues()
        initViews()
        setToolbar()
        controlViewVisibility()
        setEditableBehaviour()
        setEventStreamController()
        setListeners()

    }

    /**
     * Runs once per opening request. It clears the flag, slides the comment bar down by its own
     * height and scrolls to the comment container. Later calls do nothing.
     */
    fun showComments() {
        if (showComments) {
            showComments = false
            commentActionLayout?.animate()?.translationY((commentActionLayout?.height ?: 0).toFloat())
                ?.setInterpolator(DecelerateInterpolator(2.0F))?.start()
            scrollView?.scrollTo(commentFrameLayout?.x!!.toInt(), commentFrameLayout?.y!!.toInt())
        }
    }

    /**
     * Creates the controller only once and passes this activity as its result callback. The id and
     * type are set again on every call. The API runs only in view mode with a known stream id, so
     * create mode never loads anything.
     */
    private fun setEventStreamController() {
        if (eventStreamController == null)
            eventStreamController = EventStreamController(
                this,
                streamId,
                "EVENT",
                this
            )

        eventStreamController?.streamId = streamId
        eventStreamController?.streamType = "MEETING_EVENT"
        if (!createMode && !StringUtils.isEmpty(streamId)) {
            eventStreamController?.callEventStreamApi()
        }
    }

    /**
     * Reads the launch options. createMode and showComments default to false, commentId becomes an
     * empty string without singleStreamId, and streamId stays null when its extra is missing.
     */
    private fun getIntentValues() {
        // The reaction menu is created here, before any listener can use it on a long press.
        reactionViewMenu = ReactionViewMenu()
        if (intent != null) {
            createMode =
                intent.getBooleanExtra("createMode", false)
            showComments = intent.hasExtra("showComments")
                    && intent.getBooleanExtra("showComments", false)
            commentId =
                if (intent.hasExtra("singleStreamId")) intent.getStringExtra(
                    "singleStreamId"
                ) else ""
            if (intent.hasExtra("streamId"))
                streamId = intent.getStringExtra("streamId")
            streamUrl = if (intent.hasExtra("url")) intent.getStringExtra(
                "url"
            ) else ""
        }

    }

    /**
     * Finds every view used by the class. It must run before controlViewVisibility,
     * setEditableBehaviour and setListeners, which use many of these fields with `!!`.
     */
    private fun initViews() {
        parentLayout = findViewById(R.id.event_parent_view)
        scrollViewChild = findViewById(R.id.scrollview_child)
        scrollView = findViewById(R.id.scrollview)

        toolbar = findViewById(R.id.tool_bar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        toolbarClickLayout = findViewById(R.id.toolbar_click)
        toolbarClickText = findViewById(R.id.toolbar_click_text)

        authourDetailsText = findViewById(R.id.event_author_details_view)
        creationTimeText = findViewById(R.id.event_creation_time_view)
        authorDetailsView = findViewById(R.id.detail_view)

        meetingEventIcon = findViewById(R.id.event_type_icon)
        titleLabel = findViewById(R.id.title_label)
        titleEditText = findViewById(R.id.title_edit_text)
        titleViewText = findViewById(R.id.title_view_text)

        dateTimeViewBg = findViewById(R.id.date_time_view)
        dateTimeIcon = findViewById(R.id.date_time_icon)
        dateTimelabel = findViewById(R.id.date_time_label)
        dateTimeViewText = findViewById(R.id.date_time_text)

        durationTextView = findViewById(R.id.duration_text)
        durationLabel = findViewById(R.id.duration_label)
        durationIcon = findViewById(R.id.duration_icon)
        durationViewBg = findViewById(R.id.duration_view)

        audioConferenceIcon = findViewById(R.id.audio_conf_type_icon)
        audioConfLabel = findViewById(R.id.audio_conf_type_label)
        audioConfViewText = findViewById(R.id.audio_conf_type_view_text)
        audioConfViewBg = findViewById(R.id.audio_conf_type_view)

        descLabel = findViewById(R.id.desc_label)
        descViewText = findViewById(R.id.desc_view_text)
        descEditText = findViewById(R.id.desc_edit_text)
        descViewBg = findViewById(R.id.desc_view)

        inviteesLabel = findViewById(R.id.invitees_label)
        inviteesViewBg = findViewById(R.id.invitees_view)
        inviteesIcon = findViewById(R.id.invitees_icon)
        inviteesViewText = findViewById(R.id.invitees_view_text)
        inviteesLayout = findViewById(R.id.invitees_custom_layout)

        refreshLayout = findViewById(R.id.refresh_layout)
        appBarLayout = findViewById(R.id.appbar_layout)
        commentFrameLayout = findViewById(R.id.comment_fragment_container)

        likeReactionLayout = findViewById(R.id.reaction_view)
        likeReactionCountLayout = findViewById(R.id.like_reaction_count)
        likeCountText = findViewById(R.id.like_count_text)

        reminderLabel = findViewById(R.id.reminder_event_view_label)
        reminderViewBg = findViewById(R.id.reminder_event_view)
        reminderIcon = findViewById(R.id.reminder_event_icon)
        neverRemindViewText = findViewById(R.id.never_remind_text_view)
        reminderViewText = findViewById(R.id.reminder_event_view_text)

        likeActionText = findViewById(R.id.like_action_text)
        commentBtn = findViewById(R.id.comment_img)
        privateCommentImg = findViewById(R.id.private_comment_img)
        moreBtn = findViewById(R.id.more_img)
        footerBottomMostView = findViewById(R.id.conversation_comment_line)
        commentActionLayout = findViewById(R.id.comment_bottom_layout)
        blankStateLayout = findViewById(R.id.blank_state_layout)
        blankStateImage = findViewById(R.id.blank_state_image)
        blankStateText = findViewById(R.id.blank_state_text)
        loadingLayout = findViewById(R.id.event_loading)
        recordingView = findViewById(R.id.recording_view)

    }

    /**
     * Sets the starting visibility before any data arrives. The reminder row is hidden until
     * setReminderView decides how to show it. Create mode hides the author, comments and
     * pull-to-refresh, while view mode shows the read-only text views instead of the edit fields.
     */
    private fun controlViewVisibility() {
        reminderViewText!!.visibility = View.GONE
        reminderIcon!!.visibility = View.GONE

        reminderViewBg?.visibility = View.GONE
        reminderLabel?.visibility = View.GONE
        neverRemindViewText?.visibility = View.GONE

        refreshLayout?.setColorSchemeColors(
            resources.getColor(R.color.colorAccent)
        )

        if (createMode) {
            refreshLayout?.isEnabled = false
            authorDetailsView?.visibility = View.GONE
            authourDetailsText?.visibility = View.GONE
            creationTimeText?.visibility = View.GONE
            meetingEventIcon?.visibility = View.GONE
            commentFrameLayout!!.visibility = View.GONE
            commentActionLayout?.visibility = View.GONE
        } else {

            refreshLayout?.isEnabled = true
            titleEditText?.visibility = View.GONE
            titleViewText!!.visibility = View.VISIBLE
            descViewText!!.visibility = View.VISIBLE
            descEditText!!.visibility = View.GONE

            authorDetailsView?.visibility = View.VISIBLE
            authourDetailsText?.visibility = View.VISIBLE
            creationTimeText?.visibility = View.VISIBLE
            meetingEventIcon?.visibility = View.VISIBLE

            commentActionLayout?.visibility = View.VISIBLE
        }
    }

    // Leaves room under the content for the comment bar when the event can be commented on
    private fun setBottomPadding() {

        // The padding equals the comment bar's current height. Before the bar is laid out that
        // height is 0. Example: a 56-pixel bar gives the scrolling content 56 pixels of bottom
        // padding so the last row is not covered.
        if (!createMode && meetingEventModel != null && meetingEventModel!!.isCanComment!!) {
            scrollViewChild?.setPaddingRelative(
                scrollViewChild?.paddingStart ?: 0,
                scrollViewChild?.paddingTop ?: 0,
                scrollViewChild?.paddingEnd ?: 0,
                commentActionLayout?.height ?: 0
            )
        } else {
            scrollViewChild?.setPaddingRelative(
                scrollViewChild?.paddingStart ?: 0,
                scrollViewChild?.paddingTop ?: 0,
                scrollViewChild?.paddingEnd ?: 0,
                0
            )
        }
    }

    /**
     * In create mode the toolbar title says create instead of event, and the home button is shown
     * as an up arrow.
     */
    private fun setToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            toolbarTitle!!.text =
                if (createMode) getString(R.string.create_event_title) else getString(R.string.meeting_event)

            supportActionBar?.setHomeButtonEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Runs once in onCreate, when the model is still null so only the padding changes, and again
     * after each load. For an editable stream, allowEdit decides whether the title, description
     * and date are tappable and whether the date shows an arrow.
     */
    private fun setEditableBehaviour() {
        setBottomPadding()
        if (meetingEventModel != null) {
            if (meetingEventModel!!.isCanEditStream!!) {
                titleViewText!!.isClickable = allowEdit
                descViewText!!.isClickable = allowEdit
                dateTimeViewText!!.isClickable = allowEdit
                dateTimeViewText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    if (allowEdit) resources.getDrawable(R.drawable.ic_arrow_right) else null,
                    null
                )
            } else {
                titleViewText?.isClickable = false
                descViewText!!.isClickable = false
                dateTimeViewText!!.isClickable = false
                dateTimeViewText?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
            }
        }
    }
    /**
     * Each detail row keeps its own text, label, background and icon fields, and the bind methods
     * show or hide these together.
     */
    private var titleEditText: CustomEditText? = null
    private var dateTimeViewText: CustomTextView? = null
    private var durationTextView: CustomTextView? = null
    private var titleViewText: CustomTextView? = null
    private var descViewText: CustomTextView? = null
    private var inviteesViewText: CustomTextView? = null
    private var neverRemindViewText: CustomTextView? = null
    private var reminderViewText: CustomTextView? = null

    private var titleLabel: CustomTextView? = null
    private var dateTimelabel: CustomTextView? = null
    private var durationLabel: CustomTextView? = null
    private var descLabel: CustomTextView? = null
    private var inviteesLabel: CustomTextView? = null
    private var reminderLabel: CustomTextView? = null

    private var dateTimeViewBg: View? = null
    private var durationViewBg: View? = null
    private var descViewBg: View? = null
    private var inviteesViewBg: View? = null
    private var reminderViewBg: View? = null

    private var dateTimeIcon: ImageView? = null
    private var durationIcon: ImageView? = null
    private var reminderIcon: ImageView? = null
    private var inviteesIcon: ImageView? = null

    private var descEditText: CustomEditText? = null
    var privateCommentImg: ImageView? = null
    private var recordingView: WebView? = null
    private var audioConfViewBg: View? = null
    private var audioConfLabel: CustomTextView? = null
    private var audioConfViewText: CustomTextView? = null
    private var audioConferenceIcon: ImageView? = null
    private var inviteesLayout: FlexboxLayout? = null
    private var authorDetailsView: View? = null
    /**
     * Reloaded from the reminder interval array each time the reminder options open.
     */
    private var reminderDaySpinnerValues: Array<out String>? = null
    /**
     * The reminder sentence built for display. getReminderItemListener fills it before a request,
     * and setEventReminder shows it after a success.
     */
    private var reminderText: String? = null
    private var moreBtn: ImageView? = null
    private var appBarLayout: AppBarLayout? = null
    private var commentFrameLayout: FrameLayout? = null
    private var commentActionLayout: RelativeLayout? = null
    private var authourDetailsText: CustomTextView? = null
    private var creationTimeText: CustomTextView? = null
    private var likeCountText: CustomTextView? = null
    private var likeActionText: CustomTextView? = null
    private var likeReactionCountLayout: LinearLayout? = null
    private var likeReactionLayout: LinearLayout? = null
    /**
     * Id of the comment to highlight, taken from the intent and passed to CommentFragment.
     * onScrolltoCommentsBoxFocus clears it.
     */
    private var commentId: String? = null
    private var popupWindow: PopupWindow? = null

    /**
     * True when the screen is opened to create an event. It then skips loading, comments and
     * reminder requests.
     */
    private var createMode = false

    /**
     * The reminder options are rebuilt from resources on every tap, and any failure is only
     * logged.
     */
    private fun showReminder(v: View) = try {
        reminderDaySpinnerValues = resources.getStringArray(R.array.reminderInterval)
        showReminderOptions(v, reminderDaySpinnerValues)
    } catch (e: Exception) {
        PrintStackTrack.printStackTrack(e)
    }

    /**
     * Copies the array into a mutable list. A null array gives an empty list.
     */
    fun reminderActionsList(spinnerValues: Array<out String>?): List<String> {
        val reminderActions = mutableListOf<String>()
        if (spinnerValues != null) {
            try {
                reminderActions.addAll(spinnerValues)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }

        }

        return reminderActions
    }

    /**
     * Updates the reminder row's visibility, label, text and padding from the meeting event model.
     */
    private fun setReminderView() {
        // An existing reminder always shows its label, background, icon and text, and hides the
        // never-remind prompt, before the permission checks below.
        if (meetingEventModel!!.isHasReminder()) {
            reminderLabel?.visibility = View.VISIBLE
            reminderViewBg?.visibility = View.VISIBLE
            reminderIcon!!.visibility = View.VISIBLE
            neverRemindViewText?.visibility = View.GONE
            reminderViewText!!.visibility = View.VISIBLE
        }

        // A user who can add reminders gets a clickable set-reminder label. With no reminder yet,
        // the tappable never-remind text replaces the reminder text and the arrow is removed.
        if (meetingEventModel!!.isCanAddReminder()) {
            reminderLabel?.text = getString(R.string.set_reminder)
            neverRemindViewText?.setClickable(true)
            reminderLabel?.visibility = View.VISIBLE
            reminderViewText!!.setVisibility(View.VISIBLE)
            reminderIcon!!.setVisibility(View.VISIBLE)
            reminderLabel?.setClickable(true)
            reminderViewBg?.visibility = View.VISIBLE
            if (meetingEventModel!!.isHasReminder()) {
                neverRemindViewText?.visibility = View.GONE
                reminderLabel?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        resources.getDrawable(R.drawable.ic_arrow_right),
                        null
                )

            } else {

                neverRemindViewText?.visibility = View.VISIBLE
                reminderViewText?.visibility = View.GONE
                reminderLabel?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                )
            }

        } else {
            reminderLabel?.text = getString(R.string.reminder_text)
            neverRemindViewText?.isClickable = false
            neverRemindViewText?.visibility = View.GONE
            reminderLabel?.setClickable(false)
            // A user without reminder rights sees a reminder row only if one already exists, and
            // it cannot be tapped.
            if (meetingEventModel == null || !meetingEventModel!!.isHasReminder()) {
                reminderLabel?.visibility = View.GONE
                reminderViewBg?.visibility = View.GONE
                reminderIcon!!.visibility = View.GONE
                reminderViewText!!.visibility = View.GONE
            }
        }


        // The reminder text is rebuilt from the model's day, hour and minute intervals, and the
        // label padding changes to fit.
        if (meetingEventModel != null && meetingEventModel!!.isHasReminder()) {
            if (meetingEventModel!!.getIntervalDay() >= 0) {
                reminderText = resources.getString(R.string.event_remind_me_text)
                // The day name is looked up by building a resource name. Example: intervalDay 2
                // looks up the string named days_2. A string resource must exist for every day
                // value the server sends.
                reminderText = reminderText!!.replace("*^$@_DAY_*^$@", resources.getString(resources.getIdentifier("days_" + meetingEventModel!!.getIntervalDay(), "string", packageName)), false)

                // A positive hour adds the all-day sentence, with its time placeholder filled by
                // the 12-hour form of that hour from DateTimeFunctions.
                if (meetingEventModel!!.getInterValHour() > 0) {
                    reminderText = reminderText +
                            resources.getString(R.string.event_remind_all_day_text)
                    reminderText = reminderText!!.replace("*^$@_TIME_*^$@", DateTimeFunctions().get12Format(meetingEventModel!!.getInterValHour()), false)
                }

            } else if (meetingEventModel!!.getIntervalMinute() > 0) {
                reminderText = resources.getString(R.string.event_remind_me_text)
                reminderText = reminderText!!.replace("*^$@_DAY_*^$@", resources.getString(resources.getIdentifier("minutes_" + meetingEventModel!!.getIntervalMinute(), "string", packageName)), false)

            }

            reminderViewText!!.text = reminderText

            // 8dp of bottom padding is used when the reminder text sits under the label, and 16dp
            // when it does not.
            reminderLabel?.apply {
                setPaddingRelative(
                    paddingStart,
                    paddingTop,
                    paddingEnd,
                    Utils.int2dp(this@ConnectMeetingEventActivity, 8)
                )

            }
            reminderViewText!!.visibility = View.VISIBLE

            // Editors get the arrow on the label, so an existing reminder shows it can be changed.
            if (meetingEventModel!!.isCanEditStream()!!) {
                neverRemindViewText?.visibility = View.GONE
                reminderLabel?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, R.drawable.ic_arrow_right),
                        null
                )

            }
        } else {
            reminderLabel?.apply {
                setPaddingRelative(
                    paddingStart,
                    paddingTop,
                    paddingEnd,
                    Utils.int2dp(this@ConnectMeetingEventActivity, 16)
                )

            }
        }

    }

    /**
     * Shows the reminder intervals as a full-size popup anchored below v. Taps on the overlay, or
     * outside when the popup is transparent, dismiss it. A null array returns before anything is
     * built.
     */
    private fun showReminderOptions(v: View, spinnerValues: Array<out String>?) {
        // inflate the custom popup layout
        if (spinnerValues == null) return
        try {
            val listItem = reminderActionsList(spinnerValues)
            val inflater = applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popUpView = inflater.inflate(R.layout.feed_more_option_recview, null, false)
            val popUp = PopupWindow(popUpView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true)
            popUp.contentView = popUpView
            val mainView: RelativeLayout = popUpView.findViewById(R.id.main_layout)
            mainView.visibility = View.VISIBLE
            mainView.setOnClickListener { popUp.dismiss() }
            val reminderList: RecyclerView = popUpView.findViewById(com.zoho.zohopulse.R.id.options_list)
            reminderList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            val reminderAdapter = OptionArrayAdapter(this, listItem, false)
            reminderAdapter.setListItemClickListener(getReminderItemListener(popUp, listItem))
            reminderList.adapter = reminderAdapter
            popUp.isTouchable = true
            popUp.isOutsideTouchable = true
            popUp.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popUp.showAsDropDown(v, 0, 0, Gravity.CENTER)

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Handles a chosen interval. Never, with a reminder set, deletes it. Any other interval in
     * view mode is parsed and sent as a new reminder. Never without a reminder, or any choice in
     * create mode, sends nothing. The popup is dismissed only if no exception occurs first.
     */
    private fun getReminderItemListener(popup: PopupWindow, listItem: List<String>) = AdapterView.OnItemClickListener { parent, view, position, id ->

        try {
            daySpinner = ""
            daySpinner = daySpinner + listItem[position]

            if (daySpinner == getString(R.string.never_text) && meetingEventModel!!.isHasReminder()) {
                deleteEventReminder()

            } else {


                // Create mode never sends a reminder request, because the event does not exist on
                // the server yet.
                if (createMode==false && daySpinner != getString(R.string.never_text)) {
                    reminderText = resources.getString(R.string.event_remind_me_text)
                    reminderText = reminderText!!.replace("*^$@_DAY_*^$@", daySpinner, false)


                    try {
                        // Example: "2 days" gives reminderTimeInterval 2 and
                        // reminderMinutesInterval -1, so intervalHour is 2 and no intervalMinute
                        // is sent. "30 minutes" gives 0 and 30, so intervalMinute 30 is added.
                        val reminderResult = getRespectiveValue(daySpinner)

                        reminderTimeInterval = reminderResult.getLong("reminderTimeInterval")
                        reminderMinutesInterval = reminderResult.getLong("reminderMinutesInterval")
                        val data = Bundle()
                        data.putString("streamId", streamId)
                        data.putString("scopeID", AppController.getInstance().getCurrentScopeId())
                        // intervalDay is always sent as 0, and the parsed day-or-week count
                        // travels as intervalHour.
                        data.putLong("intervalHour", reminderTimeInterval)
                        data.putLong("intervalDay", 0)
                        if (reminderMinutesInterval > 0) {
                            data.putLong("intervalMinute", reminderMinutesInterval)
                        }

                        val params = ConnectAPIHandler.getAddEventReminderUrl(data)

                        // The response string is searched for "success". On a match the model is
                        // marked as having a reminder and the views are updated. Otherwise a toast
                        // appears and setEventReminder leaves the views unchanged.
                        CommonUtils.EventAPI(this, params, "addEventReminder") { res ->
                            if (res.contains("success")) {
                                meetingEventModel!!.setHasReminder(true)
                                CommonUtilUI.showToast(resources.getString(R.string.reminder_success_msg))
                                setEventReminder("success", reminderText)
                            } else {
                                CommonUtilUI.showToast(resources.getString(R.string.something_went_wrong))
                                setEventReminder("failure", reminderText)
                            }
                        }

                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }

                }

            }


            popup.dismiss()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Deletes the current reminder. Success is judged by deleteEventReminder.result being
     * "success", which clears the model's reminder fields and redraws the row. A response without
     * that key is ignored.
     */
    private fun deleteEventReminder() {
        try {
            val deleteReminderData = Bundle()
            deleteReminderData.putString("streamId", meetingEventModel?.streamId)
            deleteReminderData.putString("scopeID", AppController.getInstance().currentScopeId)

            val deleteReminderUrl = ConnectAPIHandler.getDeleteEventReminderUrl(deleteReminderData)
            val getConnectServicesList = JsonRequest()
            getConnectServicesList.requestPost(this, "deleteEventReminder", deleteReminderUrl, object : RestRequestCallback {
                override fun onSuccess(response: JSONObject) {
                    response.let { resultObject ->
                        if (resultObject.has("deleteEventReminder")) {
                            try {
                                if (resultObject.getJSONObject("deleteEventReminder").optString("result", "") == "success") {
                                    meetingEventModel!!.setHasReminder(false)
                                    meetingEventModel!!.setReminderTextValue(null)
                                    setReminderView()
                                } else {
                                    // The server's reason is shown when present, with the generic
                                    // error text as the fallback.
                                    CommonUtilUI(this@ConnectMeetingEventActivity).showAppToast(response.getJSONObject("deleteEventReminder").optString("reason", getString(R.string.something_went_wrong)))
                                }
                            } catch (e: JSONException) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                    }
                }

                override fun onError(errorLog: String) {
                    CommonUtilUI(this@ConnectMeetingEventActivity).showAppToast(getString(R.string.something_went_wrong))
                }
            })
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
    /**
     * internal, so other classes in the same module can read or set it.
     */
    internal var isEventDeleted = false
    /**
     * Controls whether an editable stream's fields become tappable. It starts false.
     */
    private var allowEdit = false


    /**
     * Day or week count parsed from the chosen interval and sent as intervalHour.
     */
    private var reminderTimeInterval = 0L

    /**
     * Minute count parsed from the chosen interval. It is sent only when above 0.
     */
    private var reminderMinutesInterval = 0L
    /**
     * Text of the last chosen reminder interval.
     */
    private var daySpinner = ""
    /**
     * Limit on invitee chip rows. After it a count bubble replaces the remaining chips.
     */
    private var maxLines = 3
    private var loadingLayout: LinearLayout? = null
    private var toolbarClickLayout: LinearLayout? = null
    private var toolbarClickText: CustomTextView? = null

    /**
     * Shows the audio conference row only when audioType is positive. The text is "type : detail",
     * or only the type when there is no detail. If the type is empty, the text view keeps its
     * previous text.
     */
    private fun setConferenceType() {
        if (meetingEventModel != null) {
            if (meetingEventModel!!.audioType > 0) {
                if (!StringUtils.isEmpty(meetingEventModel!!.audioTypeValue)) {
                    if (!StringUtils.isEmpty(meetingEventModel!!.audioDetail)) audioConfViewText!!.text = meetingEventModel!!.audioTypeValue + " : " + meetingEventModel!!.audioDetail
                    else audioConfViewText!!.text = meetingEventModel!!.audioTypeValue
                }
                audioConfViewText!!.visibility = View.VISIBLE
                audioConfViewBg!!.visibility = View.VISIBLE
                audioConfLabel!!.visibility = View.VISIBLE
                audioConferenceIcon!!.visibility = View.VISIBLE
            } else {
                audioConfViewText!!.visibility = View.GONE
                audioConfViewBg!!.visibility = View.GONE
                audioConfLabel!!.visibility = View.GONE
                audioConferenceIcon!!.visibility = View.GONE
            }
        }
    }

    /**
     * Fills the toolbar action. When the user can start, the start text is set while the layout
     * stays hidden. When the user can only join, it shows an uppercase join label. Otherwise it is
     * hidden.
     */
    private fun setJoinStartButton() {
        if (meetingEventModel != null) {
            if (meetingEventModel!!.isCanStart) {
                toolbarClickLayout!!.visibility = View.GONE
                toolbarClickText!!.text = getString(R.string.start_text)
            } else if (meetingEventModel!!.isCanJoin) {
                toolbarClickLayout!!.visibility = View.VISIBLE
                toolbarClickText!!.text = getString(R.string.join).uppercase(Locale.getDefault())
            } else {
                toolbarClickLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * Opens the meeting in the browser: the start link for a host who can start it, else the join
     * link. Nothing opens while the event has no link yet.
     */
    private fun showMeetingWebView() {
        // canStart must be true for the start URL to be used. A null model or a false flag falls
        // back to the join URL.
        val meetingUrl = if (meetingEventModel?.isCanStart == true) meetingEventModel?.startUrl else meetingEventModel?.joinUrl
        if (!meetingUrl.isNullOrEmpty()) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(meetingUrl)))
        }
    }

    /**
     * Draws invitees as avatar-and-name chips in a FlexboxLayout, limited to maxLines rows, and
     * puts a count bubble after the last chip that fits. Without invitees, the row shows an add
     * prompt for editors who are allowed to edit, and is hidden for everyone else.
     */
    private fun setInviteesSection() {
        if (meetingEventModel != null && meetingEventModel!!.invitedMembersArray != null && meetingEventModel!!.invitedMembersArray.length() > 0) {
            // Old chips are removed first, so binding again after a refresh does not add
            // duplicates.
            inviteesLayout!!.removeAllViews()
            inviteesIcon!!.visibility = View.VISIBLE;
            inviteesLabel!!.visibility = View.VISIBLE;
            inviteesViewBg!!.visibility = View.VISIBLE;
            inviteesViewText!!.visibility = View.GONE;
            inviteesLayout!!.visibility = View.VISIBLE;
            var invitees: JSONArray? = JSONArray()
            try {
                if (meetingEventModel!!.invitedMembersArray != null) {
                    invitees = meetingEventModel!!.invitedMembersArray
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
            // The row counters live outside the layout listener. The listener changes them while
            // it places each chip, and they reset on every call.
            var pixelsCount = 0
            var lineCount = 0
            var userPerLine = 0

            val finalInviteesArray = invitees

            // Chips are laid out once the layout width is known
            inviteesLayout!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        // The listener removes itself first, so the chips are built once per call
                        // even if layout passes repeat.
                        inviteesLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Widths are read only after layout, because the chip fitting needs the
                        // real container width.
                        val flexboxWidth = inviteesLayout!!.width
                        val marginRight = Utils.int2dp(this@ConnectMeetingEventActivity, 8)
                        val profileImageDimen = Utils.int2dp(this@ConnectMeetingEventActivity, 32)

                        if (finalInviteesArray != null && finalInviteesArray.length() > 0) {
                            finalInviteesArray.apply {
                                for (i in 0 until this.length()) {

                                    val singleCommentMainLayout = LinearLayout(this@ConnectMeetingEventActivity)

                                    val singleCommentProfilePic = CircularImageView(this@ConnectMeetingEventActivity)
                                    singleCommentProfilePic.layoutParams = LinearLayout.LayoutParams(
                                        profileImageDimen,
                                        profileImageDimen
                                    )

                                    val singleCommentUserName = CustomTextView(this@ConnectMeetingEventActivity)
                                    val userNameParam = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    userNameParam.gravity = Gravity.CENTER_VERTICAL
                                    singleCommentUserName.layoutParams = userNameParam
                                    // The name may use the whole row except the avatar, and long
                                    // names are cut with an ellipsis.
                                    singleCommentUserName.maxWidth =
                                        flexboxWidth - profileImageDimen
                                    singleCommentUserName.setFont(
                                        this@ConnectMeetingEventActivity,
                                        R.font.lato_medium
                                    )
                                    singleCommentUserName.setTextSize(
                                        TypedValue.COMPLEX_UNIT_SP,
                                        12.toFloat()
                                    )
                                    singleCommentUserName.setTextColor(resources.getColor(R.color.feed_username))
                                    singleCommentUserName.maxLines = 1
                                    singleCommentUserName.ellipsize = TextUtils.TruncateAt.END
                                    singleCommentUserName.setPaddingRelative(
                                        Utils.int2dp(this@ConnectMeetingEventActivity, 6),
                                        0,
                                        Utils.int2dp(this@ConnectMeetingEventActivity, 16),
                                        0
                                    )
                                    singleCommentMainLayout.addView(singleCommentProfilePic)
                                    singleCommentMainLayout.addView(singleCommentUserName)
                                    // Each chip gets a rounded outline drawn in the divider color.
                                    singleCommentMainLayout.background =
                                        CommonUtils.customBackgroundDrawable(
                                            "rectangle",
                                            40,
                                            "",
                                            CommonUtils.getHtmlColorCodeFromColor(
                                                this@ConnectMeetingEventActivity,
                                                R.color.list_divider_color
                                            ),
                                            Utils.int2dp(this@ConnectMeetingEventActivity, 1)
                                        )

                                    // A type of G or GROUP marks a group. A missing type defaults
                                    // to C and is treated as a person.
                                    if (this.getJSONObject(i).optString("type", "C")
                                            .equals("G") || this.getJSONObject(i).optString(
                                            "type",
                                            "C"
                                        ).equals("GROUP")
                                    ) {
                                        // The plain tag holds the kind, tag1 the id and tag2 the
                                        // display name. The click listener below reads all three.
                                        singleCommentMainLayout.tag = "GROUP"
                                        singleCommentMainLayout.setTag(R.id.tag1,this.getJSONObject(i).optString("id", ""))
                                        singleCommentMainLayout.setTag(R.id.tag2,this.getJSONObject(i).optString("name", ""))

                                        // A group avatar comes from the partition image for the
                                        // group id, and no_grp is used when there is none.
                                        val bitmapImage = CommonUtils.getPartitionImage(this.getJSONObject(i).optString("id", ""))
                                        if (bitmapImage != null) {
                                            ApiUtils.setBitmapImage(
                                                bitmapImage,
                                                singleCommentProfilePic,
                                                R.drawable.no_grp,
                                                R.drawable.no_grp,
                                                false,
                                                object : EmptyCallback { override fun onSuccess() {} override fun onError() {} }
                                            )
                                        } else singleCommentProfilePic.setImageResource(R.drawable.no_grp)
                                    } else {
                                        // A person without a zuid gets no tags. Their chip is
                                        // still drawn, but tapping it does nothing.
                                        if (!StringUtils.isEmpty(this.getJSONObject(i).optString("zuid", ""))) {
                                            singleCommentMainLayout.tag = "USER"
                                            singleCommentMainLayout.setTag(R.id.tag1,this.getJSONObject(i).optString("zuid", ""))
                                            singleCommentMainLayout.setTag(R.id.tag2,this.getJSONObject(i).optString("name", ""))
                                            // hasCustomImg chooses between the user's uploaded
                                            // image and the default account image.
                                            ApiUtils.setBitmapImage(
                                                if (this.getJSONObject(i).optBoolean("hasCustomImg",false))
                                                    CommonUtils.getCustomUserImage(this.getJSONObject(i).optString("zuid", "")) else CommonUtils.getZohoUserImage(this.getJSONObject(i).optString("zuid", "")),
                                                singleCommentProfilePic,
                                                R.drawable.no_img,
                                                R.drawable.no_img,
                                                false,
                                                object : EmptyCallback { override fun onSuccess() {} override fun onError() {} }
                                            )
                                        }
                                    }
                                    if (!StringUtils.isEmpty(this.getJSONObject(i)
                                            .optString("name", ""))
                                    ) singleCommentUserName.text =
                                        this.getJSONObject(i).optString("name", "")
                                    // Measuring with UNSPECIFIED gives each chip its natural
                                    // width, which the row fitting uses before the chip is added.
                                    singleCommentMainLayout.measure(
                                        View.MeasureSpec.UNSPECIFIED,
                                        View.MeasureSpec.UNSPECIFIED
                                    )
                                    singleCommentUserName.measure(
                                        View.MeasureSpec.UNSPECIFIED,
                                        View.MeasureSpec.UNSPECIFIED
                                    )
                                    val singleCommentWidth = singleCommentMainLayout.measuredWidth
                                    // On the second-to-last allowed row, a chip that does not fit
                                    // the rest of the row and is wider than a row minus an avatar
                                    // gets its name width cut back. This keeps room for two
                                    // avatars and a margin.
                                    if (lineCount == (maxLines - 1) && singleCommentWidth + marginRight > flexboxWidth - pixelsCount && i < this.length() - 1 && singleCommentWidth + profileImageDimen + marginRight > flexboxWidth) singleCommentUserName.maxWidth =
                                        flexboxWidth - (profileImageDimen * 2) - marginRight
                                    // The per-row counter resets when this chip would overflow the
                                    // current row.
                                    if (pixelsCount + marginRight + singleCommentWidth > flexboxWidth) userPerLine = 0
                                    // A chip is placed while fewer than maxLines rows are in use.
                                    // On the last row it must leave room for a count bubble, or
                                    // just fit if it is the final invitee. Example: width 1000,
                                    // margin 24, avatar 96, 900 used, chip 200 and not last:
                                    // 200+96+48 is more than 100, so the bubble is drawn.
                                    if (lineCount < maxLines || (lineCount == maxLines && (i < this.length() - 1 && singleCommentWidth + profileImageDimen + (marginRight * 2) <= flexboxWidth - pixelsCount || i == this.length() - 1 && singleCommentWidth <= flexboxWidth - pixelsCount))) {
                                        //Insufficient Width added a new row
                                        if (lineCount == 0 || pixelsCount + marginRight + singleCommentWidth > flexboxWidth) {
                                            // A new row starts with only this chip's width. A chip
                                            // on the same row adds its width plus one margin.
                                            lineCount++
                                            userPerLine = 1
                                            pixelsCount = singleCommentWidth
                                        } else {
                                            userPerLine++
                                            pixelsCount += singleCommentWidth + marginRight
                                        }

                                        inviteesLayout!!.addView(singleCommentMainLayout)
                                        singleCommentMainLayout.setOnClickListener {
                                            if (it.tag != null) {
                                                if (it.tag.toString() == "GROUP") {
                                                    if(it.getTag(R.id.tag1) != null &&  it.getTag(R.id.tag2) != null)
                                                        redirectingToSelectedGroup(it.getTag(R.id.tag1).toString(),it.getTag(R.id.tag2).toString())
                                                } else {
                                                    if(it.getTag(R.id.tag1) != null &&  it.getTag(R.id.tag2) != null)
                                                        loadProfileActivity(it.getTag(R.id.tag1).toString(),it.getTag(R.id.tag2).toString())
                                                }
                                            }
                                        }
                                    } else {
                                        //Row limit reached. Add a bubble showing how many invitees remain
                                        val remainingCountTV = EqualWidthHeightTextview(this@ConnectMeetingEventActivity)
                                        val tvParams = FlexboxLayout.LayoutParams(profileImageDimen, profileImageDimen)
                                        tvParams.setMargins(marginRight, 0, 0, 0)
                                        remainingCountTV.layoutParams = tvParams

                                        remainingCountTV.apply {
                                            gravity = Gravity.CENTER
                                            bgColor = (Color.parseColor(
                                                CommonUtils.getHtmlColorCodeFromColor(
                                                    this@ConnectMeetingEventActivity,
                                                    R.color.colorAccent
                                                )
                                            ))
                                            setBgShape(CustomTextView.shape.CIRCLE)
                                            drawBackground = true
                                            setTextColor(
                                                ContextCompat.getColor(
                                                    this@ConnectMeetingEventActivity,
                                                    R.color.logo_text_color
                                                )
                                            )
                                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.toFloat())
                                            typeface = TypeFaceUtil.getFontFromAssets(
                                                this@ConnectMeetingEventActivity,
                                                this@ConnectMeetingEventActivity.getString(R.string.semibold_font)
                                            )
                                            // The bubble counts this invitee and everyone after
                                            // it. Example: 10 invitees with i = 7 shows "3+".
                                            text =
                                                ((finalInviteesArray.length() - i).toString() + "+")
                                        }
                                        inviteesLayout!!.addView(remainingCountTV)
                                        // Tapping the bubble opens the full invitee list, passing
                                        // the whole array as JSON text under the invited-members
                                        // key.
                                        remainingCountTV.setOnClickListener {
                                            loadLikedListMembers(finalInviteesArray.toString(), this@ConnectMeetingEventActivity.getString(R.string.invited_members))
                                        }
                                        // No chips are added after the bubble.
                                        break
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            })
        } else {
            // The empty-invitees prompt appears only when the stream is editable and allowEdit is
            // on. A null edit flag throws here.
            if (meetingEventModel != null && meetingEventModel!!.isCanEditStream!! && allowEdit) {
                inviteesIcon!!.visibility = View.VISIBLE;
                inviteesLabel!!.visibility = View.VISIBLE;
                inviteesViewBg!!.visibility = View.VISIBLE;
                inviteesViewText!!.visibility = View.VISIBLE;
                inviteesLayout!!.visibility = View.GONE
            } else {
                inviteesIcon!!.visibility = View.GONE;
                inviteesLabel!!.visibility = View.GONE;
                inviteesViewBg!!.visibility = View.GONE;
                inviteesViewText!!.visibility = View.GONE;
                inviteesLayout!!.visibility = View.GONE;
            }
        }
    }
    private var toolbarTitle: CustomTextView? = null
    var toolbar: Toolbar? = null
    /**
     * The event's scroll container. It takes a NestedScrollView scroll listener as well as the
     * plain View one.
     */
    var scrollView: RichEditorScroll? = null
    private var scrollViewChild: ConstraintLayout? = null
    private var blankStateImage: ImageView? = null
    /**
     * Position of the parent comment.
     */
    private var parentCommentIdPos: Int = 0
    private var commentBtn: ImageView? = null
    /**
     * Created in getIntentValues and used by the like long press to show the reaction picker.
     */
    var reactionViewMenu: ReactionViewMenu? = null
    private var footerBottomMostView: View? = null
    // Emits once the scroll position reaches the comment section at the bottom
    private var scrollviewListener: NestedScrollView.OnScrollChangeListener =
        NestedScrollView.OnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            val i4: Int = (scrollViewChild?.getMeasuredHeight() ?: 0)
            // The event fires once the scroll is within one screen height of the comments.
            // Example: content 5000, comments 2000, screen 2400 emits from scrollY 600 onwards.
            if (scrollY >= i4 - (commentFrameLayout?.getMeasuredHeight() ?: 0) - getDeviceHeight()
            ) {
                onScrollActive.tryEmit(Unit)
            }
        }
    private var refreshLayout: SwipeRefreshLayout? = null
    /**
     * Pulling to refresh calls the event API again, and getStringValue stops the spinner when the
     * result arrives.
     */
    private val refreshListener = SwipeRefreshLayout.OnRefreshListener {
        refreshLayout?.isRefreshing = true
        eventStreamController?.callEventStreamApi()
    }
    /**
     * Swaps the tapped read-only title or description for its edit field, focuses it and opens the
     * keyboard. setOnClickListener makes the view clickable, so the later setEditableBehaviour
     * call decides whether taps reach this listener.
     */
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

    /**
     * Containers that gain focus hide the keyboard. An edit field that gains focus moves the
     * cursor to the end. One that loses focus hides itself and copies its text back into the
     * read-only view.
     */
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
                titleEditText?.let { it.setSelection(if (titleEditText?.text != null) titleEditText?.text!!.length else 0) }
            } else {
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
    /**
     * Done closes the keyboard and swaps the edited title or description back to its read-only
     * view. Returning true consumes the action, while other actions return false and keep the
     * default handling.
     */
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

    /**
     * Long press opens the reaction picker only when the like count row is visible and the stream
     * is not locked. A locked stream shows a toast instead. Always returning true stops a long
     * press from also firing the plain click.
     */
    private val likeLongClickListener = View.OnLongClickListener {
        if (meetingEventModel?.isStreamLocked == true) {
            CommonUtilUI.showToast(getString(R.string.admin_lock))
        } else if (likeReactionCountLayout?.visibility == View.VISIBLE) {
            reactionViewMenu?.showPopup(
                it,
                true,
                null,
                applicationContext,
                LikeReactionCallback(this@ConnectMeetingEventActivity, it)
            )
        }
        return@OnLongClickListener true
    }

    private val likeClickListener = View.OnClickListener {
        if (meetingEventModel?.isStreamLocked == true) {
            CommonUtilUI.showToast(getString(R.string.admin_lock))
        } else {
            // Type -1 toggles a plain like, as on the event screen.
            likeStreamAction(it, -1)
        }
    }
    /**
     * Opens the unique viewers list for this stream after a 200 ms delay.
     */
    private val viewersListener = View.OnClickListener {
        Handler().postDelayed({
            val uniqueList = Intent(this@ConnectMeetingEventActivity, UniqueViewedListActivity::class.java)
            uniqueList.putExtra("streamId", streamId)
            uniqueList.putExtra("action_type", "streamViewUniqueUsers")
            startActivity(uniqueList)
        }, 200)
    }

    /**
     * Opens the liked members list after a 200 ms delay, as a fragment in the content container.
     */
    private val likedMembersListopenListener = View.OnClickListener {
        Handler().postDelayed({
            loadLikedListMembers(streamId, "streamLikedMembers")
        }, 200)
    }


    /**
     * The first listener on the more button. setBottomFooterView replaces it with the options
     * popup once the event is bound.
     */
    private val addTaskListener = View.OnClickListener { startAddTaskIntent() }
    /**
     * A locked stream blocks commenting with a toast. Otherwise the view scrolls to the comment
     * box.
     */
    private val commentListener = View.OnClickListener {
        if (meetingEventModel?.isStreamLocked == true) {
            CommonUtilUI.showToast(getString(R.string.admin_lock))
        } else {
            onScrolltoCommentsBoxFocus()
        }
    }
    /**
     * Opens the meeting link in a browser after a 200 ms delay.
     */
    private val joinStartListener = View.OnClickListener {
        Handler().postDelayed({
            showMeetingWebView()
        }, 200)
    }

    /**
     * Any failure while opening reminder options is dropped without logging.
     */
    private val reminderListener = View.OnClickListener {
        try {
            showReminder(it)
        } catch (e: Exception) {
        }
    }


    /**
     * Scrolling to the child's full height reaches the bottom, because the scroll view clamps the
     * position. The highlighted comment id is cleared, so later fragment setup no longer points at
     * it.
     */
    private fun onScrolltoCommentsBoxFocus() {
        val scrollView = scrollView
        if (scrollView != null) {
            scrollView.scrollTo(0, scrollView.getChildAt(0).height)
            commentId = ""
        }
    }

    /**
     * Lets CommentFragment move this activity's scroll view. Positions from the list are relative
     * to the comment container, so they are shifted by the container's y offset.
     */
    private val onCommentFragmentInteractionListener = object : OnCommentFragmentInteractionListener {
        override fun onScrollBy(y: Float) {
            scrollView?.scrollBy(0, y.toInt())
        }

        override fun onScrollVertical(y: Float, listType: CommentListType) {
            scrollView?.scrollTo(0, y.toInt())
        }

        override fun onListScroll(y: Float, listType: CommentListType) {
            onScrollVertical(y + (commentFrameLayout?.y ?: 0f), listType)
        }

        // Scrolls by the gap between the target and the current position. Example: container y
        // 1200, y 300 and scrollY 1000 scroll down by 500.
        override fun scrollRemaining(y: Float, listType: CommentListType) {
            scrollView?.scrollY?.let {
                scrollView?.scrollBy(0, (y + (commentFrameLayout?.y ?: 0f) - it).toInt())
            }
        }

        // Lets the fragment stop outer scrolling while its own list handles a gesture.
        override fun onScrollEnabled(isEnabled: Boolean) {
            scrollView?.setScrollingEnabled(isEnabled)
        }

        override fun onListLayoutCompleted() {

        }

        // Stores the new comment total and broadcasts it with this stream id, so other screens can
        // update their counts.
        override fun onCommentAddedOrDeleted(commentsModel: CommentsModel?, listType: CommentListType, totalCount: Int) {
            meetingEventModel?.commentCount = totalCount
            val intent = Intent("BROADCAST_STREAM_DETAILS_REFRESH")
            intent.putExtra("moduleId", streamId)
            intent.putExtra("commentCount", totalCount.toString())
            sendBroadcast(intent)
        }

        override fun onCommentItemPositionVisible(position: Int) {

        }

        override fun onCommentItemUpdated(commentsModel: CommentsModel?) {

        }
    }

    /**
     * Each flow keeps a replay of one, so CommentFragment receives the latest value even if it
     * starts collecting after the emission.
     */
    private val _addDirectCommentClicked = MutableSharedFlow<Unit>(1)
    val addDirectCommentClicked: SharedFlow<Unit> = _addDirectCommentClicked

    private val anonymousCommentFlow = MutableSharedFlow<Boolean>(1)

    private val streamLockedFlow = MutableSharedFlow<Boolean>(1)

    private val privateCommentCountFlow = MutableSharedFlow<Int>(1)

    private val privateCommentListClick = MutableSharedFlow<Unit>(1)

    /**
     * Wires all views and flows. The first coroutine keeps the private comment icon visible only
     * while the count is positive. The second only sets a click listener that emits into
     * privateCommentListClick.
     */
    private fun setListeners() {
        lifecycleScope.launch {
            privateCommentCountFlow.collect { count ->
                privateCommentImg?.visibility = if (count > 0) View.VISIBLE else View.GONE
            }
        }
        lifecycleScope.launch {
            privateCommentImg?.setOnClickListener {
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
        // Long press is attached only when reactions are enabled app-wide.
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
        // NestedScrollView keeps this listener in its own slot, separate from the View listener
        // set below, so both stay active.
        scrollView?.setOnScrollChangeListener(scrollviewListener)
        scrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            // Slide the comment bar back into view once the scroll nears the end of the content
            if (scrollY > (scrollViewChild?.height ?: 0) - CommonUtils.getScreenHeight(this@ConnectMeetingEventActivity)) {
                commentActionLayout?.animate()?.translationY(0f)
                    ?.setInterpolator(DecelerateInterpolator(2f))?.start()
            }
        })
    }

    /**
     * Opens LikedMemberListFragment on the back stack. For invitees, the value is stored under the
     * localized invited-members text as its key. Any other action stores it under streamId.
     * action_type is always the given action.
     */
    fun loadLikedListMembers(streamId: String?, actionType: String) {
        try {
            val bundle = Bundle()
            if (actionType.equals(getString(R.string.invited_members), ignoreCase = true)) {
                bundle.putString(actionType, streamId)
            } else {
                bundle.putString("streamId", streamId)
            }
            bundle.putString("action_type", actionType)
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction().addToBackStack("likedList")
            val fragment = LikedMemberListFragment()
            fragmentTransaction.add(R.id.content, fragment)
            fragment.arguments = bundle
            fragmentTransaction.commit()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    /**
     * Removes a liked-members or repeat-task fragment from the content container without popping
     * the back stack. Any other content is left in place.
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

    /**
     * Sends a reaction as a like request and never as an unlike, with likeType added unless it is
     * -1. It quietly does nothing when the stream id is missing or the device is offline, and it
     * does not change the model before sending.
     */
    internal fun likeReactionView(v: View, likeType: Int) {
        try {
            if (meetingEventModel?.streamId != null && !meetingEventModel?.streamId.isNullOrEmpty()) {
                if (NetworkUtil.isInternetavailable(applicationContext)) {
                    var streamId: String? = null
                    meetingEventModel?.let {
                        streamId = it.streamId
                    }

                    val bundle = Bundle()
                    bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                    bundle.putString("streamId", streamId!!)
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

    /**
     * Sends a like or unlike POST whose result goes to LikeUpdateCallback, which receives the view
     * and the tag. When offline or on an exception, the view is enabled again so the user can
     * retry.
     */
    fun updateLikes(tag: String?, url: String?, v: View) {
        try {
            val jsonRequest = JsonRequest()
            if (NetworkUtil.isInternetavailable(applicationContext)) {

                val callback: RestRequestCallback = LikeUpdateCallback(v, tag.orEmpty(), this)
                restRequestCallback = callback
                jsonRequest.requestPost(this, tag, url, callback)
            } else {
                v.setEnabled(true)
                CommonUtilUI.showToast(resources.getString(R.string.network_not_available))
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
            v.setEnabled(true)
        }

    }

    /**
     * Applies a like response to the model and redraws the like row. A missing reactionType clears
     * the user's like type. The count comes from likeCount, or from the size of likes, or is 0.
     * reactions is parsed from its JSON text, so both string and array values work.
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
                val reactionStr = likeStreamObj.getString("reactions")
                reactions = JSONArray(reactionStr)
                // An empty reactions array leaves the reaction icons as they were, although the
                // model still stores the empty array.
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
                // A response without reactions clears the stored array and removes the reaction
                // icons.
                meetingEventModel?.reactionsArray = null

                likeReactionLayout?.removeAllViews()
                likeReactionLayout?.invalidate()
            }
            setLikeValues()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    /**
     * Fed by the scroll listener and passed to CommentFragment, which reacts once the comments
     * come into view.
     */
    private val onScrollActive = MutableSharedFlow<Unit>(1)

    /**
     * Only a response containing "success" changes the views. It shows the reminder text with 8dp
     * padding, hides the never prompt and adds the edit arrow. Any other response changes nothing.
     */
    private fun setEventReminder(response: String, reminderText: String?) {
        try {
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
     * Parses a time with the HH:00 pattern, where the 00 must match literally, and returns the
     * hour. Example: "14:00" returns 14. Text that does not parse returns 0.
     */
    fun getTimeValue(timeInterval: String): Long {
        try {
            val simpleDateFormat =
                SimpleDateFormat("HH:00", CommonUtils.getLocaleWithUserLanguage())
            val date = simpleDateFormat.parse(timeInterval)
            val formattedDate = simpleDateFormat.format(date)
            val stringDate = formattedDate!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            return stringDate[0].toLong()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return 0
    }

    /**
     * The id -1 means there is no profile to open, so nothing happens.
     */
    private fun loadProfileActivity(id: String, value: String) {
        try {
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

    /**
     * Opens the group screen, passing the id and name under the stream keys it expects.
     */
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

    /**
     * Redraws the like row from the model. The reactions check runs last and sets the count row's
     * visibility again, so that row stays visible only when the reactions array is not empty.
     */
    private fun setLikeValues() {
        if (meetingEventModel != null) {
            if (meetingEventModel!!.likeCount!! > 0) {
                likeReactionCountLayout!!.visibility = View.VISIBLE
                likeCountText!!.text = meetingEventModel!!.likeCount.toString()
            } else {
                likeReactionCountLayout!!.visibility = View.GONE
            }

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

                if (arrayReactionCount.length() > 0)
                    ReactionViewMenu.addViewToLayLikeReaction(arrayReactionCount, likeReactionLayout, applicationContext)
                else
                    likeReactionLayout?.removeAllViews()
            } else {
                likeReactionCountLayout!!.visibility = View.GONE
            }

            // With reactions off, a liked stream shows the liked text in the like color. With
            // reactions on, it shows the reaction's name and color, and an empty like type leaves
            // the text unchanged.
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

    /**
     * Replaces the add-task listener set in setListeners, so after a bind the more button opens
     * the event options popup.
     */
    private fun setBottomFooterView() {
        moreBtn!!.setOnClickListener { view: View ->
            showPopup(
                view
            )
        }
    }

    /**
     * Attaches the comment list to its container. It needs a stream id and a container id. An
     * existing CommentFragment is reused, and only its post author details are updated. Otherwise
     * a new one is built with all the shared flows.
     */
    private fun setCommentRecyclerView() {
        try {
            if(streamId.isNullOrEmpty())return
            if(commentFrameLayout?.id == null) return
            val mLastFragment: CommentFragment
            val fragmentManager = supportFragmentManager
            if (fragmentManager.findFragmentById(commentFrameLayout?.id!!) is CommentFragment) {
                mLastFragment =
                    fragmentManager.findFragmentById(commentFrameLayout?.id!!) as CommentFragment
            } else {
                val fragment = CommentFragment(
                    onCommentFragmentInteractionListener = onCommentFragmentInteractionListener,
                    addComment = addDirectCommentClicked,
                    privateCommentCountFlow = privateCommentCountFlow,
                    canAnonymousCommentFlow = anonymousCommentFlow,
                    isStreamLocked = streamLockedFlow,
                    streamId = streamId,
                    streamType = "MEETING_EVENT",
                    selectedCommentId = commentId,
                    onScrollActive = onScrollActive,
                    postUserDetails = meetingEventModel?.userDetails,
                    privateCommentListClick = privateCommentListClick
                )
                mLastFragment = fragment
            }
            mLastFragment.postUserDetails = meetingEventModel?.userDetails
            val transaction = fragmentManager.beginTransaction()
            // A fragment that is already attached is replaced with itself, and a new one is added.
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

    /**
     * Receives every result from the event controller. A success of type comment only makes sure a
     * model exists and opens the comments. Any other success takes the controller's model, updates
     * the flows and binds the screen. A failure shows the reason as a blank state or a toast. A
     * null result shows a generic error.
     */
    override fun getStringValue(jsonObject: JSONObject?) {


        if (jsonObject != null) {
            try {
                // The refresh spinner and the loading view are cleared before the result is read,
                // so they stop even when parsing fails.
                refreshLayout?.isRefreshing = false
                loadingLayout!!.visibility = View.GONE
                if (jsonObject.has("result") && jsonObject.getString("result") == "success") {
                    if (jsonObject.optString("type", "") == "comment") {
                        if (meetingEventModel == null)
                            meetingEventModel = MeetingEventModel()
                        showComments()
                    } else {
                        meetingEventModel = eventStreamController?.meetingEventModel
                        privateCommentCountFlow.tryEmit(meetingEventModel?.privateCommentCount?:0)
                        setEditableBehaviour()
                        bindValuesToViews()
                    }
                    // Both success paths push the anonymous-comment and lock flags, with false as
                    // the default when the model is null.
                    anonymousCommentFlow.tryEmit(meetingEventModel?.isCanAnonymousComment?:false)
                    streamLockedFlow.tryEmit(meetingEventModel?.isStreamLocked?:false)
                } else if (jsonObject.has("result") && jsonObject.getString("result") == "failure") {
                    if (jsonObject.optString("type", "") != "comment") {
                        blankStateLayout!!.visibility = View.VISIBLE
                        blankStateText!!.text =
                            jsonObject.optString("reason", getString(R.string.something_went_wrong))
                    } else {
                        CommonUtilUI(this).showAppToast(
                            jsonObject.optString("reason", getString(R.string.something_went_wrong))
                        )
                    }
                    // After the message is shown, the error object is also passed to
                    // APIErrorHandler.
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


    companion object {

        /**
         * Turns an interval label such as "2 hours" into JSON holding a day-or-week count and a
         * minute count. A first word that is not a number gives 0 and -1. A label with a single
         * word throws on the missing unit, so an empty object is returned and reading it fails in
         * the caller.
         */
        fun getRespectiveValue(reminderInterval : String) : JSONObject {
            var respObj = JSONObject()
            try{
                var rinterval : Long = 0
                var rminInterval : Long = -1
                val splitString = reminderInterval.split("\\s+".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                if (splitString[0].matches("\\d+".toRegex())) {
                    val temp = splitString[0].toInt()
                    // Hours and minutes become minutes, for example "2 hours" gives 120, and leave
                    // the day count at 0.
                    rminInterval = getParsedValue(splitString[1], temp)
                    if (rminInterval == (-1).toLong()) {
                        // The unit only has to be a substring of days or weeks. Example: "1 week"
                        // gives 7 and "3 day" gives 3. Other units leave 0 and -1.
                        if("days".contains(splitString[1])) {
                            rinterval = temp.toLong()
                        } else if("weeks".contains(splitString[1])) {
                            rinterval = (temp * 7).toLong()
                        }
                    }
                }
                respObj.put("reminderTimeInterval", rinterval)
                respObj.put("reminderMinutesInterval", rminInterval)
            }catch (e : Exception){
                PrintStackTrack.printStackTrack(e)
            }
            return respObj
        }

        /**
         * Converts a count to minutes for minute and hour units, for example 5 and "minute" give
         * 5, and 2 and "hours" give 120. Any other unit returns -1. The unit only needs to be a
         * substring of minutes or hours, and a null unit is caught and also returns -1.
         */
        fun getParsedValue(unitOfTime: String?, numericValue: Int) : Long {
            var returnValue : Long = -1
            try{
                if ("minutes".contains(unitOfTime!!))
                    returnValue = numericValue.toLong()
                else if ("hours".contains(unitOfTime))
                    returnValue = (numericValue * 60).toLong()

            }catch (e : Exception){
                PrintStackTrack.printStackTrack(e)
            }
            return returnValue
        }
    }


    /**
     * Replaces each placeholder key of reasonItem inside msg with its text and styles it. Plain
     * strings become bold and colored, while objects become bold, colored links to a group or
     * profile. Each key is replaced until none is left, which requires that the replacement does
     * not contain the key itself.
     */
    private fun setSpannableReasonText(msg: String?, reasonItem: JSONObject?): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        if (msg != null && reasonItem != null) {
            var msg: String = msg
            val itr = reasonItem.keys()
            // The builder starts as a copy of msg, and both are edited the same way, so an index
            // found in msg also points at the right place in the builder.
            builder.append(msg)

            while (itr.hasNext()) {

                try {
                    val user = itr.next()
                    if (reasonItem[user] is String) {
                        while (msg.contains(user)) {
                            val startIndex = msg.indexOf(user)
                            // The key is quoted so it matches literally, and escapeReplacement
                            // keeps $ or backslashes in the replacement from being read as group
                            // references.
                            val quote = Pattern.quote(user)
                            val pattern = quote.toRegex()
                            msg = pattern.replaceFirst(msg, Regex.escapeReplacement(reasonItem.getString(user)))
                            val endIndex = startIndex + user.length
                            // Styles cover the new text. Example: key "$u" at index 0 replaced by
                            // "Design team" gets spans over 0 to 11.
                            val endIndexNew = startIndex + reasonItem.getString(user).length
                            builder.replace(startIndex, endIndex, reasonItem.getString(user))

                            val boldSpan = StyleSpan(Typeface.BOLD)
                            builder.setSpan(
                                ForegroundColorSpan(
                                    resources.getColor(
                                        R.color.feed_username,
                                        null
                                    )
                                ), startIndex, endIndexNew, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )


                            builder.setSpan(
                                boldSpan,
                                startIndex,
                                endIndexNew,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    } else if (reasonItem[user] is JSONObject) {
                        val respObj = reasonItem[user] as JSONObject
                        // The link target is the zuid, or the id when there is no zuid.
                        val finalZuid = respObj.optString("zuid", respObj.optString("id",""))
                        var finalName = respObj.optString("name")
                        val type = respObj.optString("type")
                        while (msg.contains(user)) {
                            val startIndex = msg.indexOf(user)
                            val quote = Pattern.quote(user)
                            val pattern = quote.toRegex()
                            msg = pattern.replaceFirst(msg, Regex.escapeReplacement(finalName))
                            val endIndex = startIndex + user.length
                            val endIndexNew = startIndex + finalName.length
                            val finalType = type
                            builder.replace(startIndex, endIndex, finalName)

                            val linkable: ClickableSpan
                            // GROUP and DEFAULT types open the group screen. Every other type gets
                            // a profile link span.
                            if (!StringUtils.isEmpty(finalType) && (finalType == "GROUP" || finalType == "DEFAULT" )) {
                                linkable = object : ClickableSpan() {
                                    override fun updateDrawState(ds: TextPaint) { // override updateDrawState
                                        ds.color = ds.linkColor
                                        ds.isUnderlineText = false // set to false to remove underline
                                    }

                                    override fun onClick(widget: View) {

                                        val intent = Intent(
                                            this@ConnectMeetingEventActivity,
                                            GroupDetailTabActivity::class.java
                                        )
                                        intent.putExtra("partitionstreamId", finalZuid)
                                        intent.putExtra("partitionstream", finalName)
                                        intent.putExtra("activity_type", finalType)
                                        startActivity(intent)
                                    }
                                }
                            } else {
                                linkable = ProfileLinkSpan(finalZuid, this)
                            }

                            val boldSpan = StyleSpan(Typeface.BOLD)
                            builder.setSpan(
                                linkable,
                                startIndex,
                                endIndexNew,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )

                            builder.setSpan(
                                ForegroundColorSpan(
                                    resources.getColor(
                                        R.color.feed_username,
                                        null
                                    )
                                ),
                                startIndex,
                                endIndexNew,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            builder.setSpan(
                                boldSpan,
                                startIndex,
                                endIndexNew,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    }

                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }

        }
        return builder
    }

    // Tags each attachment with its MIME type before opening the viewer
    fun imageViewer(
        mainUrls: JSONArray,
        position: Int,
        view: View?,
        isComment: Boolean
    ) {
        // Adds a MIME type, derived from each entry's name, to the given JSON objects themselves,
        // so the caller's array entries change too. It then opens the viewer with isComment passed
        // to AttachmentUtils.
        try {
            val attachments = JSONArray()
            for (index in 0 until mainUrls.length()) {
                val values = mainUrls.getJSONObject(index)
                values.put(
                    "contentType",
                    CommonUtils.getMimeType(values.optString("name", ""), this))
                attachments.put(values)
            }

            AttachmentUtils(
                this, isComment
            ).imageViewer(
                attachments,
                position,
                view,
                false,
                false,
                false,
                null
            )
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }
}
