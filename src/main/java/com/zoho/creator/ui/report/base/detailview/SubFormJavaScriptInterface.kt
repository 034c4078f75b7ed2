/*
 * Exposes methods to JavaScript running in a subform WebView. Each method forwards to the same
 * report actions that the span tap listener uses: opening a subform summary, loading a URL in a
 * new window, or downloading a file after confirmation. Methods marked @JavascriptInterface are
 * invoked on the WebView's bridge thread, not the UI thread. For that reason the download work is
 * posted to summary.mainHandler, and its errors are only printed, because the script call has
 * already returned.
 */
package com.zoho.creator.ui.report.base.detailview

import android.content.Context
import android.webkit.JavascriptInterface
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.uiactions.LoadUrlUIActionInfo
import com.zoho.creator.ui.report.base.model.uiactions.OpenSubformSummaryInfo
import java.util.LinkedHashMap

class SubFormJavaScriptInterface(
        private val recordValue: ZCRecordValue,
        private val summary: ReportColumnLayoutBuilderForSummary,
        private val record: ZCRecord,
        private val subFormValues: LinkedHashMap<String, String>,
        private val datablock: ZCDatablock,
        var mContext: Context
) {

    @Throws(ZCException::class)
    @JavascriptInterface
    fun openSubformSummary(index : Int) {
        // The script must supply the index that OpenSubformSummaryInfo expects, since no offset is
        // applied here.
        val openSubformSummaryActionInfo = OpenSubformSummaryInfo(index, recordValue.field, summary.baseReport, record, subFormValues)
        summary.actionHandler.executeAction(ReportUIAction.OPEN_SUBFORM_SUMMARY, openSubformSummaryActionInfo)
    }

    @JavascriptInterface
    fun loadUrl(urlString: String?) {
        // A null URL from the script is ignored without any action.
        if (urlString != null) {
            val loadUrlUIActionInfo = LoadUrlUIActionInfo(urlString, ZCOpenUrl.WindowType.NEW_WINDOW)
            summary.actionHandler.executeAction(ReportUIAction.LOAD_URL, loadUrlUIActionInfo)
        }
    }

    @JavascriptInterface
    fun downloadFileForSubformRecord(fileUniqueId: String?, fieldLinkName: String?, fileName: String?) {
        // All three values are required; if any one is null the call does nothing.
        if (fileUniqueId != null && fieldLinkName != null && fileName != null) {
            // The URL building and the confirmation dialog run inside the posted block, on the
            // handler's thread.
            summary.mainHandler.post {
                try {
                    val fileDownloadUrlPair = ZOHOCreator.getFileDownloadURLPairV2(recordValue.field.baseView!!, record.recordId, datablock, recordValue.field, fieldLinkName, fileUniqueId, null, null)
                    ZCReportUIUtil.showConfirmationAndDownloadFile(summary.context, summary.layoutBuilderHelper, fileDownloadUrlPair.toURLString(), fileDownloadUrlPair.headers, fileName)
                } catch (e: Exception) {
                    // Any exception from URL building or the dialog is only logged, with no
                    // message to the user.
                    e.printStackTrace()
                }
            }
        }
    }
}
