/*
 * Scrolls a lazy list to an index with animation, suspending until done.
 */
package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun animateToItem(listState: LazyListState, index: Int) {
    listState.animateScrollToItem(index)
}
