/*
 * Renders a battery-style dashboard widget from a ZIotShapeBattery as a header, a battery fill
 * driven by the widget's current value state, and a period selector. The value state chooses
 * between an empty placeholder, a loading box and the indicator. On success, the first measure's
 * reading becomes a fill level, either scaled between the configured min and max strings or read
 * as a percentage of 100. The caller supplies a trend action, fired on a long press for non-live
 * widgets, and a period-change handler that also receives the widget. The globalPeriod and color
 * states are only read here.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

// Content of the custom shape battery widget: card header, battery indicator and period expand UI.
@Composable
private fun customShapeBatteryContent(
    widget: ZIotShapeBattery,
    customWidgetTrendAction: (String, String, String, String, String, Boolean, String, String) -> Unit,
    updatePeriodChange: (String, String, String, ZIotShapeBattery) -> Unit,
    globalPeriod: MutableState<PeriodObject>,
    color: MutableState<ZIotCustomColor>,

    ) {
    // This modifier is applied only to the inner value column, so the header and the period
    // selector do not respond to the long press. combinedClickable requires an onClick, so an
    // empty one is passed.
    val modifier =
        Modifier
            .fillMaxWidth()
            .combinedClickable(
                onLongClick = {
                    if (!widget.isLive) {
                        // Only the first configured measure is used, and with no measures the long
                        // press does nothing. The action receives, in order: widget id, empty
                        // string, measure id, data point id, widget name, false, empty string,
                        // aggregation.
                        val measuredItem = widget.viewConfig.measureData.firstOrNull()
                        if (measuredItem != null) {
                            customWidgetTrendAction.invoke(
                                widget.id, "",
                                measuredItem.measureid, measuredItem.dataPointId, widget.name, false, "", measuredItem.aggregation
                            )
                        }
                    }
                },
                onClick = {},
            )
    // Both values are read during composition below: the live-stream flag feeds the header, and
    // the shape data drives which body is drawn.
    val showLiveStream = widget.isLiveStream
    val widgetStateFlow = widget.customShapeData

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header shows the global period's label together with the widget's own isGlobalPeriod
        // flag and the current live-stream value.
        WidgetCustomCardHeader(
            widget = widget,
            period = globalPeriod.value.label,
            isGlobalPeriod = widget.isGlobalPeriod,
            isLiveStream =  showLiveStream.value,
        )
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Picks the body from the current value state; the Error, Idle and Loading cases all
            // use a 120.dp height.
            when (val state = widgetStateFlow.value) {
                is ZIotCustomShapeValueState.Error -> {
                    // Errors show the same empty-card placeholder as Idle, so the user cannot tell
                    // the two states apart.
                    DialEmptyData(cardHeight = 120.dp, emptyIcon = R.drawable.empty_card)
                }
                is ZIotCustomShapeValueState.Idle -> {
                    DialEmptyData(cardHeight = 120.dp, emptyIcon = R.drawable.empty_card)
                }
                ZIotCustomShapeValueState.Loading -> {
                    // The loading box has the same 120.dp height as the placeholder.
                    DialLoadingBoxUi(120.dp)
                }
                is ZIotCustomShapeValueState.Success -> if (widget.viewConfig.measureData.isEmpty()) {
                    // A Success state with no measures still shows the placeholder, which also
                    // keeps the measureData[0] reads below from running on an empty list.
                    DialEmptyData(cardHeight = 120.dp, emptyIcon = R.drawable.empty_card)
                } else {
                    // Scaling against min and max applies only when both strings are non-empty;
                    // otherwise the reading is treated as a percentage out of 100.
                    if (widget.viewConfig.maxValue.isNotEmpty() && widget.viewConfig.minValue.isNotEmpty()) {
                        if (widget.isLive) {
                            // Live widgets look the reading up by the measure's id, while the
                            // non-live branch keys by dataPointId; both read only the first
                            // measure, and an empty measureData list shows the empty placeholder.
                            val value = (state.data[widget.viewConfig.measureData[0].id])
                                ?.toString().orEmpty()
                                .ifEmpty { "0.0" }
                            // Level is the reading's position within min..max, for example value
                            // 30, min 10, max 50 gives (30-10)/(50-10) = 0.5. The label appends
                            // "%" when isShowPercentage is set, otherwise the measure's unit, so
                            // "30" with unit "V" becomes "30V".
                            BatteryIndicator(
                                level = (value.toFloat() - widget.viewConfig.minValue.toFloat()) / (widget.viewConfig.maxValue.toFloat() - widget.viewConfig.minValue.toFloat()),
                                fillColor = getCustomColorString(widget.viewConfig.measureData[0].customColor,color.value),
                                borderColor = MaterialTheme.colorScheme.outlineVariant,
                                backgroundColor = MaterialTheme.colorScheme.surfaceVariant,
                                label = value + if (widget.viewConfig.isShowPercentage) "%" else widget.viewConfig.measureData[0].unit,
                                showCenter = widget.viewConfig.valueOverlay,// position of value
                            )
                            // The spacer after the indicator is always drawn, whatever
                            // valueOverlay holds.
                            Spacer(modifier = Modifier.height(12.dp))
                            // Only the exact string "outside" repeats the value as text under the
                            // indicator, with the same suffix rule as the label. The negated
                            // condition here still yields "%" when isShowPercentage is true.
                            if (widget.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = value + if (!widget.viewConfig.isShowPercentage) widget.viewConfig.measureData[0].unit else "%"
                                )
                                Spacer(modifier = Modifier.height(12.dp))
                            }
                        } else {
                            // Non-live widgets use the same min..max scaling and fallback to "0.0"
                            // as the live branch, but look the reading up by the measure's
                            // dataPointId.
                            val value = (state.data[widget.viewConfig.measureData[0].dataPointId])?.toString().orEmpty().ifEmpty { "0.0" }
                            BatteryIndicator(
                                level = (value.toFloat() - widget.viewConfig.minValue.toFloat()) / (widget.viewConfig.maxValue.toFloat() - widget.viewConfig.minValue.toFloat()),
                                fillColor = getCustomColorString(widget.viewConfig.measureData[0].customColor,color.value),
                                borderColor = MaterialTheme.colorScheme.outlineVariant,
                                backgroundColor = MaterialTheme.colorScheme.surfaceVariant,
                                label = value + if (widget.viewConfig.isShowPercentage) "%" else widget.viewConfig.measureData[0].unit,
                                showCenter = widget.viewConfig.valueOverlay
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            if (widget.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = value + if (!widget.viewConfig.isShowPercentage) widget.viewConfig.measureData[0].unit else "%"
                                )
                                Spacer(modifier = Modifier.height(12.dp))
                            }
                        }
                    } else {
                        // Without a min and max, the reading is divided by 100, so both live and
                        // non-live values are assumed to be on a 0..100 scale.
                        if (widget.isLive) {
                            val value = (state.data[widget.viewConfig.measureData[0].id])
                                ?.toString().orEmpty()
                                .ifEmpty { "0.0" }

                            // The level is clamped into 0..1, for example 150 gives 1.5, clamped
                            // to 1.0, and a missing reading falls back to "0.0", which gives 0.0.
                            // The label still shows the unclamped text.
                            BatteryIndicator(
                                level = (value.toFloat() / 100).coerceIn(0.0f, 1.0f),
                                fillColor = getCustomColorString(widget.viewConfig.measureData[0].customColor,color.value),
                                borderColor = MaterialTheme.colorScheme.outlineVariant,
                                backgroundColor = MaterialTheme.colorScheme.surfaceVariant,
                                label = value + if (widget.viewConfig.isShowPercentage) "%" else widget.viewConfig.measureData[0].unit,
                                showCenter = widget.viewConfig.valueOverlay
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            if (widget.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = value + if (!widget.viewConfig.isShowPercentage) widget.viewConfig.measureData[0].unit else "%"
                                )
                                Spacer(modifier = Modifier.height(12.dp))
                            }
                        } else {
                            // This is the percentage path for non-live widgets, keyed by
                            // dataPointId.
                            val value = (state.data[widget.viewConfig.measureData[0].dataPointId])?.toString().orEmpty().ifEmpty { "0.0" }
                            BatteryIndicator(
                                level = (value.toFloat() / 100).coerceIn(0.0f, 1.0f),
                                fillColor = getCustomColorString(widget.viewConfig.measureData[0].customColor,color.value),
                                borderColor = MaterialTheme.colorScheme.outlineVariant,
                                backgroundColor = MaterialTheme.colorScheme.surfaceVariant,
                                label = value + if (widget.viewConfig.isShowPercentage) "%" else widget.viewConfig.measureData[0].unit,
                                showCenter = widget.viewConfig.valueOverlay
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            if (widget.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = value + if (!widget.viewConfig.isShowPercentage) widget.viewConfig.measureData[0].unit else "%"
                                )
                                Spacer(modifier = Modifier.height(12.dp))
                            }
                        }
                    }
                }
            }
        }
        // The selector shows the global period and its label. Its callback forwards the period,
        // widget id and unit unchanged, appending this widget as the fourth argument.
        PeriodExpandUi(
            modifier = Modifier
                .wrapContentHeight()
                .padding(bottom = 16.dp),
            isExpand = widget.isExpand,
            period = globalPeriod.value,
            label = globalPeriod.value.label,
            widgetId = widget.id,
            onPeriodSelected = { period, widgetId, unit ->
                updatePeriodChange.invoke(period, widgetId, unit , widget)
            },
        )
    }
}
