package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drararex.core.data.Entry
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState
import com.zoho.iot.dashboard_mvi.ZIotSemiCircleSliderWidget
import com.zoho.iot.dataExplorer.IotDialComponent
import java.math.BigDecimal
import java.math.RoundingMode

// Content of the semi-circle slider command for each command value state.
@Composable
internal fun AnimatedContentScope.animatedTargetContent(
    sheetState: SheetState,
    widget: ZIotSemiCircleSliderWidget,
    sheetVisible: MutableState<Boolean>,
    onApplySchedule: (String) -> Unit,
    onRemoveSchedule: () -> Unit,
    zCommandClick: () -> Unit,
    onRetryCommand: () -> Unit,

    state: ZIotCommandValueState,
    ) {

    when (state) {
        is ZIotCommandValueState.Success -> {

            //Value
            val semicircleValue = remember(state.data.value) {
                // Percent values are scaled to 0–100 against max with integer division, so 30 of
                // 60 gives "50" and 25 of 60 gives "41".
                mutableStateOf(
                   if (widget.inputType.properties.dataType == "percent")
                       (state.data.value.toInt() * 100 / widget.inputType.properties.max.toInt()).toString() else
                       if (widget.inputType.properties.dataType == "decimal"){
                       val decimalValue = BigDecimal(state.data.value)
                       // Rounds half-up to two places, then drops trailing zeros: "3.456" becomes
                       // "3.46" and "2.50" becomes "2.5". toPlainString keeps "100" from printing
                       // as "1E+2".
                       decimalValue.setScale(2, RoundingMode.HALF_UP) .stripTrailingZeros().toPlainString()
                   } else state.data.value
                )
            }

            // The dial takes one entry whose label is "0" and whose value is the displayed text,
            // so that text must parse as a double.
            val data = arrayOf<Any>(
                "0",
                semicircleValue.stateText().toDouble()
            )
            val internalList = listOf(Entry(*data))
            val entryList = listOf(internalList)

            Box(modifier = Modifier) {

                // A percent dial spans a fixed 0–100, matching the value already scaled above.
                IotDialComponent(
                    entryList,
                    widget.inputType.properties.colorRange,
                    if (widget.inputType.dataType == "percent") 0.0 else widget.inputType.properties.min.toDouble(),
                    if (widget.inputType.dataType == "percent") 100.0 else widget.inputType.properties.max.toDouble(),
                    isPortrait = false,
                    unit = widget.unit,
                    180f,
                    280f,
                    125f,
                    dataType = widget.inputType.dataType,
                    onArcTouched = remember {{_ : Int ->  }}
                )

            }
            if (isSheetVisible(sheetVisible)) {
                // The sheet gets the raw value, not the scaled or rounded text shown on the dial.
                CommandDetailBottomSheet(
                    sheetState,
                    state.data.value,
                    widget,
                    onCancel = remember(sheetVisible) { { setSheetVisible(sheetVisible, false) } },
                    onDismiss = remember(sheetVisible) { { setSheetVisible(sheetVisible, false) } },
                    onApplySchedule = remember(onApplySchedule) { { curVal: String -> onApplySchedule(curVal) } },
                    onRemoveSchedule = remember(onRemoveSchedule) { { onRemoveSchedule() } },
                    zCommandClick = remember(zCommandClick) { { zCommandClick() } },
                    onRetryCommand = onRetryCommand
                )
            }
        }

        ZIotCommandValueState.Loading -> {
            LoadingBoxUi(
                modifier = Modifier
                    .size(40.dp)
            )
        }

        // NoData, Error and Idle draw nothing.
        ZIotCommandValueState.NoData -> {}
        is ZIotCommandValueState.Error -> {}
        // A command in progress gets a larger loader than the initial load.
        ZIotCommandValueState.CommandInProgress -> {
            LoadingBoxUi(
                modifier = Modifier
                    .size(100.dp)
            )
        }

        ZIotCommandValueState.Idle -> {}
    }
}

private fun MutableState<String>.stateText(): String {
    return this.value
}
