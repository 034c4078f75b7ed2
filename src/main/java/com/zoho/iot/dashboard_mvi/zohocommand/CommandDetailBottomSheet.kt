/*
 * Draws the command UI either as a modal sheet or as a form inside a card. Both share one private
 * content composable, which keeps the locally chosen value, picks the input for the widget's
 * subtype, shows the execution state, and puts an answered state back to idle after a delay.
 * Closing the sheet runs the hide animation in a coroutine and calls the caller's callbacks only
 * once that job ends. Callers own the flags that keep a sheet in composition, and the callbacks
 * here are what clear them. The two private extensions at the end read the execution state and the
 * value state off whichever widget subtype is passed.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.dashboard_mvi.ButtonUi
import com.zoho.iot.dashboard_mvi.CommandMissingConfigurationWidget
import com.zoho.iot.dashboard_mvi.CommandWidgetHeader
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.NumericUi
import com.zoho.iot.dashboard_mvi.SpinnerUI
import com.zoho.iot.dashboard_mvi.ToggleUI
import com.zoho.iot.dashboard_mvi.ZIotButtonCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotCircleSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState
import com.zoho.iot.dashboard_mvi.ZIotCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotNumericCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotSemiCircleSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotSliderAndNumericProperties
import com.zoho.iot.dashboard_mvi.ZIotSliderWidget
import com.zoho.iot.dashboard_mvi.ZIotSpinnerCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotToggleCommandWidget
import com.zoho.iot.dashboard_mvi.ZIotVerticalSliderWidget
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The command detail sheet every command widget card opens: the widget's header, the command's
 * value in the input of its kind, the command's execution state, and Cancel / Execute. Execute
 * hands the chosen value on through onCommandExecuteCallback; a change of the value goes to
 * setUpdatedValue. Closing the sheet (Cancel, swipe, back) hides it, then runs onCancel or
 * onDismiss, and onCloseDialog.
 */
@Composable
fun CommandDetailBottomSheet(
    sheetState: SheetState,
    value: String,
    widget: ZIotCommandWidget,
    onDismiss: () -> Unit,
    onCancel: () -> Unit,
    onCommandExecuteCallback: (String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    resetCommand: () -> Unit,
    setUpdatedValue: (String) -> Unit = {},
    onCloseDialog: () -> Unit
) {
    // Runs the hide animation when Cancel is pressed. The scope belongs to this composition, so
    // the job is cancelled if the sheet leaves it.
    val scope = rememberCoroutineScope()
    // Swipe and back arrive here and run onDismiss, then onCloseDialog. Cancel does not come this
    // way; it goes through the trailing lambda below.
    ModalBottomSheet(
        onDismissRequest = {
            onDismiss()
            onCloseDialog()
        },
        sheetState = sheetState
    ) {
        // The trailing lambda is the content's onCancel.
        CommandDetailContent(
            widget = widget,
            value = value,
            onCommandExecuteCallback = onCommandExecuteCallback,
            changeCommandExecutionStateToIdle = changeCommandExecutionStateToIdle,
            resetCommand = resetCommand,
            setUpdatedValue = setUpdatedValue
        ) {
            // onCancel and onCloseDialog wait for the hide to end, so the caller drops the sheet
            // only after the animation. invokeOnCompletion also fires if the job is cancelled, so
            // both callbacks still run in that case.
            scope.launch { sheetState.hide() }.invokeOnCompletion {
                onCancel()
                onCloseDialog()
            }
        }
    }
}

/**
 * The command form drawn inside a card (the spinner command): the same content as the command
 * detail sheet; Cancel runs onCloseDialog and then onClose.
 */
@Composable
fun CommonCommandForm(
    widget: ZIotCommandWidget,
    changeCommandExecutionStateToIdle: () -> Unit,
    onCloseDialog: () -> Unit,
    resetCommand: () -> Unit,
    onCommandExecuteCallback: (String) -> Unit,
    onClose: () -> Unit
) {
    // The starting value comes from a Success value state. Loading, NoData and a missing
    // configuration all start the form with an empty string.
    CommandDetailContent(
        widget = widget,
        value = (widget.commandValueState() as? ZIotCommandValueState.Success)?.data?.value ?: "",
        onCommandExecuteCallback = onCommandExecuteCallback,
        changeCommandExecutionStateToIdle = changeCommandExecutionStateToIdle,
        resetCommand = resetCommand,
        setUpdatedValue = {}
    ) {
        // No sheet has to hide here, so Cancel runs onCloseDialog and then onClose straight away.
        onCloseDialog()
        onClose()
    }
}

/**
 * Sheet asking to confirm a command before it runs: the header, the description, Cancel and the
 * confirm button. Only the confirm button runs onConfirm; Cancel, swipe and back run closeDialog.
 */
@Composable
fun ConfirmationDialog(
    header: String,
    desc: String,
    confirmButtonTxt: String,
    sheetState: SheetState,
    closeDialog: () -> Unit,
    onConfirm: () -> Unit
) {
    // Runs the hide animation for both buttons.
    val scope = rememberCoroutineScope()
    // Swipe and back call closeDialog directly, without the hide step that Cancel uses.
    ModalBottomSheet(onDismissRequest = closeDialog, sheetState = sheetState) {
        Column(modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 24.dp)) {
            Text(text = header, style = MaterialTheme.typography.titleMedium)
            // An empty description drops both the text and its spacer, so the buttons sit 16dp
            // under the header.
            if (desc.isNotEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(text = desc, style = MaterialTheme.typography.bodyMedium)
            }
            Spacer(modifier = Modifier.height(16.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // closeDialog runs only after the hide job ends, including when the job is
                // cancelled.
                TextButton(onClick = {
                    scope.launch { sheetState.hide() }.invokeOnCompletion { closeDialog() }
                }) { Text(text = stringResource(R.string.cancel)) }
                Spacer(modifier = Modifier.width(8.dp))
                // onConfirm runs before the hide starts, and closeDialog is not called on this
                // path. The sheet stays in composition, hidden, unless state changed by onConfirm
                // removes it.
                Button(onClick = {
                    onConfirm()
                    scope.launch { sheetState.hide() }
                }) { Text(text = confirmButtonTxt) }
            }
        }
    }
}

/**
 * Content of the numeric command card for each command value state; while expanded holds, the
 * command detail sheet is shown over it.
 */
@Composable
internal fun AnimatedContentScope.widgetNumericCommandContent(
    widget: ZIotNumericCommandWidget,
    sheetState: SheetState,
    expanded: MutableState<Boolean>,
    onCommandExecuteCallback: (String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    resetCommand: () -> Unit,
    onCloseDialog: () -> Unit,
    state: ZIotCommandValueState
) {
    // Loading draws the loader and returns from the whole function, so neither the numeric display
    // nor the sheet is drawn. States not listed here draw nothing. NoData shows an empty value.
    val value = when (state) {
        ZIotCommandValueState.Loading -> {
            LoadingBoxUi(Modifier.size(100.dp))
            return
        }
        is ZIotCommandValueState.Success -> state.data.value
        ZIotCommandValueState.NoData -> ""
        else -> return
    }
    // This is a read-only display because onChangeCallback does nothing. The value can only be
    // changed inside the sheet.
    NumericUi(
        numericValue = value,
        onChangeCallback = {},
        step = widget.inputType.properties.step,
        min = widget.inputType.properties.min,
        max = widget.inputType.properties.max,
        dataType = widget.inputType.dataType
    )
    // The caller owns expanded. Both the dismiss path and the cancel path set it to false, and
    // that removes the sheet from composition.
    if (expanded.value) {
        CommandDetailBottomSheet(
            sheetState = sheetState,
            value = value,
            widget = widget,
            onDismiss = { expanded.value = false },
            onCancel = { expanded.value = false },
            onCommandExecuteCallback = onCommandExecuteCallback,
            changeCommandExecutionStateToIdle = changeCommandExecutionStateToIdle,
            resetCommand = resetCommand,
            onCloseDialog = onCloseDialog
        )
    }
}

/**
 * The circle slider's dial: the value on a ring of 0..maxValue (CircularSeekBar); a drag on the ring
 * hands the new value on through updateSlideValue. entryContent, when given, is drawn in the middle.
 */
@Composable
fun CircularSliderUi(
    modifier: Modifier,
    maxValue: Float = 100f,
    value: Float,
    entryContent: (@Composable () -> Unit)?,
    updateSlideValue: (Float) -> Unit
) {
    // Progress is the fraction value / maxValue, clamped to 0..1. With maxValue 100, a value of
    // 150 shows as 1. A maxValue of 0 or less shows 0 and avoids dividing by zero. Dragging to
    // progress 0.25 reports 0.25 × 100 = 25.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        CircularSeekBar(
            progress = if (maxValue > 0f) (value / maxValue).coerceIn(0f, 1f) else 0f,
            onProgressChange = { progress -> updateSlideValue(progress * maxValue) }
        )
        // entryContent is drawn after the seek bar inside the centred Box, so it sits on top of
        // the ring.
        entryContent?.invoke()
    }
}

/** Fixed sizes of the command widgets' content boxes. */
object WidgetUi {
    object Dimension {
        val WidgetBoxWidth = 200.dp
        val WidgetBoxHeight = 150.dp
    }
}

/**
 * Body shared by the sheet and the card form. `current` holds the shown value, every input writes
 * it through onValue, and Execute sends it. Cancel only calls onCancel and leaves any hiding to
 * the caller.
 */
@Composable
private fun CommandDetailContent(
    widget: ZIotCommandWidget,
    value: String,
    onCommandExecuteCallback: (String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    resetCommand: () -> Unit,
    setUpdatedValue: (String) -> Unit,
    onCancel: () -> Unit
) {
    // Keyed on the value handed in, so a new value from the device replaces a local choice.
    var current by rememberSaveable(value) { mutableStateOf(value) }
    // Writes the local value first and then reports it. Because every input goes through this,
    // Execute always sends what the input shows.
    val onValue: (String) -> Unit = {
        current = it
        setUpdatedValue(it)
    }
    // A widget with a missing configuration always reads as Idle, so it gets no status line and no
    // reset timer.
    val executionState = widget.commandExecutionState()
    // An answered command (queued, done or failed) goes back to idle after 11.1 seconds.
    if (executionState !is CommandExecutionState.Idle && executionState !is CommandExecutionState.Loading) {
        // The effect is keyed on the state, so a new answered state restarts the wait. NoNetwork
        // also counts as answered here. Moving to Idle or Loading removes the effect and cancels
        // the wait.
        LaunchedEffect(executionState) {
            delay(11100L)
            changeCommandExecutionStateToIdle()
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommandWidgetHeader(widget)
        Spacer(modifier = Modifier.height(16.dp))
        // A widget with a missing configuration draws no input. The five slider and numeric kinds
        // all share the same numeric input.
        when (widget) {
            is CommandMissingConfigurationWidget -> {}
            is ZIotToggleCommandWidget -> {
                // The first toggle option is the "true" one, the second the "false" one.
                val on = current == "true" || (current != "false" && current == widget.inputType.toggleValues[0].label)
                // Worked cases for labels ["Open","Close"]: current "Open" is on; "Close" or "" is
                // off. The toggle reports a Boolean, so after one flip current holds "true" or
                // "false" rather than a label.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    ToggleUI(
                        status = on,
                        onChangeCallback = { status -> onValue(status.toString()) },
                        enabled = true,
                        openDetail = {},
                        label = widget.inputType.toggleValues[if (on) 0 else 1].label
                    )
                    // Shows the label of the option that matches the current state.
                    Text(text = widget.inputType.toggleValues[if (on) 0 else 1].label)
                }
            }
            is ZIotButtonCommandWidget -> ButtonUi(widget, current, onValue, enabled = true)
            is ZIotSpinnerCommandWidget -> SpinnerUI(current, widget, onValue, enabled = true, openDetail = {})
            is ZIotNumericCommandWidget -> CommandNumericInput(widget.inputType.properties, current, onValue)
            is ZIotSliderWidget -> CommandNumericInput(widget.inputType.properties, current, onValue)
            is ZIotVerticalSliderWidget -> CommandNumericInput(widget.inputType.properties, current, onValue)
            is ZIotCircleSliderWidget -> CommandNumericInput(widget.inputType.properties, current, onValue)
            is ZIotSemiCircleSliderWidget -> CommandNumericInput(widget.inputType.properties, current, onValue)
        }
        Spacer(modifier = Modifier.height(16.dp))
        // Shows the execution state under the input. Error shows its title, or its error text when
        // the title is empty, and offers a Retry that runs resetCommand.
        when (executionState) {
            CommandExecutionState.Idle -> {}
            CommandExecutionState.Loading -> CircularProgressIndicator(modifier = Modifier.size(24.dp))
            CommandExecutionState.NoNetwork -> Text(text = "No network")
            CommandExecutionState.Queued -> Text(text = "Queued")
            is CommandExecutionState.Success -> Text(text = "Success")
            is CommandExecutionState.Error -> Row(verticalAlignment = Alignment.CenterVertically) {
                // Example: title "" with error "Timeout" shows "Timeout".
                Text(text = executionState.title.ifEmpty { executionState.error }, color = MaterialTheme.colorScheme.error)
                TextButton(onClick = resetCommand) { Text(text = "Retry") }
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // In the sheet this hides and then closes. In the card form it closes at once.
            TextButton(onClick = onCancel) { Text(text = stringResource(R.string.cancel)) }
            Spacer(modifier = Modifier.width(8.dp))
            // Sends `current` as it is. The button is disabled for a missing configuration and
            // while Loading, so a second send cannot start while one is pending.
            Button(
                onClick = { onCommandExecuteCallback(current) },
                enabled = widget !is CommandMissingConfigurationWidget && executionState !is CommandExecutionState.Loading
            ) { Text(text = "Execute") }
        }
    }
}

/**
 * decimalPlaces arrives as a string. "2" gives 2, while "" or any non-numeric text gives 0.
 */
@Composable
private fun CommandNumericInput(properties: ZIotSliderAndNumericProperties, value: String, onValue: (String) -> Unit) {
    NumericUi(
        numericValue = value,
        onChangeCallback = onValue,
        enabled = true,
        step = properties.step,
        min = properties.min,
        max = properties.max,
        decimalPlaces = properties.decimalPlaces.toIntOrNull() ?: 0,
        dataType = properties.dataType
    )
}

/**
 * Maps each widget subtype to its own execution state. A missing configuration has none and counts
 * as Idle.
 */
private fun ZIotCommandWidget.commandExecutionState(): CommandExecutionState = when (this) {
    is CommandMissingConfigurationWidget -> CommandExecutionState.Idle
    is ZIotButtonCommandWidget -> commandExecutionState
    is ZIotCircleSliderWidget -> commandExecutionState
    is ZIotNumericCommandWidget -> commandExecutionState
    is ZIotSemiCircleSliderWidget -> commandExecutionState
    is ZIotSliderWidget -> commandExecutionState
    is ZIotSpinnerCommandWidget -> commandExecutionState
    is ZIotToggleCommandWidget -> commandExecutionState
    is ZIotVerticalSliderWidget -> commandExecutionState
}

/**
 * Maps each widget subtype to its own value state. A missing configuration reads as NoData, so the
 * card form starts it with "".
 */
private fun ZIotCommandWidget.commandValueState(): ZIotCommandValueState = when (this) {
    is CommandMissingConfigurationWidget -> ZIotCommandValueState.NoData
    is ZIotButtonCommandWidget -> data
    is ZIotCircleSliderWidget -> data
    is ZIotNumericCommandWidget -> data
    is ZIotSemiCircleSliderWidget -> data
    is ZIotSliderWidget -> data
    is ZIotSpinnerCommandWidget -> data
    is ZIotToggleCommandWidget -> data
    is ZIotVerticalSliderWidget -> data
}
