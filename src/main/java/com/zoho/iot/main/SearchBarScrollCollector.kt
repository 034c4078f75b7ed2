/*
 * Collects pairs of first-visible index and scroll offset, and shows or hides the search bar from
 * the direction of movement. The previous pair is kept in shared IntRefs.
 */
package com.zoho.iot.main

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

// Shows the search bar while scrolling up, hides it while scrolling down.
internal class SearchBarScrollCollector<T>(
    private val showSearchBar: MutableState<Boolean>,
    private val prevIndex: Ref.IntRef,
    private val prevOffset: Ref.IntRef
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (index, offset) = value
        showSearchBar.value =
            when {
                // A change in index decides the result first, and the offset is compared only when
                // the index is the same.
                index < prevIndex.element ->
                    true
                index > prevIndex.element ->
                    false

                offset < prevOffset.element ->
                    true
                offset > prevOffset.element ->
                    false

                else ->
                    showSearchBar.value
            }
        // The values are stored after each emission, so the next comparison is against this one.
        prevIndex.element = index
        prevOffset.element = offset
    }
}
