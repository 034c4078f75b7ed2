package com.zoho.zohopulse.main.event

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.lifecycle.lifecycleScope
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.CustomToast
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomCheckBox
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.volley.AppController
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

@Suppress("RegExpRedundantEscape")
class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject,
    DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {

    var rsvpCheckbox: CustomCheckBox? = null
    var eventTypeObject: JSONObject? = null
    var eventStreamModel: EventStreamModel? = null
    var allDaySwitch: CheckBox? = null

    var removedFileIds: ArrayList<String>? = null
    var addedFileIds: ArrayList<String>? = null

    var shareMembers: ArrayList<String>? = null
    var invitedMembers: ArrayList<String>? = null
    var invitedGroups: ArrayList<String>? = null

    private var createMode = false
    var eventTitleEditView: CustomEditText? = null
    var eventLocEditView: CustomEditText? = null
    var startTimeCal: Calendar? = null
    var endTimeCal: Calendar? = null
    private var inviteType: String? = null

    private fun addEvent() {
        if (createMode) {
            lifecycleScope.launch(Dispatchers.IO) {
                // The flag is checked again inside the coroutine. Setting apiFlag to 1 blocks any
                // further addEvent request until one of the callbacks resets it to 0.
                if (createMode && apiFlag == 0) {
                    apiFlag = 1
                    val params = Bundle()
                    params.putString("scopeID", AppController.getInstance().currentScopeId)
                    eventTitleEditView?.let {
                        if (it.text != null) {
                            if (!StringUtils.isEmpty(it.text!!.toString())) {
                                try {
                                    // Text values are URL-encoded here because the params bundle
                                    // is turned into the request endpoint by getAddEventUrl.
                                    params.putString("title", URLEncoder.encode(it.text!!.toString(), "UTF-8"))
                                } catch (unE: UnsupportedEncodingException) {
                                    PrintStackTrack.printStackTrack(unE)
                                }
                            }
                        }
                    }

                    eventLocEditView?.let {
                        if (it.text != null) {
                            if (!StringUtils.isEmpty(it.text!!.toString())) {
                                try {
                                    params.putString("location", URLEncoder.encode(it.text!!.toString(), "UTF-8"))
                                } catch (unE: UnsupportedEncodingException) {
                                    PrintStackTrack.printStackTrack(unE)
                                }
                            }
                        }
                    }

                    eventStreamModel?.let {
                        if (it.rawDescHTML != null) {
                            if (!StringUtils.isEmpty(it.rawDescHTML)) {
                                try {
                                    // The description comes from the model's raw HTML, not from an
                                    // edit view, and is encoded the same way as the title.
                                    params.putString("desc", URLEncoder.encode(it.rawDescHTML, "UTF-8"))
                                } catch (unE: UnsupportedEncodingException) {
                                    PrintStackTrack.printStackTrack(unE)
                                }
                            }
                        }
                    }


                    startTimeCal!!.let {
                        // Start and end fields are only added when the start is not after the end.
                        // Equal times are accepted.
                        if (it.time.compareTo(endTimeCal!!.time) <= 0) {
                            params.putInt("startYear", it[Calendar.YEAR])
                            // Calendar.MONTH is zero-based, so March is stored as 2 and sent as 3.
                            // Day of month, 24-hour clock hour and minute are sent unchanged.
                            params.putInt("startMonth", it[Calendar.MONTH] + 1)
                            params.putInt("startDate", it[Calendar.DATE])
                            params.putInt("startHour", it[Calendar.HOUR_OF_DAY])
                            params.putInt("startMin", it[Calendar.MINUTE])
                            params.putInt("endYear", endTimeCal!![Calendar.YEAR])
                            params.putInt("endMonth", endTimeCal!![Calendar.MONTH] + 1)
                            params.putInt("endDate", endTimeCal!![Calendar.DATE])
                            params.putInt("endHour", endTimeCal!![Calendar.HOUR_OF_DAY])
                            params.putInt("endMin", endTimeCal!![Calendar.MINUTE])
                        } else {
                            // The toast is posted to Main because this block runs on the IO
                            // dispatcher.
                            lifecycleScope.launch(Dispatchers.Main) {
                                CustomToast(this@ConnectEventSingleViewActivity).show(
                                    resources.getString(R.string.network_error),
                                    CustomToast.LENGTH_LONG
                                )
                            }
                        }
                    }

                    // isRsvp is only added when checked, never sent as false. allDay, by contrast,
                    // is always sent.
                    if (rsvpCheckbox!!.isChecked) {
                        params.putBoolean("isRsvp", true)
                    }

                    inviteType?.let {
                        when(it) {
                            "CUSTOM" -> {
                                invitedMembers?.let { invitedMembersList ->
                                    if (invitedMembersList.size > 0) {
                                        // ArrayList.toString gives "[a, b]". Stripping the
                                        // brackets and all spaces turns that into "a,b", the
                                        // comma-separated form sent as one parameter.
                                        params.putString(
                                            "invitedMembers",
                                            invitedMembersList.toString().replace(Regex("\\["), "")
                                            .replace(Regex("]"), "").replace(Regex(" "), "")
                                        )
                                    }
                                }

                                invitedGroups?.let { invitedGroupsList ->
                                    if (invitedGroupsList.size > 0) {
                                        params.putString(
                                            "invitedGroups",
                                            invitedGroupsList.toString().replace(Regex("\\["), "")
                                                .replace(Regex("]"), "").replace(Regex(" "), "")
                                        )
                                    }
                                }
                            }
                            "PRIVATE" -> {
                                // A private event is tied to the current user's partition. Group
                                // and everyone events use the partition stored on the model.
                                if (!StringUtils.isEmpty(CommonUtils.getCurrentUserPartitionId())) {
                                    params.putString("partitionId", CommonUtils.getCurrentUserPartitionId())
                                }
                            }
                            "GROUP", "EVERYONE" -> {
                                // The model is dereferenced with !! here, so GROUP and EVERYONE
                                // invites require eventStreamModel to be set.
                                if (!StringUtils.isEmpty(eventStreamModel!!.partitionId)) {
                                    params.putString("partitionId", eventStreamModel!!.partitionId)
                                }
                            }
                        }
                    }

                    params.putBoolean("allDay", allDaySwitch!!.isChecked)

                    if (shareMembers != null && shareMembers!!.size > 0) {
                        params.putString(
                            "shareMembers",
                            shareMembers.toString().replace(Regex("\\["), "").replace(
                                Regex("]"), ""
                            ).replace(Regex(" "), "")
                        )
                    }

                    var repParams: Bundle? = null
                    eventStreamModel?.let { eventStreamModel ->
                        eventStreamModel.repetitionObject?.let {
                            // Repetition params are only built when the repetition object carries
                            // a repetitionMessage.
                            if (it.has("repetitionMessage")) {
                                repParams = formRepetitionUrl(eventStreamModel.repetitionObject)
                                if (repParams != null && repParams!!.size() > 0) {
                                    params.putAll(repParams!!)
                                }
                            }
                        }
                    }

                    if (!createMode) {
                        if (removedFileIds != null && removedFileIds!!.size > 0) {
                            params.putString(
                                "removedFileIds",
                                removedFileIds.toString().replace(Regex("\\["), "").replace(
                                    Regex("]"), ""
                                ).replace(Regex(" "), "")
                            )
                        }
                    }

                    if (addedFileIds != null && addedFileIds!!.size > 0) {
                        params.putString(
                            "fileIds",
                            addedFileIds.toString().replace(Regex("\\["), "").replace(
                                Regex("]"), ""
                            ).replace(Regex(" "), "")
                        )
                    }

                    if (eventTypeObject != null && eventTypeObject!!.has("id")) {
                        // The "id" key was checked just above, so the empty default only applies
                        // when the value itself is null.
                        params.putString("eventTypeId", eventTypeObject!!.optString("id", ""))
                    }

                    if (repParams != null && !repParams!!.isEmpty) {
                        params.putAll(repParams!!)
                    }

                    // The endpoint is built only after every optional parameter has been added, so
                    // nothing added later reaches the request.
                    val endPoint: String = ConnectAPIHandler.getAddEventUrl(params)
                    val restRequestCallback: RestRequestCallback = object : RestRequestCallback {
                        override fun onSuccess(jsonObject: JSONObject) {
                            // Both outcomes reset the flag, so a failed request can be retried.
                            apiFlag = 0
                        }

                        override fun onFailure(errorMessage: String) {
                            apiFlag = 0
                        }
                    }
                    JsonRequest().requestPost(
                        this@ConnectEventSingleViewActivity, "addEvent", endPoint,
                        restRequestCallback
                    )
                }
            }
        }
    }

companion object {
    // Function to get the activity's root view
    fun getActivityRoot(activity: Activity): View {
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
        // This returns the first child of the content frame, which is the layout set with
        // setContentView.
        return rootView.getChildAt(0)
    }

    // Convert the string interval value to JSONObject
    fun getRespectiveValue(reminderInterval: String): JSONObject {
        val jsonObject = JSONObject()
        try {
            var minutes = 0L
            var days = 0L
            // The interval is split on runs of whitespace, so "30  minutes" gives ["30",
            // "minutes"]. A single token throws on arrInterval[1], and the catch then returns an
            // empty JSONObject with neither key.
            val arrInterval = reminderInterval.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // If the first token is not all digits, both keys are still written, with 0 days and 0
            // minutes.
            val isValidNum: Boolean = arrInterval[0].matches("\\d+".toRegex())
            if (isValidNum) {
                val numValue = arrInterval[0].toInt()
                // Minutes are tried first, and days only when that gives 0. For example, "2 hours"
                // gives 120 minutes and 0 days, while "3 days" gives 0 minutes and 3 days.
                minutes = getParsedValue(arrInterval[1], numValue)
                if (minutes == 0L) {
                    // This is a substring test on the unit, so "day" and "days" both match here. A
                    // unit that is a substring of "minutes" or "hours" was already taken by
                    // getParsedValue.
                    if ("days".contains(arrInterval[1])) {
                        days = numValue.toLong()
                    } else if ("weeks".contains(arrInterval[1])) {
                        // "2 weeks" becomes 14 days and 0 minutes.
                        days = (numValue * 7).toLong()
                    }
                }
            }
            jsonObject.put("reminderDaysInterval", days)
            jsonObject.put("reminderMinutesInterval", minutes)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return jsonObject
    }

    // Converts a value given in minutes or hours to minutes; 0 for any other unit
    fun getParsedValue(unitOfTime: String?, numericValue: Int): Long {
        try {
            // A null unit throws at the !!, the exception is caught, and the method returns 0.
            // Like the checks in getRespectiveValue, this is a substring match, so "minute" also
            // counts as minutes.
            if ("minutes".contains(unitOfTime!!)) {
                return numericValue.toLong()
            } else if ("hours".contains(unitOfTime)) {
                // "3 hours" gives 180 minutes.
                return (numericValue * 60).toLong()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return 0L
    }
}

override fun onClearDialog() {
    }
}
