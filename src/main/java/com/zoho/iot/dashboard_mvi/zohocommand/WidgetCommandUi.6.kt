package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.size
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.drararex.core.data.Entry
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.VerticalSliderUi
import com.zoho.iot.dashboard_mvi.ZIotCircleSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState
import com.zoho.iot.dashboard_mvi.ZIotVerticalSliderWidget
import com.zoho.iot.deviceList.views.compose_views.StatelessNoRecordComposable

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Renders a circular slider command card. Tapping the card or dragging the slider opens the
 * command detail sheet, which sends the chosen value through onCommandExecuteCallback.
 */
@Composable
fun WidgetCircleSliderCommand(
    sheetState: SheetState,
    aWidget: ZIotCircleSliderWidget,
    onCommandExecuteCallback: (value: String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    resetCommand: () -> Unit,
    setUpdatedValue: (title: String, value: String) -> Unit,
    onCloseDialog: () -> Unit
) {

    // Saveable, so an open sheet stays open across configuration changes.
    var isSheetVisible = rememberSaveable { mutableStateOf(false) }
    val maxValue = remember {
        mutableFloatStateOf(aWidget.inputType.properties.max.toFloat())
    }
    val minValue = remember {
        mutableFloatStateOf(aWidget.inputType.properties.min.toFloat())
    }
    val rangeValue = remember {
        mutableFloatStateOf(maxValue.floatValue -minValue.floatValue)
    }
    val step = aWidget.inputType.properties.step.toInt()
    val range = maxValue.floatValue
    val sliderValue =rangeValue.floatValue
    val scope = rememberCoroutineScope()
    CommonCard(
        onClick = { isSheetVisible.value = true }
    )
    {
        // Error and Loading have their own placeholders. Every other state renders an empty card.
        when (val state = aWidget.value) {
            is ZIotCommandValueState.Success -> {
                val dataType = aWidget.inputType.properties.dataType
                // Keyed on the received value, so a new value from the device replaces any local
                // slider edit.
                val sliderDataState = rememberSaveable(state.data.value) {
                    mutableStateOf(
                        when (dataType) {

                            "percent" -> {
                                (state.data.value.toInt() / aWidget.inputType.properties.max.toInt() * 100).toString()
                            }

                            "decimal" -> {
                                // Rounds half-up to two places and drops trailing zeros, so
                                // "3.456" becomes "3.46" and "2.50" becomes "2.5". toPlainString
                                // keeps "100.00" as "100" instead of "1E+2". A non-numeric value
                                // throws NumberFormatException.
                                BigDecimal(state.data.value).setScale(
                                    2,
                                    RoundingMode.HALF_UP
                                ).stripTrailingZeros().toPlainString()

                            }

                            else -> {
                                state.data.value
                            }
                        }
                    )
                }
                val sliderData by sliderDataState
                // A drag stores the new value truncated to a whole-number string, so 42.7 becomes
                // "42", and opens the sheet.
                CircularSliderUi(
                    modifier = Modifier,
                    value = when (dataType) {
                        "percent" -> (sliderData.toInt() / aWidget.inputType.properties.max.toInt() * 100).toFloat()
                            .let {
                                // Clamps the percent shown on the dial to 0..100.
                                if (it > 100)
                                    100f
                                else if (it < 0)
                                    0f
                                else
                                    it
                            }

                        else -> {
                            // An empty value is shown as 0 instead of failing in toFloat.
                            sliderData.takeIf { it.isNotEmpty() }?.toFloat() ?: 0f
                        }
                    },
                    entryContent = null,
                    updateSlideValue = { newValue ->
                        isSheetVisible.value = true
                        sliderDataState.value = newValue.toFloat().toInt().toString()
                    }
                )
                AnimatedVisibility(
                    visible = true,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    // Both confirm and dismiss clear the flag, so the sheet leaves composition
                    // once either one fires.
                    if (isSheetVisible.value) {
                        CommandDetailBottomSheet(
                            sheetState = sheetState,
                            sliderData = sliderData.toString(),
                            widget = aWidget,
                            onConfirmCallback = {
                                isSheetVisible.value = false
                            },
                            onDismissCallback = {
                                isSheetVisible.value = false
                            },
                            onCommandExecuteCallback = onCommandExecuteCallback,
                            changeCommandExecutionStateToIdle = changeCommandExecutionStateToIdle,
                            resetCommand = resetCommand,
                            onCloseDialog = onCloseDialog
                        )
                    }
                }
            }

            is ZIotCommandValueState.Error -> {
                StatelessNoRecordComposable()
            }

            ZIotCommandValueState.Loading -> {
                LoadingBoxUi(Modifier.size(100.dp))
            }

            else -> {}
        }
    }
}

/**
 * Renders one command value state of a vertical slider. The caller owns isSheetVisible, so the
 * sheet's open state persists when targetState changes.
 */
@Composable
private fun widgetVerticalSliderCommandContent(
    widget: ZIotVerticalSliderWidget,
    isSheetVisible: MutableState<Boolean>,
    sheetState: SheetState,
    onCommandExecuteCallback: (String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    resetCommand: () -> Unit,
    onCloseDialog: () -> Unit,
    animatedContentScope: AnimatedContentScope,
    targetState: ZIotCommandValueState
) {

    when (val state = targetState) {
        is ZIotCommandValueState.Success -> {
            // Keyed on the received value, so a new device value resets the local slider text. For
            // percent, 25 with a max of 50 gives "50".
            val sliderDataState = rememberSaveable(state.data.value) {
                mutableStateOf( when (val dataType=widget.inputType.properties.dataType) {

                    "percent" -> {
                        (state.data.value.toInt() * 100 / widget.inputType.properties.max.toInt()).toString()
                    }
                    "decimal" -> {
                        BigDecimal(state.data.value).setScale(
                            2,
                            RoundingMode.HALF_UP
                        ).stripTrailingZeros().toPlainString()

                    }

                    else -> {
                        state.data.value
                    }
                }
                )

            }
            // The percent type uses a fixed 0..100 scale, and other types use the widget's
            // min..max. This check reads inputType.dataType, while the formatting above reads
            // inputType.properties.dataType.
            val initialValue=if(widget.inputType.dataType=="percent") 0.0 else widget.inputType.properties.min.toDouble()
            val finalValue=if(widget.inputType.dataType=="percent") 100.0 else widget.inputType.properties.max.toDouble()
            // Remembered without a key, so the entry holds the slider value read on first
            // composition.
            val entryState = remember {
                mutableStateOf(
                Entry(
                    "0",
                    finalValue,
                    sliderDataState.value.toFloat()
                ))
            }
            val colorRangeState= remember {
                mutableStateOf( widget.inputType.properties.colorRange)
            }
            val entryListsState= remember {
                mutableStateOf(listOf(
                    listOf(
                        entryState.value
                    )
                    ))
            }

            // Any interaction with the slider opens the command detail sheet.
            VerticalSliderUi(
                { _ ->
                    isSheetVisible.value = true
                },
                false,
                widget.unit,
                entryListsState.value,
                colorRangeState.value,
                entryValue = initialValue.toString(),
                maxEntryValue = finalValue.toString()
            )

            if (isSheetVisible.value) {
                CommandDetailBottomSheet(
                    sheetState = sheetState,
                    sliderData = sliderDataState.value.toString(),
                    widget = widget,
                    onConfirmCallback = {
                        isSheetVisible.value = false
                    },
                    onDismissCallback = {
                        isSheetVisible.value = false
                    },
                    onCommandExecuteCallback = { onCommandExecuteCallback(it) },
                    changeCommandExecutionStateToIdle = { changeCommandExecutionStateToIdle() },
                    resetCommand = { resetCommand() },
                    onCloseDialog = onCloseDialog
                )
            }

        }

        is ZIotCommandValueState.Error -> {
            StatelessNoRecordComposable()
        }

        ZIotCommandValueState.Loading -> {
            LoadingBoxUi(Modifier.size(100.dp))
        }

        // Idle and NoData render nothing.
        ZIotCommandValueState.Idle -> {}

        ZIotCommandValueState.CommandInProgress -> TODO()

        ZIotCommandValueState.NoData -> {}
    }
}
