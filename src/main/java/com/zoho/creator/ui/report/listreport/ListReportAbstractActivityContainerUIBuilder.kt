/*
 * Supplies the list report custom properties used when a list report runs inside an activity
 * container, built from the report's own properties.
 */
package com.zoho.creator.ui.report.listreport

import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.interfaces.ZCFragmentListenerForContainer
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.container.AbstractActivityContainerUIBuilderForReport
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentContainerUIBuilderHelper

class ListReportAbstractActivityContainerUIBuilder(private val mActivity: ZCBaseActivity, fragmentListener: ZCFragmentListenerForContainer) : AbstractActivityContainerUIBuilderForReport<ListReportCustomProperties>(mActivity, fragmentListener), ListReportFragmentContainerUIBuilderHelper<ListReportCustomProperties> {

    override fun getReportCustomProperties(reportProperties: ReportProperties?): ListReportCustomProperties {
        val listReportCustomProperties = ListReportCustomProperties(reportProperties)

        // Cache loading is turned off whenever the activity has a new theme config; otherwise the
        // default inherited from ReportCustomProperties is kept.
        if (mActivity.getZCNewThemeConfig() != null) {
            listReportCustomProperties.loadFromCacheIfAvailable = false
        }
        return listReportCustomProperties
    }
}
