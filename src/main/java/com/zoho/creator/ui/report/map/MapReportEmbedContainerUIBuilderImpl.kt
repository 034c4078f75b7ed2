/*
 * Builds the embedded, fragment-hosted container UI for a map report by giving the shared embed
 * base its map-specific custom properties.
 */
package com.zoho.creator.ui.report.map

import android.content.Context
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.report.base.container.AbstractEmbedContainerUIBuilderForReport

open class MapReportEmbedContainerUIBuilderImpl(private val context : Context,fragment : ZCFragment, zcComponent: ZCComponent) : AbstractEmbedContainerUIBuilderForReport<MapReportCustomProperties>(context, fragment, zcComponent),MapReportFragmentContainerUIBuilderHelper{
    /**
     * Each call builds a new properties object from the constructor's context, and null report
     * properties are accepted.
     */
    override fun getReportCustomProperties(reportProperties: ReportProperties?): MapReportCustomProperties {
        return MapReportCustomProperties(context,reportProperties)
    }
}
