/*
 * Wraps a sheet state in a suspending function object that hides the sheet when invoked. The given
 * coroutine scope is not used, and the call suspends until the hide finishes.
 */
package com.zoho.iot.deviceList.views.compose_views.recordlist.dropdown

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
private class HideSheetSuspendLambda(private val sheetState: SheetState) :
    suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        sheetState.hide()
    }
}
