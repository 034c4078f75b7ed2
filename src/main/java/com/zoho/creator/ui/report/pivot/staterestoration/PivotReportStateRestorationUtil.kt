/*
 * Holds the module code and the one fragment id that the pivot restoration helper matches against.
 */
package com.zoho.creator.ui.report.pivot.staterestoration

object PivotReportStateRestorationUtil {

    const val MODULE_CODE = "pivot"
    const val FRAGMENT_PIVOT_REPORT = "1"
}
