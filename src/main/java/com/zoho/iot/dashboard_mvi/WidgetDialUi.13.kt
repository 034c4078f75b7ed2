package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zoho.iot.utils.getCommaSeparatedValue

// Draws a dial grid cell: a coloured dot with the data point name, the value line and the goal line.
@Composable
fun GridItem(color: Color, measureData: ZIotCircularDialData, value: String) {
    // Only start and bottom padding are set, so adjacent grid cells get their spacing from these.
    Box(
        modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .padding(start = 16.dp, bottom = 12.dp, top = 0.dp, end = 0.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The 10 dp circle is the series colour key matching the dial segment.
                Box(
                    modifier = Modifier
                        .size(10.dp)
                        .clip(CircleShape)
                        .background(color, CircleShape)
                )
                Text(
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(
                            start = 8.dp
                        ),
                    text = measureData.dataPointName,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    )
                )
            }
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .wrapContentWidth()
                    .padding(top = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // "NaN" and "-0.0" are compared as raw strings and shown as "--" instead of a
                // number, and an empty formatted result also falls back to "--". Any other
                // spelling of these values, such as "-0", passes through to formatting.
                Text(
                    text = if (value != "NaN" && value != "-0.0") value.getCommaSeparatedValue()
                        .ifEmpty { "--" } else "--",
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    )
                )
                // The unit uses the same displayMedium style as the goal text so the two read as
                // one trailing line after the larger value.
                Text(
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(
                            start = 4.dp
                        ),
                    text = measureData.unit,
                    style = MaterialTheme.typography.displayMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface
                    )
                )
                // The goal is always measureData.maxValue with the unit, dimmed to 70% alpha. The
                // "|" acts as the divider from the value line, so the start padding is its only
                // spacing.
                Text(
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(
                            start = 4.dp
                        ),
                    text = "|Goal:" + measureData.maxValue + " " + measureData.unit,
                    style = MaterialTheme.typography.displayMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                    )
                )
            }
        }
    }
}
