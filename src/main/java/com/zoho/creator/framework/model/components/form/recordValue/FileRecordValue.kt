/*
 * Wraps a single FileFieldValue and exposes its details as properties. Getters fall back to "", 0,
 * false or null when there is no value. Setters go through fileFieldValue(), which creates an
 * empty value first when none exists. Among the property setters, only filePath and
 * fileValueString compare old and new values to flag a change. clearValue empties the held value
 * in place, and newRecordValue builds a copy for a new subform row.
 */
package com.zoho.creator.framework.model.components.form.recordValue

import android.graphics.Bitmap
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.CustomUploadProgressFlow
import com.zoho.creator.framework.model.components.form.recordValue.util.FileValueEventListener
import com.zoho.creator.framework.model.components.form.recordValueModels.FileFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.VideoFileMetaInfo
import org.apache.commons.imaging.common.ImageMetadata
import org.json.JSONObject

/**
 * The value of a single-file field (image, file upload, audio, video, signature). The file's
 * details live in a FileFieldValue; the properties here read and write through it, creating an
 * empty one when a value is written before any is set.
 */
class FileRecordValue(field: ZCField, value: FileFieldValue?) : ZCRecordValueNew<FileFieldValue>(field) {

    override var value: FileFieldValue? = value
        set(value) {
            // While initializing, the value is stored without marking the record as changed.
            if (isInitializing) {
                field = value
                return
            }
            // `field` here is the backing property. A change counts when either the text form or
            // the path differs, so two values with the same text but different paths still flag a
            // change.
            if (field?.toString() != value?.toString() || field?.filePath != value?.filePath) {
                isValueChanged = true
            }
            field = value
        }

    override var fieldValue: String = ""
        get() = value?.toString() ?: ""
        protected set

    var fileValueEventListener: FileValueEventListener? = null

    var isFileSelected: Boolean = false
    var isFileUploadImageType: Boolean = false
    var isFileFromDraft: Boolean = false

    /**
     * Creating the value goes through the value setter. Outside initialization this flags a
     * change, because null?.toString() is null while the new value's toString() is not. So writing
     * any property on a value-less record marks it changed.
     */
    private fun fileFieldValue(): FileFieldValue {
        if (value == null) {
            value = FileFieldValue()
        }
        return value!!
    }

    var filePath: String?
        get() = value?.filePath
        set(path) {
            // The path is compared before it is written; a null path is stored as "".
            if (fileFieldValue().filePath != path) {
                isValueChanged = true
            }
            fileFieldValue().filePath = path ?: ""
        }

    /**
     * Unlike filePath and fileValueString, this setter and the plain setters below do not flag a
     * change themselves.
     */
    var fileName: String
        get() = value?.fileName ?: ""
        set(name) {
            fileFieldValue().fileName = name
        }

    var fileValueString: String
        get() = value?.fileValueString ?: ""
        set(valueString) {
            if (fileFieldValue().fileValueString != valueString) {
                isValueChanged = true
            }
            fileFieldValue().fileValueString = valueString
        }

    var fileValueId: String
        get() = value?.fileValueId ?: ""
        set(id) {
            fileFieldValue().fileValueId = id
        }

    var fileValue: Any?
        get() = value?.fileValue
        set(fileObject) {
            fileFieldValue().fileValue = fileObject
        }

    var fileType: String
        get() = value?.fileType ?: ""
        set(type) {
            fileFieldValue().fileType = type
        }

    /**
     * 0 when no file value is held.
     */
    var filesize: Long
        get() = value?.filesize ?: 0L
        set(size) {
            fileFieldValue().filesize = size
        }

    /** Display size of the file value, as the report record values keep it. */
    var size: Float = 0F

    var annotateJson: String
        get() = value?.annotateJson ?: ""
        set(json) {
            fileFieldValue().annotateJson = json
        }

    var tempAnnotateJson: String
        get() = value?.tempAnnotateJson ?: ""
        set(json) {
            fileFieldValue().tempAnnotateJson = json
        }

    var annotatedFileValue: Any?
        get() = value?.annotatedFileValue
        set(annotated) {
            fileFieldValue().annotatedFileValue = annotated
        }

    var previewBitmap: Bitmap?
        get() = value?.previewBitmap
        set(bitmap) {
            fileFieldValue().previewBitmap = bitmap
        }

    var videoFieldThumbnail: Bitmap?
        get() = value?.videoFieldThumbnail
        set(bitmap) {
            fileFieldValue().videoFieldThumbnail = bitmap
        }

    var uriString: String
        get() = value?.uriString ?: ""
        set(uri) {
            fileFieldValue().uriString = uri
        }

    var stratusJSON: JSONObject?
        get() = value?.stratusJSON
        set(json) {
            fileFieldValue().stratusJSON = json
        }

    var isVideoCompressionRunning: Boolean
        get() = value?.isVideoCompressionRunning ?: false
        set(running) {
            fileFieldValue().isVideoCompressionRunning = running
        }

    var videoFileMetaInfo: VideoFileMetaInfo?
        get() = value?.videoFileMetaInfo
        set(info) {
            fileFieldValue().videoFileMetaInfo = info
        }

    var fileUploadProgressFlowInstance: CustomUploadProgressFlow?
        get() = value?.fileUploadProgressFlowInstance
        set(flow) {
            fileFieldValue().fileUploadProgressFlowInstance = flow
        }

    var fileUploaderThreadId: String
        get() = value?.fileUploaderThreadId ?: ""
        set(id) {
            fileFieldValue().fileUploaderThreadId = id
        }

    var imageMetaData: ImageMetadata?
        get() = value?.imageMetaData
        set(metaData) {
            fileFieldValue().imageMetaData = metaData
        }

    /**
     * Empties the held FileFieldValue but keeps the object. The change flag is set even when there
     * was no value to clear.
     */
    fun clearValue() {
        value?.clearValue()
        isFileSelected = false
        isValueChanged = true
    }

    /**
     * Tells the listener that the file of this value has been uploaded.
     */
    fun onFileUploaded() {
        // Does nothing when no listener is set.
        fileValueEventListener?.onFileUploaded(this)
    }

    /**
     * File values trigger no follow-up when they change.
     */
    override fun onValueChange() {
    }

    override val newRecordValue: ZCRecordValueNew<*>
        get() {
            // Cloned, or a fresh empty value when none is held. The listener, isFileSelected, the
            // draft and image-type flags and size are not copied.
            val recordValue = FileRecordValue(this.field, value?.clone() ?: FileFieldValue())
            // The row's hidden and disabled states start from the field's current state, not from
            // this record's row flags.
            recordValue.isSubformFieldDisabledForRow = recordValue.field.isDisabled()
            recordValue.isSubformFieldHiddenForRow = recordValue.field.isHidden()
            return recordValue
        }
}
