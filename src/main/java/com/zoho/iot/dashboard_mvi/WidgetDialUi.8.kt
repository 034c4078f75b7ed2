package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext

/**
 * The drill-down callback defaults to a no-op, so callers that never show the sheet can leave it
 * out.
 */
@Composable
fun ThresholdDialUi(
    aWidget: ZIotThresholdDial,
    expandOnclick: (dial: ZIotThresholdDial, isEnable: Boolean) -> Unit,
    periodOnclick: (inputPeriodTitle: String, inputStartTime: String, inputEndTime: String, body: ZIotDialWidget) -> Unit,
    showDrillDownSheet: (metric: String, metricName: String, unit: String, predefinedPeriod: String, duration: String, isDrillDown: Boolean, offset: String, listColumn: String) -> Unit = { metric: String, metricName: String, unit: String, predefinedPeriod: String, duration: String, isDrillDown: Boolean, offset: String, listColumn: String ->  },
) {
    val context = LocalContext.current
    // Read through a delegate so this card recomposes whenever the period data changes.
    val periodData by aWidget.periodData
    CommonCard(
        onMaxMinClick = {
            // Only toggle once a period label is available
            if (periodData.label.isNotEmpty()) {
                // Asks for the opposite of the current expand state; the caller applies it.
                expandOnclick(aWidget, !aWidget.isExpand)
            }
        }
    ) {
        // Picking a period blanks the current label before forwarding, so the expand toggle above
        // does nothing until a new label arrives. The widget's periodElementId is passed as the
        // period title.
        ZIotThresholdDialUi(
            aWidget,
            periodData,
            periodOnclick = { startTime, endTime ->
                periodData.label = ""
                periodOnclick(
                    aWidget.periodElementId,
                    startTime,
                    endTime,
                    aWidget
                )
            },
            showDrillDownSheet = { metric: String, metricName: String, unit: String, predefinedPeriod: String, duration: String, isDrillDown: Boolean, offset: String, listColumn: String ->
                showDrillDownSheet(
                    metric,
                    metricName,
                    unit,
                    predefinedPeriod,
                    duration,
                    isDrillDown,
                    offset,
                    listColumn
                )
            }
        )
    }

}
