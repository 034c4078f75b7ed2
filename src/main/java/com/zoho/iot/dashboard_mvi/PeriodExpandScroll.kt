/*
 * Animates a lazy list to the given item index; callers must invoke it from a coroutine.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollPeriodExpandToItem(scrollState: LazyListState, index: Int) {
    scrollState.animateScrollToItem(index)
}
