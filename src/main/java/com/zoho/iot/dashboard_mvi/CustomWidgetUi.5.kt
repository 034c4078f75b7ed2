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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

// Content of the custom shape circle card: the header, the wave progress circle with its
// value text, and the period expand control.
@Composable
private fun CustomShapeCircleContent(
    customShapeCircle: ZIotShapeCircle,
    customShapeCircleItemClick: (
        String,
        String,
        String,
        String,
        String,
        Boolean,
        String,
        String
    ) -> Unit,
    customShapeCircleOnPeriodClick: (String, String, String, ZIotCustomShapeWidget) -> Unit,
    zIotWidgetPeriodState: MutableState<PeriodObject>,
    zIotCustomColorState: MutableState<ZIotCustomColor>
) {
    // Header, circle and period control are stacked top to bottom, and only the middle column is
    // centered and long-clickable.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Reading the state through a delegate makes this composable recompose when the live
        // stream flag changes, so the header badge stays current.
        val isLiveStream by customShapeCircle.isLiveStream()
        // The header shows the current period label, whether the widget follows the global period
        // and whether it is streaming live.
        WidgetCustomCardHeader(
            customShapeCircle,
            zIotWidgetPeriodState.value.label,
            customShapeCircle.isGlobalPeriod(),
            isLiveStream
        )

        // The empty click handler is needed because combinedClickable requires onClick; only the
        // long click does anything here.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onLongClick = {
                        if (!customShapeCircle.isLive) {

                            // A long click reports only the first measure; with no measures
                            // nothing is sent. Live widgets ignore the long click entirely.
                            customShapeCircle.viewConfig.measureData
                                .firstOrNull()?.let {
                                    // The arguments are positional: widget id, an empty string,
                                    // measure id, data point id, widget name, false, another empty
                                    // string and the aggregation. Reordering them changes what the
                                    // receiver gets.
                                    customShapeCircleItemClick(
                                        customShapeCircle.id,
                                        "",
                                        it.measureid,
                                        it.dataPointId,
                                        customShapeCircle.name,
                                        false,
                                        "",
                                        it.aggregation
                                    )
                                }
                        }
                    }
                ) {},
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The shape state is read by delegate so each data load or error recomposes the
            // circle.
            val customShape by customShapeCircle.customShapeData

            // Idle and Loading draw at 200 dp while Error draws its empty image at 250 dp, so the
            // card height can change when a load fails.
            when (customShape) {
                is ZIotCustomShapeValueState.Idle -> {
                    DialEmptyData(dialSize = 200.dp, emptyCardImage = R.drawable.empty_card)
                }
                is ZIotCustomShapeValueState.Error -> {
                    DialEmptyData(dialSize = 250.dp, emptyCardImage = R.drawable.empty_card)
                }
                // Loading is matched as an object rather than with is, so it must stay a single
                // instance.
                ZIotCustomShapeValueState.Loading -> {
                    DialLoadingBoxUi(dialSize = 200.dp)
                }
                is ZIotCustomShapeValueState.Success -> {
                    // With a min and max the value is scaled into that range, otherwise it is read as a percentage
                    if (customShapeCircle.viewConfig.maxValue.isNotEmpty() && customShapeCircle.viewConfig.minValue.isNotEmpty()) {
                        // Live widgets key the data map by the measure's id, while non-live
                        // widgets key it by its dataPointId; swapping the keys reads a missing
                        // entry.
                        if (customShapeCircle.isLive) {
                            // A missing map entry becomes the text "null" through toString, not an
                            // empty string, so the ifEmpty fallback below does not catch it and
                            // toFloat then throws.
                            val shapeValue =
                                (customShape as ZIotCustomShapeValueState.Success).data[customShapeCircle.viewConfig.measureData[0].id].toString()
                            // An empty value is shown and scaled as 0.0, so the circle draws empty
                            // instead of failing to parse.
                            val value = shapeValue.ifEmpty { "0.0" }

                            // Progress is (value - min) / (max - min): min 0, max 200, value 50
                            // gives 0.25. Unlike the percentage branch it is not clamped, so a
                            // value outside the range gives a progress below 0 or above 1. Equal
                            // min and max divide by zero, and a min, max or value that is not
                            // numeric makes toFloat throw.
                            TwoWaveProgressCircle(
                                progress = ((value.toFloat() - customShapeCircle.viewConfig.minValue.toFloat()) / (customShapeCircle.viewConfig.maxValue.toFloat() - customShapeCircle.viewConfig.minValue.toFloat())),
                                innerCircleColor = getCustomColorString(
                                    customShapeCircle.viewConfig.measureData[0].customColor,
                                    zIotCustomColorState.value,
                                ),
                                innerCircleBorderColor = getCustomColorString(
                                    customShapeCircle.viewConfig.measureData[0].customColor,
                                    zIotCustomColorState.value,
                                ).copy(alpha = 0.3f),
                                outerCircleColor = MaterialTheme.colorScheme.surfaceVariant,
                                strokeWidth = 14.dp,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(123.dp),
                                value = "$value${
                                    if (customShapeCircle.viewConfig.isShowPercentage) {
                                        "%"
                                    } else {
                                        customShapeCircle.viewConfig.measureData[0].unit
                                    }
                                }",
                                overlay = customShapeCircle.viewConfig.valueOverlay
                            )
                            // The gap keeps the circle, which is a fixed 123 dp tall, apart from
                            // the value text or the period control below it.
                            Spacer(modifier = Modifier.height(12.dp))

                            // With the overlay set to "outside" the value is also drawn as text
                            // under the circle. Any other overlay value shows nothing extra here
                            // and leaves the value to the circle itself.
                            if (customShapeCircle.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = "$value${
                                        if (customShapeCircle.viewConfig.isShowPercentage) {
                                            "%"
                                        } else {
                                            customShapeCircle.viewConfig.measureData[0].unit
                                        }
                                    }",
                                )
                                // This second gap only appears with the outside text, so the
                                // period control keeps the same spacing in both layouts.
                                Spacer(modifier = Modifier.height(12.dp))

                            }

                        } else {
                            // Non-live widgets read their value under the data point id instead of
                            // the measure id.
                            val shapeValue =
                                (customShape as ZIotCustomShapeValueState.Success).data[customShapeCircle.viewConfig.measureData[0].dataPointId].toString()
                            // The same empty-string fallback to 0.0 applies here.
                            val value = shapeValue.ifEmpty { "0.0" }
                            // Same range scaling as the live branch, unclamped, with the same
                            // divide-by-zero and parse hazards.
                            TwoWaveProgressCircle(
                                progress = ((value.toFloat() - customShapeCircle.viewConfig.minValue.toFloat()) / (customShapeCircle.viewConfig.maxValue.toFloat() - customShapeCircle.viewConfig.minValue.toFloat())),
                                innerCircleColor = getCustomColorString(
                                    customShapeCircle.viewConfig.measureData[0].customColor,
                                    zIotCustomColorState.value,
                                ),
                                innerCircleBorderColor = getCustomColorString(
                                    customShapeCircle.viewConfig.measureData[0].customColor,
                                    zIotCustomColorState.value,
                                ).copy(alpha = 0.3f),
                                outerCircleColor = MaterialTheme.colorScheme.surfaceVariant,
                                strokeWidth = 14.dp,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(123.dp),
                                value = "$value${
                                    if (customShapeCircle.viewConfig.isShowPercentage) {
                                        "%"
                                    } else {
                                        customShapeCircle.viewConfig.measureData[0].unit
                                    }
                                }",
                                overlay = customShapeCircle.viewConfig.valueOverlay
                            )

                            Spacer(modifier = Modifier.height(12.dp))

                            if (customShapeCircle.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = "$value${
                                        if (customShapeCircle.viewConfig.isShowPercentage) {
                                            "%"
                                        } else {
                                            customShapeCircle.viewConfig.measureData[0].unit
                                        }
                                    }",
                                )
                                Spacer(modifier = Modifier.height(12.dp))

                            }
                        }
                    } else {
                        // Without both a min and a max the value is read on a 0 to 100 scale.
                        if (customShapeCircle.isLive) {
                            // Live percentage mode also keys the data map by the measure id.
                            val shapeValue =
                                (customShape as ZIotCustomShapeValueState.Success).data[customShapeCircle.viewConfig.measureData[0].id].toString()
                            val value = shapeValue.ifEmpty { "0.0" }
                            // The value is divided by 100 and clamped to 0..1: 45 gives 0.45, 150
                            // gives 1 and -5 gives 0, so the wave never overfills or goes
                            // negative.
                            TwoWaveProgressCircle(
                                progress = ((value.toFloat()) / (100)).coerceIn(
                                    0f,
                                    1f
                                ),
                                innerCircleColor = getCustomColorString(
                                    customShapeCircle.viewConfig.measureData[0].customColor,
                                    zIotCustomColorState.value,
                                ),
                                innerCircleBorderColor = getCustomColorString(
                                    customShapeCircle.viewConfig.measureData[0].customColor,
                                    zIotCustomColorState.value,
                                ).copy(alpha = 0.3f),
                                outerCircleColor = MaterialTheme.colorScheme.surfaceVariant,
                                strokeWidth = 14.dp,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(123.dp),
                                value = "$value${
                                    if (customShapeCircle.viewConfig.isShowPercentage) {
                                        "%"
                                    } else {
                                        customShapeCircle.viewConfig.measureData[0].unit
                                    }
                                }",
                                overlay = customShapeCircle.viewConfig.valueOverlay
                            )

                            Spacer(modifier = Modifier.height(12.dp))

                            if (customShapeCircle.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = "$value${
                                        if (customShapeCircle.viewConfig.isShowPercentage) {
                                            "%"
                                        } else {
                                            customShapeCircle.viewConfig.measureData[0].unit
                                        }
                                    }",
                                )
                                Spacer(modifier = Modifier.height(12.dp))

                            }
                        } else {
                            // Non-live percentage mode keys the data map by the data point id.
                            val shapeValue =
                                (customShape as ZIotCustomShapeValueState.Success).data[customShapeCircle.viewConfig.measureData[0].dataPointId].toString()
                            val value = shapeValue.ifEmpty { "0.0" }
                            // This non-live percentage branch always appends "%" and ignores
                            // isShowPercentage and the measure's unit, unlike the three other
                            // branches.
                            TwoWaveProgressCircle(
                                progress = ((value.toFloat()) / (100)).coerceIn(
                                    0f,
                                    1f
                                ),
                                innerCircleColor = getCustomColorString(
                                    customShapeCircle.viewConfig.measureData[0].customColor,
                                    zIotCustomColorState.value,
                                ),
                                innerCircleBorderColor = getCustomColorString(
                                    customShapeCircle.viewConfig.measureData[0].customColor,
                                    zIotCustomColorState.value,
                                ).copy(alpha = 0.3f),
                                outerCircleColor = MaterialTheme.colorScheme.surfaceVariant,
                                strokeWidth = 14.dp,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(123.dp),
                                value = "$value%",
                                overlay = customShapeCircle.viewConfig.valueOverlay
                            )

                            Spacer(modifier = Modifier.height(12.dp))

                            if (customShapeCircle.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = "$value%",
                                )
                                Spacer(modifier = Modifier.height(12.dp))
                            }
                        }
                    }
                }

            }

        }

        //==========//PERIOD EXPAND =====================
        PeriodExpandUi(
            modifier = Modifier
                .wrapContentHeight()
                .padding(bottom = 16.dp),
            isExpand = customShapeCircle.isExpand,
            period = zIotWidgetPeriodState.value,
            periodLabel = zIotWidgetPeriodState.value.label,
            customShapeCircle.id,
            selectedPeriodOnClick = remember(customShapeCircleOnPeriodClick, customShapeCircle) {
                { periodId, startTimeVal, endTimeVal ->
                    customShapeCircleOnPeriodClick(
                        periodId,
                        startTimeVal,
                        endTimeVal,
                        customShapeCircle
                    )
                    // The lambda ends with Unit so its type matches the callback whatever the
                    // period callback returns. The remember keys rebuild it only when the callback
                    // or the widget changes, which saves a new lambda on every recomposition.
                    Unit
                }
            },
        )
    }
}
