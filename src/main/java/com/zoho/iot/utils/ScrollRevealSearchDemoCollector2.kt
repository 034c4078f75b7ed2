/*
 * Compares each emitted (index, offset, canScroll) triple with the position stored in
 * lastScrollIndex and lastScrollOffset. Moving up while the search is hidden shows it and animates
 * to item 0. Moving down while it is shown hides it and animates to item 1, but only if item 0 is
 * still first visible. When canScroll is false, the search is hidden and none of that comparison
 * runs.
 */
package com.zoho.iot.utils

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollRevealSearchDemoCollector2(
    private val listState: LazyListState,
    private val showSearch: MutableState<Boolean>,
    private val lastScrollIndex: MutableIntState,
    private val lastScrollOffset: MutableIntState,
) : FlowCollector<Triple<Int, Int, Boolean>> {
    override suspend fun emit(value: Triple<Int, Int, Boolean>) {
        val (index, offset, canScroll) = value

        // If not scrollable, hide search and skip the reveal/hide logic
        if (!canScroll) {
            if (showSearch.value) showSearch.value = false
            // Returning here leaves lastScrollIndex and lastScrollOffset unchanged. The next
            // scrollable triple is therefore compared with the last position seen while scrolling
            // was possible.
            return
        }

        // True when the index fell, or when the index held and the offset fell, as in (5, 30) then
        // (4, 90). An unchanged pair is neither up nor down.
        val isScrollingUp = !(
                index >= lastScrollIndex.intValue &&
                        (index != lastScrollIndex.intValue || offset >= lastScrollOffset.intValue)
                )

        val isScrollingDown = !(
                index <= lastScrollIndex.intValue &&
                        (index != lastScrollIndex.intValue || offset <= lastScrollOffset.intValue)
                )

        if (isScrollingUp && !showSearch.value) {
            showSearch.value = true
            listState.animateScrollToItem(0)
        } else if (isScrollingDown && showSearch.value) {
            if (listState.firstVisibleItemIndex == 0) {
                showSearch.value = false
                listState.animateScrollToItem(1)
            }
        }

        lastScrollIndex.intValue = index
        lastScrollOffset.intValue = offset
    }
}
