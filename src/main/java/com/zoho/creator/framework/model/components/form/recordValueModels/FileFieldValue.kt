/*
 * Holds the value of one file field in a form record: local and original paths, server ID, display
 * string, preview bitmap, annotation JSON, video compression state and an upload progress handle.
 * toString reports the server ID once one is set and the raw value string before that. clone()
 * goes through the private copy constructor, and clearValue() resets the value in place.
 */
package com.zoho.creator.framework.model.components.form.recordValueModels

import android.graphics.Bitmap
import com.zoho.creator.framework.model.components.form.CustomUploadProgressFlow
import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue
import org.apache.commons.imaging.common.ImageMetadata
import org.json.JSONObject

class FileFieldValue() : FormFieldValue() {

    var filePath: String = ""
    var fileName: String = ""


    var fileValueId: String = ""

    var fileValueString: String = ""
    var fileType: String = ""

    var fileValue: Any? = null
    var previewBitmap: Bitmap? = null
    var stratusJSON: JSONObject? = null
    var isVideoCompressionRunning: Boolean = false
    var size: Float = 0f
    var filesize: Long = 0L

    var annotatedFileValue: Any? = null
    var annotateJson: String = ""
    var tempAnnotateJson: String = ""

    var fileUploaderThreadId: String = ""
    var orgFilePath: String = ""
    var uriString: String = ""

    var videoFileMetaInfo : VideoFileMetaInfo? = null

    var isVideoFileCompressed = false

    var videoFieldThumbnail : Bitmap? = null
    var fileUploadProgressFlowInstance : CustomUploadProgressFlow? = null

    var imageMetaData : ImageMetadata? = null

    /**
     * Example: with fileValueId empty and fileValueString "report.pdf" this returns "report.pdf";
     * once fileValueId is filled, that ID is returned instead.
     */
    override fun toString(): String {
        return if (fileValueId.isEmpty()) {
            fileValueString
        } else {
            fileValueId
        }
    }

    /**
     * Copies field by field, so objects such as fileValue, previewBitmap, stratusJSON and
     * videoFileMetaInfo are shared by reference. Fields not assigned here, like uriString,
     * imageMetaData and the progress flow, keep their defaults in the copy.
     */
    private constructor(cloningObject: FileFieldValue) : this() {
        fileValue = cloningObject.fileValue
        filePath = cloningObject.filePath
        fileName = cloningObject.fileName
        fileValueId = cloningObject.fileValueId
        annotateJson = cloningObject.annotateJson
        tempAnnotateJson = cloningObject.tempAnnotateJson

        fileUploaderThreadId = cloningObject.fileUploaderThreadId
        orgFilePath = cloningObject.orgFilePath

        previewBitmap = cloningObject.previewBitmap
        stratusJSON = cloningObject.stratusJSON
        isVideoCompressionRunning = cloningObject.isVideoCompressionRunning
        fileValueString = cloningObject.fileValueString
        size = cloningObject.size
        fileType = cloningObject.fileType
        filesize = cloningObject.filesize

        videoFileMetaInfo = cloningObject.videoFileMetaInfo
    }

    /**
     * Resets this object in place rather than making a new one; uriString, annotatedFileValue,
     * videoFieldThumbnail and isVideoFileCompressed are not touched.
     */
    fun clearValue() {
        fileValue = null
        filePath = ""
        fileName = ""
        fileValueId = ""
        annotateJson = ""
        tempAnnotateJson = ""
        fileUploaderThreadId = ""
        orgFilePath = ""
        previewBitmap = null
        stratusJSON = null
        fileValueString = ""
        isVideoCompressionRunning = false
        size = 0.0f
        fileType = ""
        filesize = 0L
        fileUploadProgressFlowInstance = null
        videoFileMetaInfo = null
        imageMetaData = null
    }

    fun clone() : FileFieldValue{
        return FileFieldValue(this)
    }

    companion object {
        const val TABLE_NAME = "file_field_values"
    }
}
