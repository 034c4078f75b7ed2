/*
 * Holds the module code and fragment class ids used by the list report state restoration helper.
 */
package com.zoho.creator.ui.report.listreport.staterestoration

object ListReportStateRestorationUtil {
    const val MODULE_CODE = "list"

    const val FRAGMENT_LIST_REPORT = "1"

    const val FRAGMENT_TABLET_REPORT = "2"
}
