/*
 * Turns drag gestures into vertical scrolling of a ScrollState: each drag delta starts a coroutine
 * in the supplied scope, and that coroutine scrolls by the negated vertical amount.
 */
package com.zoho.iot.reports

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TimePeriodPopupDragHandler(private val coroutineScope: CoroutineScope, private val scrollState: ScrollState) :
    PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // detectDragGestures suspends for as long as this pointer input block runs, calling the
        // lambda once per drag movement with its delta.
        detectDragGestures { _, dragAmount ->
            coroutineScope.launch {
                // The launch is needed because the drag callback cannot suspend while scrollBy
                // must, so each movement gets its own coroutine.
                scrollByDragAmount(scrollState, dragAmount)
            }
        }
    }
}
