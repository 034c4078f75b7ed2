package com.zoho.creator.ui.report.listreport

import android.content.Context
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.report.base.ReportCustomProperties

/**
 * Table report properties: pull to refresh and the record summary in a bottom sheet are on by
 * default, the header takes the table report header colours; embed containers change them.
 */
class TableReportCustomProperties(context: Context, properties: ReportProperties?) : ReportCustomProperties(properties) {

    var isPullToRefreshEnabled: Boolean = true
    var showSummaryInBottomSheet: Boolean = true
    var tableHeaderColor: Int = ContextCompat.getColor(context, R.color.table_report_header_background_color)
    var tableHeaderTextColor: Int = ContextCompat.getColor(context, R.color.table_report_header_textcolor)
}
