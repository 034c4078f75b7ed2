/*
 * Unwraps an add-time-log reply by mapping the addTimeLog key to a TimesheetModel, or to null when
 * the key is missing.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel

data class AddTimeLogParser(
    @field:Expose
    @field:SerializedName("addTimeLog")
    var addTimeLog: TimesheetModel?
)
