/*
 * Event types for record items: one opens a record's details by id, another previews an attached
 * file.
 */
package com.zoho.iot.handlers

interface OnRecordItemActionListener {
    data class OnDetailNavigation(val recordId: String) : OnRecordItemActionListener
    data class OnAttachmentPreview(val attachedVia: String, val fileId: String) :
        OnRecordItemActionListener
}
