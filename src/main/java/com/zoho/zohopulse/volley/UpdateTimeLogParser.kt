package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel

/*
* this parser for update time log
* */

data class UpdateTimeLogParser(
    @SerializedName("updateTimeLog")
    @Expose
    var updateTimeLog : TimesheetModel?
)
