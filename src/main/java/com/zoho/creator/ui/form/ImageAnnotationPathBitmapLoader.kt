/*
 * Returns the image at the fragment's filePath with rotation applied, or null.
 */
package com.zoho.creator.ui.form

import android.graphics.Bitmap
import com.zoho.creator.framework.utils.ImageUtil

internal suspend fun ImageAnnotationFragment.loadBitmapFromPath(): Bitmap? {
    return ImageUtil.getImageFromPathWithRotation(filePath)
}
