package records

import androidx.compose.runtime.ProduceStateScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits whether the list moves upward, comparing each first-visible position against the previous
 * one.
 */
private class ScrollingUpCollector(
    private val lastIndex: Ref.IntRef,
    private val lastScroll: Ref.IntRef,
    private val scope: ProduceStateScope<Boolean>
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (index, scroll) = value
        // Unchanged positions are ignored, keeping the previous direction instead of resetting it.
        if (index != lastIndex.element || scroll != lastScroll.element) {
            // Scrolling up when an earlier item, or an earlier offset within the same item, is now first visible
            scope.value =
                index < lastIndex.element ||
                index == lastIndex.element && scroll < lastScroll.element
            lastIndex.element = index
            lastScroll.element = scroll
        }
    }
}
