/*
 * Runs the view model's pivot URL handling for one pivot element as a suspend call.
 */
package com.zoho.creator.ui.page.viewmodel

import com.zoho.creator.ui.page.model.PivotElementData

internal class ParseHtmlDataPivotAction(
    private val pivotReportElement: PivotElementData,
    private val viewModel: HTMLPageViewModel
) {

    suspend fun run() {
        viewModel.fetchAndHandlePivotReportURL(pivotReportElement)
    }
}
