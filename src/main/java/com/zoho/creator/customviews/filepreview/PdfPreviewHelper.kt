/*
 * Exposes a preview view and starts previewing a file inside a given view, which may throw
 * IOException.
 */
package com.zoho.creator.customviews.filepreview

import android.view.View
import java.io.File
import java.io.IOException

interface PdfPreviewHelper {
    val view: View
    @Throws(IOException::class)
    fun startPreview(pdfView: View, file: File)
}
