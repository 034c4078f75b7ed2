package com.zoho.zohopulse.main.event

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.android.volley.Request
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import com.zoho.zohopulse.volley.AppController
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject, DatePickerDialogFragment.DateDialogListener,
    TimePickerDialogFragment.TimeDialogListener {

    var createMode: Boolean = false
    var isChangeTypeEvent = false
    private var isFromSharedContent: Boolean = false
    private var customEventTypesArray: JSONArray? = null
    private var eventStreamModel: EventStreamModel? = null
    private var startTimeCal: Calendar? = null
    private var endTimeCal: Calendar? = null
    private var dateFormat: java.text.DateFormat? = null
    private var datePickerDialogFragment: DatePickerDialogFragment? = null
    private var timePickerDialogFragment: TimePickerDialogFragment? = null
    private var tmpStartCal: Calendar? = null
    private var tmpEndCal: Calendar? = null
    private var streamUrl: String? = null
    var streamId: String? = null
    private var commentId: String? = null
    private var isNewEvent: Boolean = false
    private var reactionViewMenu: ReactionViewMenu? = null
    private var showComments = false
    private var selectedEventTypePos = -1
    private var rsvpValue = -1
    private var eventTypeObject: JSONObject? = null
    private var inviteType: String? = null
    private var fromPartition = false
    private val privateCommentCountFlow = MutableSharedFlow<Int>()

    /**
     * Forwards each emitted private comment count to setCommentCount with 5 as the second
     * argument, and logs it.
     */
    private class CommentCountCollector(val activity: ConnectEventSingleViewActivity) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            activity.setCommentCount(value, 5)
            logE("privateCommentCount", value)
        }
    }

    private fun initValues() {
        // Collection lives in lifecycleScope, so it stops when the activity is destroyed.
        // MutableSharedFlow has no replay, so counts emitted before this collector starts are
        // lost.
        lifecycleScope.launch {
            privateCommentCountFlow.collect(CommentCountCollector(this@ConnectEventSingleViewActivity))
        }
        // The pickers get the app's configured time zone rather than the device default. The
        // calendars above are still built in the default zone.
        val timezone = TimeZone.getTimeZone(AppController.getInstance().timeZone)
        reactionViewMenu = ReactionViewMenu()
        eventStreamModel = EventStreamModel()
        startTimeCal = Calendar.getInstance()
        endTimeCal = Calendar.getInstance()
        tmpStartCal = Calendar.getInstance()
        tmpEndCal = Calendar.getInstance()
        // Rounds the default slot to the next half hour, 30 minutes long. At 10:40 start becomes
        // 11:00 and end 11:30. At 10:10 start becomes 10:30 and end 11:00. Seconds and
        // milliseconds are left as they were.
        if (Calendar.getInstance()[Calendar.MINUTE] >= 30) {
            startTimeCal?.add(Calendar.HOUR_OF_DAY, 1)
            startTimeCal?.set(Calendar.MINUTE, 0)
            endTimeCal?.add(Calendar.HOUR_OF_DAY, 1)
            endTimeCal?.set(Calendar.MINUTE, 30)
        } else {
            startTimeCal?.set(Calendar.MINUTE, 30)
            endTimeCal?.add(Calendar.HOUR_OF_DAY, 1)
            endTimeCal?.set(Calendar.MINUTE, 0)
        }
        eventTypeObject = JSONObject()
        // Leading and trailing whitespace and control characters in the pattern are trimmed before
        // parsing, and the user's language locale is applied.
        dateFormat = SimpleDateFormat(
            PulseConstants.dateFormat.trim { it <= ' ' },
            CommonUtils.getLocaleWithUserLanguage()
        )
        datePickerDialogFragment = DatePickerDialogFragment()
        timePickerDialogFragment = TimePickerDialogFragment()
        datePickerDialogFragment!!.setTimeZone(timezone)
        timePickerDialogFragment!!.setTimeZone(timezone)
        val sharedPreferences = getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE)
        // With a non-empty cached list, the first type becomes the default selection and its field
        // permissions are applied. An empty array keeps the blank eventTypeObject and
        // selectedEventTypePos of -1. Bad JSON is logged and leaves the defaults in place.
        if (sharedPreferences != null && !StringUtils.isEmpty(
                sharedPreferences.getString(
                    PulseConstants.EVENT_TYPES_LIST,
                    ""
                )
            )
        ) {
            try {
                customEventTypesArray = JSONArray(sharedPreferences.getString(PulseConstants.EVENT_TYPES_LIST, ""))
                if (customEventTypesArray!!.length() > 0) {
                    eventTypeObject = customEventTypesArray!!.getJSONObject(0)
                    eventStreamModel = setFieldPermissions(eventStreamModel!!, eventTypeObject!!)
                    selectedEventTypePos = 0
                    viewCheckVisibility()
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    private fun getEventTypes() {
        try {
            val bundle = Bundle()
            bundle.putString("scopeID", AppController.getInstance().currentScopeId)
            val urlString = ConnectAPIHandler.getEventTypes(bundle)
            ApiUtils.commonExecutionAPIGetMethod(
                this,
                "eventTypes",
                urlString
            ) {
                // The list is fetched again inside this callback. On success it replaces
                // customEventTypesArray only when the response holds "eventTypes". Failures are
                // ignored, so the cached list stays.
                try {
                    val callback = object : RestRequestCallback {
                        override fun onSuccess(jsonObject: JSONObject) {
                            try {
                                if (jsonObject.has("eventTypes")) {
                                    customEventTypesArray = jsonObject.getJSONArray("eventTypes")
                                }
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }

                        override fun onFailure(errorMsg: String) {
                        }
                    }
                    JsonRequest().requestPost(
                        this,
                        "eventTypes",
                        JSONObject(),
                        Request.Method.GET,
                        urlString,
                        callback
                    )
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun intentValues() {
        if (intent != null) {
            isFromSharedContent = intent.getBooleanExtra("isFromShareContent", false)

            // Missing string extras fall back to an empty string rather than null, so later checks
            // can use isEmpty.
            streamId = if (intent.hasExtra("streamId")) intent.getStringExtra("streamId") else ""
            streamUrl = if (intent.hasExtra("url")) intent.getStringExtra("url") else ""
            createMode =
                intent.hasExtra("createMode") && intent.getBooleanExtra("createMode", false)
            // Mirrors createMode. Both read the same extra, so both are true only when
            // "createMode" is present and set to true.
            isNewEvent = intent.hasExtra("createMode") && intent.getBooleanExtra("createMode", false)
            showComments =
                intent.hasExtra("showComments") && intent.getBooleanExtra("showComments", false)
            // -1 means no RSVP value was passed.
            rsvpValue = if (intent.hasExtra("rsvpValue")) intent.getIntExtra("rsvpValue", -1) else -1
            isChangeTypeEvent =
                intent.hasExtra("isChangeTypeEvent") && intent.getBooleanExtra("isChangeTypeEvent", false)
            // This defaults to 0 when absent and overwrites the -1 or 0 set in initValues.
            selectedEventTypePos =
                if (intent.hasExtra("selectedEventTypePos")) intent.getIntExtra("selectedEventTypePos", 0) else 0

            commentId = if (intent.hasExtra("singleStreamId")) intent.getStringExtra("singleStreamId") else ""


            if (intent.hasExtra("eventType")) {
                try {
                    // Malformed JSON is logged, and the previous eventTypeObject is kept.
                    eventTypeObject = JSONObject(intent.getStringExtra("eventType")!!)
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
            if (intent.hasExtra("eventStreamModel")) {
                eventStreamModel = intent.getParcelableExtra("eventStreamModel")
                // The parcelled model is re-run through setFieldPermissions using its own
                // eventTypeObject. A missing parcel makes the !! throw here.
                eventStreamModel = setFieldPermissions(eventStreamModel!!, eventStreamModel!!.eventTypeObject)
            }
            // A partition matching the company partition id is treated as an everyone-invite; any
            // other id becomes a group invite. The model is created if no parcel supplied one, so
            // the setters below have a target.
            if (intent.hasExtra("partitionstreamId")) {
                inviteType =
                    if (intent.getStringExtra("partitionstreamId")!! == CommonUtils.getCompanyPartitionId()) {
                        "EVERYONE"
                    } else {
                        "GROUP"
                    }
                if (eventStreamModel == null) {
                    eventStreamModel = EventStreamModel()
                }
                eventStreamModel!!.setEventInviteType(inviteType)
                fromPartition = true
                eventStreamModel!!.setPartitionId(intent.getStringExtra("partitionstreamId"))
            }
            if (intent.hasExtra("partitionstream")) {
                if (eventStreamModel == null) {
                    eventStreamModel = EventStreamModel()
                }
                eventStreamModel!!.setPartitionName(intent.getStringExtra("partitionstream"))
                // The invited-groups entry is built only when a partition id was set, either by
                // the "partitionstreamId" extra above or by the parcelled model. The
                // "partitionstream" name alone is not enough. Building it replaces any invited
                // groups array already on the model.
                if (!StringUtils.isEmpty(eventStreamModel!!.partitionId)) {
                    try {
                        val parObj = JSONObject()
                        parObj.put("id", eventStreamModel!!.partitionId)
                        parObj.put("name", eventStreamModel!!.partitionName)
                        val parInvitedArray = JSONArray()
                        parInvitedArray.put(parObj)
                        eventStreamModel!!.setInvitedGroupsArray(parInvitedArray)
                    } catch (e: JSONException) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            }
        }
    }

}
