/*
 * Callbacks for a video compression run: start, completion with the output file, and failures
 * split by whether compression had begun, with an error code only before start.
 */
package com.zoho.creator.ui.form.base.video

import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue

import java.io.File

interface VideoCompressionListener {
    fun onCompressionStart(recordValue: FileRecordValue)
    fun onCompressionComplete(completedFile: File, videoFieldRecordValue: FileRecordValue)
    fun onCompressionFailedAfterStart(recordValue: FileRecordValue)
    fun onCompressionFailedBeforeStart(errorCode: VideoCompressionErrorCode, recordValue: FileRecordValue)
}
