/*
 * Supplies list report custom properties for a report embedded inside another fragment, switching
 * off features that suit a full screen.
 */
package com.zoho.creator.ui.report.listreport

import android.content.Context

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.report.base.container.AbstractEmbedContainerUIBuilderForReport
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentContainerUIBuilderHelper

class ListReportEmbedContainerUIBuilder(context: Context, fragment: ZCFragment, zcComponent: ZCComponent) : AbstractEmbedContainerUIBuilderForReport<ListReportCustomProperties>(context, fragment, zcComponent), ListReportFragmentContainerUIBuilderHelper<ListReportCustomProperties> {

    override fun getReportCustomProperties(reportProperties: ReportProperties?): ListReportCustomProperties {
        val listReportCustomProperties = ListReportCustomProperties(reportProperties)
        // Embedded reports never load from cache and never show pull-to-refresh, a footer shadow
        // or scroll-to-top, whatever the report properties say.
        listReportCustomProperties.loadFromCacheIfAvailable = false
        // Auto scrolling follows the report properties and falls back to off when the properties
        // or the setting are null.
        listReportCustomProperties.isAutoScrollingEnabled = reportProperties?.autoScrollingEnabled ?: false
        listReportCustomProperties.isPullToRefreshEnabled = false
        listReportCustomProperties.isFooterShadowEnabled = false
        listReportCustomProperties.isScrollToTopActionEnabled = false
        return listReportCustomProperties
    }
}
