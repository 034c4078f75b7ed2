/*
 * Handles taps on links inside a subform value in a report summary. For a linked subform or linked
 * lookup field, when offline view is not showing, it reads a summary index from the span URL and
 * asks the summary's action handler to open a subform summary. Otherwise, a URL with "@ZCSep@"
 * parts is treated as a file reference and downloaded after confirmation, and any other URL is
 * opened in a new window. A ZCException thrown along the way is shown as a short toast.
 */
package com.zoho.creator.ui.report.base.detailview

import android.text.style.URLSpan
import android.view.View
import android.widget.Toast
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.CustomClickableSpan
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.uiactions.LoadUrlUIActionInfo
import com.zoho.creator.ui.report.base.model.uiactions.OpenSubformSummaryInfo
import java.util.LinkedHashMap

/**
 * Each instance serves one span. The summary builder supplies the context, base report, helpers
 * and action handler. The record, datablock and subform values are passed on unchanged to the
 * summary or download calls.
 */
class SubFormClickListener(
      private val recordValue: ZCRecordValue,
      private val summary: ReportColumnLayoutBuilderForSummary,
      private val span: URLSpan,
      private val index: Int,
      private val record: ZCRecord,
      private val subFormValues: LinkedHashMap<String, String>,
      private val datablock: ZCDatablock,
) : CustomClickableSpan.SpanClickListener {
      override fun onSpanClicked(view: View) {

            try {

                  // While offline view is showing, even linked fields skip this branch and fall
                  // through to file or URL handling.
                  if ((recordValue.field.isLinkedSubform || recordValue.field.isLinkedLookup)  && !summary.baseReport.isShowingOfflineView) {

                        val url = span.url

                        // Only the first piece is read. For "2@ZCSep@..." it gives 2, and for a
                        // non-numeric first piece the constructor's index is used instead.
                        val urlSplit = url.split("@ZCSep".toRegex())
                        val summaryIndex = urlSplit[0].toIntOrNull() ?: index

                        // The index is passed one higher, so 2 becomes 3; the JavaScript bridge
                        // passes its index unchanged.
                        val openSubformSummaryActionInfo = OpenSubformSummaryInfo(summaryIndex + 1, recordValue.field, summary.baseReport, record, subFormValues)
                        summary.actionHandler.executeAction(ReportUIAction.OPEN_SUBFORM_SUMMARY, openSubformSummaryActionInfo)
                  } else {
                        val url = span.url

                        // A file link has the form
                        // fileUniqueId@ZCSep@fieldLinkName@ZCSep@fileName.
                        if (url.contains("@ZCSep@")) {

                              val urlSplit = span.url.split("@ZCSep@".toRegex())

                              val fileUniqueId = urlSplit.getOrNull(0)
                              val fieldLinkName = urlSplit.getOrNull(1)
                              val fileName = urlSplit.getOrNull(2)

                              // With fewer than three pieces the tap does nothing.
                              if (fileUniqueId != null && fieldLinkName != null && fileName != null) {
                                    // The download URL and its headers come from the field's base
                                    // view, the record id, the datablock and the parsed field link
                                    // name and file id.
                                    val fileDownloadUrlPair = ZOHOCreator.getFileDownloadURLPairV2(recordValue.field.baseView!!, record.recordId, datablock, recordValue.field, fieldLinkName, fileUniqueId, null, null)
                                    ZCReportUIUtil.showConfirmationAndDownloadFile(summary.context, summary.layoutBuilderHelper, fileDownloadUrlPair.toURLString(), fileDownloadUrlPair.headers, fileName)
                              }
                        } else {
                              // Links that are neither subform nor file references go through the
                              // LOAD_URL action.
                              val loadUrlActionInfo = LoadUrlUIActionInfo(span.url, ZCOpenUrl.WindowType.NEW_WINDOW)
                              summary.actionHandler.executeAction(ReportUIAction.LOAD_URL, loadUrlActionInfo)
                        }
                  }
            } catch (e: ZCException) {
                  // Uses toString when the exception has no message.
                  Toast.makeText(summary.context, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()

            }
      }

}
