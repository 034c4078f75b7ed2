/*
 * Snapshot of a record's approval state: the button labels, who requested approval, the form it
 * belongs to, flags for recall, completion and whether approving is allowed, its approval history,
 * and lists of values and fields. Only this module can build it or change its properties, because
 * the constructor and every setter are internal.
 */
package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.components.form.ZCField

class ZCRecordApprovalElement internal constructor(recId: String, approveButtonDisplayName: String,
                                                              rejectButtonDisplayName: String, approvalRequestedBy: String,
                                                              formDisplayName: String,
                                                              formLinkName: String,
                                                              isRecallEnabled: Boolean, isApprovalFinished: Boolean ,
                                                              isApproveAllowed: Boolean,
                                                              recordApprovalHistoryList: List<ZCRecordApprovalHistory>,
                                                              values: List<String>,
                                                              fields: List<ZCField>) {


    var recId: String = recId
        internal set
    var approveButtonDisplayName: String? = approveButtonDisplayName
        internal set
    var rejectButtonDisplayName: String? = rejectButtonDisplayName
        internal set
    var approvalRequestedBy: String? = approvalRequestedBy
        internal set
    var formDisplayName: String? = formDisplayName
        internal set
    var formLinkName: String? = formLinkName
        internal set
    /**
     * These three flags start at false here and get their real values only in the init block
     * below.
     */
    var isRecallEnabled = false
        internal set
    var isApprovalFinished = false
        internal set
    var isApproveAllowed = false
        internal set
    var recordApprovalHistoryList: List<ZCRecordApprovalHistory> = recordApprovalHistoryList
        internal set
    /**
     * Non-null lists come in through the constructor, but the nullable types let internal code
     * clear them later, so readers must null-check.
     */
    var values: List<String>? = values
        internal set
    var fields: List<ZCField>? = fields
        internal set

    init {

        // Runs after the property initializers; apart from the three flags, it reassigns values
        // the properties already hold.
        this.recId = recId
        this.approveButtonDisplayName = approveButtonDisplayName
        this.rejectButtonDisplayName = rejectButtonDisplayName
        this.approvalRequestedBy = approvalRequestedBy
        this.formDisplayName = formDisplayName
        this.formLinkName = formLinkName
        this.isRecallEnabled = isRecallEnabled
        this.isApprovalFinished = isApprovalFinished
        this.isApproveAllowed = isApproveAllowed
        this.recordApprovalHistoryList = recordApprovalHistoryList
        this.values = values
        this.fields = fields

    }
}
