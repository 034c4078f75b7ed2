/*
 * Holds the outcome of a form action: its error flag, status, success record and lookup choice,
 * payment data and the workflow tasks it returned. It also converts this outcome to a
 * ZCActionResult. The task list drives both derived views. openUrlList pulls out open-URL targets.
 * asZCActionResult folds alert and cancel tasks into the status text and passes only open-URL
 * tasks on as record action tasks.
 */
package com.zoho.creator.framework.model.components.form

import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.RecordActionResult
import com.zoho.creator.framework.model.workflow.ActionCancelTask
import com.zoho.creator.framework.model.workflow.AlertTask
import com.zoho.creator.framework.model.workflow.FieldAlertTask
import com.zoho.creator.framework.model.workflow.OpenURLTask
import com.zoho.creator.framework.model.workflow.Task

class FormActionResult {
    var isError: Boolean = false
    var status: String = ""
    var successRecordID: Long = -1
    var successMessage: String = ""
    var successLookUpChoiceValue: ZCChoice? = null
    var mainErrorMessage: String = ""
    /**
     * Starts with capacity 1 and is read by both getters below, and each getter rebuilds its
     * result on every access.
     */
    var taskActions: MutableList<Task> = ArrayList(1)
    var paymentURL: String? = null
    var paymentErrorMessage: String? = null

    /**
     * Collects the ZCOpenUrl of every OpenURLTask in task order and skips other task types. An
     * empty task list gives an empty list.
     */
    val openUrlList: List<ZCOpenUrl>
        get() {
            val openUrlList: MutableList<ZCOpenUrl> = ArrayList()
            for (task in taskActions) {
                if (task is OpenURLTask) {
                    openUrlList.add(task.getZcOpenUrl())
                }
            }
            return openUrlList
        }

    /**
     * Builds a fresh ZCActionResult on each read by copying the scalar fields and then scanning
     * the tasks once.
     */
    val asZCActionResult: ZCActionResult
        get() {
            val actionResult = ZCActionResult()
            actionResult.status = status
            actionResult.setError(isError)
            actionResult.setMainErrorMessage(mainErrorMessage)
            actionResult.setActionsSuccessMessage(successMessage)
            actionResult.setSuccessRecordID(successRecordID)
            actionResult.setSuccessLookUpChoiceValue(successLookUpChoiceValue)
            actionResult.setPaymentURL(paymentURL)
            actionResult.setPaymentErrorMessage(paymentErrorMessage)
            // Only OpenURLTask entries are added here, so alert, field alert and cancel tasks
            // survive only as status text.
            val taskActions: MutableList<Task> = ArrayList(1)
            var openUrlList: MutableList<ZCOpenUrl>? = null
            // Alert text takes precedence over cancel text: the cancel postfix is appended only if
            // no alert or field alert text was gathered.
            var statusPostfixForAlertMessages = ""
            var statusPostfixForActionCancelMessage = ""
            for (task in this.taskActions) {
                if (task is AlertTask) {
                    val messageList = task.getMessageList()
                    if (messageList != null && !messageList.isEmpty()) {
                        // Each non-empty alert list appends its messages. For example, status
                        // "Saved" with messages A and B ends as "Saved, A, B".
                        statusPostfixForAlertMessages += ", " + messageList.joinToString(", ")
                    }
                } else if (task is FieldAlertTask) {
                    val fieldRespHashMap = task.getFieldAlertList()
                    if (fieldRespHashMap != null && !fieldRespHashMap.isEmpty()) {
                        // Each field alert entry is appended as key*value, so {name: Required}
                        // adds ", name*Required".
                        actionResult.setStatelessFormErrorResponseHashMap(task.getFieldAlertList())
                        for ((key, value) in task.getFieldAlertList()) {
                            statusPostfixForAlertMessages = statusPostfixForAlertMessages + ", " + key + "*" + value
                        }
                    }
                } else if (task is ActionCancelTask) {
                    // A null message becomes empty and gives a trailing ", ". A later cancel task
                    // replaces an earlier one's postfix instead of adding to it.
                    var message = task.message
                    if (message == null) {
                        message = ""
                    }
                    statusPostfixForActionCancelMessage = ", $message"
                } else if (task is OpenURLTask) {
                    // The URL list is created lazily, so it stays null when there are no open-URL
                    // tasks.
                    if (openUrlList == null) {
                        openUrlList = ArrayList()
                    }
                    taskActions.add(task)
                    openUrlList.add(task.getZcOpenUrl())
                }
            }
            // All kept tasks go into a single RecordActionResult that is added to the result.
            val actionResultData = RecordActionResult()
            actionResultData.taskActions = taskActions
            actionResult.recordActionResults.add(actionResultData)
            if (statusPostfixForAlertMessages.length == 0) {
                actionResult.status = actionResult.status + statusPostfixForActionCancelMessage
            } else {
                actionResult.status = actionResult.status + statusPostfixForAlertMessages
            }
            // Receives null when no OpenURLTask was seen.
            actionResult.addOpenUrlList(openUrlList)
            return actionResult
        }
}
