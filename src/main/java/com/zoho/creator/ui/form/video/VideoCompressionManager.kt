/*
 * Wraps one video file waiting for compression for a file field and relays the compressor's events
 * to a form-side listener. setVideoCompressionListener must be called before initCompression,
 * because it builds the listener that initCompression hands to the compressor; until then null is
 * passed. The wrapping listener keeps isCompressionRunning in step with the events and forwards
 * each one. On failure it adds this manager, so the receiver knows which queue entry failed. The
 * companion also reads a video's duration from its metadata.
 */
package com.zoho.creator.ui.form.video

import android.media.MediaMetadataRetriever
import android.net.Uri
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.VideoFileMetaInfo
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.ui.form.base.video.VideoCompressionErrorCode
import com.zoho.creator.ui.form.base.video.VideoCompressionListener
import java.io.File

class VideoCompressionManager(
    var filePath: String,
    private val resultFile: File,
    private val recordValue: FileRecordValue,
    private val isFileFromCamera: Boolean,
    private val sourceURI: Uri? = null
) {
    private val zcField = recordValue.field
    var isCompressionRunning = false
        private set
    private var compressionListener: VideoCompressionListener? = null
    private var compressionListenerLocal: VideoCompressionListerLocal? = null
    val fieldLinkName = zcField.fieldName
    /**
     * Set by stopCompression and reported with the next completion, after which it is cleared
     * again.
     */
    private var compressionInterrupted = false


    var subformRecord: ZCRecordForm? = null
    var errorMessage: String? = null
    var videoFileMetaInfo: VideoFileMetaInfo? = null
    fun initCompression() {
        try {
            // Loads the compressor class by name at runtime and calls each declared constructor
            // with the path, output file, record value, listener and bitrate. Any failure,
            // including the class being absent, is caught and only printed.
            Class.forName("com.zoho.creator.videoaudio.VideoCompressor").declaredConstructors.forEach { constructor ->
                constructor.newInstance(filePath, resultFile, recordValue, compressionListener, COMPRESSION_BITRATE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setVideoCompressionListener(compressionListenerLocal: VideoCompressionListerLocal) {
        this.compressionListenerLocal = compressionListenerLocal
        compressionListener = object : VideoCompressionListener {
            override fun onCompressionStart(recordValue: FileRecordValue) {
                isCompressionRunning = true
                compressionListenerLocal.onCompressionStart(recordValue)
            }

            override fun onCompressionComplete(completedFile: File, videoFieldRecordValue: FileRecordValue) {
                isCompressionRunning = false
                // The interrupted flag is passed on before it is reset, so the receiver learns
                // that this result arrived after stopCompression.
                compressionListenerLocal.onCompressionComplete(compressionInterrupted, completedFile, videoFieldRecordValue)
                if (compressionInterrupted) {
                    compressionInterrupted = false
                }
            }

            override fun onCompressionFailedBeforeStart(errorCode: VideoCompressionErrorCode, recordValue: FileRecordValue) {
                isCompressionRunning = false
                // Unlike the after-start failure, this event also carries sourceURI along with
                // this manager.
                compressionListenerLocal.onCompressionFailedBeforeStart(errorCode, sourceURI, recordValue, this@VideoCompressionManager)
            }

            override fun onCompressionFailedAfterStart(recordValue: FileRecordValue) {
                isCompressionRunning = false
                compressionListenerLocal.onCompressionFailedAfterStart(recordValue, this@VideoCompressionManager)
            }
        }
    }


    interface VideoCompressionListerLocal {
        fun onCompressionStart(recordValue: FileRecordValue)
        fun onCompressionComplete(isInterrupted: Boolean, completedFile: File?, videoFieldRecordValue: FileRecordValue)
        fun onCompressionFailedBeforeStart(errorCode: VideoCompressionErrorCode, sourceURI: Uri?, recordValue: FileRecordValue, compressionManager: VideoCompressionManager)
        fun onCompressionFailedAfterStart(recordValue: FileRecordValue, compressionManager: VideoCompressionManager)
    }

    fun stopCompression() {
        // Does not halt the compressor; it only marks the next onCompressionComplete as
        // interrupted.
        compressionInterrupted = true
    }

    companion object {
        private const val COMPRESSION_BITRATE: Int = 2400000
        /**
         * Returns the duration in milliseconds from the file's metadata, or -1 when the source
         * cannot be opened or lacks a duration, since the null assertion then throws and is
         * caught.
         */
        fun getVideoDuration(selectedFiePath: String): Long {
            var duration: Long = -1
            val metaRetriever = MediaMetadataRetriever()
            try {
                metaRetriever.setDataSource(selectedFiePath)
                val out = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                duration = out!!.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // release has its own try, so an exception there cannot escape the finally block
                // and replace the returned duration.
                try {
                    metaRetriever.release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return duration
        }
    }
}
