/*
 * Builds heatmap legends from the third value of each entry, read as a number. Each builder
 * derives a start and end for the band and maps each colour's stop onto it. It then collects the
 * colours and stops into a Legend with a ColorBand. The numbered variants use whole-number bounds
 * and take the data range only when colorScaling is "auto"; buildHeatmapLegend always uses the
 * data range and rounds its stops.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import com.drararex.core.data.Entry
import com.zoho.iot.utils.Log
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Stops here are fractions of the span, e.g. data 2.3..7.8 gives band 2..8 and stop 0.5 gives 5; a
 * stop with no colour at its index is skipped.
 */
fun buildHeatmapLegend1(meta: HeatmapColorSettings,entries: List<Entry>): Legend {
    val legend = Legend()
    val stops = ArrayList<Double>()

    val values: List<Float> = entries.mapNotNull { it.values.getOrNull(2)?.toString()?.toFloatOrNull() }
    val dataMin: Int
    val dataMax: Int

    var start = meta.startVal
    var end = meta.endVal
    if (meta.colorScaling == "auto" && values.isNotEmpty()) {
        dataMin = floor(values.min()).toInt()
        dataMax = ceil(values.max()).toInt()
        start = dataMin
        end = dataMax
        if (end == start) {
            end += 1
        }
    }

    val ranges = meta.colorStops
    val colorStrings = meta.colorStrings

    ranges.indices.forEach { index ->
        val ratio = ranges[index].toFloat()
        val color = colorStrings.getOrNull(index) // Safe access

        // Only proceed if color exists
        if (color != null) {
            legend.colors.add(color)
            // Without auto scaling, the fraction becomes a percentage, e.g. 0.25 gives 25.
            val raw = if (meta.colorScaling == "auto") start + (end - start) * ratio else (ratio * 100f)
            stops.add(ceil(raw).toDouble())
        }
    }

    legend.colorBand = ColorBand(start.toDouble(), end.toDouble(), stops)
    return legend
}

/**
 * Stops here are percentages, and colorStops needs an entry for every colour or the indexing
 * throws.
 */
fun buildHeatmapLegend2(meta: HeatmapColorSettings,entries: List<Entry>): Legend {
    val legend = Legend()
    val stops = ArrayList<Double>()

    val values: List<Float> = entries.mapNotNull { it.values.getOrNull(2)?.toString()?.toFloatOrNull() }
    val sorted = values.sorted()
    var dataMin = 0f
    var dataMax = 0f

    var start = meta.startVal
    var end = meta.endVal
    if (meta.colorScaling == "auto" && sorted.isNotEmpty()) {
        dataMin = sorted.first()
        dataMax = sorted.last()
        // Negative data is clamped, e.g. values -3..12 give band 0..12 and stop 50 gives 6.
        start = maxOf(0, floor(dataMin).toInt())
        end = ceil(dataMax).toInt()
        if (end == start) end += 1
    }

    val colorStrings = meta.colorStrings
    colorStrings.forEachIndexed { index, color ->
        legend.colors.add(color)
        val ratio = (meta.colorStops[index].toFloat() / 100f)
        val raw = if (meta.colorScaling == "auto") start + (end - start) * ratio else meta.colorStops[index].toFloat()
        stops.add(ceil(raw).toDouble())
    }

    legend.colorBand = ColorBand(start.toDouble(), end.toDouble(), stops)

    return legend
}

fun buildHeatmapLegend(meta: HeatmapColorSettings,entries: List<Entry>): Legend {
    val legend = Legend()
    val stops = ArrayList<Double>()

    // -1.0 marks a missing value and is left out of the range
    val values: List<Double> = entries
        .mapNotNull { entry ->
            entry.values.getOrNull(2)?.toString()?.toDoubleOrNull()
        }.filter { it!=-1.0 }

    // Ignores colorScaling, and with no usable values the bounds come from startVal and endVal;
    // e.g. data 10..50 with stop 25 gives 20.
    val min = if(values.isNotEmpty()) values.min() else meta.startVal.toDouble()
    val max = if (values.isNotEmpty()) values.max() else meta.endVal.toDouble()

    var start = min
    var end = max

    // Equal bounds make the end 100, e.g. all values 7 gives a 7..100 band, or one unit above
    // start when start is already 100 or more.
    if (end == start) {
        end = if (start < 100.0) 100.0 else start + 1
    }

    meta.colorStrings.forEachIndexed { index, color ->
        legend.colors.add(color)
        val ratio = (meta.colorStops[index] / 100f).toDouble()
        val raw = start + (end - start) * ratio
        stops.add(formatDoubleValueDouble(raw))
    }

    // The band spans the first to the last computed stop, not start to end, and an empty colour
    // list makes first() throw.
    legend.colorBand = ColorBand(stops.first(), stops.last(), stops)
    return legend
}

/**
 * Rounds half up to two decimals, e.g. 2.345 gives 2.35, and logs the result.
 */
fun formatDoubleValueDouble(value: Double): Double {
    val rounded = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros()
    Log.e("formatPercent","----format-1--${rounded}")
    return rounded.toDouble()
}
