/*
 * Declares a composable for a popup attached to a bottom menu item, shown at an on-screen offset.
 */
package com.zoho.iot.main

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import com.zoho.iot.models.bottomBarModels.BottomMenuItem

/**
 * Callbacks report dismissal and the clicked submenu's BottomMenuItem.
 */
@Composable
fun PopUpViewComposable(
    showPopUp: Boolean,
    selectedMenu: BottomMenuItem?,
    position: Offset,
    onDismissRequest: () -> Unit,
    subMenuClickAction: (BottomMenuItem) -> Unit
) {
}
