/*
 * Defines what a report screen must supply to run report and UI actions, with defaults for a few
 * hooks. The defaults are an always-true execution check, a no-op UI action, a record position
 * lookup and the class name of the list view-model helper.
 */
package com.zoho.creator.ui.report.base.actions

import android.view.View
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.report.base.ListViewModelHelperImplForListReport
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.UIActionInfo

interface ReportActionClientUIHelper {
    fun executeReportActionAsync(action: ZCAction)
    fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>)

    @Deprecated("Allow user to execute action at any condition")
    fun canExecuteAction(): Boolean {
        return true
    }

    fun getViewToBeFrontForPrint(): View?

    fun showOptionForBulkSelection(action: ZCAction)
    fun executeReportUIActionAsync(action: ReportUIAction, actionInfo: UIActionInfo) {

    }

    /**
     * Does a linear scan that matches on recordId and returns the first matching index. It returns
     * -1 for non-list reports or when nothing matches; for example, ids [a, b, c] searched for b
     * give 1.
     */
    fun getCurrentRecordPositionInDetailView(zcReport: ZCReport, zcRecord: ZCRecord): Int {
        if(zcReport is ZCListReport) {
            val records = zcReport.records
            for (i in records.indices) {
                if (zcRecord.recordId == records[i].recordId) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Returns a fully qualified class name string, not an instance.
     */
    fun getListViewModelHelperClass(): String? {
        return ListViewModelHelperImplForListReport::class.qualifiedName
    }
}
