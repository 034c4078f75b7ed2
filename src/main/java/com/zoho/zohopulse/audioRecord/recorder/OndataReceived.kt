package com.zoho.zohopulse.audioRecord.recorder

/**
 * Receives the recorded file's path and whether it goes in as an attachment, when the record sheet
 * hands its recording back.
 */
interface OndataReceived {
    fun filePath(path: String, isSuccess: Boolean)
}
