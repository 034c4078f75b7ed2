/*
 * Renders dashboard command widgets (toggle, slider, vertical slider, circle and semi-circle
 * slider, button, numeric and spinner) as Compose cards driven by each widget's
 * ZIotCommandValueState. Most cards keep a rememberSaveable Boolean that a card tap sets. For a
 * Success state they draw the widget's control and, while that flag holds, a
 * CommandDetailBottomSheet whose dismiss and cancel actions clear the flag again. The caller's
 * execute, back-to-idle, reset and close callbacks reach the sheet, sometimes under other
 * parameter names, so the mapping at each call decides which action runs. Several widgets turn the
 * raw value into display text the same way: percent as value * 100 / max in integer math, and
 * decimal rounded half-up to two places with trailing zeros stripped.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.zoho.iot.dashboard_mvi.zohocommand

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.dashboard_mvi.CommonCard
import com.zoho.iot.dashboard_mvi.ZIotToggleCommandWidget
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.MutableState
import com.zoho.iot.dashboard_mvi.LoadingBoxUi
import com.zoho.iot.dashboard_mvi.ToggleUI
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.zoho.iot.dashboard_mvi.CommandWidgetHeader
import com.zoho.iot.dashboard_mvi.ZIotSliderWidget
import com.drararex.core.data.Entry
import com.zoho.iot.customviews.ShowNoResultFound
import com.zoho.iot.dashboard_mvi.Range
import com.zoho.iot.dashboard_mvi.SliderUi
import com.zoho.iot.dashboard_mvi.ZIotCommandWidget
import java.math.RoundingMode
import com.zoho.iot.dashboard_mvi.ZIotVerticalSliderWidget
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.mutableFloatStateOf
import com.zoho.iot.dashboard_mvi.VerticalSliderUi
import com.zoho.iot.dashboard_mvi.ZIotCircleSliderWidget
import com.zoho.iot.deviceList.views.compose_views.StatelessNoRecordComposable
import java.math.BigDecimal
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberModalBottomSheetState
import com.zoho.iot.dataExplorer.IotDialComponent
import com.zoho.iot.dashboard_mvi.ZIotSemiCircleSliderWidget
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.clickable
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SheetValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zoho.iot.dashboard_mvi.ZIotButtonCommandWidget
import com.zoho.iot.utils.Log
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.fillMaxSize
import com.zoho.iot.dashboard_mvi.ButtonUi
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState.CommandInProgress
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState.Error
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState.Idle
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState.Loading
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState.NoData
import com.zoho.iot.dashboard_mvi.ZIotCommandValueState.Success
import com.zoho.iot.dashboard_mvi.CommandWidgetHorizonHeader
import com.zoho.iot.dashboard_mvi.ZIotNumericCommandWidget
import com.zoho.iot.dashboard_mvi.NumericUi
import com.zoho.iot.dashboard_mvi.ZIotSpinnerCommandWidget
import androidx.compose.ui.geometry.Offset
import com.zoho.iot.dashboard_mvi.SpinnerUI
import kotlin.math.atan2

// Toggle command card: keeps the sheet open state and lays out the icon, the name texts
// and the animated command content.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WidgetToggleCommand(
    sheetState: SheetState,
    aWidget: ZIotToggleCommandWidget,
    onCommandExecuteCallback: (String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    resetCommand: () -> Unit,
    onCloseDialog: () -> Unit
) {
    // Saveable, so an open sheet stays open after a configuration change. The card tap and the
    // toggle both set it, and the sheet's dismiss and cancel actions in ToggleCommandContent clear
    // it.
    val sheetOpen = rememberSaveable { mutableStateOf(false) }
    // Keyed on the state object, so the same lambda instance is handed to CommonCard on every
    // recomposition instead of a new one each time.
    val onOpen = remember(sheetOpen) {
        {
            sheetOpen.value = true
        }
    }
    // A tap anywhere on the card only opens the sheet. No command is sent until the sheet's
    // execute action runs.
    CommonCard(onClick = onOpen) {
        // Fills the card and insets the content by 20dp on the sides and 8dp at the top and
        // bottom. The single row below holds the icon, the two name texts and the state content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(
                    horizontal = 20.dp,
                    vertical = 8.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Children are drawn left to right. The trailing Box takes whatever width the icon and
            // the text column leave.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon comes from the widget's drawable resource and is tinted with the
                // theme's primary color at 20dp.
                Icon(
                    painter = painterResource(aWidget.icon),
                    contentDescription = "",
                    modifier = Modifier
                        .size(20.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
                // The 20dp start padding separates the texts from the icon. The transparent
                // rounded background draws nothing visible.
                Column(
                    modifier = Modifier
                        .padding(
                            start = 20.dp
                        )
                        .background(
                            color = Color.Transparent,
                            shape = RoundedCornerShape(12.dp)
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // softWrap = false with maxLines = 1 and Ellipsis keeps a long gateway name on
                    // one line, cut off with an ellipsis.
                    Text(
                        text = aWidget.gateWayName,
                        color = MaterialTheme.colorScheme.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = MaterialTheme.typography.displaySmall
                    )
                    // 8dp vertical gap between the gateway name and the widget name.
                    Spacer(modifier = Modifier.height(8.dp))
                    // The widget name uses the same single-line ellipsis rules but a larger title
                    // style.
                    Text(
                        text = aWidget.name,
                        color = MaterialTheme.colorScheme.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
                // weight(1f) makes the Box take the rest of the row. wrapContentWidth(End) then
                // pushes the state content to the right edge instead of stretching it.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentWidth(Alignment.End),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    // Animates whenever aWidget.data changes to a different state object. The
                    // lambda's value, not aWidget.data, is passed on, so outgoing content keeps
                    // drawing its own state during the transition. The card's sheet flag, sheet
                    // state and callbacks are forwarded under the content's own names.
                    AnimatedContent(
                        targetState = aWidget.data, label = ""
                    ) { value ->

                        aWidget.ToggleCommandContent(
                            showSheet = sheetOpen,
                            commandSheetState = sheetState,
                            onPostControlValue = onCommandExecuteCallback,
                            onRefreshCommand = changeCommandExecutionStateToIdle,
                            onCancelCommand = resetCommand,
                            onViewDetails = onCloseDialog,
                            animatedContentScope = this,
                            state = value
                        )
                    }
                }
            }
        }
    }
}

// Content shown for each command value state of a toggle command widget.
// The toggle value may be "true"/"false" or one of the widget's two toggle labels.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ZIotToggleCommandWidget.ToggleCommandContent(
    showSheet: MutableState<Boolean>,
    commandSheetState: SheetState,
    onPostControlValue: (String) -> Unit,
    onRefreshCommand: () -> Unit,
    onCancelCommand: () -> Unit,
    onViewDetails: () -> Unit,
    state: ZIotCommandValueState,
    animatedContentScope: AnimatedContentScope
) {
    // Only Loading, Success and CommandInProgress draw anything. Idle, NoData and Error fall to
    // the empty else branch, so the right side of the card stays blank for them.
    when (state) {
        // A 100dp loading box while the value is being fetched.
        ZIotCommandValueState.Loading -> {
            LoadingBoxUi(
                modifier = Modifier.size(100.dp)
            )
        }
        is ZIotCommandValueState.Success -> {
            // The raw string reported for the toggle; it may be "true", "false" or one of the
            // widget's toggle labels.
            val initialValue = state.data.value
            // Keyed on the incoming value, so a new value from the state replaces any local one.
            // Nothing in this branch writes value, so it always equals initialValue.
            val value = remember(initialValue) { mutableStateOf(initialValue) }
            // The toggle is on for "true", off for "false", and otherwise on only when the value
            // equals the first toggle label. For labels ["Open","Closed"]: "Open" → on, "Closed" →
            // off, "true" → on, any other text → off. toggleValues must hold at least one entry or
            // indexing throws.
            val intialOn = value.value == "true" || (value.value != "false" && value.value == inputType.toggleValues[0].label)
            // Picks the label text the same way: the first label whenever the value counts as on,
            // otherwise the second. The second index means the widget needs at least two toggle
            // values once the value is off.
            val initialLabel = if (value.value == "true" || ( value.value != "false" && value.value == inputType.toggleValues[0].label)) {
                inputType.toggleValues[0].label} else inputType.toggleValues[1].label
            // Both states are rebuilt only when the value string changes, so the toggle and its
            // label always follow the latest reported value.
            val on = remember(value.value) { mutableStateOf(intialOn) }
            val label = remember(value.value) { mutableStateOf(initialLabel) }

            // Changing or tapping the toggle does not flip it locally. Both callbacks only open
            // the detail sheet, and the new value is sent from there.
            ToggleUI(status = on.value, onChangeCallback = {
                showSheet.value = true
            }, openDetail = {showSheet.value = true}, label = label.value)
            // The same flag the card tap sets, so either the card or the toggle can open the
            // sheet.
            if (showSheet.value) {
                // The sheet receives on as "true" or "false", not the label text. Dismiss and
                // cancel both close it; the execute, refresh, cancel and view-details actions go
                // to the card's onCommandExecuteCallback, changeCommandExecutionStateToIdle,
                // resetCommand and onCloseDialog.
                CommandDetailBottomSheet(
                    sheetState = commandSheetState,
                    value = on.value.toString(),
                    widget = this,
                    onDismiss = {
                        showSheet.value = false
                    },
                    onCancel = {
                        showSheet.value = false
                    },
                    onCommandExecuteCallback = { curVal ->
                        onPostControlValue(curVal)
                    },
                    changeCommandExecutionStateToIdle = {
                        onRefreshCommand()
                    },
                    resetCommand = {
                        onCancelCommand()
                    },
                    onCloseDialog = onViewDetails
                )
            }
        }
        // A one-line badge while a command runs. Padding comes before background in the modifier
        // chain, so the 5dp by 3dp gap lies outside the error-colored rounded shape.
        ZIotCommandValueState.CommandInProgress -> {
            Text(
                text = "IN PROGRESS",
                modifier = Modifier.padding(5.dp, 3.dp)
                    .background(
                        color = MaterialTheme.colorScheme.error,
                        shape = RoundedCornerShape(4.dp)
                    ),
                style = MaterialTheme.typography.displaySmall,
                color = MaterialTheme.colorScheme.onError,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        else -> {}
    }
}

/**
 * Card for a horizontal slider widget: header, then content that animates over widget.data. The
 * content is handed onCommandExecuteCallback as onValueChange, changeCommandExecutionStateToIdle
 * as onReset, resetCommand as onWidgetSelected (later called with widget.id as the execution id),
 * and onCloseDialog as onDismiss.
 */
@Composable
fun WidgetSliderCommand(
    state: SheetState,
    widget: ZIotSliderWidget,
    onCommandExecuteCallback: (command: String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    resetCommand: (executionId: String) -> Unit,
    onCloseDialog: () -> Unit,
) {
    // rememberSaveable keeps the executing flag across configuration changes. A card tap sets it
    // (the command detail sheet shows while it holds), and closing the sheet clears it.
    val isCommandExecuting = rememberSaveable { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // The card tap is the only place this file sets the flag for the slider. The content clears it
    // through the sheet's dismiss and cancel.
    CommonCard(
        onClick = {
            isCommandExecuting.value = true
        }
    ) {
        // Insets the card content by 20dp on the sides and 14dp at the top, with no bottom
        // padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(start = 20.dp, top = 14.dp, end = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Shared header for command widgets, drawn once above the animated area so it does not
            // animate between states.
            CommandWidgetHeader(widget = widget)
            // 8dp above and below the slider area, with content anchored at the top start.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp, bottom = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The content follows the value of widget.data captured as targetValue, so it shows
                // the state that branch is showing, even while an animation is running.
                AnimatedContent(
                    targetState = widget.data
                ) { targetValue ->
                    widgetSliderCommandContent(state, widget, isCommandExecuting, onCommandExecuteCallback,
                        changeCommandExecutionStateToIdle, resetCommand, onCloseDialog, targetValue)
                }
            }
        }
    }
}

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
    // Branches are listed per state; Idle and Error draw nothing.
    when (targetState) {
        ZIotCommandValueState.Idle -> {}

        // A 100dp loading box while the value is fetched.
        ZIotCommandValueState.Loading -> {
            LoadingBoxUi(Modifier.size(100.dp))
        }

        // Shown when the widget has no value yet.
        ZIotCommandValueState.NoData -> {
            ShowNoResultFound()
        }

        ZIotCommandValueState.CommandInProgress -> {
            TODO()
        }

        is ZIotCommandValueState.Error -> {}

        is ZIotCommandValueState.Success -> {

            // Raw string reported for the slider.
            val data = targetState.data.value
            // Rebuilt whenever the reported value changes. Between changes it holds the value the
            // slider last reported through its callback, so the sheet opens with the user's latest
            // position.
            var currentText by remember(data) {
                // Percent converts with integer math against the configured max: data "30" with
                // max 60 gives 30 * 100 / 60 = 50, shown as "50". Both data and max must parse as
                // Int, and a max of 0 throws ArithmeticException.
                val text = when(widget.inputType.properties.dataType) {
                    "percent" -> {
                        ((data.toInt() * 100) / widget.inputType.properties.max.toInt()).toString()
                    }
                    "decimal" -> {
                        // Rounds half-up to two places, then strips zeros: "12.345" → "12.35",
                        // "12.50" → "12.5", "100.00" → "1E+2" after stripping, which toPlainString
                        // prints as "100". Other data types keep the raw string.
                        data.toBigDecimal().setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
                    }
                    else -> data
                }
                mutableStateOf(text)
            }
            // Percent sliders always span 0.0..100.0; others use the configured min and max. These
            // read inputType.dataType, while the text conversion reads
            // inputType.properties.dataType. remember without a key computes them once for this
            // composition, so later widget changes do not update them.
            var minValue by remember { mutableStateOf(if(widget.inputType.dataType == "percent") 0.0 else widget.inputType.properties.min.toDouble()) }
            var maxValue by remember { mutableStateOf(if(widget.inputType.dataType == "percent") 100.0 else widget.inputType.properties.max.toDouble()) }
            // Like the bounds, the unit and color ranges are read once and kept for this
            // composition.
            var unitText by remember { mutableStateOf(widget.unit) }
            val colorRanges by remember { mutableStateOf(widget.inputType.properties.colorRange) }

            val colorStops = mutableListOf<Float>().apply {
                // Start with 0.0 at the very beginning if you want track to start with first color
                add(0.0f)

                if (colorRanges.isNotEmpty()) {
                    colorRanges.forEachIndexed { index, range ->
                        // Add the end of this range as a stop
                        add((range.value[0] as Range).RangeEnd  / 100f)

                        // Add it once more to start the next range (not after the last range)
                        if (index < colorRanges.size - 1) {
                            add((range.value[0] as Range).RangeEnd  / 100f)
                        }
                    }
                } else {
                    // Default single gradient
                    addAll(mutableListOf(0.0f, 0.5f, 0.6f, 0.75f, 1.0f))
                }
            }

            // Built once from the max bound and currentText parsed as a Double, so currentText
            // must be numeric when this branch first composes. Later changes to the data or to
            // currentText do not rebuild it.
            var currentEntry by remember {
                mutableStateOf(
                    Entry(
                        "0",
                        maxValue,
                        currentText.toDouble()
                    )
                )
            }
            // SliderUi takes a list of entry lists; here it is one list holding the single current
            // entry.
            var entries by remember {
                mutableStateOf(
                    listOf(
                        listOf(
                            currentEntry
                        )
                    )
                )
            }

            // The slider reports each new position as a number, stored as text in currentText.
            // That text is what the sheet opens with. Bounds go in as Double strings, for example
            // "0.0" and "100.0" for percent.
            SliderUi(
                { value ->
                    currentText = value.toString()
                },
                attachHandler = false,
                unit = unitText,
                chartEntries = entries,
                colorMap = colorRanges,
                minVal = minValue.toString(),
                maxVal = maxValue.toString()
            )
            // Reads the card's isCommandExecuting flag through the helper at the bottom of this
            // file.
            if (isDetailVisible(showDetail)) {
                // The widget is passed as ZIotCommandWidget. Each forwarding lambda is remembered
                // against the callback it wraps, so it changes only when that callback does.
                // resetCommand passes widget.id to the card's resetCommand.
                CommandDetailBottomSheet(
                    sheetState = sheetState,
                    value = currentText.toString(),
                    widget = widget as ZIotCommandWidget,
                    onDismiss = { setDetailVisible(showDetail, false) },
                    onCancel = { setDetailVisible(showDetail, false) },
                    onCommandExecuteCallback = remember(onValueChange) { { curVal -> onValueChange(curVal) } },
                    changeCommandExecutionStateToIdle = remember(onReset) { { onReset() } },
                    resetCommand = remember(onWidgetSelected, widget) { { onWidgetSelected(widget.id) } },
                    onCloseDialog = onDismiss
                )
            }
        }
    }
}

/**
 * Card for a vertical slider widget that shows the knob value as text. It opens the command detail
 * sheet on a tap and forwards the four callbacks to the sheet unchanged.
 */
@Composable
internal fun WidgetVerticalSliderCommand(
  sheetState: SheetState,
  aWidget: ZIotVerticalSliderWidget,
  onCommandExecuteCallback: (commandName: String) -> Unit,
  changeCommandExecutionStateToIdle: () -> Unit,
  resetCommand: () -> Unit,
  onCloseDialog: () -> Unit
) {
  // Saveable, so the open sheet survives a configuration change. The card tap sets it and the
  // sheet's dismiss and cancel clear it.
  val isReEnterKnobTextInputMode = rememberSaveable {
    mutableStateOf(false)
  }
  val coroutineScope = rememberCoroutineScope()
  // The card is the only tap target; the text content below has no click handler of its own.
  CommonCard(
    // Tapping the card switches the knob into text input mode
    onClick = {
      isReEnterKnobTextInputMode.value = true
    }
  ) {
    // Content is inset 20dp on the sides and 14dp at the top, stacked from the top.
    Column(
      modifier =
      Modifier
        .fillMaxWidth()
        .fillMaxHeight()
        .padding(start = 20.dp, end = 20.dp, top = 14.dp),
      verticalArrangement = Arrangement.Top,
    ) {
      // Shared header above the value area.
      CommandWidgetHeader(aWidget)
      // The 48dp bottom padding leaves room under the value text inside the card.
      Box(
        modifier =
        Modifier
          .fillMaxWidth()
          .fillMaxHeight()
          .padding(top = 16.dp, bottom = 48.dp),
        contentAlignment = Alignment.TopStart
      ) {
        // The target state is ignored (_), so every state shows the same label and value text. The
        // content still crossfades whenever aWidget.data changes.
        AnimatedContent(targetState = aWidget.data) { _ ->
          Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
          ) {
            // Fixed caption above the knob value.
            Text(text = "Command", style = MaterialTheme.typography.titleSmall)
            Spacer(modifier = Modifier.size(6.dp))
            // remember(aWidget) calls getValueForSliderKnob only when a different widget instance
            // arrives. A new data state on the same instance keeps the previously computed text.
            Text(text = "${remember(aWidget) { aWidget.getValueForSliderKnob() }}", style = MaterialTheme.typography.headlineSmall)
          }
        }
        // The knob's value is entered in the command detail sheet while the tap's flag holds.
        if (isReEnterKnobTextInputMode.value) {
          // Opens with the Success value, or "" for any other state, since the sheet sits outside
          // AnimatedContent and can open in any state. Arguments go by position: sheet state,
          // value, widget, the two closing lambdas (dismiss, cancel), then execute, back-to-idle,
          // reset and close.
          CommandDetailBottomSheet(sheetState, (aWidget.data as? ZIotCommandValueState.Success)?.data?.value ?: "", aWidget,
            { isReEnterKnobTextInputMode.value = false }, { isReEnterKnobTextInputMode.value = false },
            onCommandExecuteCallback, changeCommandExecutionStateToIdle, resetCommand, onCloseDialog = onCloseDialog)
        }
      }
    }
  }
}

/**
 * Card for a circular slider widget that converts the reported value for display and lets a slider
 * move or a card tap open the command detail sheet.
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

    // Saveable sheet flag set by the card tap or by moving the slider, and cleared by the sheet's
    // dismiss and cancel.
    var isSheetVisible = rememberSaveable { mutableStateOf(false) }
    // Bounds are read once from the widget's configured max and min when the card first composes.
    val maxValue = remember {
        mutableFloatStateOf(aWidget.inputType.properties.max.toFloat())
    }
    val minValue = remember {
        mutableFloatStateOf(aWidget.inputType.properties.min.toFloat())
    }
    // The spread between max and min, also fixed from first composition.
    val rangeValue = remember {
        mutableFloatStateOf(maxValue.floatValue -minValue.floatValue)
    }
    val step = aWidget.inputType.properties.step.toInt()
    // Non-percent sliders use the configured max as their full scale.
    val range = maxValue.floatValue
    val sliderValue =rangeValue.floatValue
    val scope = rememberCoroutineScope()
    // The whole card is the tap target for opening the sheet.
    CommonCard(
        onClick = { isSheetVisible.value = true }
    )
    {
        // Only Success, Error and Loading draw content. Idle, NoData and CommandInProgress fall to
        // the empty branch.
        when (val state = aWidget.data) {
            is ZIotCommandValueState.Success -> {
                // The data type decides both the text conversion and the scale passed to the
                // slider.
                val dataType = aWidget.inputType.properties.dataType
                // Keyed on the reported value: a new value resets the text, while between changes
                // it holds the slider's last position and survives configuration changes. Percent
                // uses integer math, for example "45" with max 90 gives "50".
                val sliderDataState = rememberSaveable(state.data.value) {
                    mutableStateOf(
                        when (dataType) {

                            "percent" -> {
                                (state.data.value.toInt() * 100 / aWidget.inputType.properties.max.toInt()).toString()
                            }

                            "decimal" -> {
                                // The BigDecimal string constructor needs a numeric value. The
                                // result is rounded half-up to two places with trailing zeros
                                // removed, for example "3.10" → "3.1".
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
                // Delegated read of the text; writes go through sliderDataState.value in the
                // slider callback.
                val sliderData by sliderDataState
                // Percent sliders use a 0..100 scale and clamp the value into it: "150" → 100f,
                // "-5" → 0f. Other types use the configured max as the scale, and an empty string
                // shows as 0f.
                CircularSliderUi(
                    modifier = Modifier,
                    maxValue = if (dataType == "percent") 100f else range,
                    value = when (dataType) {
                        "percent" -> sliderData.toInt().toFloat()
                            .let {
                                if (it > 100)
                                    100f
                                else if (it < 0)
                                    0f
                                else
                                    it
                            }

                        else -> {
                            // A non-empty value must parse as Float here, which holds for the
                            // converted decimal and percent text.
                            sliderData.takeIf { it.isNotEmpty() }?.toFloat() ?: 0f
                        }
                    },
                    entryContent = null,
                    updateSlideValue = { newValue ->
                        isSheetVisible.value = true
                        sliderDataState.value = newValue.toFloat().toInt().toString()
                    }
                )
                // visible is always true, so the fade-in runs only when this branch enters
                // composition. Showing and hiding the sheet itself is decided by the if inside.
                AnimatedVisibility(
                    visible = true,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    // Set by the card tap or a slider move, and cleared by the sheet's own dismiss
                    // and cancel.
                    if (isSheetVisible.value) {
                        // Opens with the current slider text. The slider callback stores
                        // newValue.toFloat().toInt(), so after a move the value is whole: 42.7
                        // becomes "42".
                        CommandDetailBottomSheet(
                            sheetState = sheetState,
                            value = sliderData.toString(),
                            widget = aWidget,
                            onDismiss = {
                                isSheetVisible.value = false
                            },
                            onCancel = {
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
                // Errors show the shared empty-record view.
                StatelessNoRecordComposable()
            }

            // A 100dp loading box while the value is fetched.
            ZIotCommandValueState.Loading -> {
                LoadingBoxUi(Modifier.size(100.dp))
            }

            else -> {}
        }
    }
}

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
            val initialValue=if(widget.inputType.dataType=="percent") 0.0 else widget.inputType.properties.min.toDouble()
            val finalValue=if(widget.inputType.dataType=="percent") 100.0 else widget.inputType.properties.max.toDouble()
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

            VerticalSliderUi(
                { _ ->
                    isSheetVisible.value = true
                },
                false,
                widget.unit,
                entryListsState.value,
                colorRangeState.value,
                minVal = initialValue.toString(),
                maxVal = finalValue.toString()
            )

            if (isSheetVisible.value) {
                CommandDetailBottomSheet(
                    sheetState = sheetState,
                    value = sliderDataState.value.toString(),
                    widget = widget,
                    onDismiss = {
                        isSheetVisible.value = false
                    },
                    onCancel = {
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

        ZIotCommandValueState.Idle -> {}

        ZIotCommandValueState.CommandInProgress -> TODO()

        ZIotCommandValueState.NoData -> {}
    }
}

/**
 * Circle slider without a card: a header and a dial drawn on a Surface, with its own sheet state
 * and open flag. Any dial interaction opens the detail sheet, which sends values through
 * onDataUpdate.
 */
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
    // skipPartiallyExpanded = true makes the sheet open straight to its fully expanded state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Plain remember, so unlike the card versions an open sheet is closed again after a
    // configuration change.
    var isOpenBottomSheet by remember { mutableStateOf(false) }

    // Surface gives the column the theme's surface background and content color.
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

            // The header takes the widget as its ZIotCommandWidget type.
            CommandWidgetHeader(widget as ZIotCommandWidget)

            // 32dp above and below the dial, which is centered in the full width.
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
                // Switches on widget.data directly, without AnimatedContent, so state changes swap
                // content without a transition.
                when (widget.data) {
                    is ZIotCommandValueState.Error -> {
                        // Errors show the shared empty-record view.
                        StatelessNoRecordComposable()
                    }

                    ZIotCommandValueState.CommandInProgress -> {
                        TODO()
                    }

                    // Idle draws nothing.
                    ZIotCommandValueState.Idle -> {

                    }

                    // A 100dp loading box while the value is fetched.
                    ZIotCommandValueState.Loading -> {
                        LoadingBoxUi(
                            Modifier.size(
                                100.dp
                            )
                        )
                    }

                    // NoData draws nothing, so only the header shows.
                    ZIotCommandValueState.NoData -> {

                    }

                    is ZIotCommandValueState.Success -> {

                        // Any dial interaction opens the command detail sheet
                        if (widget.colorCondition.colorList.isEmpty()) {
                            // Remembered without a key, so the dial keeps the value from the first
                            // Success composition. widget.data is a property and does not
                            // smart-cast, hence the explicit cast.
                            val selectedValue by remember {
                                mutableStateOf(Entry("0", (widget.data as ZIotCommandValueState.Success).data.value))
                            }
                            // With no color conditions, percent dials span 0.0..100.0 and others
                            // use the configured min and max. The click callback only sets the
                            // sheet flag.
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
                            // Same entry construction as the branch above.
                            val selectedValue by remember {
                                mutableStateOf(Entry("0", (widget.data as ZIotCommandValueState.Success).data.value))
                            }
                            // With color conditions present, the dial always uses the configured
                            // min and max, even for percent. Otherwise it matches the call above.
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

                        // Opens with widget.updatedValue, not the dial's value. By position,
                        // execute goes to onDataUpdate, back-to-idle to openDialog and reset to
                        // closeDialog. The ninth argument passes a value together with this widget
                        // to onDataUpdateSerialNumber, and onDismiss comes last.
                        if (isOpenBottomSheet) {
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

/**
 * Card for a semi-circle slider widget. Its callbacks reach animatedTargetContent as
 * onApplySchedule (execute), onRemoveSchedule (back to idle), zCommandClick (reset) and
 * onRetryCommand (close), and from there go to the detail sheet unchanged.
 */
@Composable
fun WidgetSemiCircleSliderCommand(
    sheetState: SheetState,
    aWidget: ZIotSemiCircleSliderWidget,
    onCommandExecuteCallback: (commandValue: String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    resetCommand: () -> Unit,
    onCloseDialog: () -> Unit
) {
    // Despite its name, this is the sheet-open flag: the card tap sets it and the sheet's dismiss
    // and cancel clear it. Saveable, so it survives configuration changes.
    val isCommandShownFirstTime = rememberSaveable { mutableStateOf(false) }
    // The card tap is the only way to open the sheet here, since the dial's change callback does
    // nothing.
    CommonCard(
        onClick = { isCommandShownFirstTime.value = true }
    ) {
        // Content is inset 20dp on the sides and 14dp at the top. The transparent rounded
        // background draws nothing visible.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(start = 20.dp, top = 14.dp, end = 20.dp)
                .background(Color.Transparent, RoundedCornerShape(12.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Shared header above the dial.
            CommandWidgetHeader(aWidget)
            // 32dp gap above the dial, which is centered horizontally.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 32.dp, bottom = 0.dp)
                    .background(Color.Transparent),
                contentAlignment = Alignment.Center
            ) {
                // Each state's content is drawn with the state captured for that animation slot,
                // so outgoing content keeps its own state during the crossfade.
                AnimatedContent(targetState = aWidget.data, content = {
                    animatedTargetContent(
                        sheetState = sheetState,
                        widget = aWidget,
                        sheetVisible = isCommandShownFirstTime,
                        onApplySchedule = onCommandExecuteCallback,
                        onRemoveSchedule = changeCommandExecutionStateToIdle,
                        zCommandClick = resetCommand,
                        onRetryCommand = onCloseDialog,
                        state = it
                    )
                })
            }
        }
    }
}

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

    // Every state has its own branch, so adding a state to ZIotCommandValueState requires a branch
    // here.
    when (state) {
        is ZIotCommandValueState.Success -> {

            //Value
            val semicircleValue = remember(state.data.value) {
                // Keyed on the reported value and built with the same rules as the other sliders.
                // Percent: "25" with max 50 → "50". Decimal: "7.005" → "7.01" (half-up). Any other
                // type keeps the raw string.
                mutableStateOf(
                   if (widget.inputType.properties.dataType == "percent")
                       (state.data.value.toInt() * 100 / widget.inputType.properties.max.toInt()).toString() else
                       if (widget.inputType.properties.dataType == "decimal"){
                       // The BigDecimal string constructor throws on non-numeric text.
                       val decimalValue = BigDecimal(state.data.value)
                       decimalValue.setScale(2, RoundingMode.HALF_UP) .stripTrailingZeros().toPlainString()
                   } else state.data.value
                )
            }

            // The dial entry is the label "0" plus the converted text as a Double, so that text
            // must be numeric. For example "7.01" becomes 7.01.
            val data = arrayOf<Any>(
                "0",
                semicircleValue.stateText().toDouble()
            )
            // The spread operator passes the array's items as separate vararg arguments. The lists
            // are rebuilt on each recomposition rather than remembered.
            val internalList = listOf(Entry(*data))
            val entryList = listOf(internalList)

            // Wraps the dial without adding size or padding.
            Box(modifier = Modifier) {

                // Percent dials span 0.0..100.0 and others use the configured min and max. The
                // change callback is a remembered no-op, so dragging the dial sends nothing.
                IotDialComponent(
                    entryList,
                    widget.inputType.properties.colorRange,
                    if (widget.inputType.dataType == "percent") 0.0 else widget.inputType.properties.min.toDouble(),
                    if (widget.inputType.dataType == "percent") 100.0 else widget.inputType.properties.max.toDouble(),
                    attachHandler = false,
                    unit = widget.unit,
                    180f,
                    280f,
                    125f,
                    dataType = widget.inputType.dataType,
                    onValueChange = remember {{_ : Int ->  }}
                )

            }
            // Reads the card's flag through the helper at the bottom of this file. The sheet opens
            // with the raw reported value, not the converted display text.
            if (isSheetVisible(sheetVisible)) {
                // Each forwarding lambda is remembered against the state or callback it captures,
                // so it is only recreated when that input changes.
                CommandDetailBottomSheet(
                    sheetState,
                    state.data.value,
                    widget,
                    onDismiss = remember(sheetVisible) { { setSheetVisible(sheetVisible, false) } },
                    onCancel = remember(sheetVisible) { { setSheetVisible(sheetVisible, false) } },
                    onCommandExecuteCallback = remember(onApplySchedule) { { curVal: String -> onApplySchedule(curVal) } },
                    changeCommandExecutionStateToIdle = remember(onRemoveSchedule) { { onRemoveSchedule() } },
                    resetCommand = remember(zCommandClick) { { zCommandClick() } },
                    onCloseDialog = onRetryCommand
                )
            }
        }

        // A smaller 40dp loading box while the value is fetched.
        ZIotCommandValueState.Loading -> {
            LoadingBoxUi(
                modifier = Modifier
                    .size(40.dp)
            )
        }

        // NoData and Error draw nothing inside the dial area.
        ZIotCommandValueState.NoData -> {}
        is ZIotCommandValueState.Error -> {}
        // A running command shows the 100dp loading box instead of a badge.
        ZIotCommandValueState.CommandInProgress -> {
            LoadingBoxUi(
                modifier = Modifier
                    .size(100.dp)
            )
        }

        // Idle draws nothing.
        ZIotCommandValueState.Idle -> {}
    }
}

/**
 * Returns the state's current string. In a composable, reading it subscribes the caller to changes
 * of that state.
 */
private fun MutableState<String>.stateText(): String {
    return this.value
}

/**
 * Card for a button command widget. With confirmation required, it shows a Run action that opens a
 * confirmation dialog. Otherwise it shows a success or failure icon, decided by the reported
 * value.
 */
@OptIn(ExperimentalAnimationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun WidgetButtonCommand(
    aWidget: ZIotButtonCommandWidget,
    onCommandExecuteCallback: (String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    sheetState: SheetState,
    resetCommand: () -> Unit,
    onCloseDialog: () -> Unit
) {
    // Runs on every recomposition of this function and logs the widget's current state.
    Log.e("aWidgetData", "-- aWidgetData  " + aWidget.data)

    // Saveable dialog flag, set by the card tap or the Run row. It is cleared here when the
    // confirmation sheet starts hiding, or after a successful run without confirmation.
    var showDialog by rememberSaveable { mutableStateOf(false) }

    // Tapping anywhere on the card sets the flag, the same as tapping Run.
    CommonCard(onClick = { showDialog = true }) {
        // Content is inset 20dp on the sides and 14dp at the top.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(start = 20.dp, end = 20.dp, top = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Shared header above the button area.
            CommandWidgetHeader(aWidget)

            // The button area is centered with 20dp above and 32dp below.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp, bottom = 32.dp),
                contentAlignment = Alignment.Center
            ) {
                // Only Loading and Success draw anything; every other state leaves the area empty.
                AnimatedContent(targetState = aWidget.data) { data ->
                    when (data) {
                        is ZIotCommandValueState.Loading -> {
                            // An indeterminate progress spinner while the value is fetched.
                            CircularProgressIndicator()
                        }
                        is ZIotCommandValueState.Success -> {
                            // Confirmation and immediate-result paths differ only in this Success
                            // branch.
                            if (aWidget.isConfirmationRequired()) {
                                if (showDialog) {
                                    // Checked during composition: once the sheet is still visible
                                    // but animating toward Hidden, the flag is cleared and
                                    // onCloseDialog then changeCommandExecutionStateToIdle run.
                                    // Otherwise the dialog stays composed.
                                    if (sheetState.isVisible && sheetState.targetValue == SheetValue.Hidden) {
                                        showDialog = false
                                        onCloseDialog.invoke()
                                        changeCommandExecutionStateToIdle.invoke()
                                    } else {
                                        // Header, description and confirm text come from the
                                        // widget. Confirming sends the widget's payload through
                                        // onCommandExecuteCallback, and the dialog's close action
                                        // calls onCloseDialog.
                                        ConfirmationDialog(
                                            header = aWidget.getWidgetAlias(),
                                            desc = aWidget.getDescription(),
                                            confirmButtonTxt = aWidget.getConfirmationPrompt(),
                                            sheetState = sheetState,
                                            closeDialog = onCloseDialog
                                        ) {
                                            // The payload comes from the widget itself, not from
                                            // any user input.
                                            onCommandExecuteCallback.invoke(aWidget.getPayload())
                                        }
                                    }
                                }
                                // The Run row sets the same flag as the card tap.
                                Row(modifier = Modifier.clickable { showDialog = true }) {
                                    // The play icon keeps its own colors, since Color.Unspecified
                                    // disables tinting.
                                    Icon(
                                        painter = painterResource(id = com.zoho.iot.R.drawable.ic_generic_play),
                                        contentDescription = "button command success",
                                        tint = Color.Unspecified
                                    )
                                    // Bold 16sp label drawn 8dp after the icon.
                                    Text(
                                        modifier = Modifier.padding(start = 8.dp),
                                        text = "Run",
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 16.sp
                                    )
                                }
                            } else {
                                // String.toBoolean is true only for "true", ignoring case. Any
                                // other text, including "1" or "", shows the failure icon.
                                if (data.data.value.toBoolean()) {
                                    // Success icon, drawn with its own colors.
                                    Icon(
                                        painter = painterResource(id = com.zoho.iot.R.drawable.ic_command_success),
                                        contentDescription = "button command success",
                                        tint = Color.Unspecified
                                    )
                                    // After a successful run with the dialog flag set, the flag is
                                    // cleared and resetCommand, changeCommandExecutionStateToIdle
                                    // and onCloseDialog run in that order. This happens during
                                    // composition, once per Success composition that sees the
                                    // flag.
                                    if (showDialog) {
                                        showDialog = false
                                        resetCommand.invoke()
                                        changeCommandExecutionStateToIdle.invoke()
                                        onCloseDialog.invoke()
                                    }
                                } else {
                                    // Failure icon, drawn with its own colors.
                                    Icon(
                                        painter = painterResource(id = com.zoho.iot.R.drawable.ic_command_failure),
                                        contentDescription = "button command error",
                                        tint = Color.Unspecified
                                    )
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}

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
    // Plain remember, so an open sheet does not survive a configuration change.
    var isCommandSheetOpen by remember { mutableStateOf(false) }
    // skipPartiallyExpanded = true makes the sheet open straight to its fully expanded state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Fills the space the caller gives, with the animated content centered in a fixed-size box.
    Box(modifier = modifier.fillMaxSize()) {
        // Alignment used for the content while AnimatedContent sizes and swaps it.
        val contentAlignment = Alignment.Center
        // Crossfades between states in a fixed WidgetBoxWidth by WidgetBoxHeight area. The label
        // is the widget id, which names this animation in tooling.
        AnimatedContent(
            modifier = Modifier.size(
                WidgetUi.Dimension.WidgetBoxWidth, WidgetUi.Dimension.WidgetBoxHeight
            ), targetState = state, transitionSpec = { fadeIn() togetherWith fadeOut() },
            contentAlignment = contentAlignment, label = widget.id
        ) {
            // Binding the state to a local lets the Success branch read its data through a smart
            // cast.
            when (val widgetCommandVal = it) {
                is Error -> {
                    // Do nothing
                }
                // Idle draws nothing.
                Idle -> {}
                // A 100dp loading box while the value is fetched.
                Loading -> LoadingBoxUi(modifier = Modifier.size(100.dp))
                is Success -> {
                    // Gives the widget a local name for this branch.
                    widget.let { buttonWidget ->
                        // Re-initialised whenever the received value changes
                        val curValue by rememberSaveable(widgetCommandVal.data.value) {
                            mutableStateOf(widgetCommandVal.data.value)
                        }
                        // The button's change callback only opens the sheet. The value sent comes
                        // from the sheet.
                        ButtonUi(
                            aWidget = buttonWidget,
                            buttonValue = curValue,
                            onChangeCallback = { isCommandSheetOpen = true }
                        )
                        if (isCommandSheetOpen) {
                            // Opens with the saved value. resetCommand calls onReset and
                            // changeCommandExecutionStateToIdle calls onConfirm, and closing with
                            // onCloseDialog calls onSheetDismiss. The widget goes in positionally,
                            // which Kotlin allows because it sits in its declared third position.
                            CommandDetailBottomSheet(
                                sheetState = sheetState,
                                value = curValue,
                                buttonWidget,
                                onDismiss = { isCommandSheetOpen = false },
                                onCancel = { isCommandSheetOpen = false },
                                onCommandExecuteCallback = { curVal ->
                                    onSubmit(curVal)
                                },
                                resetCommand = { onReset() },
                                changeCommandExecutionStateToIdle = { onConfirm() },
                                onCloseDialog = onSheetDismiss
                            )
                        }
                    }
                }
                // A running command leaves the area empty.
                CommandInProgress -> {
                    // Do nothing
                }
                // With no value yet, the button is drawn with an empty value and can still open
                // the sheet, so a first command can be sent.
                NoData -> {
                    // Same open-sheet callback as in the Success branch.
                    ButtonUi(
                        aWidget = widget,
                        buttonValue = "",
                        onChangeCallback = { isCommandSheetOpen = true }
                    )
                    if (isCommandSheetOpen) {
                        // Same wiring as in Success, but the sheet opens with an empty value.
                        CommandDetailBottomSheet(
                            sheetState = sheetState,
                            value = "",
                            widget,
                            onDismiss = { isCommandSheetOpen = false },
                            onCancel = { isCommandSheetOpen = false },
                            onCommandExecuteCallback = { curVal ->
                                onSubmit(curVal)
                            },
                            changeCommandExecutionStateToIdle = { onConfirm() },
                            resetCommand = { onReset() },
                            onCloseDialog = onSheetDismiss
                        )
                    }
                }
            }
        }
    }
}

/**
 * Card for a numeric command widget. Tapping the card marks the advanced view as expanded.
 *
 * @param sheetState [SheetState] of the bottom sheet used by the command content.
 * @param aWidget [ZIotNumericCommandWidget] holding the widget's data.
 * @param onCommandExecuteCallback Callback invoked with the value when the command is executed.
 * @param changeCommandExecutionStateToIdle Action that sets the command execution state back to idle.
 * @param resetCommand Action that resets the command.
 * @param onCloseDialog Action invoked when the dialog is closed.
 */
@Composable
fun WidgetNumericCommand(
    sheetState: SheetState,
    aWidget: ZIotNumericCommandWidget,
    onCommandExecuteCallback: (String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    resetCommand: () -> Unit,
    onCloseDialog: () -> Unit,
) {

    // Saveable, so the expanded flag survives configuration changes. The state object itself is
    // passed to the content below so that code can clear it.
    val advanceCardExpandedState = rememberSaveable {
        mutableStateOf(false)
    }
    // Delegated view of the same state; writing isAdvanceCardExpanded updates
    // advanceCardExpandedState.
    var isAdvanceCardExpanded by advanceCardExpandedState

    // A tap anywhere on the card marks it expanded.
    CommonCard(
        onClick = {
            isAdvanceCardExpanded = true
        }
    ) {
        // Header on the left and value on the right, vertically centered, with 20dp side and 16dp
        // vertical insets.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(
                    horizontal = 20.dp,
                    vertical = 16.dp,
                ),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Horizontal header variant, drawn to the left of the value.
            CommandWidgetHorizonHeader(aWidget)
            // weight(1f) takes the rest of the row and wrapContentWidth(End) pushes the value to
            // the right edge.
            Box(modifier = Modifier
                .weight(1f)
                .wrapContentWidth(Alignment.End), contentAlignment = Alignment.TopStart){
                // Animates between the widget's command value states.
                AnimatedContent(targetState = aWidget.data, label = "") { commandState ->
                    widgetNumericCommandContent(
                        aWidget,
                        sheetState,
                        advanceCardExpandedState,
                        onCommandExecuteCallback,
                        changeCommandExecutionStateToIdle,
                        resetCommand,
                        onCloseDialog,
                        commandState,
                    )
                }
            }
        }
    }
}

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
    // Plain remember, so an open sheet does not survive a configuration change.
    var isCommandSheetOpen by remember { mutableStateOf(false) }

    // The whole box is clickable in every state, but the sheet is only drawn in the Success and
    // NoData branches.
    Box(modifier = modifier.clickable { isCommandSheetOpen = true }) {
        // Swaps state content within a fixed 200dp by 150dp area.
        AnimatedContent(commandValueState, modifier = Modifier.size(200.dp, 150.dp), label = "") { targetState ->
            when (targetState) {
                is ZIotCommandValueState.Error -> {}
                // Idle draws nothing.
                ZIotCommandValueState.Idle -> {}
                // A 100dp loading box while the value is fetched.
                ZIotCommandValueState.Loading -> {
                    LoadingBoxUi(modifier = Modifier.size(100.dp))
                }

                is ZIotCommandValueState.Success -> {

                    // An empty value starts at 0, anything else is parsed as a float.
                    val value by rememberSaveable(targetState.data.value) {
                        // An empty value becomes the Int 0 and anything else is parsed as a Float,
                        // so its text differs: "" → "0", "12" → "12.0". Non-numeric text throws
                        // NumberFormatException. Keyed on the reported value and saveable.
                        mutableStateOf(if (targetState.data.value.isEmpty()) 0 else targetState.data.value.toFloat())
                    }
                    // The numeric display ignores changes, and its callback does nothing. Bounds
                    // and data type come from the widget's input type.
                    NumericUi(
                        numericValue = value.toString(),
                        onChangeCallback = {},
                        max = widget.inputType.properties.max,
                        min = widget.inputType.properties.min,
                        dataType = widget.inputType.dataType
                    )
                    if (isCommandSheetOpen) {
                        // Opens with the value's text form. By name, the sheet's back-to-idle
                        // action calls refreshNumericStatus, its reset action calls
                        // openPickerDialog, and its close action calls picker.
                        CommandDetailBottomSheet(sheetState = state, value = value.toString(),
                                widget = widget,
                                onDismiss = {
                                    isCommandSheetOpen = false
                                },
                                onCancel = {
                                    isCommandSheetOpen = false
                                },
                                onCommandExecuteCallback = { value ->
                                    sendZIotCommand.invoke(value)
                                },
                                changeCommandExecutionStateToIdle = {
                                    refreshNumericStatus()
                                },
                                resetCommand = {
                                    openPickerDialog()
                                },
                                onCloseDialog = picker)
                    }

                }

                ZIotCommandValueState.CommandInProgress -> TODO()
                // With no value yet, the numeric view is drawn empty, passing the configured step
                // as well.
                ZIotCommandValueState.NoData -> {
                    NumericUi(
                        numericValue = "",
                        onChangeCallback = {},
                        min = widget.inputType.properties.min,
                        max = widget.inputType.properties.max,
                        step = widget.inputType.properties.step,
                        dataType = widget.inputType.dataType
                    )
                    if (isCommandSheetOpen) {
                        // Same wiring as in Success, but the sheet is given "-1" as its value.
                        CommandDetailBottomSheet(sheetState = state, value = "-1",
                                widget = widget,
                                onDismiss = {
                                    isCommandSheetOpen = false
                                },
                                onCancel = {
                                    isCommandSheetOpen = false
                                },
                                onCommandExecuteCallback = { value ->
                                    sendZIotCommand.invoke(value)
                                },
                                changeCommandExecutionStateToIdle = {
                                    refreshNumericStatus()
                                },
                                resetCommand = {
                                    openPickerDialog()
                                },
                                onCloseDialog = picker)
                    }

                }
            }
        }
    }
}

/**
 * Card for a spinner command widget. While the card's flag is set it shows the shared command
 * form, which clears the flag when it finishes; otherwise it shows the state's status text.
 */
@Composable
fun WidgetSpinnerCommand(
    sheetState: SheetState,
    aWidget: ZIotSpinnerCommandWidget,
    onCommandExecuteCallback: (command: String) -> Unit,
    changeCommandExecutionStateToIdle: () -> Unit,
    resetCommand: () -> Unit,
    onCloseDialog: () -> Unit
) {

    // Saveable, so an open command form survives a configuration change.
    var isCommandOpen by rememberSaveable { mutableStateOf(false) }

    // The card tap swaps the status text for the command form.
    CommonCard(onClick = {
        isCommandOpen = true
    }) {
        // Content is inset 20dp on the sides and 14dp at the top.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(start = 20.dp, top = 14.dp, end = 20.dp)
        ) {
            // Shared header above the form or status text.
            CommandWidgetHeader(widget = aWidget)

            // A further 36dp start inset lines the status text or form up beneath the header, with
            // 32dp below.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(
                        Color.Transparent
                    )
                    .padding(
                        start = 36.dp, top = 24.dp, end = 20.dp, bottom = 32.dp
                    )
            ) {
                // Shows the command form while open, otherwise the current status text
                AnimatedContent(targetState = aWidget.data, label = "") { command ->
                    if (isCommandOpen) CommonCommandForm(
                        widget = aWidget,
                        changeCommandExecutionStateToIdle,
                        onCloseDialog,
                        resetCommand,
                        onCommandExecuteCallback,
                    ) { isCommandOpen = false }
                    else Text(
                        text = command?.statusText?:"-" ,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
    }
}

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
    when(value) {
        is ZIotCommandValueState.Error -> {}
        ZIotCommandValueState.Idle ->
            LoadingBoxUi(Modifier.size(100.dp))
        ZIotCommandValueState.Loading ->
            LoadingBoxUi(Modifier.size(100.dp))
        is ZIotCommandValueState.Success -> {
            val selectedValueState =  rememberSaveable(value.data.value) { mutableStateOf(value.data.value) }
            SpinnerUI(WidgetSpinnerCommandValue(selectedValueState), widget,
                onChangeCallback = {}) {
                WidgetSpinnerCommandSetExpanded(expanded, true)
            }
            if (WidgetSpinnerCommandIsExpanded(expanded)) CommandDetailBottomSheet(
                sheetState = sheetState,
                value = WidgetSpinnerCommandValue(selectedValueState),
                widget = widget, { WidgetSpinnerCommandSetExpanded(expanded, false) },
                { WidgetSpinnerCommandSetExpanded(expanded, false) },
                onCommandExecuteCallback = { onCommand(it) }, { onDiscard() }, { onSave() },
                onCloseDialog = onDirty)
        }
        ZIotCommandValueState.CommandInProgress -> {}
        ZIotCommandValueState.NoData -> {
            SpinnerUI("", widget,
                onChangeCallback = {}) {
                WidgetSpinnerCommandSetExpanded(expanded, true)
            }
            if (WidgetSpinnerCommandIsExpanded(expanded)) CommandDetailBottomSheet(
                sheetState = sheetState,
                value = "",
                widget = widget, { WidgetSpinnerCommandSetExpanded(expanded, false) },
                { WidgetSpinnerCommandSetExpanded(expanded, false) },
                onCommandExecuteCallback = { onCommand(it) }, { onDiscard() }, { onSave() },
                onCloseDialog = onDirty)
        }
    }
}

private fun WidgetSpinnerCommandValue(value: MutableState<String>): String {
    return value.value
}

private fun getRotationAngle(currentPosition: Offset, center: Offset): Double {
    val dx = currentPosition.x - center.x
    val dy = currentPosition.y - center.y
    var angle = Math.toDegrees(atan2(dy, dx).toDouble())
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

/**
 * Read by the slider content to decide whether to draw the detail sheet; the value is the card's
 * shared flag.
 */
private fun isDetailVisible(value: MutableState<Boolean>): Boolean = value.value

/**
 * Used by the slider sheet's dismiss and cancel to close it, by writing false into the card's
 * flag.
 */
private fun setDetailVisible(value: MutableState<Boolean>, visible: Boolean) {
    value.value = visible
}

/**
 * Read by the semi-circle slider content; the flag is the card's isCommandShownFirstTime state.
 */
private fun isSheetVisible(value: MutableState<Boolean>): Boolean = value.value

/**
 * Used by the semi-circle sheet's dismiss and cancel to write false into the card's flag, which
 * hides the sheet on the next recomposition.
 */
private fun setSheetVisible(value: MutableState<Boolean>, visible: Boolean) {
    value.value = visible
}

private fun WidgetSpinnerCommandIsExpanded(value: MutableState<Boolean>): Boolean = value.value

private fun WidgetSpinnerCommandSetExpanded(value: MutableState<Boolean>, expanded: Boolean) {
    value.value = expanded
}
