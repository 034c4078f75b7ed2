package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.dashboard_mvi.CommandWidgetHeader
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState
import com.zoho.iot.dashboard_mvi.ZIotSliderWidget

@Composable
fun WidgetSliderCommand(
    state: SheetState,
    widget: ZIotSliderWidget,
    onCommandExecuteCallback: (command: String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    resetCommand: (executionId: String) -> Unit,
    onCloseDialog: () -> Unit,
) {
    // rememberSaveable keeps the executing flag across configuration changes. A card tap or a
    // slider command sets it, and a failure retry or a success callback clears it.
    var isCommandExecuting by rememberSaveable { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    CommonCard(
        onClick = {
            isCommandExecuting = true
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(start = 20.dp, top = 14.dp, end = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CommandWidgetHeader(widget = widget)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp, bottom = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The branch follows the value of widget.data captured as targetValue, so each
                // reset below acts on the state that branch is showing, even while an animation is
                // running.
                AnimatedContent(
                    targetState = widget.data
                ) { targetValue ->
                    when (targetValue) {
                        is ZIotCommandValueState.Default -> {
                            WidgetSliderCommandContainer(
                                state,
                                widget,
                                isCommandExecuting,
                                onCommandExecuteCallback = {
                                    isCommandExecuting = true
                                    widget.executeCommand {
                                        // Only the command string that widget.executeCommand hands
                                        // back reaches the caller.
                                        onCommandExecuteCallback(it)
                                    }
                                }
                            )
                        }

                        is ZIotCommandValueState.Failure -> {
                            WidgetFailureCommandContainer(
                                modifier = Modifier.matchParentSize()
                            ) {
                                // The flag is cleared before the failure data is reset, so a later
                                // Default state does not show the slider as still executing.
                                isCommandExecuting = false
                                (widget).resetFailureData(targetValue)
                                // A null executionId leaves no execution to reset, so the dialog
                                // is closed and the shared state goes back to idle. Otherwise only
                                // that execution is reset and the dialog stays open.
                                when (val executionId = targetValue.executionId) {
                                    null -> {
                                        onCloseDialog()
                                        changeCommandExecutionStateToIdle()
                                    }

                                    else -> {
                                        resetCommand(executionId)
                                    }
                                }
                            }
                        }

                        is ZIotCommandValueState.Success -> {
                            // executeCommand is null, so the success view has no re-run action.
                            // Its closeDialog moves the shared state to idle.
                            WidgetSuccessCommandContainer(
                                modifier = Modifier.matchParentSize(),
                                data = targetValue,
                                onExecutionSuccess = {
                                    isCommandExecuting = false
                                    (widget).resetSuccessData(targetValue)
                                },
                                onCloseDialog = onCloseDialog,
                                closeDialog = changeCommandExecutionStateToIdle,
                                executeCommand = null
                            )
                        }
                    }
                }
            }
        }
    }
}
