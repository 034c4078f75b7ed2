/*
 * Mutable holder for one selected file's name, path, URI string, size, optional bitmap and image
 * metadata; every field has a default, so callers set only what applies.
 */
package com.zoho.creator.ui.form.fileUpload

import android.graphics.Bitmap
import org.apache.commons.imaging.common.ImageMetadata

class FileUploadResult {
    var fileName : String? = ""
    var bitmap : Bitmap? = null
    var isImageFileSelected : Boolean = false
    var flag = 10
    var size: Long = 1
    var filePath : String = ""
    var imageMetaData: ImageMetadata? = null
    var uriString:String = ""

    /**
     * Joins every field except bitmap into one line, so pixel data never gets printed.
     */
    override fun toString(): String {
        return "FileUploadResult :: fileName: $fileName" +
                ", isImageFileSelected: $isImageFileSelected" +
                ", size: $size" +
                ", filePath: $filePath" +
                ", uriString: $uriString" +
                ", flag: $flag" +
                ", imageMetaData: $imageMetaData"
    }

}
