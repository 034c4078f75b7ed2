/*
 * Builds the HTML for a subform value from the report, record, datablock and image height, then
 * loads it into the given WebView.
 */
package com.zoho.creator.ui.report.base.detailview

import android.webkit.WebView
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.ui.report.base.ZCReportUIUtil

internal suspend fun loadSubFormWebView(
    webView: WebView, 
    summary: ReportColumnLayoutBuilderForSummary,
    datablock: ZCDatablock, 
    record: ZCRecord, 
    value: ZCRecordValue
) {
    // The cast requires the helper to return a String. The null base URL makes the page load under
    // about:blank.
    val htmlViewText = ZCReportUIUtil.constructHtmlForSubFormWebView(summary.context, summary.baseReport, datablock, record, value, true, summary.imageHeight) as String
    webView.loadDataWithBaseURL(null, htmlViewText, "text/html", "utf-8", null)
}
