/*
 * A zero-argument callback that passes the grouped menu's menuId to updateGroupMenuExpand. The
 * cast throws for non-grouped items.
 */
package com.zoho.iot.main

import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu

internal class GroupExpandAction(
    private val updateGroupMenuExpand: (String) -> Unit,
    private val aMenu: BottomMenuItem
) :
    Function0<Unit> {
    override fun invoke() {
        updateGroupMenuExpand((aMenu as GroupedBottomMenu).menuId)
    }
}
