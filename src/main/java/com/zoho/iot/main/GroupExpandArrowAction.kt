/*
 * When invoked, this callback hands the grouped menu's menuId to updateGroupMenuExpand. A
 * non-GroupedBottomMenu item makes the cast throw.
 */
package com.zoho.iot.main

import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu

internal class GroupExpandArrowAction(
    private val updateGroupMenuExpand: (String) -> Unit,
    private val aMenu: BottomMenuItem
) :
    Function0<Unit> {
    override fun invoke() {
        updateGroupMenuExpand((aMenu as GroupedBottomMenu).menuId)
    }
}
