/*
 * Extends the generic report container UI builder helper, bound to calendar custom properties,
 * with a callback for resource status updates.
 */
package com.zoho.creator.ui.report.calendarreport

import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentContainerUIBuilderHelper

interface CalendarReportFragmentContainerUIBuilderHelper : ReportFragmentContainerUIBuilderHelper<CalendarReportCustomProperties> {
    fun onResourceStatusUpdate(resource: Resource<*>)
}
