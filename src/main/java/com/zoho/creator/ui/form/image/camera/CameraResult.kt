/*
 * Carries the outcome of one single-image camera launch: status is fixed at construction, and the
 * other fields are filled in only on SUCCESS.
 */
package com.zoho.creator.ui.form.image.camera

import android.graphics.Bitmap

class CameraResult {
    val status: Int
    var previewBitmap: Bitmap? = null
    var isFromGallery: Boolean = false
    var originFilePath: String = ""
    var resultFilePath: String = ""
    var uriString: String = ""
    constructor(status:Int){
        this.status = status
    }
    companion object{
        const val SUCCESS = 100
        const val FAILED = 101
    }
}
