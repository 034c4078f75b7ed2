/*
 * Holds the camera options an ImageRequest can carry; both handlers use a default instance when
 * the request has none.
 */
package com.zoho.creator.ui.form.image.camera

class CameraProperties {
    var defaultCamera: Int = 0
    var isCameraSwitchEnabled: Boolean = false
    var isImageFromGalleryEnabled: Boolean = false
    var isTimerEnabled: Boolean = false
    /**
     * Only ENTRY_TYPE_MULTI_IMAGE_CAPTURE_MORE changes the intent, and thumbnailFilePath is read
     * only in that case.
     */
    var cameraEntryType: Int = ENTRY_TYPE_MULTI_IMAGE_CAPTURE
    var thumbnailFilePath: String = ""

    companion object {
        const val ENTRY_TYPE_MULTI_IMAGE_CAPTURE = 1
        const val ENTRY_TYPE_MULTI_IMAGE_CAPTURE_MORE = 2
    }
}
