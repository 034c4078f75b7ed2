/*
 * Applies the result of a report action to a table report: when the success button is clicked, any
 * records refreshed by the action are added to the report before the fragment reacts.
 */
package com.zoho.creator.ui.report.listreport

import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.actions.ReportUIActionHolder

class ActionAfterExecutingCallback(
    private val resultHolder: ReportUIActionHolder,
    private val report: ZCReport,
    private val fragment: TableViewFragment
) : ZCReportUIUtil.HandleActionHandlingCallback {

    override fun onSuccessBtnClick(isError: Boolean, isOpenUrlCase: Boolean) {
        if (resultHolder.refreshedRecords != null) {
            report.addRecords(resultHolder.refreshedRecords!!)
        }
        // Runs even when nothing was refreshed.
        fragment.performActionsAfterRecordsUpdate()
    }

    override fun beforeExecutingOpenUrl() {

    }

    override fun isFromHtmlView(): Boolean {
        return false
    }

}
