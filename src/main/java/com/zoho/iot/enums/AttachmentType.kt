/*
 * Models the three attachment sources as a closed sealed set, and each source carries its display
 * label.
 */
package com.zoho.iot.enums

sealed class AttachmentType(val attachmentType: String) {

    /**
     * Every branch returns attachmentType unchanged, so this always equals the label passed to the
     * constructor.
     */
    val attachment: String
        get() = when(this) {
            LineUrl -> this.attachmentType
            UploadedFile -> this.attachmentType
            WorkDrive -> this.attachmentType
        }
    data object LineUrl : AttachmentType("Link (URL)")

    data object UploadedFile : AttachmentType("Upload File")

    data object WorkDrive : AttachmentType("Zoho Workdrive")
}
