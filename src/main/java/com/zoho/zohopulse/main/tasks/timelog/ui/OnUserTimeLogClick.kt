/*
 * Click callback giving the task id, the tapped user's timesheet summary and its position.
 */
package com.zoho.zohopulse.main.tasks.timelog.ui

import com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel

interface OnUserTimeLogClick {
    fun onItemClick(
        taskId: String,
        userTimesheetModel: UserTimesheetModel,
        position: Int
    )
}
