package com.zoho.zohopulse.main.event

import android.os.Bundle
import android.widget.CheckBox
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomCheckBox
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Calendar

class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject, DatePickerDialogFragment.DateDialogListener,
    TimePickerDialogFragment.TimeDialogListener {
    private var streamId: String? = null
    var updateId = -1
    var eventStreamModel: EventStreamModel? = null
    var parentView: CoordinatorLayout? = null
    private var createMode = false
    var startTimeCal: Calendar? = null
    var endTimeCal: Calendar? = null
    var eventTitleEditView: CustomEditText? = null
    var eventLocEditView: CustomEditText? = null
    var eventDescFrontEditView: WebViewEnterHandler? = null
    var shareMembers: ArrayList<String>? = null
    var invitedMembers: ArrayList<String>? = null
    var invitedGroups: ArrayList<String>? = null
    var addedFileIds: ArrayList<String>? = null
    var inviteesAddText: CustomTextView? = null
    var assistantsAddText: CustomTextView? = null
    var allDaySwitch: CheckBox? = null
    var rsvpCheckbox: CustomCheckBox? = null
    var attachemntsContainer: RecyclerView? = null
    var eventTypeObject: JSONObject? = null
    private var inviteType: String? = null

    // Builds the update-event request from the screen's fields and posts it.
    private fun updateEvent(updateChangedEvent: Boolean) {
        try {
            // All the view and model reads below run off the main thread on Dispatchers.IO.
            lifecycleScope.launch(Dispatchers.IO) {
                // Nothing is sent in create mode, when the stream cannot be edited, or when no
                // field has been marked as changed (updateId of -1).
                if (!createMode && eventStreamModel != null && eventStreamModel!!.isCanEditStream!! && updateId != -1) {
                    // An update driven by the whole screen (parentView id) is only sent when
                    // updateChangedEvent is true; any path also stops here when no stream id is
                    // known yet.
                    if ((!updateChangedEvent || updateId != parentView!!.id) && !createMode && StringUtils.isEmpty(streamId))
                        return@launch
                    // Falls back to the model's stream id so later updates in this screen reuse
                    // it.
                    if (StringUtils.isEmpty(streamId) && eventStreamModel != null && !StringUtils.isEmpty(eventStreamModel?.streamId))
                        streamId = eventStreamModel?.streamId
                    val parameters = Bundle()
                    parameters.putString("scopeID", AppController.getInstance().currentScopeId)
                    parameters.putString("streamId", eventStreamModel?.streamId)
                    if (eventTitleEditView != null && eventTitleEditView?.text != null && !StringUtils.isEmpty(eventTitleEditView?.text.toString())) {
                        try {
                            // Text values are URL-encoded as UTF-8 before being added to the query
                            // parameters.
                            parameters.putString("title", URLEncoder.encode(eventTitleEditView?.text.toString(), "UTF-8"))
                        } catch (e: UnsupportedEncodingException) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    }
                    // Location is sent only when the location field itself changed or the whole
                    // screen is being saved, and only if the event allows a location.
                    if (eventStreamModel != null && eventStreamModel?.isCanAddLocation == true && (updateId == eventLocEditView!!.id || updateId == parentView!!.id)) {
                        if (eventLocEditView != null && eventLocEditView?.text != null
                        ) {
                            try {
                                parameters.putString("location", URLEncoder.encode(eventLocEditView?.text.toString(), "UTF-8"))
                            } catch (e: UnsupportedEncodingException) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                    }
                    // The description is taken from the model's raw HTML, not from the editor
                    // view, so the model must already hold the latest text.
                    if (eventStreamModel != null && eventStreamModel?.isCanAddDesc == true && (updateId == eventDescFrontEditView!!.id || updateId == parentView!!.id)) {
                        if (eventStreamModel != null && eventStreamModel?.rawDescHTML != null
                        ) {
                            try {
                                parameters.putString("desc", URLEncoder.encode(eventStreamModel?.rawDescHTML, "UTF-8"))
                            } catch (e: UnsupportedEncodingException) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                    }
                    // The time fields are only sent when start is not after end; otherwise the
                    // request still goes out without them, so other changed fields are saved while
                    // the bad range is reported.
                    if (startTimeCal!!.time.compareTo(endTimeCal!!.time) <= 0) {
                        parameters.putInt("startYear", startTimeCal!![Calendar.YEAR])
                        // Calendar.MONTH is zero-based, so March (2) is sent as 3.
                        parameters.putInt("startMonth", startTimeCal!![Calendar.MONTH] + 1)
                        parameters.putInt("startDate", startTimeCal!![Calendar.DATE])
                        parameters.putInt("startHour", startTimeCal!![Calendar.HOUR_OF_DAY])
                        parameters.putInt("startMin", startTimeCal!![Calendar.MINUTE])
                        // End time is only sent when the event type allows one; otherwise the
                        // server gets just the start.
                        if (eventStreamModel != null && eventStreamModel?.isCanAddEndTime == true) {
                            parameters.putInt("endYear", endTimeCal!![Calendar.YEAR])
                            parameters.putInt("endMonth", endTimeCal!![Calendar.MONTH] + 1)
                            parameters.putInt("endDate", endTimeCal!![Calendar.DATE])
                            parameters.putInt("endHour", endTimeCal!![Calendar.HOUR_OF_DAY])
                            parameters.putInt("endMin", endTimeCal!![Calendar.MINUTE])
                        }
                    } else {
                        // Start is after end: tell the user on the main thread
                        lifecycleScope.launch(Dispatchers.Main) {
                            validateEventTimes(this@ConnectEventSingleViewActivity)
                        }

                    }
                    if ((updateId == inviteesAddText!!.id || updateId == parentView!!.id) && inviteType != null) {
                        // The partition decides who sees the event: the stream's own partition for
                        // EVERYONE or GROUP, the current user's for PRIVATE and CUSTOM. An unknown
                        // invite type sends no partition.
                        when (inviteType) {
                            "EVERYONE", "GROUP" -> if (!StringUtils.isEmpty(eventStreamModel!!.partitionId)) parameters.putString(
                                "partitionId",
                                eventStreamModel!!.partitionId
                            )
                            "PRIVATE" -> if (!StringUtils.isEmpty(CommonUtils.currentUserPartitionId)) parameters.putString(
                                "partitionId",
                                CommonUtils.currentUserPartitionId
                            )
                            "CUSTOM" -> if (eventStreamModel?.isCanAddInvitees == true && !StringUtils.isEmpty(CommonUtils.currentUserPartitionId)) {
                                parameters.putString("partitionId", CommonUtils.currentUserPartitionId)
                                if (invitedMembers != null && invitedMembers!!.size > 0)
                                    // List.toString gives "[a, b]"; stripping brackets and spaces
                                    // turns it into "a,b" for the request.
                                    parameters.putString(
                                        "invitedMembers", invitedMembers.toString()
                                            .replace("\\[".toRegex(), "").replace("]".toRegex(), "")
                                            .replace(" ".toRegex(), "")
                                    )
                                if (invitedGroups != null && invitedGroups!!.size > 0)
                                    parameters.putString(
                                        "invitedGroups", invitedGroups.toString()
                                            .replace("\\[".toRegex(), "").replace("]".toRegex(), "")
                                            .replace(" ".toRegex(), "")
                                    )

                            }
                            else -> {}
                        }
                    }
                    if (eventStreamModel != null && eventStreamModel?.isCanAddAssistant == true && (updateId == assistantsAddText!!.id || updateId == parentView!!.id) && shareMembers != null && shareMembers!!.size > 0)
                        parameters.putString(
                            "shareMembers", shareMembers.toString().replace("\\[".toRegex(), "")
                                .replace("]".toRegex(), "")
                                .replace(" ".toRegex(), "")
                        )
                    // All-day and RSVP are sent only when that control itself triggered the
                    // update, never on a whole-screen save.
                    if (updateId == allDaySwitch!!.id)
                        parameters.putBoolean("allDay", allDaySwitch!!.isChecked)
                    if (updateId == rsvpCheckbox!!.id) {
                        if (eventStreamModel!!.isCanAddRsvp)
                            parameters.putBoolean("isRsvp", rsvpCheckbox!!.isChecked)
                    }
                    // File ids go only when at least one file was added; an empty list sends
                    // nothing rather than clearing attachments.
                    if (eventStreamModel != null && eventStreamModel?.isCanAttachment == true && (updateId == attachemntsContainer!!.id || updateId == parentView!!.id) && (addedFileIds != null && addedFileIds!!.size > 0))
                        parameters.putString(
                            "fileIds", addedFileIds.toString().replace("\\[".toRegex(), "").replace("]".toRegex(), "").replace(" ".toRegex(), "")
                        )
                    // optString with an empty default means an object without an "id" sends no
                    // event type.
                    if (eventTypeObject != null && !StringUtils.isEmpty(eventTypeObject?.optString("id", "")))
                        parameters.putString("eventTypeId", eventTypeObject?.optString("id", ""))
                    // Marks the request as version 2 of the update call.
                    parameters.putString("version", "2")
                    val apiExecutor = JsonRequest()
                    apiExecutor.requestPost(
                        this@ConnectEventSingleViewActivity, "updateEvent",
                        ConnectAPIHandler.getUpdateEventUrl(parameters), createUpdateEventCallback(this@ConnectEventSingleViewActivity, updateChangedEvent)
                    )
                }
            }
        } catch (e: Exception) {
            // This catch covers only launching the coroutine; exceptions inside the launched block
            // are not caught here.
            PrintStackTrack.printStackTrack(e)
        }
    }
}
