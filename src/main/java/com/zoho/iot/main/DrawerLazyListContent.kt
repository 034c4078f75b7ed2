/*
 * Adds the drawer's rows to the given LazyListScope, keeping only BottomMenuItem entries of the
 * chosen list. A grouped menu draws its header and its non-null sub-items inside one Column, so
 * the whole group is a single lazy item, while a plain menu is one row. Clicks return through the
 * callbacks: group toggles through updateGroupMenuExpand, sub-item picks through
 * SubMenuItemAction, and top-level picks through updateSelectedMenu.
 */
package com.zoho.iot.main

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu

/**
 * The drawer's menu rows, added to the drawer's LazyColumn (scope): the searched menus while the
 * menu search is on, else the main menus. A group row toggles its sub-menu, whose entries show
 * under it while the group is expanded (always while searching); an unsupported entry only shows
 * "Coming soon..", like SubMenuItemAction.
 */
internal fun drawerLazyListContent(
    isSearching: Boolean,
    mainMenus: List<Any?>,
    searchMenus: List<Any?>,
    listState: LazyListState,
    selectedIndex: Int,
    context: Context,
    updateSelectedMenu: (Any?, Any?) -> Unit,
    hasTopPadding: Boolean,
    updateGroupMenuExpand: (Any?) -> Unit,
    searchQuery: MutableState<String>,
    updateSelectedSubMenu: (Any?, Any?, Any?) -> Unit,
    scope: LazyListScope,
) {
    // filterIsInstance drops nulls and other types, so index counts only BottomMenuItem entries;
    // with the list [null, A, B], B gets index 1.
    val menus = (if (isSearching) searchMenus else mainMenus).filterIsInstance<BottomMenuItem>()
    // menuId keys must be unique within the chosen list, since duplicate keys make the lazy list
    // throw.
    scope.itemsIndexed(menus, key = { _, aMenu -> aMenu.menuId }) { index, aMenu ->
        if (aMenu is GroupedBottomMenu) {
            Column {
                ZIotDrawerItem(
                    aMenu,
                    context,
                    GroupExpandAction({ menuId -> updateGroupMenuExpand(menuId) }, aMenu),
                    searchQuery.value,
                    isSearching
                )
                // While searching, sub-items show whatever isExpanded holds, so a match inside a
                // collapsed group stays visible.
                if (aMenu.isExpanded || isSearching) {
                    aMenu.subMenu.forEachIndexed { subIndex, aSubItem ->
                        if (aSubItem != null) {
                            ZIotDrawerGroupSubMenuItem(
                                aSubItem,
                                context,
                                SubMenuItemAction(
                                    aSubItem,
                                    { subMenu, i, menu -> updateSelectedSubMenu(subMenu, i, menu) },
                                    subIndex,
                                    aMenu,
                                    context
                                ),
                                isSearching,
                                searchQuery.value
                            )
                        }
                    }
                }
            }
        } else {
            ZIotDrawerItem(aMenu, context, {
                if (aMenu.isSupported) {
                    // index is the position in the filtered list and is passed first, then the
                    // menu.
                    updateSelectedMenu(index, aMenu)
                } else {
                    Toast.makeText(context, "Coming soon..", Toast.LENGTH_SHORT).show()
                }
            }, searchQuery.value, isSearching)
        }
    }
}
