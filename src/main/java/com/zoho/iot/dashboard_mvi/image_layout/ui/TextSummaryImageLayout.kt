/*
 * Draws a compact summary row of an instance's measure values, placed over an image at a position
 * given as percentages of the available constraints. Measures and valueMap entries are paired by
 * index, and indices with no value are skipped. The row reports its own measured size back into a
 * state holder, and that size is used to keep the position inside the constraints.
 */
package com.zoho.iot.dashboard_mvi.image_layout.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.dashboard_mvi.ImageLayoutValueMeta
import com.zoho.iot.dashboard_mvi.InstancesMeta
import com.zoho.iot.dashboard_mvi.image_layout.LiveTextUi

@Composable
fun TextSummaryImageLayout(instance: InstancesMeta, constraints: Constraints) {
    // The row is only composed when at least one measure index has a non-null entry in valueMap,
    // so an instance with no values draws nothing at all.
    if (instance.measures.indices.any { instance.valueMap.getOrNull(it) != null }) {
        // Stays IntSize.Zero until onSizeChanged first reports the row's measured size, so before
        // that the clamp allows the full maxWidth and maxHeight.
        val size = remember { mutableStateOf(IntSize.Zero) }
        // Position from the percentages, clamped so the row stays inside the constraints
        val offset = remember(instance, constraints) {
            fun Density.(): IntOffset {
                // Example: maxWidth 1000 and xpercent 25 give 250; if the row is 800 wide, the
                // clamp lowers this to 1000 - 800 = 200.
                val xOffset = (constraints.maxWidth *
                  instance.instance_ui_props.position.xpercent) / 100.toDouble()
                val yOffset = (constraints.maxHeight *
                  instance.instance_ui_props.position.ypercent) / 100.toDouble()
                return IntOffset(
                    xOffset.toInt()
                        .coerceAtMost(constraints.maxWidth - size.value.width),
                    yOffset.toInt()
                        .coerceAtMost(constraints.maxHeight - size.value.height)
                )
            }
        }
        // Transparent is treated as "no color set" and falls back to a half-transparent theme
        // surface color.
        val rowColor = if (instance.rowColor != Color.Transparent) {
            instance.rowColor
        } else {
            MaterialTheme.colorScheme.surfaceContainer.copy(alpha = 0.5f)
        }
        // onSizeChanged comes first in the chain, so the reported size includes the background and
        // padding that the clamp must keep inside the bounds.
        val rowModifier = Modifier
            .onSizeChanged {
                size.value = it
            }
            .offset(offset)
            .wrapContentHeight()
            .background(rowColor, shape = RoundedCornerShape(2.dp))
            .padding(horizontal = 4.dp, vertical = 2.dp)
        // Counts the entries drawn so far, so a separator goes before every entry except the
        // first, and skipped null entries add no separators.
        var shownCount = 0
        Row(
            modifier = rowModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            instance.measures.forEachIndexed { i, measure ->
                instance.valueMap.getOrNull(i)?.let { valueMeta ->
                    if (shownCount > 0) {
                        val style = MaterialTheme.typography.labelSmall.copy(fontSize = 12.sp)
                        Text(
                            text = "| ", color = MaterialTheme.colorScheme.inverseSurface, style = style
                        )
                    }
                    // Field values are drawn with the measure's name and their own color; any
                    // other value is drawn as text with the measure's unit.
                    if (valueMeta is ImageLayoutValueMeta.ImageLayoutFieldValueMeta) {
                        FieldValueUiImageLayout(
                            valueMeta = valueMeta.value,
                            name = measure.name,
                            color = valueMeta.color
                        )
                    } else {
                        // Live measures get a small dot before the value, red while the instance
                        // is connected to live data.
                        if (measure.is_live) {
                            LiveTextUi(
                                showText = false,
                                fontSize = 10.sp,
                                style = MaterialTheme.typography.displayMedium,
                                circleSize = 4.dp,
                                circleColor = if (instance.isConnectedToLive) Color.Red
                                else MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            Spacer(Modifier.width(2.dp))
                        }
                        MeasureValueTextUi(
                            value = valueMeta.value.toString(),
                            unit = measure.unit,
                            dataType = measure.data_type_group
                        )
                    }
                    // Only incremented for an entry that was actually drawn.
                    shownCount++
                }
            }
        }
    }
}
