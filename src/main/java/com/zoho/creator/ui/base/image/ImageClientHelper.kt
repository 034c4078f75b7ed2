package com.zoho.creator.ui.base.image

interface ImageClientHelper {
    fun isFileStoringAllowed(): Boolean
    fun isStoreImageInternally(): Boolean
    /**
     * Either a target size in pixels or IMAGE_SIZE_ORIGINAL to keep the decoded image at full
     * size.
     */
    fun getImageSizeToScaleInPixels():  Int
    fun shouldReturnMaxResizedBitmap():  Boolean

    /*
     A constant to return from getImageSizeToScaleInPixels() method which will indicate to decode stream into bitmap which will be in its original size.
     */
    companion object {
        const val IMAGE_SIZE_ORIGINAL = -1
    }
}
