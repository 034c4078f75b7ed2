package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.NumericUi
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState
import com.zoho.iot.dashboard_mvi.ZIotNumericCommandWidget

// Animated content for the numeric command widget: picks a view for each command value
// state and opens the command detail sheet while the sheet flag is set.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun WidgetNumericCommand(
    modifier: Modifier, widget: ZIotNumericCommandWidget, sendZIotCommand: (String) -> Unit, state: SheetState,
    commandValueState: ZIotCommandValueState,
    refreshNumericStatus: () -> Unit,
    openPickerDialog: () -> Unit,
    picker: () -> Unit
) {
    // Held with plain remember, so the sheet reopens closed after a configuration change, unlike
    // the saveable value below; both close and cancel clear it.
    var isCommandSheetOpen by remember { mutableStateOf(false) }

    Box(modifier = modifier) {
        // Fixed 200x150 dp area, so switching between states animates content without resizing the
        // widget.
        AnimatedContent(commandValueState, modifier = Modifier.size(200.dp, 150.dp), label = "") { targetState ->
            when (targetState) {
                is ZIotCommandValueState.Error -> {}
                // Error and Idle draw nothing inside the reserved area.
                ZIotCommandValueState.Idle -> {}
                ZIotCommandValueState.Loading -> {
                    LoadingBoxUi(modifier = Modifier.size(100.dp))
                }

                is ZIotCommandValueState.Success -> {

                    // An empty value starts at 0, anything else is parsed as a float.
                    val value by rememberSaveable(targetState.data.value) {
                        // Keyed on the raw text, so it is re-parsed only when the value changes.
                        // Empty text yields Int 0 (shown as "0"), while "12" yields 12.0f (shown
                        // as "12.0"). Non-numeric text throws NumberFormatException from toFloat.
                        mutableStateOf(if (targetState.data.value.isEmpty()) 0 else targetState.data.value.toFloat())
                    }
                    NumericUi(
                        numericValue = value.toString(),
                        onValueChange = {},
                        maxNumber = widget.inputType.properties.max,
                        minNumber = widget.inputType.properties.min,
                        dataType = widget.inputType.dataType
                    )
                    // The sheet gets the same text the field shows, e.g. "12.0" rather than "12".
                    if (isCommandSheetOpen) {
                        CommandDetailBottomSheet(state = state, value = value.toString(),
                                widget = widget,
                                close = {
                                    isCommandSheetOpen = false
                                },
                                cancel = {
                                    isCommandSheetOpen = false
                                },
                                sendCommand = { value ->
                                    sendZIotCommand.invoke(value)
                                },
                                refreshStatus = {
                                    refreshNumericStatus()
                                },
                                openPickerDialog = {
                                    openPickerDialog()
                                },
                                picker = picker)
                    }

                }

                ZIotCommandValueState.CommandInProgress -> TODO()
                ZIotCommandValueState.NoData -> {
                    // Shows an empty field, and unlike the Success branch also passes the step as
                    // feature.
                    NumericUi(
                        numericValue = "",
                        onValueChange = {},
                        minNumber = widget.inputType.properties.min,
                        maxNumber = widget.inputType.properties.max,
                        feature = widget.inputType.properties.step,
                        dataType = widget.inputType.dataType
                    )
                    if (isCommandSheetOpen) {
                        // With no data, the sheet gets the fixed text "-1" instead of an empty
                        // value.
                        CommandDetailBottomSheet(state = state, value = "-1",
                                widget = widget,
                                close = {
                                    isCommandSheetOpen = false
                                },
                                cancel = {
                                    isCommandSheetOpen = false
                                },
                                sendCommand = { value ->
                                    sendZIotCommand.invoke(value)
                                },
                                refreshStatus = {
                                    refreshNumericStatus()
                                },
                                openPickerDialog = {
                                    openPickerDialog()
                                },
                                picker = picker)
                    }

                }
            }
        }
    }
}
