package com.zoho.zohopulse.main.event

import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.fragment.InviteesTypeFragment
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.fragment.RepeatTaskFragment
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject

class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject,
        DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {
    var isChangeTypeEvent = false
    var enableBackPress = false
    private var eventTitleEditView: CustomEditText? = null
    private var addEventLoadingLayout: LinearLayout? = null
    private var galleryRecAdapter: GalleryRecAdapter? = null
    private var isNewEvent = false
    private var eventStreamModel: EventStreamModel? = null
    private var updateId = -1
    private var attachmentLayout: ConstraintLayout? = null
    private var blankStateLayout: LinearLayout? = null
    private var eventTypeObject: JSONObject? = null
    private var selectedEventTypePos = -1
    private var inviteType: String? = null
    private var inviteesAddText: CustomTextView? = null
    private var inviteesClickText: CustomTextView? = null

    override fun onBackPressed() {
        // While a create or update request is shown as loading, back is blocked with a progress
        // toast unless enableBackPress has been set.
        if (addEventLoadingLayout!!.visibility == View.VISIBLE && eventStreamModel != null) {
            if (!enableBackPress) {
                CommonUtilUI.showToast(if (isChangeTypeEvent) resources.getString(R.string.updating_text) else resources.getString(R.string.creating_text))
                return
            }
        }
        // Each overlay fragment is closed on its own before the activity itself can finish. Their
        // order comes before the attachment sheet and upload checks.
        if (supportFragmentManager.findFragmentById(R.id.content) is InviteesTypeFragment) {
            /* Leaving the invitee picker without chosen members, groups or a group falls back to PRIVATE. */
            if (!StringUtils.isEmpty(inviteType)) {
                if (inviteType == "CUSTOM") {
                    // An invitee list with at least one member or one group keeps CUSTOM. Only
                    // when both lists are empty or missing does it fall back.
                    if (eventStreamModel != null && eventStreamModel!!.invitedMembersArray != null && eventStreamModel!!.invitedMembersArray.length() != 0) {
                    } else if (eventStreamModel != null && eventStreamModel!!.invitedGroupsArray != null && eventStreamModel!!.invitedGroupsArray.length() != 0) {
                    } else setInviteesClickAndTypeText("PRIVATE")
                } else if (inviteType == "GROUP") {
                    if (eventStreamModel == null || StringUtils.isEmpty(eventStreamModel!!.partitionId))
                        setInviteesClickAndTypeText("PRIVATE")
                }
            }
            supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentById(R.id.content)!!)
                    .commit()
            supportFragmentManager.popBackStack()
            return
        }
        if (supportFragmentManager.findFragmentById(R.id.content) is GroupSelectionFragment) {
            // Closing group selection while the chosen partition is the company partition turns
            // the invite type into EVERYONE. The event is then saved with the invitee text as the
            // changed field.
            if (eventStreamModel != null && !StringUtils.isEmpty(eventStreamModel!!.partitionId) && eventStreamModel!!.partitionId == CommonUtils.getCompanyPartitionId()) {
                setInviteesClickAndTypeText("EVERYONE")
                // updateEvent reads updateId to know which field changed.
                updateId = inviteesAddText!!.id
                updateEvent(updateChangedEvent = false)
            }
            supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentById(R.id.content)!!)
                    .commit()
            supportFragmentManager.popBackStack()
            return
        }
        if (supportFragmentManager.findFragmentById(R.id.content) is LikedMemberListFragment) {
            supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentById(R.id.content)!!)
                    .commit()
            supportFragmentManager.popBackStack()
            return
        }
        if ((supportFragmentManager.findFragmentById(R.id.content) is RepeatTaskFragment)) {
            supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentById(R.id.content)!!)
                    .commit()
            supportFragmentManager.popBackStack()
            return
        }


        if (attachmentLayout!!.visibility == View.VISIBLE) {
            collapseBottomSheet()
            return
        }

        // Back is refused while an attachment upload thread is still running, so the upload is not
        // cut off.
        if (galleryRecAdapter != null) {
            if (galleryRecAdapter!!.checkThreadAlive()) {
                CommonUtilUI.showToast(resources.getString(R.string.upload_progress_msg))
                return
            }
        }
        // When there is no activity below this one, going back leads home instead of to an empty
        // stack.
        if (!CommonUtils.hasAnyEntryInStack(this)) {
            CommonUtils.redirectToHome(this)
            finish()
        } else {
            val intent = Intent()
            if (getIntent() != null) {
                if (getIntent().hasExtra("position")) {
                    intent.putExtra("position", getIntent().getIntExtra("position", -1))
                }
                if (getIntent().hasExtra("monthNumber")) {
                    intent.putExtra("monthNumber", getIntent().getIntExtra("monthNumber", -1))
                }
                if (getIntent().hasExtra("isToday")) {
                    intent.putExtra(
                            "isToday",
                            getIntent().getBooleanExtra("isToday", false)
                    )
                }
                if (getIntent().hasExtra("isTomorrow")) {
                    intent.putExtra(
                        "isTomorrow",
                        getIntent().getBooleanExtra("isTomorrow", false)
                    )
                }
            }
            // The model is only returned to the caller once it has an author id, which means it
            // came from the server.
            if (isNotNullorEmpty(eventStreamModel?.streamAuthorId)) intent.putExtra(
                    "selectedObj",
                    eventStreamModel
            )
            // A new event reports 107 only once it has a stream id. Without one, the back is
            // passed straight to the superclass. An existing event always reports 108.
            if (isNewEvent) {
                if (callingActivity != null) {
                    if (isNotNullorEmpty(eventStreamModel?.streamId)) setResult(
                            107,
                            intent
                    ) else super.onBackPressed()
                }
            } else {
                setResult(108, intent)
            }
            // This runs after the branch above as well, so a new event without a stream id reaches
            // super.onBackPressed twice.
            super.onBackPressed()
        }
    }

    override fun onStop() {
        super.onStop()
        CommonUtilUI.hideKeyboard(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending edits are only flushed when the form is shown, which is when the blank state is
        // GONE, and a text editor holds focus. The focused view's id tells updateEvent which field
        // to save.
        if (blankStateLayout!!.visibility == View.GONE) if (currentFocus != null && (currentFocus is CustomEditText || currentFocus is WebViewEnterHandler)) {
            updateId = currentFocus!!.id
            if (updateId == eventTitleEditView!!.id) {
                if (eventStreamModel != null) {
                    // A title edit is only saved when the model has no title yet and the field is
                    // not empty.
                    if (eventStreamModel!!.title == null && !StringUtils.isEmpty(
                                    eventTitleEditView!!.text.toString()
                            )
                    ) {
                        if (eventStreamModel!!.title != eventTitleEditView!!.text.toString()) updateEvent(
                                updateChangedEvent = false
                        )
                    }
                }
            } else updateEvent(updateChangedEvent = false)
        }
        CommonUtilUI.hideKeyboard(this)
    }

    /**
     * A click-handler variant that takes a View, so layouts can bind back navigation directly.
     */
    fun onBackPressed(v: View?) {
        onBackPressed()
    }

    private fun onCreateOrUpdate() {
        CommonUtilUI.hideKeyboard(this)
        // Saving needs both a title and a real invitee choice. The placeholder "select invitees"
        // text does not count.
        if (eventTitleEditView != null && eventTitleEditView!!.text != null && eventTitleEditView!!.text
                        .toString().length > 0 && !StringUtils.isEmpty(
                        inviteesClickText!!.text.toString()
                ) && inviteesClickText!!.text != getString(R.string.select_invitees)
        ) {
            if (galleryRecAdapter != null) {
                // Create and update are deferred while attachments are still uploading.
                if (!galleryRecAdapter!!.checkThreadAlive()) {
                    addEventLoadingLayout!!.visibility = View.VISIBLE
                    // In type-change mode the existing event's type is changed instead of a new
                    // event being created.
                    if (isChangeTypeEvent) {
                        changeEventTypeApi(eventTypeObject, selectedEventTypePos)
                    } else {
                        invalidateOptionsMenu()
                        addEvent()
                    }
                } else {
                    CommonUtilUI.showToast(resources.getString(R.string.upload_progress_msg))
                }
            } else {
                enableBackPress = false
                addEventLoadingLayout!!.visibility = View.VISIBLE

                if (isChangeTypeEvent) {
                    changeEventTypeApi(eventTypeObject, selectedEventTypePos)
                } else {
                    invalidateOptionsMenu()
                    addEvent()
                }
            }
        } else if (eventTitleEditView == null || eventTitleEditView!!.text == null || eventTitleEditView!!.text
                        .toString().isEmpty()
        ) {
            CommonUtilUI(this).showAppToast(getString(R.string.event_title_empty_warning))
        } else {
            openFragment(inviteesClickText!!)
        }
    }

    /**
     * Replaces each key of reasonItem found in msg with its value and styles the result. String
     * values become bold, colored text. Object values become bold, colored, clickable names that
     * open a user or group screen.
     */
    private fun setSpannableReasonText(
            msg: String?,
            reasonItem: JSONObject?
    ): SpannableStringBuilder {
        var msg = msg
        val builder = SpannableStringBuilder()
        // If either msg or reasonItem is null, an empty builder is returned.
        msg?.let { it ->
            reasonItem?.let { reason ->
                val keys = reason.keys()
                builder.append(it)
                while (keys.hasNext()) {
                    try {
                        val key = keys.next()
                        if (reason[key] is String) {
                            // Each pass replaces only the first remaining placeholder, so the loop
                            // ends once msg no longer contains the key. A value that itself
                            // contains the key would never let it end.
                            while (msg!!.contains(key!!)) {
                                // msg and builder hold the same text after every replacement, so
                                // an index found in msg is also a valid offset into builder. The
                                // swap in builder must stay in step with the one in msg, or later
                                // spans will land on the wrong text.
                                val start = msg!!.indexOf(key)
                                val dataToDisplay: String =
                                        reason.getString(key)
                                // Pattern.quote makes the key match literally, so placeholder
                                // characters such as braces or dots are not read as regex syntax.
                                msg = msg!!.replaceFirst(Pattern.quote(key).toRegex(), dataToDisplay)
                                val end = start + key.length
                                // The span covers the substituted value, not the placeholder. For
                                // example, a key of length 6 at start 10 replaced by a 3-character
                                // value is styled over 10..13, and the text after it shifts left
                                // by 3.
                                val spannableend = start + reason.getString(key).length
                                builder.replace(start, end, reason.getString(key))
                                val span: StyleSpan = StyleSpan(Typeface.BOLD)
                                builder.setSpan(
                                        ForegroundColorSpan(getResources().getColor(R.color.feed_username, null)),
                                        start,
                                        spannableend,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                builder.setSpan(
                                        span,
                                        start,
                                        spannableend,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                        if (reason[key] is JSONObject) {
                            val userObj = reason[key] as JSONObject
                            // A "zuid" wins over "id". If neither is present the span opens its
                            // target with an empty id.
                            val spannableId = userObj.optString("zuid", userObj.optString("id", ""))
                            val spannableString = userObj.optString("name")
                            val typeSpanned: String = userObj.optString("type")
                            val finalTypeSpanned: String? = typeSpanned
                            while (msg!!.contains(key!!)) {
                                val dataToDisplay = spannableString
                                val start = msg!!.indexOf(key)
                                msg = msg!!.replaceFirst(
                                        Pattern.quote(key).toRegex(),
                                        dataToDisplay
                                )
                                val end = start + key.length
                                val spannableend = start + dataToDisplay.length
                                builder.replace(start, end, dataToDisplay)
                                // Entries typed "GROUP" or "DEFAULT" open the group screen. Any
                                // other type, or none, opens the user timeline.
                                val clickableSpan: ClickableSpan =
                                        if (StringUtils.isEmpty(finalTypeSpanned) || finalTypeSpanned != "GROUP" && finalTypeSpanned != "DEFAULT") object : ClickableSpan() {
                                            override fun onClick(widget: View) {
                                                val browserIntent = Intent(
                                                    this@ConnectEventSingleViewActivity,
                                                    ConnectUserTimeLineActivity::class.java
                                                )
                                                browserIntent.putExtra("partitionstreamId", spannableId)
                                                startActivity(browserIntent)
                                            }

                                            override fun updateDrawState(ds: TextPaint) {
                                                ds.color = ds.linkColor
                                                ds.isUnderlineText = false
                                            }
                                        } else object : ClickableSpan() {
                                            override fun onClick(widget: View) {
                                                val browserIntent = Intent(
                                                    this@ConnectEventSingleViewActivity,
                                                    GroupDetailTabActivity::class.java
                                                )
                                                browserIntent.putExtra("partitionstreamId", spannableId)
                                                browserIntent.putExtra("partitionstream", spannableString)
                                                browserIntent.putExtra("activity_type", finalTypeSpanned)
                                                startActivity(browserIntent)
                                            }

                                            override fun updateDrawState(ds: TextPaint) {
                                                ds.color = ds.linkColor
                                                ds.isUnderlineText = false
                                            }
                                        }

                                val span: StyleSpan = StyleSpan(Typeface.BOLD)
                                // INCLUSIVE_INCLUSIVE lets text typed at either edge join the
                                // link. The color span excludes both edges.
                                builder.setSpan(
                                        clickableSpan,
                                        start,
                                        spannableend,
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                )
                                builder.setSpan(
                                        ForegroundColorSpan(getResources().getColor(R.color.feed_username, null)),
                                        start,
                                        spannableend,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                builder.setSpan(
                                        span,
                                        start,
                                        spannableend,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            }
        }
        return builder
    }

    /**
     * Tags each attachment with a MIME type guessed from its name before the attachments are
     * shown. A missing name is checked as an empty string.
     */
    fun imageViewer(
            mainUrls: JSONArray,
            position: Int,
            view: View?,
            isComment: Boolean
    ) {
        try {

            val urls = JSONArray()
            for (i in 0 until mainUrls.length()) {
                // The source object is changed in place as well, so mainUrls also gains a
                // "contentType" on each entry.
                val obj: JSONObject = mainUrls.getJSONObject(i)
                obj.put(
                        "contentType",
                        CommonUtils.getMimeType(obj.optString("name", ""), this)
                )
                urls.put(obj)
            }

            AttachmentUtils(this, isComment).imageViewer(urls, position, view, false, false, false, null)
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }

}
