/*
 * Maps drag gestures onto a shared scroll state, launching each scroll in a held coroutine scope.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class TimePeriodPopupDragHandler(
    private val coroutineScope: CoroutineScope,
    private val scrollState: ScrollState
) {
    /**
     * The vertical delta is negated so content follows the finger: a 30 px downward drag scrolls
     * by -30; x movement is ignored.
     */
    suspend operator fun invoke(scope: PointerInputScope) = scope.detectDragGestures { _, dragAmount ->
        coroutineScope.launch { scrollState.scrollBy(-dragAmount.y) }
    }
}
