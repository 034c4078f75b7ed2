/*
 * Holds appearance and behaviour settings for a range slider: label formatting and styling, track
 * and thumb proportions, orientation, and marker properties for the thumb and for unhighlighted
 * and highlighted states. The thumb and unhighlight markers start as filled, light-gray, fully
 * opaque custom markers with default renderers, while the highlight marker starts unset.
 */
package com.drararex.core.configs

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.formatter.DefaultRangeSliderLabelFormatter
import com.drararex.core.formatter.RangeSliderActionListener
import com.drararex.core.formatter.RangeSliderLabelFormatter
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.DefaultThumbMarker
import com.drararex.core.shape.DefaultUnHighlightMarker
import com.drararex.core.shape.MarkerShape
import com.drararex.core.viz.px

class RangeSliderConfig {

    /**
     * The getter replaces a null with a new DefaultRangeSliderLabelFormatter on read, so reads
     * return a formatter; assigning null only resets it to a fresh default at the next read.
     */
    var rangeSliderLabelFormatter: RangeSliderLabelFormatter? = null
        get() {
            if (field == null) field = DefaultRangeSliderLabelFormatter()
            return field
        }
    var rangeSliderActionListener: RangeSliderActionListener? = null
    /**
     * Given as fractions: 0.90f is ninety percent, and the other two default to a quarter and a
     * tenth.
     */
    var trackerLengthPercent = 0.90f
    var trackerHeightPercent = 0.25f
    var thumbWidthPercentage = 0.1f
    var thumbWidthMax: Float = 40f.px
    var labelFont: Any? = Any()
    var labelSizeInDP = 10f
    var labelColor: RgbColor = Colors.black
    /**
     * Delegates to `isDrawLabels`; the JvmName renames avoid the clash with the setter generated
     * for `isDrawLabels`.
     */
    var drawLabels: Boolean
        @JvmName("drawLabelsGet") get() = isDrawLabels
        @JvmName("drawLabelsSet") set(value) { isDrawLabels = value }
    var isDrawLabels = true
    /**
     * Explicit function renamed on the JVM so it does not collide with the generated
     * `isVertical()` getter.
     */
    @JvmName("isVerticalFn") fun isVertical() = isVertical
    var isVertical: Boolean = false
    var drawBaseTrackerShape: Boolean = true
    var isShowMinMaxLabels: Boolean = false
    /**
     * Built with apply so every property is set before the object is assigned.
     */
    var thumbViewMarkerProperty: MarkerProperties? = MarkerProperties().apply {
        style = AbstractShape.Style.FILL
        fillColor = Colors.lightgray
        fillAlpha = 1.0
        type = MarkerShape.MarkerType.CUSTOM
        customMarkerRenderer = DefaultThumbMarker()
    }
    var unHighlightMarkerProperty: MarkerProperties? = MarkerProperties().apply {
        style = AbstractShape.Style.FILL
        fillColor = Colors.lightgray
        fillAlpha = 1.0
        type = MarkerShape.MarkerType.CUSTOM
        customMarkerRenderer = DefaultUnHighlightMarker()
    }
    /**
     * Unlike the two marker properties above, this has no default.
     */
    var highlightMarkerProperty: MarkerProperties? = null

}
