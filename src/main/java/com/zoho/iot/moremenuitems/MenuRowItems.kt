package com.zoho.iot.moremenuitems

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zoho.iot.models.TreesData
import com.zoho.iot.utils.reorderable.ReorderableLazyListState

/*
 * The rows of the reorderable menu lists, as the lists' item content calls them: one menu drawn
 * by its item content class.
 */

/** A row of the more-menu's reorderable list. */
@Composable
fun LazyItemScope.MenusLazyColumnItem(menu: TreesData.Menu, reorderableState: ReorderableLazyListState) {
    MenusLazyColumnItemContent(listOf(menu), reorderableState)(this, 0)
}

/** A row of the edit-menu screen's reorderable list. */
@Composable
fun LazyItemScope.EditMenuItem(item: TreesData.Menu, reorderableState: ReorderableLazyListState) {
    with(EditMenuItemContent(listOf(item), reorderableState)) { invoke(0) }
}
