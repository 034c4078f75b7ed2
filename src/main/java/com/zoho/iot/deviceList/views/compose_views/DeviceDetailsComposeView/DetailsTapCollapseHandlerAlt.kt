/*
 * Listens for taps in this pointer input scope and, on each one, collapses the expanded flag when
 * it is true before emitting Event.CollapseDEExpandGroupBys.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.zoho.iot.deviceList.contracts.RecordDetailContract.Event

internal suspend fun PointerInputScope.detailsTapCollapseAlt(
    onAction: (Event) -> Unit,
    expanded: MutableState<Boolean>,
) {
    // The collapse event goes out on every tap, whether or not expanded was true beforehand.
    detectTapGestures(
        onTap = {
            if (isDetailsExpanded(expanded)) {
                setDetailsExpanded(expanded, false)
            }
            onAction(Event.CollapseDEExpandGroupBys)
        },
    )
}
