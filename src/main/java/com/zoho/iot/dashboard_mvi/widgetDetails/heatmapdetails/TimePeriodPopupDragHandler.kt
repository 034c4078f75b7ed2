/*
 * Feeds drag gestures into a scroll state, launching each suspending scrollBy on the given
 * coroutine scope because the drag callback cannot suspend.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.heatmapdetails

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun timePeriodPopupDragHandler(
    scope: PointerInputScope,
    coroutineScope: CoroutineScope,
    scrollState: ScrollState,
) {
    // Vertical drag distance scrolls the popup content
    scope.detectDragGestures { _, dragAmount ->
        coroutineScope.launch {
            // Negating keeps content under the finger: a drag of y = -30 scrolls forward by 30.
            scrollState.scrollBy(-dragAmount.y)
        }
    }
}
