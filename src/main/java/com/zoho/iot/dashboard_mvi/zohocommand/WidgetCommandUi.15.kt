package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.SpinnerUI
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState
import com.zoho.iot.dashboard_mvi.ZIotSpinnerCommandWidget
import kotlin.math.atan2

// Content shown by the spinner command for each command value state.
@Composable
private fun WidgetSpinnerContent(
    widget: ZIotSpinnerCommandWidget,
    expanded: MutableState<Boolean>,
    sheetState: SheetState,
    onCommand: (String) -> Unit,
    onDiscard: () -> Unit,
    onSave: () -> Unit,
    onDirty: () -> Unit,
    animatedVisibilityScope: AnimatedContentScope,
    value: ZIotCommandValueState
) {
    // Error and CommandInProgress draw nothing.
    when(value) {
        is ZIotCommandValueState.Error -> {}
        ZIotCommandValueState.Idle ->
            LoadingBoxUi(Modifier.size(100.dp))
        ZIotCommandValueState.Loading ->
            LoadingBoxUi(Modifier.size(100.dp))
        is ZIotCommandValueState.Success<*> -> {
            // Keyed on the incoming value, so a new Success value resets the local selection,
            // while the selection still survives recreation.
            val mutableState =  rememberSaveable(value.data.value) { mutableStateOf(value.data.value) }
            SpinnerUI(WidgetSpinnerCommandValue(mutableState), widget,
                onCommand = {}) {
                WidgetSpinnerCommandSetExpanded(expanded, true)
            }
            if (WidgetSpinnerCommandIsExpanded(expanded)) CommandDetailBottomSheet(
                sheetState = sheetState,
                value = WidgetSpinnerCommandValue(mutableState),
                widget = widget, { WidgetSpinnerCommandSetExpanded(expanded, false) },
                { WidgetSpinnerCommandSetExpanded(expanded, false) },
                onManualCommand = { onCommand(it) }, { onDiscard() }, { onSave() },
                dirty = onDirty)
        }
        ZIotCommandValueState.CommandInProgress -> {}
        // With no data, the sheet can still be opened from an empty value so a command can be
        // sent.
        ZIotCommandValueState.NoData -> {
            SpinnerUI("", widget,
                onCommand = {}) {
                WidgetSpinnerCommandSetExpanded(expanded, true)
            }
            if (WidgetSpinnerCommandIsExpanded(expanded)) CommandDetailBottomSheet(
                sheetState = sheetState,
                value = "",
                widget = widget, { WidgetSpinnerCommandSetExpanded(expanded, false) },
                { WidgetSpinnerCommandSetExpanded(expanded, false) },
                onManualCommand = { onCommand(it) }, { onDiscard() }, { onSave() },
                dirty = onDirty)
        }
    }
}

private fun WidgetSpinnerCommandValue(value: MutableState<String>): String {
    return value.value
}

/**
 * Returns the angle of the point around center in degrees, in the range [0, 360). Screen y grows
 * downward, so angles run clockwise from the positive x axis.
 */
private fun getRotationAngle(currentPosition: Offset, center: Offset): Double {
    val dx = currentPosition.x - center.x
    val dy = currentPosition.y - center.y
    var angle = Math.toDegrees(atan2(dy, dx).toDouble())
    // atan2 yields -180..180 degrees. For example, dx = 0 and dy = -10 gives -90, which is shifted
    // to 270.
    if (angle < 0) angle += 360.0
    return angle
}

private fun WidgetSliderCommandSetValue(value: MutableState<String>, val_: String) {
    value.value = val_
}

private fun WidgetSemiCircleSliderCommandSetValue(value: MutableState<String>, val_: String
) {
    value.value = val_
}
