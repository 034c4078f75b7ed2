/*
 * Runs after the user picks a reschedule date and writes the year, month and day into shared
 * Ref.IntRef holders for a later time step to read. It then sets the earliest time the start time
 * picker allows. Last, it shows that picker through openFragment if the picker is not already
 * added.
 */
package com.zoho.zohopulse.viewmodel

import android.text.format.DateUtils

import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment

import java.util.Calendar
import java.util.Date

import kotlin.jvm.internal.Ref

class ReschedulePostDateCallback(
    private val selectedYear: Ref.IntRef,
    private val selectedMonth: Ref.IntRef,
    private val selectedDate: Ref.IntRef,
    private val startTimePickerDialog: TimePickerDialogFragment,
    private val viewModel: StreamViewModel
) : DateDialogCallBack {
    override fun onFinishDialog(date: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        selectedYear.element = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so the stored month runs from 1 to 12; for example, March
        // stores 3.
        selectedMonth.element = calendar.get(Calendar.MONTH) + 1
        selectedDate.element = calendar.get(Calendar.DAY_OF_MONTH)

        val isToday: Boolean = DateUtils.isToday(date.time)
        // For today the earliest time is one minute past now, so 14:20 gives 14:21; any other date
        // allows times from 00:00.
        if (isToday) {
            // At minute 59 the minimum minute wraps to 0
            var min = 0
            val now = Calendar.getInstance()
            var hour = now.get(Calendar.HOUR_OF_DAY)
            // At 10:59 the minimum becomes 11:00, because the hour is carried.
            if (now.get(Calendar.MINUTE) != 59) {
                min = now.get(Calendar.MINUTE) + 1
            } else {
                hour += 1
            }
            startTimePickerDialog.setMinTime(
                hour,
                min
            )
        } else {
            startTimePickerDialog.setMinTime(0, 0)
        }
        if (!startTimePickerDialog.isAdded) {
            viewModel.openFragment?.invoke(null, startTimePickerDialog)
        }
    }

    override fun onClearDialog() {
    }
}
