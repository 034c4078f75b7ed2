/*
 * Sends a WebView's content to the Android print service and fills in defaults for any settings
 * left unset. Callers set the public properties (job name, attributes, callback and file name) and
 * then call doPrint. The WebView's print adapter is wrapped so that printCallback can be notified.
 * A missing job name falls back to the app name label, and missing attributes fall back to ISO A4.
 */
package com.zoho.creator.ui.page

import android.content.Context
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebView

import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.printhelper.WebviewPrintDocumentAdapterWrapper
import com.zoho.creator.zml.android.util.PrintCallback

import java.io.File

class PrintOrPDFHelper(activity: ZCBaseActivity, webView: WebView?) {

    var jobName: String? = null
    var fileNameWithoutExtension: String? = null
    private var context: Context? = null
    var printAttributes: PrintAttributes? = null
    private val webView: WebView?
    var printCallback: PrintCallback? = null

    fun doPrint(isSaveAsPDFDirectly: Boolean) {
        // A missing file name defaults to the current epoch milliseconds, for example
        // 1700000000000, when saving directly as PDF.
        if (isSaveAsPDFDirectly && fileNameWithoutExtension == null) {
            fileNameWithoutExtension = System.currentTimeMillis().toString()
        }
        // A null job name is replaced by the app name for this call only; the property itself
        // stays null.
        var jobName = this.jobName
        if (jobName == null) {
            jobName = context!!.getString(com.zoho.creator.ui.base.R.string.ui_label_appname)
        }
        // The default A4 attributes are stored back into the property, so later calls reuse them.
        if (printAttributes == null) {
            val attributesBuilder = PrintAttributes.Builder()
            attributesBuilder.setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            printAttributes = attributesBuilder.build()
        }
        // webView must be non-null here, or the !! throws.
        var printAdapter = webView!!.createPrintDocumentAdapter(jobName)
        printAdapter = WebviewPrintDocumentAdapterWrapper(printAdapter, printCallback)
        val manager = context!!.getSystemService(Context.PRINT_SERVICE) as PrintManager
        manager.print(jobName, printAdapter, printAttributes)
    }

    /**
     * Joins the external storage root, the download location and a fixed file name. It returns a
     * read-write descriptor only when the file did not exist and was created and opened; otherwise
     * it returns null, and exceptions are only printed.
     */
    private fun getOutputParcelFileDescriptor(): ParcelFileDescriptor? {
        val root = Environment.getExternalStorageDirectory()
        val file = File(root,
                ZCBaseUtil.getFileDownloadLocation(context) + "filename.pdf")
        try {
            if (!file.exists()) {
                file.createNewFile()
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    init {
        // The primaryBaseContext supplies both the app name string and the PrintManager.
        context = activity.primaryBaseContext
        this.webView = webView
    }
}
