package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.drararex.core.data.Entry
import com.zoho.iot.dashboard_mvi.CommandWidgetHeader
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.ZIotCircleSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState
import com.zoho.iot.dashboard_mvi.ZIotCommandWidget
import com.zoho.iot.dataExplorer.IotDialComponent
import com.zoho.iot.deviceList.views.compose_views.StatelessNoRecordComposable

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WidgetCircleSliderCommand(
    widget: ZIotCircleSliderWidget,
    onDataUpdate: (value: String) -> Unit,
    openDialog: () -> Unit,
    closeDialog: () -> Unit,
    onDataUpdateSerialNumber: (widget: ZIotCircleSliderWidget, value: String) -> Unit,
    onDismiss: () -> Unit
) {
    // Skipping the partial state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Only the dial's callback sets this flag, and both sheet close callbacks clear it. It lives
    // in remember, not rememberSaveable, so it resets on configuration change.
    var isOpenBottomSheet by remember { mutableStateOf(false) }

    Surface {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(
                    start = 20.dp,
                    top = 14.dp,
                    end = 20.dp,
                    bottom = 0.dp
                ),
        ) {

            // The widget must also be a ZIotCommandWidget, or this cast throws.
            CommandWidgetHeader(widget as ZIotCommandWidget)

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 32.dp)
                    .background(
                        color = Color.Transparent,
                        RoundedCornerShape(12.dp)
                    ),
                contentAlignment = Alignment.Center,

                ) {
                // Idle and NoData leave the box empty, so the header still shows.
                when (widget.data) {
                    is ZIotCommandValueState.Error -> {
                        StatelessNoRecordComposable()
                    }

                    ZIotCommandValueState.CommandInProgress -> {
                        TODO()
                    }

                    ZIotCommandValueState.Idle -> {

                    }

                    ZIotCommandValueState.Loading -> {
                        LoadingBoxUi(
                            Modifier.size(
                                100.dp
                            )
                        )
                    }

                    ZIotCommandValueState.NoData -> {

                    }

                    is ZIotCommandValueState.Success -> {

                        // Any dial interaction opens the command detail sheet
                        if (widget.colorCondition.colorList.isEmpty()) {
                            // remember has no key, so the entry keeps the first Success value; if
                            // data later goes from 40 to 55, the dial still shows 40 until this
                            // branch leaves composition.
                            val selectedValue by remember {
                                mutableStateOf(Entry("0", (widget.data as ZIotCommandValueState.Success).data.value))
                            }
                            // Percent inputs always span 0.0 to 100.0 here, ignoring properties
                            // min and max; a percent input with min 10 and max 50 still gets a 0
                            // to 100 dial.
                            IotDialComponent(
                                listOf(listOf(selectedValue)),
                                widget.inputType.properties.colorRange,
                                if (widget.inputType.dataType == "percent") 0.0 else widget.inputType.properties.min.toDouble(),
                                if (widget.inputType.dataType == "percent") 100.0 else widget.inputType.properties.max.toDouble(),
                                false,
                                widget.unit,
                                270f,
                                360f,
                                270f,
                                360,
                                { isOpenBottomSheet = true },
                                widget.inputType.dataType
                            )
                        } else {
                            val selectedValue by remember {
                                mutableStateOf(Entry("0", (widget.data as ZIotCommandValueState.Success).data.value))
                            }
                            // This branch always uses properties min and max, even when the data
                            // type is percent.
                            IotDialComponent(
                                listOf(listOf(selectedValue)),
                                widget.inputType.properties.colorRange,
                                widget.inputType.properties.min.toDouble(),
                                widget.inputType.properties.max.toDouble(),
                                false,
                                widget.unit,
                                270f,
                                360f,
                                270f,
                                360,
                                { isOpenBottomSheet = true },
                                widget.inputType.dataType
                            )
                        }

                        // The flag is held outside the state switch, so if data leaves Success
                        // while the sheet is open, the sheet disappears and comes back open when
                        // Success returns.
                        if (isOpenBottomSheet) {
                            // The sheet's dismiss and close callbacks only hide it locally; the
                            // caller's onDismiss is passed through on its own.
                            CommandDetailBottomSheet(
                                sheetState,
                                widget.updatedValue,
                                widget,
                                { isOpenBottomSheet = false },
                                { isOpenBottomSheet = false },
                                { curVal -> onDataUpdate(curVal) },
                                { openDialog() },
                                { closeDialog() },
                                { value -> onDataUpdateSerialNumber(widget, value) },
                                onDismiss
                            )
                        }

                    }
                }
            }
        }
    }
}
