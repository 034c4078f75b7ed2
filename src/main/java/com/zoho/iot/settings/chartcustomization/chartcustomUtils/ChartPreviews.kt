/*
 * Draws three fixed sample charts on a Canvas so the chart settings screens can preview line,
 * horizontal bar and donut options. All three use the same six sample values and six colours. The
 * line and bar previews scale values against the largest value, and the donut scales them against
 * the sum. drawValue writes a value as an integer, centred on the point it is given.
 */
package com.zoho.iot.settings.chartcustomization.chartcustomUtils

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

// Sample series the chart settings screens preview their options on.
private val previewValues = listOf(32f, 58f, 41f, 76f, 63f, 88f)
/**
 * The bar and donut previews index these colours modulo their count, and the line preview uses
 * only the first.
 */
private val previewColors = listOf(
    Color(0xFF2F80ED), Color(0xFF27AE60), Color(0xFFF2994A), Color(0xFFEB5757), Color(0xFF9B51E0), Color(0xFF56CCF2)
)

/**
 * The text is measured first so it can be centred: topLeft moves back by half the measured width
 * and height. toInt truncates, so 58.9 would show as 58.
 */
private fun DrawScope.drawValue(measurer: TextMeasurer, value: Float, center: Offset, color: Color) {
    val layout = measurer.measure(value.toInt().toString(), TextStyle(fontSize = 10.sp, color = color))
    drawText(layout, topLeft = Offset(center.x - layout.size.width / 2f, center.y - layout.size.height / 2f))
}

/**
 * Line chart preview of the line settings: the line is [lineSize] dp wide, each point a circle of
 * [pointerSize] dp, and with [showDataValue] every point's value is written above it.
 */
@Composable
fun LineComposeChart(showDataValue: Boolean, lineSize: Int, pointerSize: Float) {
    val measurer = rememberTextMeasurer()
    val lineColor = previewColors[0]
    val textColor = MaterialTheme.colorScheme.onSurface
    Canvas(modifier = Modifier.fillMaxWidth().height(220.dp).padding(vertical = 16.dp)) {
        val max = previewValues.max()
        // Spreads the points from the left edge to the right edge. With six values the step is
        // width / 5, so the last point sits at x = width.
        val step = size.width / (previewValues.size - 1)
        // Y is flipped because Canvas y grows downward, and the largest value stops 24 dp below
        // the top. For example, height 500px with 24dp = 60px and value 44 of max 88 give y = 500
        // − 0.5·440 = 280.
        val points = previewValues.mapIndexed { index, value ->
            Offset(index * step, size.height - value / max * (size.height - 24.dp.toPx()))
        }
        val path = Path().apply {
            moveTo(points.first().x, points.first().y)
            points.drop(1).forEach { lineTo(it.x, it.y) }
        }
        // Line width is lineSize in dp. pointerSize is a diameter, so the circle radius below is
        // half of it.
        drawPath(path, lineColor, style = Stroke(width = lineSize.dp.toPx()))
        points.forEachIndexed { index, point ->
            drawCircle(lineColor, radius = pointerSize.dp.toPx() / 2f, center = point)
            if (showDataValue) {
                // The value label is centred 12 dp above its point.
                drawValue(measurer, previewValues[index], point.copy(y = point.y - 12.dp.toPx()), textColor)
            }
        }
    }
}

/**
 * Horizontal bar chart preview of the bar settings, in the settings' stored units (tenths on the
 * sliders): bars are [barSize] / 5 dp thick with [barSpace] / 10 dp between them; with
 * [showDataValue] each bar's value is written after it.
 */
@Composable
fun HorizontalComposeChart(showDataValue: Boolean, barSize: Float, barSpace: Float) {
    val measurer = rememberTextMeasurer()
    val textColor = MaterialTheme.colorScheme.onSurface
    // Converts stored units to dp. barSize 100 gives 20 dp bars, and barSpace 80 gives 8 dp gaps.
    val barDp = barSize / 5f
    val spaceDp = barSpace / 10f
    val totalDp = previewValues.size * (barDp + spaceDp)
    // The height follows the bars: six 20 dp bars with 8 dp gaps give 168 dp, plus 16 dp. The 8 dp
    // vertical padding then comes back out of that height.
    Canvas(modifier = Modifier.fillMaxWidth().height(totalDp.dp + 16.dp).padding(vertical = 8.dp)) {
        val max = previewValues.max()
        // 32 dp is kept at the right, so the longest bar ends 32 dp before the edge and its label
        // fits there.
        val usable = size.width - 32.dp.toPx()
        previewValues.forEachIndexed { index, value ->
            val top = index * (barDp + spaceDp).dp.toPx()
            val length = value / max * usable
            drawRect(previewColors[index % previewColors.size], Offset(0f, top), Size(length, barDp.dp.toPx()))
            if (showDataValue) {
                // The label is centred 14 dp past the bar's end, level with the bar's middle.
                drawValue(measurer, value, Offset(length + 14.dp.toPx(), top + barDp.dp.toPx() / 2f), textColor)
            }
        }
    }
}

/**
 * Donut chart preview of the donut settings: with [showDataValue] each slice's value is written,
 * inside the ring when [showDataValuePosition] is true, else outside it.
 */
@Composable
fun DonutComposeChart(showDataValue: Boolean, showDataValuePosition: Boolean) {
    val measurer = rememberTextMeasurer()
    val textColor = MaterialTheme.colorScheme.onSurface
    Canvas(modifier = Modifier.fillMaxWidth().height(240.dp).padding(vertical = 16.dp)) {
        val total = previewValues.sum()
        val ring = 28.dp.toPx()
        // Keeps a 24 dp margin inside the shorter side. The stroke is centred on this radius, so
        // the ring spans radius ± 14 dp.
        val radius = min(size.width, size.height) / 2f - 24.dp.toPx()
        val center = Offset(size.width / 2f, size.height / 2f)
        // Starting at −90° puts the first slice at the top. Angles grow clockwise because y points
        // down.
        var start = -90f
        previewValues.forEachIndexed { index, value ->
            val sweep = value / total * 360f
            drawArc(
                previewColors[index % previewColors.size], start, sweep, useCenter = false,
                topLeft = Offset(center.x - radius, center.y - radius), size = Size(radius * 2, radius * 2),
                style = Stroke(width = ring)
            )
            if (showDataValue) {
                // The label sits at the middle angle of its slice.
                val angle = Math.toRadians((start + sweep / 2f).toDouble())
                // Inside means on the ring's centre line, where white text sits over the slice
                // colour. Outside means 12 dp beyond the ring's outer edge.
                val at = if (showDataValuePosition) radius else radius + ring / 2f + 12.dp.toPx()
                val labelCenter = Offset(center.x + (at * cos(angle)).toFloat(), center.y + (at * sin(angle)).toFloat())
                drawValue(measurer, value, labelCenter, if (showDataValuePosition) Color.White else textColor)
            }
            // The next slice starts where this one ended, so the sweeps add up to a full 360°.
            start += sweep
        }
    }
}
