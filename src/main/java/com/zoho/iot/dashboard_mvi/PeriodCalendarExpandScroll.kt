/*
 * Animates a lazy list to the given item index, suspending until the scroll animation finishes.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollPeriodCalendarExpandToItem(scrollState: LazyListState, index: Int) {
    scrollState.animateScrollToItem(index)
}
