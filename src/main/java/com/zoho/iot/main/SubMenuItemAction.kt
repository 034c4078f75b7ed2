package com.zoho.iot.main

import android.content.Context
import android.widget.Toast
import com.zoho.iot.models.bottomBarModels.BottomMenuItem

/**
 * Click action for a sub-item of a drawer group: reports the sub-item, its index and its group;
 * an unsupported sub-item only shows a short toast, like [SubMenuSelectAction].
 */
internal class SubMenuItemAction(
    val aSubItem: BottomMenuItem,
    val updateSelectedSubMenu: (
        selectedMenu: BottomMenuItem?,
        selectedIndex: Int,
        selectedSubMenu: BottomMenuItem?,
    ) -> Unit,
    val index: Int,
    val aMenu: BottomMenuItem,
    val contextIntent: Context,
) : () -> Unit {
    override operator fun invoke() {
        if (aSubItem.isSupported) {
            updateSelectedSubMenu(aSubItem, index, aMenu)
        } else {
            Toast.makeText(contextIntent, "Coming soon..", Toast.LENGTH_SHORT).show()
        }
    }
}
