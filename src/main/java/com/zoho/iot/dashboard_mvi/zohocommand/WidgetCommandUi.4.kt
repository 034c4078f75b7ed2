package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.drararex.core.data.Entry
import com.zoho.iot.customviews.ShowNoResultFound
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.Range
import com.zoho.iot.dashboard_mvi.SliderUi
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState
import com.zoho.iot.dashboard_mvi.ZIotCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotSliderWidget

import java.math.RoundingMode

/**
 * Renders the slider widget content for each command value state, and the command detail
 * bottom sheet while it is shown.
 */
@Composable
private fun AnimatedContentScope.widgetSliderCommandContent(
    sheetState: SheetState,
    widget: ZIotSliderWidget,
    showDetail: MutableState<Boolean>,
    onValueChange: (String) -> Unit,
    onReset: () -> Unit,
    onWidgetSelected: (String) -> Unit,
    onDismiss: () -> Unit,
    targetState: ZIotCommandValueState
) {
    when (targetState) {
        // Idle and Error render nothing.
        ZIotCommandValueState.Idle -> {}

        ZIotCommandValueState.Loading -> {
            LoadingBoxUi(Modifier.size(100.dp))
        }

        ZIotCommandValueState.NoData -> {
            ShowNoResultFound()
        }

        ZIotCommandValueState.CommandInProgress -> {
            TODO()
        }

        is ZIotCommandValueState.Error -> {}

        is ZIotCommandValueState.Success -> {

            val data = targetState.data.value
            // Keyed on data, so the text is rebuilt whenever a new value arrives. Percent uses
            // integer division: data "50" with max "200" gives "25". Decimal rounds half up to two
            // places and drops trailing zeros: "3.14159" gives "3.14", "2.50" gives "2.5".
            var currentText by remember(data) {
                val text = when(widget.inputType.properties.dataType) {
                    "percent" -> {
                        ((data.toInt() * 100) / widget.inputType.properties.max.toInt()).toString()
                    }
                    "decimal" -> {
                        data.toBigDecimal().setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
                    }
                    else -> data
                }
                mutableStateOf(text)
            }
            // Not keyed, so the min and max stay as first computed even if the widget changes.
            var minValue by remember { mutableStateOf(if(widget.inputType.dataType == "percent") 0.0 else widget.inputType.properties.min.toDouble()) }
            var maxValue by remember { mutableStateOf(if(widget.inputType.dataType == "percent") 100.0 else widget.inputType.properties.max.toDouble()) }
            var unitText by remember { mutableStateOf(widget.unit) }
            val colorRanges by remember { mutableStateOf(widget.inputType.properties.colorRange) }

            // Rebuilt on every recomposition. Each range end is scaled from 0–100 to 0–1 and
            // repeated for all but the last range, so ends 30, 70 and 100 give [0.0, 0.3, 0.3,
            // 0.7, 0.7, 1.0].
            val colorStops = mutableListOf<Float>().apply {
                // Start with 0.0 at the very beginning if you want track to start with first color
                add(0.0f)

                if (colorRanges.isNotEmpty()) {
                    colorRanges.forEachIndexed { index, range ->
                        // Add the end of this range as a stop
                        add((range.value[0] as Range).rangeEnd  / 100f)

                        // Add it once more to start the next range (not after the last range)
                        if (index < colorRanges.size - 1) {
                            add((range.value[0] as Range).rangeEnd  / 100f)
                        }
                    }
                } else {
                    // Default single gradient
                    addAll(mutableListOf(0.0f, 0.5f, 0.6f, 0.75f, 1.0f))
                }
            }

            // Not keyed, so it keeps the first currentText; the text must parse as a double or
            // this throws.
            var currentEntry by remember {
                mutableStateOf(
                    Entry(
                        "0",
                        maxValue,
                        currentText.toDouble()
                    )
                )
            }
            // A single series holding the single point.
            var entries by remember {
                mutableStateOf(
                    listOf(
                        listOf(
                            currentEntry
                        )
                    )
                )
            }

            SliderUi(
                { value ->
                    currentText = value.toString()
                },
                isEditable = false,
                unit = unitText,
                entries = entries,
                colorRanges = colorRanges,
                minText = minValue.toString(),
                maxText = maxValue.toString()
            )
            // Reset and dismiss both just hide the sheet. The widget must be a ZIotCommandWidget
            // or the cast throws.
            if (isDetailVisible(showDetail)) {
                CommandDetailBottomSheet(
                    sheetState = sheetState,
                    currentValue = currentText.toString(),
                    widget = widget as ZIotCommandWidget,
                    onReset = { setDetailVisible(showDetail, false) },
                    onDismiss = { setDetailVisible(showDetail, false) },
                    onValueChange = remember(onValueChange) { { curVal -> onValueChange(curVal) } },
                    onClear = remember(onReset) { { onReset() } },
                    onWidgetSelected = remember(onWidgetSelected, widget) { { onWidgetSelected(widget.id) } },
                    onCancel = onDismiss
                )
            }
        }
    }
}
