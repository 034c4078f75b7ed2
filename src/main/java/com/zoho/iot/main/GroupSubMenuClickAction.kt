/*
 * A click callback for an entry inside a group. Supported entries are forwarded with their index
 * and parent group, and unsupported ones show a short "Coming soon.." toast.
 */
package com.zoho.iot.main

import android.content.Context
import android.widget.Toast
import com.zoho.iot.models.bottomBarModels.BottomMenuItem

internal class GroupSubMenuClickAction(
    private val subBottomMenuItem: BottomMenuItem,
    private val updateSelectedSubMenu: (BottomMenuItem, Int, BottomMenuItem) -> Unit,
    private val index: Int,
    private val aMenu: BottomMenuItem,
    private val contextIntent: Context
) :
    Function0<Unit> {
    override fun invoke() {
        // updateSelectedSubMenu is only called when isSupported is true, so unsupported entries
        // never become selected.
        if (subBottomMenuItem.isSupported) {
            updateSelectedSubMenu(
                subBottomMenuItem,
                index,
                aMenu
            )
        } else {
            Toast.makeText(
                contextIntent,
                "Coming soon..",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
