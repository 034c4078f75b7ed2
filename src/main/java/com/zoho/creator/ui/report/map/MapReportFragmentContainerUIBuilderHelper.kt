/*
 * Ties the shared report container UI builder contract to map report custom properties.
 */
package com.zoho.creator.ui.report.map

import com.zoho.creator.ui.report.base.interfaces.ReportFragmentContainerUIBuilderHelper

interface MapReportFragmentContainerUIBuilderHelper :
    ReportFragmentContainerUIBuilderHelper<MapReportCustomProperties> {
}
