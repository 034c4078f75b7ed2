/*
 * Called with the timesheet entry just added; extends Serializable so implementations can be
 * serialized.
 */
package com.zoho.zohopulse.main.tasks.timelog.ui

import com.zoho.zohopulse.main.tasks.timelog.data.TimesheetModel
import java.io.Serializable

interface OnTimeLogAddListener : Serializable {
    fun onTimeLogAdded(timesheetModel: TimesheetModel)
}
