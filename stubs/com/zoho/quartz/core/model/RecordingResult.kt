// Stand-in for com.zoho.quartz (not served): a finished screen recording.
package com.zoho.quartz.core.model

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RecordingResult(val videoUri: Uri) : Parcelable {

    /** The first frame of the video, or null when it cannot be read. */
    fun getRecordingBitmap(context: Context): Bitmap? = try {
        MediaMetadataRetriever().run {
            setDataSource(context, videoUri)
            getFrameAtTime(0).also { release() }
        }
    } catch (e: Exception) {
        null
    }
}

/** Who reports a recording, and what about. */
data class IssueInfo(val mailId: String, val title: String, val description: String)
