/*
 * Outcome of one capture: the status is SUCCESS or FAILED, and the path and preview are set only
 * on success.
 */
package com.zoho.creator.ui.form.signature

import android.graphics.Bitmap

class SignatureResult(val status: Int) {

    var previewBitmap: Bitmap? = null
    var resultfilepath = ""

    companion object {
        const val SUCCESS = 100
        const val FAILED = 10
    }

}
