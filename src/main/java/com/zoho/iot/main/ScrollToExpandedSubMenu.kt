/*
 * After a group expands, this scrolls the list so that the group's header row sits above the
 * footer. It does nothing for collapsed groups or groups with no sub-menu items.
 */
package com.zoho.iot.main

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu
import kotlinx.coroutines.delay

internal suspend fun scrollToExpandedSubMenu(
    aMenu: BottomMenuItem,
    lazyListState: LazyListState,
    footerHeightPx: Int,
    index: Int
) {
    val menu = (aMenu as GroupedBottomMenu)
    if (menu.isExpanded && menu.subMenu.isNotEmpty()) {
        // Waits 350 ms before reading layoutInfo, so the positions used are the ones that hold
        // after this pause.
        delay(350)
        val layoutInfo = lazyListState.layoutInfo
        // For example, with a viewport end of 1000 and a footer of 120 px, viewportEnd is 880. A
        // header at offset 820 with size 100 ends at 920, so the list scrolls by 40 px.
        val viewportEnd = layoutInfo.viewportEndOffset - footerHeightPx
        val groupHeaderInfo = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }

        if (groupHeaderInfo != null) {
            val headerBottom = groupHeaderInfo.offset + groupHeaderInfo.size
            if (headerBottom > viewportEnd) {
                val scrollDelta = headerBottom - viewportEnd
                lazyListState.animateScrollBy(scrollDelta.toFloat())
            }
        } else {
            // If the header is not among the visible items, the list scrolls to it by index.
            lazyListState.animateScrollToItem(index)
        }
    }
}
