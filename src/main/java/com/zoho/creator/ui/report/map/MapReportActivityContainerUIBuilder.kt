/*
 * Builds the activity-hosted container UI for a map report by plugging map-specific custom
 * properties into the shared report container base.
 */
package com.zoho.creator.ui.report.map

import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.interfaces.ZCFragmentListenerForContainer
import com.zoho.creator.ui.report.base.container.AbstractActivityContainerUIBuilderForReport

class MapReportActivityContainerUIBuilder(private val activity: ZCBaseActivity, fragmentListener : ZCFragmentListenerForContainer) : AbstractActivityContainerUIBuilderForReport<MapReportCustomProperties>(activity, fragmentListener),MapReportFragmentContainerUIBuilderHelper{

    /**
     * Wraps the given report properties, which may be null, with the hosting activity as context.
     */
    override fun getReportCustomProperties(
        reportProperties: ReportProperties?
    ): MapReportCustomProperties {
        return MapReportCustomProperties(activity,reportProperties)
    }
}
