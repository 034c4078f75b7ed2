package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.workflow.Task

/**
 *
 *
 * The internal model used by Report
 * used to hold the response data of the
 * operation done on the records
 *
 *
 */
class RecordActionResult {
    /**
     *
     *
     * Get the recordId of the record object
     *
     *
     */
    /**
     *
     *
     * Set the recordId of the record object
     *
     *
     * @param recordId
     */
    var recordId: Long = -1

    /**
     *
     *
     * Get the boolean value whether the response returned
     * is error or not
     *
     *
     */
    /**
     *
     *
     * Set the boolean value whether the response has an error
     *
     *
     * @param error
     */
    var isError = false

    /**
     *
     *
     * Get the task actions of the response
     *
     *
     */
    /**
     *
     *
     * Set the task actions returned in the response
     *
     *
     * @param task
     */
    var taskActions: MutableList<Task> = ArrayList<Task>(1)

    /**
     *
     *
     * Get the message returned in the response
     *
     *
     */
    /**
     *
     *
     * Set the message to be displayed when the task
     * action if present
     *
     *
     * @param message
     */
    var message: String? = null
}
