package com.zoho.iot.deviceList.requestors

/**
 * Represents a request for performing an action on an attachment in a record.
 */
data class AttachmentFileActionRequestors(
    override val recordId: String,
    val attachedType: String,
    val fileId: String,
    val fileName: String
) : RecordsClickItemRequestors
