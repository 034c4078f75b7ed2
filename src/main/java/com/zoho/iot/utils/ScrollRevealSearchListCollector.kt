package com.zoho.iot.utils

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollRevealSearchListCollector(
    private val revealOffsetThreshold: Int,
    private val listState: LazyListState,
    private val searchVisible: MutableState<Boolean>,
) : FlowCollector<Pair<Int, Int>> {
    // Set after a reveal scrolls to the top; cleared once the list leaves (0, 0).
    private var revealSettling = false

    override suspend fun emit(value: Pair<Int, Int>) {
        val (index, offset) = value
        // Reveal once scrolled past the second item's threshold offset; hide only at the very top
        val shouldShow = index > 1 || (index == 1 && offset > revealOffsetThreshold)
        // Only the exact top position (0, 0) hides the bar. Item 0 with a positive offset does
        // neither.
        val shouldHide = (index == 0 && offset == 0)

        if (shouldShow && !searchVisible.value) {
            searchVisible.value = true
            revealSettling = true
            // After showing, the list scrolls to item 0 so the search row is visible.
            listState.animateScrollToItem(0)
        } else if (shouldHide && searchVisible.value && !revealSettling) {
            searchVisible.value = false
            listState.animateScrollToItem(1)
        } else if (!shouldHide) {
            revealSettling = false
        }
    }
}
