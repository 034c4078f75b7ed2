package com.zoho.iot.models

/**
 * Kinds of file attachments
 */
enum class AttachmentType {
    /**
     * valueOf with any name not listed here throws IllegalArgumentException.
     */
    PDF, PNG, WAV, TEXT, URL
}
