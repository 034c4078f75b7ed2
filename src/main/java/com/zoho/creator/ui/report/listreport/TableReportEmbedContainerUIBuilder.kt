/*
 * Builds the UI container for a table report embedded inside another screen. After the base
 * builder handles the fragment view, it inflates an inline title layout if the view still holds
 * that stub. It also supplies table properties suited to embedding: no cache loading,
 * embed-specific header colors, and no pull-to-refresh, footer shadow or summary bottom sheet.
 */
package com.zoho.creator.ui.report.listreport

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.content.ContextCompat
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.report.base.container.AbstractEmbedContainerUIBuilderForReport
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentContainerUIBuilderHelper

class TableReportEmbedContainerUIBuilder(
    private val context: Context,
    fragment: ZCFragment,
    zcComponent: ZCComponent
) :
    AbstractEmbedContainerUIBuilderForReport<TableReportCustomProperties>(
        context, fragment, zcComponent
    ), ListReportFragmentContainerUIBuilderHelper<TableReportCustomProperties> {

    override fun onFragmentViewCreated(fragmentView: View, container: ViewGroup?) {
        // The base builder's version is chosen explicitly over the helper interface's.
        super<AbstractEmbedContainerUIBuilderForReport>.onFragmentViewCreated(fragmentView, container)
        val viewStub = fragmentView.findViewById<View>(R.id.inlineview_title_layout_viewstub)
        // Once inflated, a stub leaves the view hierarchy, so a later call finds no stub here and
        // does not inflate it again.
        if (viewStub != null && viewStub is ViewStub) {
            viewStub.inflate()
        }
    }


    override fun getReportCustomProperties(reportProperties: ReportProperties?): TableReportCustomProperties {
        val customProperties = TableReportCustomProperties(context, reportProperties)
        customProperties.loadFromCacheIfAvailable = false
        // Falls back to false when the properties are null or carry no setting.
        customProperties.isAutoScrollingEnabled = reportProperties?.autoScrollingEnabled ?: false
        customProperties.showSummaryInBottomSheet = false
        customProperties.tableHeaderColor = ContextCompat.getColor(
            context,
            R.color.embed_table_report_header_background_color
        )
        customProperties.tableHeaderTextColor =
            ContextCompat.getColor(context, R.color.embed_table_report_header_textcolor)
        customProperties.isPullToRefreshEnabled = false
        customProperties.isFooterShadowEnabled = false
        return customProperties
    }
}
