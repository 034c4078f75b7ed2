/*
 * Renders each pivot report element in its own coroutine, launched on the scope the caller passes
 * in.
 */
package com.zoho.creator.ui.page.viewmodel

import com.zoho.creator.ui.page.model.PivotElementData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun HTMLPageViewModel.launchPivotElements(
    scope: CoroutineScope,
    pivotReportElements: ArrayList<PivotElementData>
) {
    // An empty list launches nothing, and this returns without waiting for any render to finish.
    pivotReportElements.forEach { pivotReportData ->
        scope.launch {
            renderPivotElement(pivotReportData)
        }
    }
}
