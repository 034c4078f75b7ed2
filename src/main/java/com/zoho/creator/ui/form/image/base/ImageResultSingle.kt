/*
 * Result for one image: status is fixed at construction, while every other field starts empty or
 * null and is filled in later. The two-argument constructor also sets resultFilePath, so
 * ImageResultSingle(SUCCESS, path) yields a result that already carries that path.
 */
package com.zoho.creator.ui.form.image.base

import android.graphics.Bitmap
import com.zoho.creator.ui.form.image.annotation.AnnotationResult
import org.apache.commons.imaging.common.ImageMetadata

class ImageResultSingle : ImageResult {
    var multiImageFilePathList: List<String>? = null
    var resultFilePath: String = ""
    var previewBitmap: Bitmap? = null
    var imageMetaData: ImageMetadata? = null
    var uriString: String = ""
    var originFilePath: String = ""
    var isFromCamera: Boolean = false
    var annotationResult: AnnotationResult? = null
    val status: Int

    constructor(status: Int) {
        this.status = status
    }

    constructor(status: Int, filePath: String) : this(status) {
        resultFilePath = filePath
    }
}
