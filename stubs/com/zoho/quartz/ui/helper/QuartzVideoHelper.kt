// Stand-in for com.zoho.quartz (not served): plays attached recordings with the system's viewer;
// uploading needs the Quartz service, which this build does not have.
package com.zoho.quartz.ui.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zoho.quartz.core.exception.ErrorCode
import com.zoho.quartz.core.model.RecordingResult
import java.io.File

class QuartzVideoHelper(private val activity: Activity) {

    private val attached = ArrayList<RecordingResult>()

    /** Accepts a recording whose file exists. */
    fun attachRecordingResult(recordingResult: RecordingResult): Boolean {
        val path = recordingResult.videoUri.path ?: return false
        if (recordingResult.videoUri.scheme == "file" && !File(path).exists()) return false
        attached.add(recordingResult)
        return true
    }

    fun startVideoPlayerActivity(recordingResult: RecordingResult) {
        activity.startActivity(
            Intent(Intent.ACTION_VIEW).setDataAndType(recordingResult.videoUri, "video/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }

    fun startVideoEditorActivity(recordingResult: RecordingResult) {
        startVideoPlayerActivity(recordingResult)
    }

    fun uploadVideo(
        context: Context,
        recordingResult: RecordingResult,
        uploadMailId: String,
        extra: Map<String, String>,
        callback: (recordingId: String?, errorCode: ErrorCode?) -> Unit
    ) {
        callback(null, if (recordingResult in attached) ErrorCode.UPLOAD_NOT_AVAILABLE else ErrorCode.FILE_NOT_FOUND)
    }

    internal fun clear() {
        attached.clear()
    }
}
