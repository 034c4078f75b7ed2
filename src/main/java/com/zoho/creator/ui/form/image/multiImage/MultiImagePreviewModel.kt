/*
 * Holds one image in the multi-image preview, either a local file or a remote image reached
 * through a URLPair, along with its thumbnail, metadata, error flag and annotation state.
 */
package com.zoho.creator.ui.form.image.multiImage

import android.graphics.Bitmap
import com.zoho.creator.framework.utils.URLPair
import org.apache.commons.imaging.common.ImageMetadata

class MultiImagePreviewModel(val fileId:String , val isLocal:Boolean = true) {
    var urlPair: URLPair? = null
    var isError:Boolean = false
    var resultFilePath:String=""
    var thumbnailUrlPair: URLPair? = null
    var thumbnailBitmap: Bitmap? = null
    var imageMetaData:ImageMetadata?=null
    var isAnnotationModified:Boolean=false
    var fileName:String=""
    var annotatedImageFilePath:String=""
    var annotatedJson:String=""

    constructor(
        fileId: String,
        resultFilePath: String,
        thumbnailBitmap: Bitmap?
    ) : this(fileId) {
        this.resultFilePath = resultFilePath
        this.thumbnailBitmap = thumbnailBitmap
    }

    /**
     * The remote form sets isLocal to false; the local form keeps the default of true and stores
     * the path and bitmap.
     */
    constructor(
        fileId: String,
        urlPair: URLPair
    ) : this(fileId = fileId, isLocal = false) {
        this.urlPair = urlPair
    }
}
