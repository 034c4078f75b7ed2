/*
 * Callbacks for loading a preview from a local path or a URL pair, and for updating the shown
 * file's preview, whether an image or not.
 */
package com.zoho.creator.ui.form.fileUpload.multiFileUpload

import com.zoho.creator.framework.utils.URLPair

interface MultiFilePreviewHelper {
    fun downloadBitmap(urlPair: URLPair)
    fun loadBitmap(filePath: String)
    fun updateFilePreview(isImage: Boolean, filePath: String, urlPair: URLPair?, fileName: String, fileType: String, flag: Int)
}
