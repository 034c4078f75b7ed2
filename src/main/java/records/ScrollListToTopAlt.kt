/*
 * Smoothly scrolls the given lazy list to item index zero.
 */
package records

import androidx.compose.foundation.lazy.LazyListState

/**
 * 滚动到顶部的 suspend 实现。
 */
suspend fun scrollListToTopAlt(listState: LazyListState) {
    listState.animateScrollToItem(0)
}
