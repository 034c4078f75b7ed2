/*
 * Gson target whose deleteTimeLog key holds a TimesheetModel, left null when the key is absent.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel

data class DeleteTimeLogParser(
    @Expose
    @SerializedName("deleteTimeLog")
    var deleteTimeLog: TimesheetModel?
)
