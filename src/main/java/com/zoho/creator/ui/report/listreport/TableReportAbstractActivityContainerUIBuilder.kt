/*
 * Supplies the table-specific report properties to the activity-hosted report container that the
 * list report helpers build on.
 */
package com.zoho.creator.ui.report.listreport

import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.interfaces.ZCFragmentListenerForContainer
import com.zoho.creator.ui.report.base.container.AbstractActivityContainerUIBuilderForReport
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentContainerUIBuilderHelper

/**
 * Report builder for a table report shown in its own activity.
 */
class TableReportAbstractActivityContainerUIBuilder(private val mActivity: ZCBaseActivity, fragmentListener: ZCFragmentListenerForContainer) : AbstractActivityContainerUIBuilderForReport<TableReportCustomProperties>(mActivity, fragmentListener), ListReportFragmentContainerUIBuilderHelper<TableReportCustomProperties> {

    /**
     * Each call makes a new instance: the activity gives the header colours, and the properties
     * may be null; pull to refresh and the bottom-sheet summary start enabled.
     */
    override fun getReportCustomProperties(reportProperties: ReportProperties?): TableReportCustomProperties {
        return TableReportCustomProperties(mActivity, reportProperties)
    }
}
