/*
 * Creates the file preview helpers for audio, video and PDF. The audio and video methods try to
 * load the external preview support class and log the error when it cannot be loaded. Either way
 * they return the default implementation, while the PDF method returns PdfPreviewHelperImpl
 * directly.
 */
package com.zoho.creator.ui.base

import android.content.Context
import android.util.Log
import com.zoho.creator.customviews.filepreview.PdfPreviewHelper
import com.zoho.creator.customviews.filepreview.impl.PdfPreviewHelperImpl
import com.zoho.creator.customviews.filepreview.media.AudioPlayerHelper
import com.zoho.creator.customviews.filepreview.media.VideoPlayerHelper
import com.zoho.creator.customviews.filepreview.media.impl.DefaultAudioPreviewImpl
import com.zoho.creator.customviews.filepreview.media.impl.DefaultVideoPreviewImpl

object FilePreviewImplFactory {

    /**
     * Tag for the log entries written when the external preview class cannot be loaded.
     */
    private const val TAG = "Audio Video Factory"

    fun createAudioPlayerInstance(context: Context): AudioPlayerHelper {
        try {
            Class.forName("com.zoho.creator.filepreviewsupportlibrary.ExternalLibraryPreviewUtil")
        } catch (e: Exception) {
            Log.e(TAG, e.message ?: "")
        }
        return DefaultAudioPreviewImpl(context)
    }
    fun createVideoPlayerInstance(context: Context): VideoPlayerHelper {
        try {
            Class.forName("com.zoho.creator.filepreviewsupportlibrary.ExternalLibraryPreviewUtil")
        } catch (e: Exception) {
            Log.e(TAG, e.message ?: "")
        }
        return DefaultVideoPreviewImpl(context)
    }

    fun createPdfPreviewImplInstance(context: Context): PdfPreviewHelper {
        return PdfPreviewHelperImpl(context)
    }

}
