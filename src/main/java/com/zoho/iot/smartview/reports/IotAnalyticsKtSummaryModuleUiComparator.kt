/*
 * Sorts report items into the order their measureIds first appear in measureList, with ids absent
 * from it placed last.
 */
package com.zoho.iot.smartview.reports

class IotAnalyticsKtSummaryModuleUiComparator(
    private val measureList: ArrayList<ReportUiResponseData>
) : Comparator<ReportUiResponseData> {
    override fun compare(a: ReportUiResponseData, b: ReportUiResponseData): Int {
        // Each comparison scans measureList linearly for both items.
        return compareValues(
            measureList.indexOfFirst { it.measureId == a.measureId }.takeIf { it >= 0 }
                ?: Int.MAX_VALUE,
            measureList.indexOfFirst { it.measureId == b.measureId }.takeIf { it >= 0 }
                ?: Int.MAX_VALUE
        )
    }
}
