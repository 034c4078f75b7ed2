/*
 * Constants that identify the map module and its restorable fragment.
 */
package com.zoho.creator.ui.report.map.staterestoration

object MapReportStateRestorationUtil {
    const val GOOGLE_MAP_REPORT_FRAGMENT: String = "1"
    const val MODULE_CODE: String = "map"
}
