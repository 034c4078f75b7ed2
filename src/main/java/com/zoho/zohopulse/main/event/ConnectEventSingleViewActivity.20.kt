package com.zoho.zohopulse.main.event

import android.os.Bundle
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

// Reminder handling: adding and deleting an event reminder through the API, storing the
// reminder result, and reading the hour from a time string.
class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject,
    DatePickerDialogFragment.DateDialogListener,
    TimePickerDialogFragment.TimeDialogListener {
    private var reminderText: String = ""
    private var reminderTextView: CustomTextView? = null
    private var eventStreamModel: EventStreamModel? = null
    private var reminderDaysInterval: Long = 0
    private var reminderHoursInterval: Long = 0
    private var reminderMinutesInterval: Long = 0

    var createMode = false
    private var repetitionObject: JSONObject? = null
    var isChangeTypeEvent = false

    private fun callReminderApi(isChangedEventType: Boolean) {
        // Without a stream id there is nothing to attach the reminder to, so no request is sent.
        if (eventStreamModel?.streamId.isNullOrEmpty()) {
            return
        }

        eventStreamModel?.let { eventStreamModel ->
            if (eventStreamModel.isCanAddReminder && (isChangedEventType && isChangeTypeEvent || !isChangeTypeEvent && !createMode)
            ) {
                val dataRequestObj = Bundle().also {
                    it.putString("streamId", this.eventStreamModel?.streamId)
                    it.putString("scopeID", AppController.getInstance().getCurrentScopeId())
                    it.putLong("intervalHour", reminderHoursInterval)
                    it.putLong("intervalDay", reminderDaysInterval)
                    // The minute interval is only sent when positive. The day and hour intervals
                    // are always sent, even when zero.
                    if (reminderMinutesInterval > 0) {
                        it.putLong("intervalMinute", reminderMinutesInterval)
                    }
                }
                val url = ConnectAPIHandler.getAddEventReminderUrl(dataRequestObj)
                CommonUtils.EventAPI(
                    this,
                    url,
                    "addEventReminder"
                ) { responseObj ->
                    if (responseObj.contains("success")) {
                        CommonUtilUI.showToast(resources.getString(R.string.reminder_success_msg))
                        this.eventStreamModel!!.hasReminder = true
                        // The reminder text is stored and shown only on the success path.
                        // setEventReminder ignores "failure".
                        setEventReminder("success", reminderText)
                    } else {
                        CommonUtilUI.showToast(resources.getString(R.string.something_went_wrong))
                        setEventReminder("failure", reminderText)
                    }

                    //If Once Exist and updated with other repeat type
                    if (isChangeTypeEvent) {
                        // The repeat object is applied when the model has none, or when its
                        // repetitionMsg differs from the pending one. Otherwise the change-type
                        // result is set directly.
                        if (this.eventStreamModel != null && this.eventStreamModel!!.repetitionObject == null) {
                            setRepeatEventObject(getRepetitionObject())
                        } else if (repetitionObject != null && this.eventStreamModel != null) {
                            if (this.eventStreamModel?.repetitionObject
                                    ?.optString("repetitionMsg", "") != repetitionObject?.optString("repetitionMsg", "")
                            ) {
                                setRepeatEventObject(getRepetitionObject())
                            } else {
                                setResultPostChangeEventType()
                            }
                        } else {
                            setResultPostChangeEventType()
                        }
                    }
                }
            }
        }
    }

    private fun deleteEventReminder(isChangedEventType: Boolean) {
        try {
            if (eventStreamModel?.streamId.isNullOrEmpty()) {
                return
            }

            // Same gating as the add call: change-type flows need the caller's flag, and normal
            // flows are skipped in create mode.
            if (isChangedEventType && isChangeTypeEvent || !isChangeTypeEvent && !createMode
            ) {
                val dataRequestObj = Bundle().also {
                    it.putString("streamId", eventStreamModel?.streamId)
                    it.putString("scopeID", AppController.getInstance().getCurrentScopeId())
                }
                val url = ConnectAPIHandler.getDeleteEventReminderUrl(dataRequestObj)
                val request = JsonRequest()
                request.requestPost(
                    this,
                    "deleteEventReminder",
                    url,
                    object : RestRequestCallback {
                        override fun onSuccess(response: JSONObject) {
                            // If the response lacks the "deleteEventReminder" key, the reminder
                            // state stays as it was, but the change-type follow-up below still
                            // runs.
                            if (response.has("deleteEventReminder")) {
                                try {
                                    if (response.getJSONObject("deleteEventReminder").optString("result", "") == "success") {
                                        // The model is cleared before setReminderView so the view
                                        // shows no reminder.
                                        eventStreamModel!!.hasReminder = false
                                        eventStreamModel!!.reminderTextValue = null
                                        setReminderView()
                                    } else
                                        CommonUtilUI(this@ConnectEventSingleViewActivity).showAppToast(
                                            response.getJSONObject("deleteEventReminder").optString("reason", getString(R.string.something_went_wrong))
                                        )
                                } catch (e: JSONException) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                            }

                            //If Once Exist and updated with other repeat type
                            if (isChangeTypeEvent) {
                                if (eventStreamModel != null && eventStreamModel!!.repetitionObject == null) {
                                    // Unlike the add path, this passes the repetitionObject field
                                    // itself rather than getRepetitionObject().
                                    setRepeatEventObject(repetitionObject)
                                } else if (repetitionObject != null && eventStreamModel != null) {
                                    if (eventStreamModel!!.repetitionObject!!
                                            .optString("repetitionMsg", "") != repetitionObject!!.optString("repetitionMsg", "")
                                    ) {
                                        setRepeatEventObject(repetitionObject)
                                    } else {
                                        setResultPostChangeEventType()
                                    }
                                } else {
                                    setResultPostChangeEventType()
                                }
                            }
                        }

                        override fun onError(errorLog: String) {}
                    }
                )
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * To set and show the Event reminder text
     */
    fun setEventReminder(response: String, reminderText: String?) {
        try {
            if (response.contains("success")) {
                eventStreamModel?.let {
                    it.hasReminder = true
                    // The Long intervals are narrowed to Int for the model.
                    it.intervalDay = reminderDaysInterval.toInt()
                    it.interValHour = reminderHoursInterval.toInt()
                    it.intervalMinute = reminderMinutesInterval.toInt()
                    it.reminderTextValue = reminderText
                }
                // A null reminderTextView throws here. The exception is caught and logged, but the
                // model fields above have already been set by then.
                reminderTextView!!.text = reminderText
                viewCheckVisibility()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    // Returns the hour part of a "hh:mm a" time string, or 0 when it can't be read.
    fun getTimeValue(timeInterval: String?): Long {
        if (timeInterval == null)
            return 0
        val date: Date?
        val currentMin: Long
        try {
            // The AM/PM marker is parsed using the user-language locale, so "AM"/"PM" text from
            // another locale may not parse.
            val sdp = SimpleDateFormat("hh:mm a", CommonUtils.getLocaleWithUserLanguage())
            var finalTime = 0L
            date = sdp.parse(timeInterval)
            if (date != null) {
                // Reformatting normalises the input before the hour is read. For example, "9:05
                // PM" becomes "09:05 PM", giving 9.
                val sDate: String = sdp.format(date)
                val split = sDate.split(":".toRegex()).toTypedArray()
                // The "hh" pattern yields 1..12, not 0..23. Both "12:30 AM" and "12:30 PM" give
                // 12, and "3:00 PM" gives 3.
                currentMin = split[0].toLong()
                finalTime = currentMin
            }
            return finalTime
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return 0
    }
}
