/*
 * Installs a tap detector on the pointer input scope. Each tap clears the expanded flag if it is
 * set, then sends Event.CollapseDEExpandGroupBys.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.zoho.iot.deviceList.contracts.RecordDetailContract.Event

internal suspend fun PointerInputScope.detailsTapCollapse(
    onAction: (Event) -> Unit,
    expanded: MutableState<Boolean>,
) {
    // detectTapGestures keeps suspending until the enclosing pointer input coroutine is cancelled.
    detectTapGestures(
        onTap = {
            if (isDetailsExpanded(expanded)) {
                setDetailsExpanded(expanded, false)
            }
            onAction(Event.CollapseDEExpandGroupBys)
        },
    )
}
