/*
 * Shows an instance's summary card inline in the image layout. It keeps a selection flag that is
 * flipped each time the card reports a click.
 */
package com.zoho.iot.dashboard_mvi.image_layout.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.unit.Constraints

import com.zoho.iot.dashboard_mvi.InstancesMeta

@Composable
fun CardSummaryImageLayoutWithPopup(instance: InstancesMeta, constraints: Constraints) {
    // rememberSaveable keeps the selection flag across configuration changes such as rotation.
    val isCardSelected = rememberSaveable {
        mutableStateOf(false)
    }
    // Keyed on the state holder, so recompositions reuse the same toggle lambda.
    val cardClickListener = remember(isCardSelected) {
        {
            isCardSelected.value = !isCardSelected.value
        }
    }
    SummaryCardView(
        instance = instance, constraints,
        showValuePopUp = cardClickListener,
        isPopupCard = false, instance.instance_ui_props
    )
    if (isCardSelected.value) {
    }
}
