/*
 * Adds pull-to-refresh and scroll-to-top flags to the shared report custom properties; both are on
 * unless a container builder turns them off.
 */
package com.zoho.creator.ui.report.listreport

import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.report.base.ReportCustomProperties

class ListReportCustomProperties(properties: ReportProperties?) : ReportCustomProperties(properties) {

    var isPullToRefreshEnabled : Boolean = true
    var isScrollToTopActionEnabled : Boolean = true
}
