/*
 * Handles the success-button click after a report UI action runs. It appends any refreshed records
 * from the action holder to the report, then has the detail fragment rebuild its view pager.
 */
package com.zoho.creator.ui.report.base.detailview

import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.actions.ReportUIActionHolder

class HandleActionAfterExecutingReportUIActionCallback(private val uiActionHolder: ReportUIActionHolder, private val report: ZCReport, private val fragment: DetailViewListFragment) : ZCReportUIUtil.HandleActionHandlingCallback {
    override fun isFromHtmlView(): Boolean {
        return false
    }

    override fun beforeExecutingOpenUrl() {
    }

    /**
     * isError and isOpenUrlCase are ignored. The view pager is reset whether or not any records
     * were refreshed.
     */
    override fun onSuccessBtnClick(isError: Boolean, isOpenUrlCase: Boolean) {
        if (uiActionHolder.refreshedRecords != null) {
            val refreshedRecords = uiActionHolder.refreshedRecords
            report.addRecords(refreshedRecords!!)
        }
        fragment.setViewPager(true)
    }
}
