package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

/**
 * Content of a custom shape tank card: its header, its clickable area with the
 * tank view for each data state, and the period expander.
 */
@Composable
private fun customShapeTankContent(
    customShapeCard: ZIotShapeTank,
    widgetClicked: (String, String, String, String, String, Boolean, String, String) -> Unit,
    periodClicked: (String, String, String, ZIotShapeTank) -> Unit,
    period: MutableState<PeriodObject>,
    customColorData: MutableState<ZIotCustomColor>
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header shows the current period label and the live-stream flag next to the card
        // name.
        WidgetCustomCardHeader(
            widget = customShapeCard,
            period = period.value.label,
            isGlobalPeriod = customShapeCard.isGlobalPeriod(),
            liveStream = customShapeCard.isLiveStream().value
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(
                    onClick = remember(customShapeCard, widgetClicked) {
                        {
                            // A tap only reports live cards' absence: live cards ignore clicks,
                            // and a card with no measures does nothing rather than failing on an
                            // empty list.
                            if (!customShapeCard.isLive()) {
                                val measureObject =
                                    customShapeCard.viewConfig.measureData.firstOrNull()
                                if (measureObject != null) {
                                    // Only the first measure is reported; the empty strings and
                                    // false fill the slots this card type has no value for.
                                    widgetClicked(
                                        customShapeCard.id,
                                        "",
                                        measureObject.measureid,
                                        measureObject.dataPointId,
                                        customShapeCard.name,
                                        false,
                                        "",
                                        measureObject.aggregation)
                                }
                            }
                        }
                    },
                    onLongClick = {}
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val customShapeData = customShapeCard.customShapeData
            // Reading the state's value here subscribes this block to it, so each change of the
            // shape data redraws the tank.
            when (customShapeData.value) {
                is ZIotCustomShapeValueState.Idle -> {
                    DialEmptyData(
                        size = 200.dp,
                        dialImage = R.drawable.empty_card
                    )
                }

                is ZIotCustomShapeValueState.Error -> {
                    // The error state uses a larger empty image than the idle state.
                    DialEmptyData(
                        size = 250.dp,
                        dialImage = R.drawable.empty_card
                    )
                }

                ZIotCustomShapeValueState.Loading -> {
                    DialLoadingBoxUi(
                        size = 200.dp
                    )
                }

                is ZIotCustomShapeValueState.Success -> {
                    // With a configured range the fill is relative to min/max, otherwise the value is a percentage
                    if ((customShapeCard.viewConfig.maxValue.length > 0) && (customShapeCard.viewConfig.minValue.length > 0)) {
                        if (customShapeCard.isLive()) {
                            // Live cards read the reading keyed by the first measure's id;
                            // historical cards (line 135) key by its dataPointId instead. A
                            // missing key prints as "null", which toFloat cannot parse, and only
                            // an empty string falls back to "0.0".
                            val value = (customShapeData.value as ZIotCustomShapeValueState.Success).data.get(
                                customShapeCard.viewConfig.measureData[0].id
                            ).toString().ifEmpty { "0.0" }

                            // Fill is (value - min) / (max - min) with no clamp, so a reading
                            // outside the range gives a fraction below 0 or above 1; for example
                            // min 10, max 60, value 35 gives 0.5. Equal min and max divide by
                            // zero, and a min or max that is not numeric throws.
                            ExactWaterTankView(
                                fillPercent = ((value.toFloat() - customShapeCard.viewConfig.minValue.toFloat()) / (customShapeCard.viewConfig.maxValue.toFloat() - customShapeCard.viewConfig.minValue.toFloat())),
                                value = "$value${
                                    if (customShapeCard.viewConfig.isShowPercentage) "%"
                                    else customShapeCard.viewConfig.measureData[0].unit
                                }",
                                modifier = Modifier
                                    .width(86.75.dp)
                                    .height(120.dp),
                                waterColor = getCustomColorString(
                                    customColor = customShapeCard.viewConfig.measureData[0].customColor,
                                    customColorData = customColorData.value
                                ),
                                backgroundColor = getCustomColorString(
                                    customColor = customShapeCard.viewConfig.measureData[0].customColor,
                                    customColorData = customColorData.value
                                ).copy(alpha = 0.3f),
                                valueOverlay = customShapeCard.viewConfig.valueOverlay,
                            )

                            // Fixed gap between tank and the optional outside label, and again
                            // after that label.
                            Spacer(modifier = Modifier.height(12.dp))
                            // The value is repeated as text below the tank only when the overlay
                            // is set to "outside".
                            if (customShapeCard.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = "$value${
                                        if (!customShapeCard.viewConfig.isShowPercentage) customShapeCard.viewConfig.measureData[0].unit
                                        else "%"
                                    }"
                                )
                                Spacer(modifier = Modifier.height(12.dp))
                            }

                        } else {
                            val value =
                                (customShapeData.value as ZIotCustomShapeValueState.Success).data.get(
                                    customShapeCard.viewConfig.measureData[0].dataPointId
                                ).toString().ifEmpty { "0.0" }

                            // Same range formula as the live branch, also unclamped, but fed from
                            // the dataPointId reading.
                            ExactWaterTankView(
                                fillPercent = (((value.toFloat() - customShapeCard.viewConfig.minValue.toFloat()) / (customShapeCard.viewConfig.maxValue.toFloat() - customShapeCard.viewConfig.minValue.toFloat()))),
                                value = "$value${
                                    if (customShapeCard.viewConfig.isShowPercentage) "%"
                                    else customShapeCard.viewConfig.measureData[0].unit
                                }",
                                modifier = Modifier
                                    .width(86.75.dp)
                                    .height(120.dp),

                                waterColor = getCustomColorString(
                                    customColor = customShapeCard.viewConfig.measureData[0].customColor,
                                    customColorData = customColorData.value
                                ),
                                backgroundColor = getCustomColorString(
                                    customColor = customShapeCard.viewConfig.measureData[0].customColor,
                                    customColorData = customColorData.value
                                ).copy(alpha = 0.3f),
                                valueOverlay = customShapeCard.viewConfig.valueOverlay,
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            if (customShapeCard.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = "$value${
                                        if (!customShapeCard.viewConfig.isShowPercentage) customShapeCard.viewConfig.measureData[0].unit
                                        else "%"
                                    }"
                                )
                                Spacer(modifier = Modifier.height(12.dp))
                            }

                        }
                    } else {
                        if (customShapeCard.isLive()) {
                            val value =
                                (customShapeData.value as ZIotCustomShapeValueState.Success).data.get(
                                    customShapeCard.viewConfig.measureData[0].id
                                ).toString().ifEmpty { "0.0" }

                            ExactWaterTankView(
                                fillPercent = (((value.toFloat() / (100)).coerceIn(
                                    0f,
                                    1f
                                ))),
                                value = "$value${
                                    if (customShapeCard.viewConfig.isShowPercentage) "%"
                                    else customShapeCard.viewConfig.measureData[0].unit
                                }",
                                modifier = Modifier
                                    .width(86.75.dp)
                                    .height(120.dp),
                                waterColor = getCustomColorString(
                                    customColor = customShapeCard.viewConfig.measureData[0].customColor,
                                    customColorData = customColorData.value
                                ),
                                backgroundColor = getCustomColorString(
                                    customColor = customShapeCard.viewConfig.measureData[0].customColor,
                                    customColorData = customColorData.value
                                ).copy(alpha = 0.3f),
                                valueOverlay = customShapeCard.viewConfig.valueOverlay,
                            )

                            Spacer(modifier = Modifier.height(12.dp))
                            if (customShapeCard.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = "$value${
                                        if (!customShapeCard.viewConfig.isShowPercentage) customShapeCard.viewConfig.measureData[0].unit
                                        else "%"
                                    }"
                                )
                                Spacer(modifier = Modifier.height(12.dp))
                            }
                        } else {
                            val value =
                                (customShapeData.value as ZIotCustomShapeValueState.Success).data.get(
                                    customShapeCard.viewConfig.measureData[0].dataPointId
                                ).toString().ifEmpty { "0.0" }

                            ExactWaterTankView(
                                fillPercent = (((value.toFloat() / 100).coerceIn(
                                    0f,
                                    1f
                                ))),
                                value = "$value${
                                    if (customShapeCard.viewConfig.isShowPercentage) "%"
                                    else customShapeCard.viewConfig.measureData[0].unit
                                }",
                                modifier = Modifier
                                    .width(86.75.dp)
                                    .height(120.dp),
                                waterColor = getCustomColorString(
                                    customColor = customShapeCard.viewConfig.measureData[0].customColor,
                                    customColorData = customColorData.value
                                ),
                                backgroundColor = getCustomColorString(
                                    customColor = customShapeCard.viewConfig.measureData[0].customColor,
                                    customColorData = customColorData.value
                                ).copy(alpha = 0.3f),
                                valueOverlay = customShapeCard.viewConfig.valueOverlay,
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            if (customShapeCard.viewConfig.valueOverlay == "outside") {
                                WidgetValueTextUi(
                                    modifier = Modifier,
                                    text = "$value${
                                        if (!customShapeCard.viewConfig.isShowPercentage) customShapeCard.viewConfig.measureData[0].unit
                                        else "%"
                                    }"
                                )
                                Spacer(modifier = Modifier.height(12.dp))
                            }
                        }
                    }
                }
            }
        }
        // The period expander sits outside the clickable column, so tapping it never triggers the
        // widget click.
        PeriodExpandUi(
            modifier = Modifier
                .wrapContentHeight()
                .padding(bottom = 16.dp),
            expand = customShapeCard.isExpand(),
            currentPeriod = period.value,
            measureName = period.value.label,
            widgetId = customShapeCard.id,
            onClickPeriod = remember(periodClicked, customShapeCard) {
                { periodInput: String, widgetId: String, periodType: String ->
                    periodClicked(
                        periodInput,
                        widgetId,
                        periodType,
                        customShapeCard
                    )
                }
            }
        )
    }
}
