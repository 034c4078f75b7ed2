/*
 * Plain holder for one entry of a record's approval history, as listed in ZCRecordApprovalElement;
 * only this module can change its public properties.
 */
package com.zoho.creator.framework.model.components.report

class ZCRecordApprovalHistory(displayTime: String, approvedBy: String, displayPeriod: String,
                              comments: String, actionIcon: String, submitterId: String,
                              action: String, timeStamp: Long, approvalId: Long) {

    var displayTime: String? = displayTime
        internal set
    var approvedBy: String? = approvedBy
        internal set
    var displayPeriod: String? = displayPeriod
        internal set
    var comments: String? = comments
        internal set
    /**
     * Kept private with no accessor, so only this class can read these two values.
     */
    private val submitterId = submitterId
    private val actionIcon = actionIcon
    var action: String? = action
        internal set
    var timeStamp = timeStamp
        internal set
    var approvalId = approvalId
        internal set


}
