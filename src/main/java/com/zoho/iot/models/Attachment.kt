package com.zoho.iot.models

/**
 * Data model for file attachments
 */

data class Attachment(
    val id: String,
    val name: String,
    val type: AttachmentType,
    val size: String? = null,
    val url: String? = null,
    val timestamp: Long = System.currentTimeMillis()
)
