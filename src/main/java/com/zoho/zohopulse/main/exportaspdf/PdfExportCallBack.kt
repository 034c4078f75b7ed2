/*
 * Receives the export outcome; ExportPDFCall invokes exactly one method per request.
 */
package com.zoho.zohopulse.main.exportaspdf

interface PdfExportCallBack {
    fun onSuccess()
    fun onFailure()
}
