/*
 * Describes one file inside a multi-file field. Its identity is fixed by fileID and fieldType, and
 * everything else is mutable: path, server ID, thumbnail, preview, annotation, and download,
 * upload and error state. Setting filePath also derives fileName, and copy() builds a
 * field-by-field duplicate.
 */
package com.zoho.creator.framework.model.components.form.recordValueModels

import android.graphics.Bitmap
import com.zoho.creator.framework.model.components.form.CustomUploadProgressFlow
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.utils.URLPair
import org.apache.commons.imaging.common.ImageMetadata

class MultiFileValueModel (val fileID : String , val fieldType: ZCFieldType) {

    var fileValueString : String = ""

    /**
     * A non-empty path sets fileName to the part after the last slash, e.g. "/cache/img/photo.jpg"
     * gives "photo.jpg", and a path without a slash gives the whole string. An empty path leaves
     * fileName as it was.
     */
    var filePath : String = ""
        set(value) {
            field = value
            if(field.isNotEmpty()){
                try {
                    fileName = field.substringAfterLast("/")
                }
                catch (e : Exception){
                    e.printStackTrace()
                }
            }
        }
    var fileValueID : String = ""
    var fileName : String = ""
    var thumbnailUrl : URLPair? = null
    var previewBitmap : Bitmap? = null
    var annotatedImageFilePath : String = ""
    var annotatedImageFileName: String = ""
    var annotatedJson : String = ""


    var isDownloading = false
    var isError : Boolean = false
    var flag : Int = -1

    var fileUploaderThreadId : String = ""

    var isFileUploading: Boolean = false

    var isUploadRequired: Boolean = false
    var fileUploadProgressFlowInstance : CustomUploadProgressFlow? = null

    var imageMetaData : ImageMetadata? = null
    var isImageFileSelected : Boolean=false
    var url: URLPair? = null

    /**
     * fileName is assigned after filePath so the copied name replaces the one the setter derived.
     * isFileUploading and fileUploadProgressFlowInstance are not copied and stay false and null,
     * while bitmaps, URLs and metadata are shared by reference.
     */
    fun copy(): MultiFileValueModel{
        val fileValueObj = MultiFileValueModel(
            fileID,
            fieldType
        )
        fileValueObj.fileValueString = fileValueString
        fileValueObj.filePath = filePath
        fileValueObj.fileValueID = fileValueID
        fileValueObj.fileName = fileName
        fileValueObj.thumbnailUrl = thumbnailUrl
        fileValueObj.previewBitmap = previewBitmap
        fileValueObj.annotatedImageFilePath = annotatedImageFilePath
        fileValueObj.annotatedImageFileName = annotatedImageFileName
        fileValueObj.annotatedJson = annotatedJson
        fileValueObj.isDownloading = isDownloading
        fileValueObj.isError = isError
        fileValueObj.flag = flag
        fileValueObj.fileUploaderThreadId = fileUploaderThreadId
        fileValueObj.isUploadRequired = isUploadRequired
        fileValueObj.imageMetaData = imageMetaData
        fileValueObj.isImageFileSelected = isImageFileSelected
        fileValueObj.url = url
        return fileValueObj
    }
}
