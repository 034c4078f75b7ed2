/*
 * Renders the sub-menu rows of a grouped drawer menu inside an AnimatedContent block, drawing them
 * only when the block's Boolean target is true and the group has entries. Each non-null sub-item
 * gets a remembered SubMenuItemAction click handler and is drawn by ZIotDrawerGroupSubMenuItem
 * with the current search flag and search text.
 */
package com.zoho.iot.main

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu

private class DrawerSubMenuContent(
    val aMenu: BottomMenuItem,
    val contextIntent: Context,
    val updateSelectedSubMenu: (
        selectedMenu: BottomMenuItem?,
        selectedIndex: Int,
        selectedSubMenu: BottomMenuItem?,
    ) -> Unit,
    val searchOn: Boolean,
    val searchText: MutableState<String>,
){
    @Composable
    operator fun AnimatedContentScope.invoke(it: Boolean) {
        // The cast is reached only when the flag is true, so aMenu must be a GroupedBottomMenu
        // then; a false flag or an empty sub-menu renders nothing.
        if (it && (aMenu as GroupedBottomMenu).subMenu.isNotEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                (aMenu as GroupedBottomMenu).subMenu.forEachIndexed { index, aSubItem -> if (aSubItem == null) return@forEachIndexed
                    // Rebuilt only when one of these keys changes; skipped null entries still use
                    // up an index, so the index passed on matches the position in subMenu.
                    val subItemOnClk = remember(aSubItem, updateSelectedSubMenu, index, aMenu, contextIntent) {
                        SubMenuItemAction(aSubItem, updateSelectedSubMenu, index, aMenu, contextIntent)
                    }
                    ZIotDrawerGroupSubMenuItem(
                        aMenu = aSubItem,
                        contextIntent = contextIntent,
                        onMenuClick = subItemOnClk,
                        searchOn = searchOn,
                        searchText = searchText.value,
                    )
                }
            }
        }
    }
}
