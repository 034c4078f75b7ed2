/*
 * Describes a task timer reply: tracking state (last tracked time, start time, timeSheetId),
 * formatted overall totals, the per-user time sheet list, and the same result and error fields as
 * other replies. Every property defaults to null, so keys missing from the JSON stay null.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel

import java.util.ArrayList

data class AddTaskTimerModel(
    @field:SerializedName("lastTrackedTime")
    @field:Expose
    var lastTrackedTime: String? = null,

    @field:SerializedName(value = "timeSheetStartTime", alternate = ["startTime"])
    @field:Expose
    var timeSheetStartTime: Long? = null,

    @field:SerializedName("overallFormattedTimeSheet")
    @field:Expose
    var overallFormattedTimeSheet: String? = null,

    @field:SerializedName("overallUserFormattedTimeSheet")
    @field:Expose
    var overallUserFormattedTimeSheet: String? = null,

    @field:SerializedName("timeSheet")
    @field:Expose
    var timeSheet: ArrayList<UserTimesheetModel>? = null,

    @field:SerializedName("timeSheetId")
    @field:Expose
    var timeSheetId: String? = null,

    @field:SerializedName("result")
    @field:Expose
    var result: String? = null,

    @field:SerializedName("reason")
    @field:Expose
    var reason: String? = null,

    @field:SerializedName("errorCode")
    @field:Expose
    var errorCode: String? = null,

    @field:SerializedName("devReason")
    @field:Expose
    var devReason: String? = null
)
