/*
 * Click action for a menu item: supported items open customization with their api name, name and
 * menu id; others show a short toast.
 */
package com.zoho.iot.settings.module_setting.module_list

import android.content.Context
import android.widget.Toast
import com.zoho.iot.models.bottomBarModels.BottomMenuItem

class MenuItemClickAction(
    private val aMenu: BottomMenuItem, private val navigateToCustomization: (String, String, String) -> Unit,
    private val contextIntent: Context
) : Function0<Unit> {
    override fun invoke(): Unit = onClick()

    private fun onClick() {
        // A null apiName is passed on as empty text.
        if (aMenu.isSupported) navigateToCustomization(aMenu.apiName.orEmpty(), aMenu.name, aMenu.menuId)
        else Toast.makeText(contextIntent, "Coming soon..", Toast.LENGTH_SHORT).show()
    }
}
