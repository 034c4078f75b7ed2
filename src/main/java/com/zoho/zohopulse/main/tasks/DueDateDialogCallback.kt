/*
 * Takes the time picked in the due-date dialog and writes its hour and minute into the adapter's
 * selectedDate. For a task that is not in create mode, it sends the whole date for the current
 * checklist item to the update API, and UpdateTaskCallback handles the reply. Clearing the dialog
 * hands off to the adapter's clearDueDate.
 */
package com.zoho.zohopulse.main.tasks

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.customFieldsTask.TimeDialogCallBack
import com.zoho.zohopulse.volley.AppController
import java.util.Calendar

class DueDateDialogCallback(
    private val adapter: CheckListAdapter) : TimeDialogCallBack {

    override fun onFinishDialog(time: String?) {
        if (time != null) {
            // This expects an "hour:minute" string, so "14:30" gives hour 14 and minute 30. With
            // fewer than two parts nothing happens, and toInt throws on a part that is not a
            // number.
            val timeVal = time.split(":")
            if (timeVal.size > 1) {
                adapter.selectedDate.set(
                    Calendar.HOUR_OF_DAY,
                    timeVal[0].toInt()
                )
                adapter.selectedDate.set(Calendar.MINUTE, timeVal[1].toInt())

                val model = adapter.taskVM.taskSingleStreamModel.value

                // In create mode, or when currentItem is outside the list, only selectedDate
                // changes and no request is sent.
                if (model != null && !model.createMode && adapter.checkListItems != null && adapter.currentItem >= 0 && adapter.currentItem < adapter.checkListItems!!.size) {

                    if (NetworkUtil.isInternetavailable(adapter.parentView?.context)) {
                        // Calendar months start at zero, hence the +1: March is stored as 2 and
                        // sent as 3. Year and day come from whatever selectedDate already holds.
                        adapter.apiInterface.updateTaskApi(
                            AppController.getInstance().getCurrentScopeId(),
                            adapter.checkListItems!!.get(adapter.currentItem)?.id!!, null, null, null,
                            null, null,
                            adapter.selectedDate[Calendar.YEAR],
                            (adapter.selectedDate[Calendar.MONTH] + 1),
                            adapter.selectedDate[Calendar.DAY_OF_MONTH],
                            adapter.selectedDate[Calendar.HOUR_OF_DAY],
                            adapter.selectedDate[Calendar.MINUTE],
                            null, null, null, null, null, null, null, null, null
                        )
                            .enqueue(UpdateTaskCallback(adapter))

                    } else {
                        // If the parent view has no context, the message comes from the
                        // application context.
                        Utils.toastMsgSnackBar(
                            adapter.parentView?.context?.getString(
                                R.string.network_not_available
                            )
                                ?: AppController.getInstance().applicationContext?.getString(R.string.network_not_available),
                            adapter.parentView
                        )
                    }
                }
            }

        }
    }

    override fun onClearDialog() {
        adapter.clearDueDate()
    }

}
