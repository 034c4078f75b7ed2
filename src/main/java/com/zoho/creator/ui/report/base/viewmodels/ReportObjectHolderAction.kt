package com.zoho.creator.ui.report.base.viewmodels

suspend fun <T> ReportBaseViewModel<T>.reportObjectHolderAction(task:ReportBaseViewModel<T>.ReportObjectHolder) {
    // Runs the holder through the after-fetch action step.
    actionsToBeDoneInAsyncAfterReportFetch(task)

}
