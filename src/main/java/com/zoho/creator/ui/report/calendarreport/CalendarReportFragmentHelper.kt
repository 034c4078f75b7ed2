/*
 * Adds to the generic report fragment helper a way to switch the displayed calendar to a given
 * view type, such as month, week or day.
 */
package com.zoho.creator.ui.report.calendarreport

import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper

interface CalendarReportFragmentHelper : ReportFragmentHelper {
    fun switchToView(selectedCalendarType: ZCCalendarReport.CalendarReportType)
}
