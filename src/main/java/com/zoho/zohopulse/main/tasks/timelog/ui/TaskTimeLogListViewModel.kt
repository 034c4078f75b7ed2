/*
 * Holds the task id for the time log list and declares edit and delete handlers that receive the
 * clicked view, the row's model, and a callback that reports an updated or deleted row.
 */
package com.zoho.zohopulse.main.tasks.timelog.ui

import android.view.View
import com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel

class TaskTimeLogListViewModel: ConnectBaseViewModel() {
    var taskId: String = ""
    fun onEditTimeLog(view: View, itemModel: UserTimesheetModel, timeLogActionCallback: TimeLogActionCallback)
    {
    }
    fun onDeleteTimeLog(view: View, itemModel: UserTimesheetModel, timeLogActionCallback: TimeLogActionCallback)
    {
    }
    interface TimeLogActionCallback {
        fun onUpdateTimeLog(itemModel: UserTimesheetModel)
        fun onDeleteTimeLog(itemModel: UserTimesheetModel)
    }
}
