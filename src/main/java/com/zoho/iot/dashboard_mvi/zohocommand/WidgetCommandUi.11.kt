package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.dashboard_mvi.ButtonUi
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.ZIotButtonCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState.CommandInProgress
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState.Error
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState.Idle
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState.Loading
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState.NoData
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState.Success

// Draws a button command widget for each command value state and opens the
// command detail sheet when the button is used.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WidgetButtonCommand(
    modifier: Modifier = Modifier,
    widget: ZIotButtonCommandWidget,
    state: ZIotCommandValueState,
    onSubmit: (String) -> Unit,
    onReset: () -> Unit = {},
    onConfirm: () -> Unit = {},
    onSheetDismiss: () -> Unit = {}
) {
    // Declared outside AnimatedContent so the Success and NoData branches share one open flag;
    // plain remember means it resets to closed when the activity is recreated.
    var isCommandSheetOpen by remember { mutableStateOf(false) }
    // Hoisted with the flag so the sheet keeps one state object across state changes; skipping the
    // partial stop opens it fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    Box(modifier = modifier.fillMaxSize()) {
        val contentAlignment = Alignment.Center
        // A widget without data gets an empty label.
        AnimatedContent(
            modifier = Modifier.size(
                WidgetUi.Dimension.WidgetBoxWidth, WidgetUi.Dimension.WidgetBoxHeight
            ), targetState = state, transitionSpec = { fadeIn() togetherWith fadeOut() },
            contentAlignment = contentAlignment, label = widget.widgetData?.widgetId.orEmpty()
        ) {
            // Uses the lambda's state rather than state, because during a fade the outgoing and
            // incoming states are drawn at once and each must keep its own content.
            when (val widgetCommandVal = it) {
                is Error -> {
                    // Do nothing
                }
                Idle -> {}
                Loading -> LoadingBoxUi(modifier = Modifier.size(100.dp))
                is Success -> {
                    widget.let { w ->
                        // Re-initialised whenever the received value changes
                        val curValue by rememberSaveable(widgetCommandVal.data.value) {
                            mutableStateOf(widgetCommandVal.data.value)
                        }
                        ButtonUi(
                            buttonCommandWidget = w,
                            value = curValue,
                            onTextChange = { isCommandSheetOpen = true }
                        )
                        // The flag is never cleared when state leaves Success, so a sheet left
                        // open reappears once Success or NoData returns.
                        if (isCommandSheetOpen) {
                            CommandDetailBottomSheet(
                                sheetState = sheetState,
                                currentValue = curValue,
                                w,
                                onDismiss = { isCommandSheetOpen = false },
                                onCancel = { isCommandSheetOpen = false },
                                onSubmit = { curVal ->
                                    onSubmit(curVal)
                                },
                                onReset = { onReset() },
                                onConfirm = { onConfirm() },
                                onSheetDismiss = onSheetDismiss
                            )
                        }
                    }
                }
                // Idle, Error and CommandInProgress draw nothing inside the fixed-size box.
                CommandInProgress -> {
                    // Do nothing
                }
                // With no data the button still shows, with an empty value, so a first command can
                // be sent.
                NoData -> {
                    ButtonUi(
                        buttonCommandWidget = widget,
                        value = "",
                        onTextChange = { isCommandSheetOpen = true }
                    )
                    if (isCommandSheetOpen) {
                        CommandDetailBottomSheet(
                            sheetState = sheetState,
                            currentValue = "",
                            widget,
                            onDismiss = { isCommandSheetOpen = false },
                            onCancel = { isCommandSheetOpen = false },
                            onSubmit = { curVal ->
                                onSubmit(curVal)
                            },
                            onConfirm = { onConfirm() },
                            onReset = { onReset() },
                            onSheetDismiss = onSheetDismiss
                        )
                    }
                }
            }
        }
    }
}
