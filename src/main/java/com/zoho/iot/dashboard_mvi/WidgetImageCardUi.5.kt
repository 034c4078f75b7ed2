package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import kotlin.collections.getValue

@Composable
fun ImageCardWithMetricValueItemUi(
    measureData: ZIotCardMeasureData,
    cardValue: ZIotImageCardValueState,
    isLive: Boolean,
    backgroundColor: Color = MaterialTheme.colorScheme.surfaceContainer,
    textColor: Color = MaterialTheme.colorScheme.onSurface
) {
    // The background is drawn with the rounded shape before clip, and clip also trims any child
    // content to the same 8dp corners.
    Row(
        Modifier.fillMaxWidth()
            .padding(start = 0.dp, top = 6.dp, end = 12.dp)
            .wrapContentHeight()
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both halves take weight 0.5f, so the label and value each get half the row width
        // regardless of text length.
        Box(
            Modifier.wrapContentWidth(Alignment.Start).wrapContentHeight().padding(8.dp).weight(0.5f),
            contentAlignment = Alignment.Center
        ) {
            // An empty aggregation leaves the label as the bare name, avoiding a trailing "()";
            // otherwise "Temp" with "avg" shows as "Temp (AVG)".
            val metadata = measureData.aggregation.uppercase()
            val label = if (metadata.isNotEmpty()) "${measureData.name} ($metadata)" else measureData.name
            WidgetCardDisplaymediumText(label, textColor, Modifier)
        }
        Box(
            Modifier.wrapContentWidth(Alignment.End).padding(8.dp).wrapContentHeight().weight(0.5f),
            contentAlignment = Alignment.Center
        ) {
            Row(
                Modifier.wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(Modifier.width(8.dp))
                Row(Modifier.wrapContentWidth().wrapContentHeight().padding(start = 2.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    when (cardValue){
                        is ZIotImageCardValueState.Success -> {
                            // Live values are keyed by the measure id, others by the measure data id
                            if(isLive)
                                // getValue throws NoSuchElementException when the key is absent,
                                // so a Success map missing this measure crashes composition; the
                                // multi-row variant below falls back to "--" instead.
                                WidgetMultiCardValueTextUi(Modifier, value = cardValue.data.getValue(measureData.id), textColor)
                            else
                                WidgetMultiCardValueTextUi(Modifier, value = cardValue.data.getValue(measureData.measureDataId), textColor)
                        }
                        // Loading replaces only the value with a placeholder; the unit after the
                        // when is still drawn in every state.
                        ZIotImageCardValueState.Loading -> CardLoadingBoxUi()
                        is ZIotImageCardValueState.Idle -> WidgetMultiCardValueTextUi(Modifier, value ="--", textColor)
                        is ZIotImageCardValueState.Error -> WidgetMultiCardValueTextUi(Modifier, value ="--", textColor)
                    }
                    // The unit sits in the same row as the value, so it follows whatever the when
                    // draws, including "--" for Idle and Error.
                    WidgetCardLabelMediumText(measureData.unit, textColor)
                }
            }
        }
    }
}

/**
 * Three parallel columns (label, value, unit) are used instead of one row per measure so each
 * column aligns to its own widest entry.
 */
@Composable
private fun WidgetMultiCardValueUi(measureData: List<ZIotCardMeasureData>, valueState: ZIotImageCardValueState, isLive: Boolean, textColor: Color) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            Modifier
                .wrapContentHeight()
                .width(IntrinsicSize.Max)
                .padding(start = 8.dp, top = 2.dp, end = 4.dp, bottom = 2.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically) {
            Column {
                // The three columns are built from the same list in the same order with identical
                // spacers (6dp first, 8dp after), so row i of labels, values and units line up
                // only while these spacer heights stay in sync.
                measureData.forEachIndexed { index, it ->
                    Spacer(Modifier.height(if (index == 0)  6.dp else 8.dp))
                    Row(Modifier.wrapContentHeight().padding(end = 4.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        val label = if (it.aggregation.isNotEmpty()) "${it.name} (${it.aggregation.uppercase()})" else it.name
                        WidgetCardLabelMediumText(label, textColor)
                    }
                }
            }
            Spacer(Modifier.width(8.dp))
            Column {
                measureData.forEachIndexed { index, it ->
                    Spacer(Modifier.height(if (index == 0)  6.dp else 8.dp))
                    Row(Modifier.wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.End
                    ) {
                        when (valueState){
                            is ZIotImageCardValueState.Success -> {
                                // A missing key yields null here and renders as "--", so a Success
                                // state with partial data still draws every row.
                                val measureData = if(isLive) valueState.data[it.id] else valueState.data[it.measureDataId]
                                WidgetMultiCardValueTextUi(Modifier,measureData ?: "--", textColor)
                            }
                            // Each row shows its own loading placeholder, so a list of n measures
                            // draws n placeholders while loading.
                            ZIotImageCardValueState.Loading -> CardLoadingBoxUi()
                            is ZIotImageCardValueState.Idle -> WidgetMultiCardValueTextUi(Modifier, value ="--", textColor)
                            is ZIotImageCardValueState.Error -> WidgetMultiCardValueTextUi(Modifier, value ="--", textColor)
                        }
                    }
                }
            }
            Spacer(Modifier.width(8.dp))
            Column {
                measureData.forEachIndexed { index, it ->
                    Spacer(Modifier.height(if (index == 0)  6.dp else 8.dp))
                    Row(Modifier.wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        WidgetCardLabelMediumText(it.unit, textColor)
                    }
                }
            }
        }
    }
}
