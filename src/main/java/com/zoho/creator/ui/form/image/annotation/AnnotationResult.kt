/*
 * Outcome of an annotation session: a SUCCESS or FAIL status and, on success, the bitmap,
 * annotation JSON and rotated image path.
 */
package com.zoho.creator.ui.form.image.annotation

import android.graphics.Bitmap

class AnnotationResult(val status: Int) {
    var annotatedBitMap: Bitmap? = null
    var isAnnotationModified = false
    var annotatedJson: String = ""
    var tempAnnotatedJson: String = ""
    var rotatedImagePath: String = ""

    companion object {
        const val SUCCESS = 1
        const val FAIL = 2
    }

}
