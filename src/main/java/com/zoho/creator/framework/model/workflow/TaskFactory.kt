/*
 * Builds alert, info and field-alert tasks from collected messages. Each builder returns null
 * instead of a task when its input collection is empty, and otherwise passes that collection to
 * the task's constructor unchanged.
 */
package com.zoho.creator.framework.model.workflow

object TaskFactory {
    fun createAlertTask(messageList: List<String>): Task? {
        var alertTask: Task? = null
        if (!messageList.isEmpty()) {
            alertTask = AlertTask(messageList)
        }
        return alertTask
    }

    fun createInfoTask(infoValuesList: List<String>, headerMessage: String?): Task? {
        var task: Task? = null
        // An empty list yields null even when a header message is given; for a non-empty list the
        // header is set after construction and may be null.
        if (!infoValuesList.isEmpty()) {
            task = InfoTask(infoValuesList)
            (task as InfoTask).setHeaderMessage(headerMessage)
        }
        return task
    }

    /**
     * Keys are kept as they come in the map, so a duplicate key in the source data leaves only the
     * message that was put into the map last.
     */
    fun createFieldAlertTask(messageList: HashMap<String, String>): Task? {
        var fieldAlertTask: Task? = null
        if (!messageList.isEmpty()) {
            fieldAlertTask = FieldAlertTask(messageList)
        }
        return fieldAlertTask
    }
}
