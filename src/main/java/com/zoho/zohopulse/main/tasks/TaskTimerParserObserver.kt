package com.zoho.zohopulse.main.tasks

import androidx.lifecycle.Observer
import com.zoho.zohopulse.volley.AddTaskTimerModel

/**
 * Passes each new timer reply of the view model to the task screen through TimerModelHandler.
 */
class TaskTimerParserObserver(
    private val vm: SingleTaskVM,
    private val activity: ConnectSingleTaskActivity,
) : Observer<AddTaskTimerModel> {
    override fun onChanged(value: AddTaskTimerModel) {
        TimerModelHandler(vm, activity).invoke(value)
    }
}
