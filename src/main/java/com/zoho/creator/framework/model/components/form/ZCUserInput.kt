/*
 * Holds scanner input settings for a form field; the three constructor flags are fixed, and the
 * other options start off or zero and are set later.
 */
package com.zoho.creator.framework.model.components.form

class ZCUserInput(
    val isManualEntryDisabled: Boolean,
    val isBarCode: Boolean,
    val isQRCode: Boolean
){
    var isShowOnLoad: Boolean = false
    var preViewDuration: Int = 0
    var isCameraSwitchAllowed: Boolean = false
    /**
     * The default of 0 equals PRIMARY_CAMERA below.
     */
    var defaultCamera: Int = 0
    var isImageFromGalleryAllowed: Boolean = false
    var isTimerEnabled: Boolean = false
    var isPreViewEnabled: Boolean = false
    var isPreViewTimerEnabled: Boolean = false
    var isSubmitAfterScan: Boolean = false
    var isNfcEnabled: Boolean = false
    
    companion object{
        val PRIMARY_CAMERA = 0
        val SECONDARY_CAMERA = 1
    }
}
