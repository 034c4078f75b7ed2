package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Draws the image card with its metric value: the value shown for the current state,
// its unit, and the measure name with its aggregation.
@Composable
fun ImageCardWithMetricValueUi(
    measureData: ZIotCardMeasureData,
    cardValue: ZIotImageCardValueState,
    isLive: Boolean,
    isTextBlack: Boolean = true
) {
    Box(modifier = Modifier.fillMaxWidth().wrapContentHeight(), contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(modifier = Modifier.wrapContentHeight().padding(horizontal = 0.dp, vertical = 0.dp), verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.Start) {
                when (cardValue) {
                    is ZIotImageCardValueState.Error -> {
                        // Error and Idle both render an empty value text rather than nothing, so
                        // the row keeps its height and the unit stays in place.
                        WidgetValueTextUi(modifier = Modifier, "", isTextBlack)
                    }
                    is ZIotImageCardValueState.Idle -> {
                        WidgetValueTextUi(modifier = Modifier, text = "", isTextBlack)
                    }
                    ZIotImageCardValueState.Loading -> {
                        // While loading, a placeholder box takes the value's place and the unit is
                        // still drawn beside it.
                        CardLoadingBoxUi()
                    }
                    is ZIotImageCardValueState.Success -> {
                        // Live data is keyed by the measure's id, while stored data is keyed by
                        // measureDataId, so the key must match the source or the lookup misses.
                        if (isLive) WidgetValueTextUi(modifier = Modifier, text = cardValue.data.getValue(measureData.id), isTextBlack)
                        else WidgetValueTextUi(modifier = Modifier, text = cardValue.data.getValue(measureData.measureDataId), isTextBlack)
                    }
                }
                // The unit follows every state, including Error, Idle and Loading.
                Text(text = measureData.unit, modifier = Modifier.wrapContentWidth().padding(start = 4.dp), style = MaterialTheme.typography.bodyMedium.copy(color = if (isTextBlack) Color.Black else Color.White))
            }
            Row(modifier = Modifier, verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                // weight(1f) lets the label take the row's remaining width, and the 16dp end
                // padding keeps long names off the card edge.
                Box(modifier = Modifier.wrapContentWidth(Alignment.Start).wrapContentHeight().padding(start = 0.dp, top = 3.dp, end = 16.dp, bottom = 5.dp).weight(1.0f), contentAlignment = Alignment.Center) {
                    val aggregation = measureData.aggregation.uppercase()
                    // An empty aggregation gives just the name; for example, "Temp" with "avg"
                    // gives "Temp (AVG)".
                    val nameAndAggregation: String = if (aggregation.isNotEmpty()) "${measureData.name} (${aggregation})" else measureData.name
                    // The label is the text colour at 60% alpha, so it reads as secondary to the
                    // value.
                    Text(text = nameAndAggregation, style = MaterialTheme.typography.titleSmall.copy(color = (if (isTextBlack) Color.Black else Color.White).copy(alpha = 0.6f)))
                }
            }
        }
    }
}
