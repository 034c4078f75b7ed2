package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/**
 * This preview renders only a BatteryIndicator at 75% with an empty label, despite the function's
 * name.
 */
@Preview(showBackground = true)
@Composable
fun TwoWavePreview() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        BatteryIndicator(
            progress = 0.75f,   // 75% full
            label = ""
        )
    }
}

/**
 * Defaults to a no-op, so callers that need no drill-down can omit this eight-argument callback.
 */
@Composable
fun CustomShapeCircle(
    circle: ZIotShapeCircle,
    expandOnclick: (ZIotShapeCircle, Boolean) -> Unit,
    periodOnclick: (String, String, String, ZIotCustomShapeWidget) -> Unit,
    showDrillDownSheet: (
        state: String,
        circleLabel : String,
        crmId : String,
        deviceExecutionId : String,
        executionTime : String,
        canShowEditDrillDown: Boolean,
        color : String,
        actualExecutionTime : String,

    ) -> Unit = { _, _, _, _, _, _, _, _ -> }
) {
    // Reading through the delegate subscribes this composable to periodData, so a new selected
    // period recomposes the card and its content.
    val periodData by circle.periodData
    // Read through the delegate so a color change recomposes the circle content.
    val color by circle.color

    CommonCard(
        // Only circles with a selected period label can be expanded
        onClick = {
            if (periodData.label.isNotEmpty()) {
                // The circle is passed back with the negated current state; the callback owns
                // applying the toggle, since nothing here changes the expanded flag.
                expandOnclick(circle, !circle.isExpand())
            }
        },
        content = {
            CommonWeightLayout(
                title = circle.title,
                titleColor = circle.titleColor,
                titleFontSize = circle.titleFontSize,
                titleFontFamily = circle.titleFontFamily,
                titlePosition = circle.titlePosition,
                periods = circle.periods,
                selectedPeriod = periodData,
                onPeriodSelected = {
                    circle.periodData.value = it
                    periodOnclick.invoke(it.label, it.duration, it.color, circle)
                },
                content = {
                    customShapeCircleContent(circle, showDrillDownSheet, periodOnclick, periodData, color)
                }
            )
        }
    )
}
