/*
 * Animates the lazy list scroll back to its first item.
 */
package records

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollListToTop(listState: LazyListState) {
    listState.animateScrollToItem(0)
}
