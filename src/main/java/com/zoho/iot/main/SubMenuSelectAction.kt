/*
 * Click handler for a menu entry: supported entries are passed to updateSelectedMenu with index
 * -1, others only show a short "Coming soon.." toast.
 */
package com.zoho.iot.main

import android.content.Context
import android.widget.Toast
import com.zoho.iot.models.bottomBarModels.BottomMenuItem

private class SubMenuSelectAction(
    val aMenu: BottomMenuItem,
    val updateSelectedMenu: (selectedIndex: Int, selectedMenu: BottomMenuItem?) -> Unit,
    val contextIntent: Context,
) : () -> Unit {
    override operator fun invoke() {
        if (aMenu.isSupported) {
            updateSelectedMenu(-1, aMenu)
        } else {
            // Unsupported entries leave the selection unchanged.
            Toast.makeText(contextIntent, "Coming soon..", Toast.LENGTH_SHORT).show()
        }
    }
}
