/*
 * Click action for one sub-menu item: its support flag is checked, but navigation uses the parent
 * group's api name, name and menu id.
 */
package com.zoho.iot.settings.module_setting.module_list

import android.content.Context
import android.widget.Toast
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu

class SubMenuItemClickAction(
    private val subBottomMenuItem: BottomMenuItem,
    private val navigateToCustomization: (String, String, String) -> Unit,
    private val aMenu: BottomMenuItem, private val contextIntent: Context
) : Function0<Unit> {
    override fun invoke(): Unit = onClick()

    private fun onClick() {
        // Unsupported sub-items show a short toast instead.
        if (subBottomMenuItem.isSupported) {
            // aMenu must be a GroupedBottomMenu, or these casts throw ClassCastException.
            navigateToCustomization(
                (aMenu as GroupedBottomMenu).apiName,
                (aMenu as GroupedBottomMenu).name,
                (aMenu as GroupedBottomMenu).menuId
            )
        } else Toast.makeText(contextIntent, "Coming soon..", Toast.LENGTH_SHORT).show()
    }
}
