package com.zoho.zohopulse.audioRecord.models

/**
 * A recorded audio clip handed from the editor to the screen that uploads it: whether it goes in
 * as an attachment, and the recorded file's path.
 */
data class AudioRecordListenerModel(val isAttachment: Boolean, val filePath: String)
