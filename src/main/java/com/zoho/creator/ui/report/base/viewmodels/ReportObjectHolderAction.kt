/*
 * Passes the holder straight to actionsToBeDoneInAsyncAfterReportFetch on the same view model.
 */
package com.zoho.creator.ui.report.base.viewmodels

import com.zoho.creator.framework.model.components.report.type.ZCBaseReport

suspend fun <T : ZCBaseReport> ReportBaseViewModel<T>.reportObjectHolderAction(task:ReportBaseViewModel.ReportObjectHolder<T>) {
    actionsToBeDoneInAsyncAfterReportFetch(task)

}
