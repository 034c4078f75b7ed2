/*
 * Enumerates the UI action types the calendar report raises, as ReportUIActionType values.
 */
package com.zoho.creator.ui.report.calendarreport.model

import com.zoho.creator.ui.report.base.model.ReportUIActionType

enum class CalendarReportUIAction : ReportUIActionType {

    ADD_RECORD_ON_SELECTED_DATE,

    SHOW_EVENTS_LIST
}
