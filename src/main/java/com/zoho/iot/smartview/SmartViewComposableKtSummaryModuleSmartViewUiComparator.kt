/*
 * Orders report items by the position of their measureId in a reference list, so sorting follows
 * that list's order.
 */
package com.zoho.iot.smartview

import com.zoho.iot.smartview.reports.ReportUiResponseData

class SmartViewComposableKtSummaryModuleSmartViewUiComparator(
    private val measureList: ArrayList<ReportUiResponseData>
) : Comparator<ReportUiResponseData> {
    override fun compare(a: ReportUiResponseData, b: ReportUiResponseData): Int {
        // Missing ids map to Int.MAX_VALUE, placing them last; two missing ids compare equal.
        return compareValues(
            measureList.indexOfFirst { it.measureId == a.measureId }.takeIf { it >= 0 }
                ?: Int.MAX_VALUE,
            measureList.indexOfFirst { it.measureId == b.measureId }.takeIf { it >= 0 }
                ?: Int.MAX_VALUE
        )
    }
}
