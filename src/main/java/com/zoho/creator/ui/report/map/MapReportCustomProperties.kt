/*
 * Holds the custom properties for a map report on top of the shared report properties.
 */
package com.zoho.creator.ui.report.map

import android.content.Context
import com.zoho.creator.framework.model.components.report.ReportProperties
import com.zoho.creator.ui.report.base.ReportCustomProperties

/**
 * Adds no members, so every property comes from the base class built from reportProperties.
 */
class MapReportCustomProperties(context : Context,reportProperties : ReportProperties?) : ReportCustomProperties(reportProperties) {
}
