/*
 * Describes a click on a linked attachment of a record, carrying its attachment type, file name
 * and URL.
 */
package com.zoho.iot.deviceList.requestors

data class AttachmentWorkDriveActionRequestors(
    override val recordId : String,
    val attachedType : String,
    val fileName : String,
    val workDriveUrl : String
) : RecordsClickItemRequestors
