/*
 * Mutable holder of settings for one image capture or pick: camera options, preview, annotation,
 * crop, file-count limits and subform position. Every field has a default, and annotationType and
 * subformRecordEntryPosition start at -1 rather than 0.
 */
package com.zoho.creator.ui.form.image.base

import com.zoho.creator.ui.form.image.camera.CameraProperties

class ImageRequest {
    var cameraProperties: CameraProperties? = null
    var isPreviewEnabled: Boolean = false
    var previewDuration: Int = 0
    var fieldLinkName: String = ""
    var fieldDisplayName: String = ""
    var isAnnotationEnabled: Boolean = false
    var cropDimension: Int = 1
    var maxImageFileCount: Int = 0
    var existingFileCount: Int = 0
    var annotationType: Int = -1
    var annotateJson: String = ""
    var tempAnnotateJson: String = ""
    var isSubformField: Boolean = false
    var baseSubformFieldLinkName: String = ""
    var subformRecordEntryPosition: Int = -1
    var selectedImageFileID: String = ""
    var editRecordID: String = ""
}
