/*
 * A no-argument click action for a sub-group item that sends an ExpandGroupMenu event with its
 * menu id; aMenu must be a GroupedBottomMenu or the cast throws.
 */
package com.zoho.iot.settings.module_setting.module_list

import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu

class ExpandSubGroupMenuAction(private val onAction: (ModuleListContract.Event) -> Unit, private val aMenu: BottomMenuItem) : Function0<Unit> {
    override fun invoke() = expandGroup()

    private fun expandGroup() {
        onAction(ModuleListContract.Event.ExpandGroupMenu((aMenu as GroupedBottomMenu).menuId))
    }
}
