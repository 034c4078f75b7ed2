/*
 * Compares each emitted (first visible index, offset) pair with the pair stored in lastScrollIndex
 * and lastScrollOffset. Moving up while the search is hidden sets showSearch and animates to item
 * 0. Moving down while it is shown hides it and animates to item 1, but only when item 0 is still
 * the first visible item. The stored pair is then replaced on every emission.
 */
package com.zoho.iot.utils

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollRevealSearchDemoCollector1(
    private val listState: LazyListState,
    private val lastScrollIndex: MutableIntState,
    private val lastScrollOffset: MutableIntState,
    private val showSearch: MutableState<Boolean>
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (index, offset) = value

        // True when the index fell, or when the index held and the offset fell, as in (3, 40) then
        // (3, 20). An identical pair counts as neither up nor down.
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
