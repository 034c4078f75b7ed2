/*
 * Runs after the user picks a time and parses it into the hour and minute refs. With the year,
 * month and date refs, it sends either a read-later reminder request or a scheduled-post time
 * update, chosen by action. The reply goes to ReschedulePostUpdateCallback with the same action.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.customFieldsTask.TimeDialogCallBack

import kotlin.jvm.internal.Ref

class ReschedulePostTimeCallback(
    private val selectedHour: Ref.IntRef,
    private val selectedMin: Ref.IntRef,
    private val selectedYear: Ref.IntRef,
    private val selectedMonth: Ref.IntRef,
    private val selectedDate: Ref.IntRef,
    private val action: StreamAction,
    private val viewModel: StreamViewModel,
    private val streamId: String
) : TimeDialogCallBack {
    override fun onFinishDialog(time: String) {
        // A time equal to "error", ignoring case, is skipped, so nothing is parsed or sent.
        if (!time.equals("error", ignoreCase = true)) {
            // Expects "HH:mm": for example, "14:05" sets hour 14 and minute 5. Trailing empty
            // parts are dropped before indexing.
            val split =
                time.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            selectedHour.element = split[0].toInt()
            val split1 =
                time.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            selectedMin.element = split1[1].toInt()
            // Year, month and date must all be positive, so if the refs still hold 0 because no
            // date was set, no request goes out.
            if (selectedYear.element > 0 && selectedMonth.element > 0 && selectedDate.element > 0
                && selectedHour.element >= 0 && selectedMin.element >= 0
            ) {
                val retrofit = if (action == StreamAction.REMINDER_READ_LATER) viewModel.apiInterface
                    .setPostReminderApi(
                        viewModel.scopeId,
                        streamId,
                        selectedYear.element,
                        selectedMonth.element,
                        selectedDate.element,
                        selectedHour.element,
                        selectedMin.element
                    ) else viewModel.apiInterface.updateScheduledPostTimeApi(
                    viewModel.scopeId,
                    streamId,
                    selectedYear.element,
                    selectedMonth.element,
                    selectedDate.element,
                    selectedHour.element,
                    selectedMin.element
                )
                retrofit.enqueue(ReschedulePostUpdateCallback(action, viewModel))
            }
        }
    }

    override fun onClearDialog() {

    }
}
