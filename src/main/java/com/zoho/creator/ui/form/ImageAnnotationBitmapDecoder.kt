/*
 * Loads the fragment's bitmap on the IO dispatcher and picks the source from the edit state.
 */
package com.zoho.creator.ui.form

import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.form.fileUpload.FileUploadUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImageAnnotationFragment.decodeBitmapOnIo() {
    withContext(Dispatchers.IO) {
        try {
            // New records always decode from filePath. Edited records prefer downloading from
            // urlPair and fall back to filePath only when it is non-empty; otherwise bitmap is
            // left as it was.
            if (!isEditRecord) {
                bitmap = ImageUtil.decodeBitmapFromFilePathWithRotation(filePath, 3840, 3840)
            } else if (urlPair != null) {
                bitmap = ZCBaseUtil.downloadBitmapFromUrlForForm(
                    urlPair,
                    FileUploadUtil.getImageClientHelperToDownloadBitmap()
                )
            } else if (filePath.length > 0) {
                bitmap = ImageUtil.decodeBitmapFromFilePathWithRotation(filePath, 3840, 3840)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
