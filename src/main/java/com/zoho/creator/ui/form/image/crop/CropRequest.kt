/*
 * Carries a source image URI, an aspect-ratio code and the result callback.
 */
package com.zoho.creator.ui.form.image.crop

import android.net.Uri
import java.io.File

class CropRequest(
    val sourceFileUri: Uri,
    val dimension: Int,
    val callback: (croppedImageFile: File?) -> Unit
)
