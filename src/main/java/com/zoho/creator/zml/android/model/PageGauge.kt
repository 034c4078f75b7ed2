/*
 * Model for a gauge element. It holds a progress value measured against a maximum (default 100)
 * and an optional target, each with a formatted string and a text style. It also holds a gauge
 * type from 1 to 5 and colors for the filled and non-filled parts, the target marker and the
 * needle. Ranges build up in a list that addRanges creates on first use.
 */
package com.zoho.creator.zml.android.model

import android.graphics.Color
import androidx.annotation.IntDef

class PageGauge : PageElement(GAUGE) {


    companion object {

        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
        const val TYPE_THREE = 3
        const val TYPE_FOUR = 4
        const val TYPE_FIVE = 5
        val DEFAULT_VALUE_TEXT_SIZE = FontSizeMap.FOUR
        val DEFAULT_MARKER_VALUE_TEXT_SIZE = FontSizeMap.TWO

    }


    @IntDef(value = [TYPE_ONE, TYPE_TWO, TYPE_THREE, TYPE_FOUR, TYPE_FIVE])
    @Retention(AnnotationRetention.SOURCE)
    annotation class GaugeType

    var progressValue = 0.0

    /**
     * Stays null until addRanges gets its first non-null range, so readers must handle null; it
     * cannot be replaced from outside.
     */
    var ranges: MutableList<GaugeRange>? = null
        private set

    @GaugeType
    var gaugeType = 1
        set(value) {
            if (value in 1..5) {
                field = value
            }
        }

    var formattedTargetValue = "0"

    var formattedMaximumValue = "100"

    var targetValue = -1.0

    var maximumValue = 100.0

    var formattedProgressValue = ""

    var filledColor = Color.BLACK

    var nonFilledColor = Color.parseColor("#e6e6e6")

    var targetMarkerColor = Color.parseColor("#d8d8d8")

    var needleColor = Color.BLACK

    /**
     * The target-value and min/max styles start at the text size for
     * DEFAULT_MARKER_VALUE_TEXT_SIZE, and the progress style at the size for
     * DEFAULT_VALUE_TEXT_SIZE.
     */
    val targetValueStyle = TextStyle(FontSizeMap.FontSizeMapping.getTextSize(DEFAULT_MARKER_VALUE_TEXT_SIZE))

    val minMaxValueStyle = TextStyle(FontSizeMap.FontSizeMapping.getTextSize(DEFAULT_MARKER_VALUE_TEXT_SIZE))

    val progressValueStyle = TextStyle(FontSizeMap.FontSizeMapping.getTextSize(DEFAULT_VALUE_TEXT_SIZE))

    var displayName = "Range"

    /**
     * Null ranges are skipped, and ranges are kept in the order they were added.
     */
    fun addRanges(gaugeRange: GaugeRange?) {
        if (gaugeRange != null) {
            if (ranges == null) {
                ranges = ArrayList()
            }
            ranges!!.add(gaugeRange)
        }
    }

}
