/*
 * Starts a coroutine in the given scope that animates the list back to item 0 at offset 0 and does
 * not wait for it to finish.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun launchLiveMessageScroll(scope: CoroutineScope, lazyState: LazyListState) {
    scope.launch { lazyState.animateScrollToItem(index = 0, scrollOffset = 0) }
}
