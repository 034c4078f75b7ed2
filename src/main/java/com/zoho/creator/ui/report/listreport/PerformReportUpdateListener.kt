/*
 * Forwards table adapter item events to the fragment: clicks refresh the bulk-selection bottom bar
 * only in bulk action mode, and reaching the selection limit shows an error.
 */
package com.zoho.creator.ui.report.listreport

class PerformReportUpdateListener(
    private val tableViewListReportAdapter: TableViewListReportAdapter,
    private val fragment: TableViewFragment
) : TableViewListReportAdapter.AdapterItemListener {

    override fun onItemClicked() {
        if (tableViewListReportAdapter.isBulkActionMode) {
            fragment.updateBulkSelectionBottomBarLayout()
        }
    }

    override fun onMaximumNoOfRecordsSelected(maxCount: Int) {
        fragment.showMaximumRecordsSelectedErrorMessage(maxCount)
    }
}
