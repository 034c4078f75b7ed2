/*
 * Holds the module code and fragment id used to save and restore calendar report state.
 */
package com.zoho.creator.ui.report.calendarreport.staterestoration

object CalendarReportStateRestorationUtil {

    const val MODULE_CODE = "calendar"

    const val FRAGMENT_CALENDAR = "1"
}
