/*
 * Applies a timer response to the task screen. It stores the start time in the view model, binds
 * the model to the layout, and copies its timesheet fields onto the currently streamed task.
 */
package com.zoho.zohopulse.main.tasks

import com.zoho.zohopulse.volley.AddTaskTimerModel

class TimerModelHandler(
    private val vm: SingleTaskVM,
    private val activity: ConnectSingleTaskActivity,
): (AddTaskTimerModel)->Unit{
    override fun invoke(from: AddTaskTimerModel) {

        vm.timerStartTime.value = from.timeSheetStartTime
        activity.binding.taskTimerParser = from
        // If the view model, the stream value or the task is null, the safe calls skip the write.
        activity.singleTaskViewModel?.taskSingleStreamModel?.value?.task?.timeSheetStartTime = from.timeSheetStartTime
        // These fields are copied only when non-null, so absent values keep the task's current
        // ones. The start time, by contrast, is copied unconditionally.
        if(from.timeSheet != null) {
            activity.singleTaskViewModel?.taskSingleStreamModel?.value?.task?.timeSheet = from.timeSheet
        }
        if(from.overallUserFormattedTimeSheet != null) {
            activity.singleTaskViewModel?.taskSingleStreamModel?.value?.task?.overallUserFormattedTimeSheet =
               from.overallUserFormattedTimeSheet
        }
        if(from.overallFormattedTimeSheet != null) {
            activity.singleTaskViewModel?.taskSingleStreamModel?.value?.task?.overallFormattedTimeSheet =
                from.overallFormattedTimeSheet
        }
    }

}
