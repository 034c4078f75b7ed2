/*
 * Shared helpers for the chart handlers: a factory for the long-press handler, entry lookup for a
 * pressed shape and number formatting for tooltip text.
 */
package com.zoho.iot.chartutils

import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart
import com.zoho.iot.utils.getCommaSeparatedValue

fun createChartLongPressHandler(
    onLongPressEntry: (orgName: String, siteName: String) -> Unit
): ChartEventHandler {
    return ChartLongPressHandler(onLongPressEntry)
}

/**
 * Bars carry their Entry directly; a line path has no single entry, so the highlighter is asked
 * instead, and a missing highlight or any other shape yields null.
 */
internal fun resolveLongPressEntry(shape: IShape?, chart: ZChart): Entry? {
    return when (shape) {
        is BarShape -> shape.data as? Entry
        is DataPathShape -> {
            // Use the most recently highlighted entry (set by zChart highlighter).
            val lastHighlight = chart.highlighter.getLastHighlighted()
            lastHighlight?.let { chart.highlighter.getEntryForHighlight(it) }
        }
        else -> null
    }
}

/**
 * Passes through to getCommaSeparatedValue; both tooltip handlers format through here.
 */
fun formatNumber(number : Double):String{
    return getCommaSeparatedValue(number)
}
