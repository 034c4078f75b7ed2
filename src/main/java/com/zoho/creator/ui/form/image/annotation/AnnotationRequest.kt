/*
 * Holds an image path, existing annotation data and the callback that receives the
 * AnnotationResult.
 */
package com.zoho.creator.ui.form.image.annotation

class AnnotationRequest(val sourceFilePath: String, val callBack: (AnnotationResult) -> Unit) {
    var annotationType = -1
    var annotateJson: String = ""
    var tempAnnotateJson: String = ""
}
