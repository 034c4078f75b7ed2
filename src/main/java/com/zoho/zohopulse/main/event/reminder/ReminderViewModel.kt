/*
 * Holds the reminder being edited for one stream as a StateFlow and, on completion, turns it into
 * an add or delete request through EventPostRepository. The UI setters replace the type, rule or
 * time inside the AlertItemModel. Picking a rule clears the time, so a date has to be chosen after
 * the rule. onReminderDone first checks the delete flag set by updateReminderFor, then adds at
 * once for non-custom rules, or checks year, month and date before adding. Both network paths
 * return a failure model without calling the repository when no connection is available.
 */
package com.zoho.zohopulse.main.event.reminder

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.main.event.EventPostRepository
import com.zoho.zohopulse.main.event.EventPostRepository.NotifyType
import com.zoho.zohopulse.main.event.EventPostRepository.RuleDiff
import com.zoho.zohopulse.main.model.AlertItemModel
import com.zoho.zohopulse.main.model.AlertRuleModel
import com.zoho.zohopulse.main.model.TimeModel
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel
import com.zoho.zohopulse.volley.CreateStreamAlarmModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ReminderViewModel(
    private val eventPostRepository: EventPostRepository,
    private val networkUtil: NetworkUtil,
    val streamId: String
) : ConnectBaseViewModel() {
    /**
     * Starting state is type 1 with a rule of minute 0.
     */
    private val _reminder = MutableStateFlow(AlertItemModel(type = 1, rule = AlertRuleModel(0)))
    val reminder: StateFlow<AlertItemModel> = _reminder.asStateFlow()

    /**
     * Only updateReminderFor sets this; while it is true, onReminderDone takes the delete path and
     * never adds.
     */
    private val _deleteReminder = MutableStateFlow(false)

    fun updateReminderFor(
        notifyType: NotifyType,
        isDelete: Boolean,
        isChecked: Boolean
    ) {
        // Unchecked events are ignored, so unchecking an option keeps the previous type and delete
        // flag.
        if (isChecked) {
            _reminder.update { _reminder.value.copy(type = notifyType.type) }
            _deleteReminder.update { isDelete }
        }
    }

    fun updateReminderRule(ruleDiff: RuleDiff) {
        _reminder.update { _reminder.value.copy(rule = AlertRuleModel(ruleDiff.number)) }
        // Clearing the time here means a date picked under an earlier rule does not carry over; a
        // custom rule then fails validation until a new date is set.
        updateReminderTime(null, null, null, null, null, null, null)
    }

    fun updateReminderTime(
        year: Int?,
        month: Int?,
        day: Int?,
        hour: Int?,
        minute: Int?,
        second: Int?,
        formattedTime: String?,
    ) {
        _reminder.update { _reminder.value.copy(formattedTime = formattedTime, time = TimeModel(year, month, day, hour, minute, second)) }
    }

    /**
     * Replaces the whole state without merging; with no argument the AlertItemModel defaults are
     * used.
     */
    fun updateReminderModel(alertItemModel: AlertItemModel = AlertItemModel()) {
        _reminder.update { alertItemModel }
    }

    suspend fun onReminderDone(
        canCallDelete: Boolean = false,
        onError: (Int) -> Unit,
        onResponse: (response: CreateStreamAlarmModel, shouldDismiss: Boolean) -> Unit
    ) {
        // Deleting always asks the caller to dismiss; when canCallDelete is false an empty model
        // is passed and no request is made.
        if (_deleteReminder.value) {
            onResponse(
                if (canCallDelete) {
                    deleteReminder()
                } else {
                    CreateStreamAlarmModel()
                },
                true
            )
            return
        }

        // Any rule other than custom is added straight away with no date checks, even if time is
        // null.
        if (RuleDiff.ruleOf(reminder.value.rule?.minute) != RuleDiff.custom) {
            onResponse(addReminder(), false)
            return
        }

        // A custom rule needs a complete, positive date
        if ((reminder.value.time?.year ?: return onError(R.string.select_date)) <= 0) {
            onError(R.string.select_date)
            return
        }

        if ((reminder.value.time?.month?:return onError(R.string.select_date)) <= 0) {
            onError(R.string.select_date)
            return
        }

        if ((reminder.value.time?.date?:return onError(R.string.select_date)) <= 0) {
            onError(R.string.select_date)
            return
        }

        onResponse(addReminder(), false)
    }

    private suspend fun addReminder(): CreateStreamAlarmModel {
        // When offline, a model with result "failure" and a fixed error code is returned in place
        // of a request.
        return if (networkUtil.isInternetavailable()) {
            eventPostRepository.addReminder(
                streamId,
                NotifyType.typeOf(reminder.value.type),
                reminder.value.time?.year,
                reminder.value.time?.month,
                reminder.value.time?.date,
                reminder.value.time?.hour,
                reminder.value.time?.minute,
                RuleDiff.ruleOf(reminder.value.rule?.minute)
            )
        } else {
            CreateStreamAlarmModel(
                result = "failure",
                errorCode = "pec-101"
            )
        }
    }

    private suspend fun deleteReminder(): CreateStreamAlarmModel {
        return if (networkUtil.isInternetavailable()) {
            // The delete response is copied into a CreateStreamAlarmModel, so both paths of
            // onReminderDone hand onResponse the same type.
            val response = eventPostRepository.deleteReminder(streamId)

            CreateStreamAlarmModel(
                result = response.result,
                reason = response.reason,
                errorCode = response.errorCode,
                devReason = response.devReason
            )
        } else {
            CreateStreamAlarmModel(
                result = "failure",
                errorCode = "pec-101"
            )
        }
    }

}
