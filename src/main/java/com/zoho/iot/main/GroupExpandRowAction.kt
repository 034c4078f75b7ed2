/*
 * A callback with the same behaviour as the other expand actions: invoke sends menuId to
 * updateGroupMenuExpand and casts to GroupedBottomMenu.
 */
package com.zoho.iot.main

import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu

internal class GroupExpandRowAction(
    private val updateGroupMenuExpand: (String) -> Unit,
    private val aMenu: BottomMenuItem
) :
    Function0<Unit> {
    override fun invoke() {
        updateGroupMenuExpand((aMenu as GroupedBottomMenu).menuId)
    }
}
