package com.zoho.apptics.feedback.data

import android.graphics.Bitmap
import android.net.Uri
import com.zoho.quartz.core.model.RecordingResult

/** A file attached to a feedback: an image or a screen recording. */
sealed class IZAFeedbackAttachment {
    abstract val name: String
    abstract var size: String
    abstract var thumbnail: Bitmap?

    /** [uri] is the cached copy that is sent; [originalUri] the picked file. */
    class ImageAttachment(
        val uri: Uri,
        override val name: String,
        override var size: String,
        override var thumbnail: Bitmap?,
        val originalUri: Uri
    ) : IZAFeedbackAttachment()

    class VideoAttachment(
        val recordingResult: RecordingResult,
        override val name: String,
        override var size: String,
        override var thumbnail: Bitmap?
    ) : IZAFeedbackAttachment()
}
