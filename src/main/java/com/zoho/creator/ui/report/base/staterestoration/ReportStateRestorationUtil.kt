/*
 * Defines the report module code and the string ids used to tag its screens for state restoration.
 */
package com.zoho.creator.ui.report.base.staterestoration

object ReportStateRestorationUtil {
    const val MODULE_CODE = "report"
    const val ACTIVITY_REPORT = "1"
    const val ACTIVITY_REPORT_ACTION = "2"
    const val ACTIVITY_RECORD_DETAIL = "3"
    const val FRAGMENT_REPORT = "1"
}
