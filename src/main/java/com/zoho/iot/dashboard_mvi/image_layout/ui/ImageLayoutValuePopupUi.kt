/*
 * Shows an instance's summary card in a popup at a point derived from the percentage position
 * stored in its UI props and scaled to the given constraints. Both a dismiss request and a card
 * click call closePopUp, so the caller controls whether the popup is visible.
 */
package com.zoho.iot.dashboard_mvi.image_layout.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup

import com.zoho.iot.dashboard_mvi.InstancesMeta

@Composable
fun ImageLayoutValuePopupUi(
    instance: InstancesMeta,
    constraints: Constraints,
    closePopUp: () -> Unit,
    showValueOnly: Boolean = false,
    cardColor: Color
) {
    // The offset is in pixels: a maxWidth of 1000 with an xpercent of 25 gives 250, and toInt
    // truncates any fraction.
    val x = (constraints.maxWidth * instance.instance_ui_props.position.xpercent / 100).toInt()
    val y = (constraints.maxHeight * instance.instance_ui_props.position.ypercent / 100).toInt()
    // Adding 70 pixels to x places the popup to the right of the computed point rather than
    // directly on it.
    Popup(
        offset = IntOffset(x + 70, y), onDismissRequest = remember(closePopUp) {
            { closePopUp() }
        }
    ) {
        // isPopupCard is true here, and a click on the card closes the popup instead of opening
        // another one.
        SummaryCardView(
            instance = instance,
            constraints= constraints,
            showValuePopUp = {
                closePopUp()
            },
            isPopupCard = true,
            uiProps = instance.instance_ui_props
        )
    }

}
