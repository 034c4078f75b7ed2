/*
 * A no-argument click action that sends the handler an ExpandGroupMenu event for the item's menu
 * id.
 */
package com.zoho.iot.settings.module_setting.module_list

import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu

class ExpandGroupMenuAction(private val onAction: (ModuleListContract.Event) -> Unit, private val aMenu: BottomMenuItem) : Function0<Unit> {
    override fun invoke() = expandGroup()

    private fun expandGroup() {
        // aMenu must be a GroupedBottomMenu, or this cast throws.
        onAction(ModuleListContract.Event.ExpandGroupMenu((aMenu as GroupedBottomMenu).menuId))
    }
}
