/*
 * Holds mutable settings for bar charts: bar and group spacing as fractions and in pixels, level
 * and target markers, stack sum labels, value label placement and stacking modes. Each boolean
 * pairs an is-prefixed backing field with a plain-named property whose JvmName-tagged accessors
 * read and write that same field, so either name changes one shared value.
 */
package com.drararex.core.data.plotoption

import com.drararex.core.color.Color
import com.drararex.core.color.Colors

open class BarPlotOptions : AxisChartPlotOption() {
    // used when value given in percentage for space of bar and group
    var fBarWidth = 0.8f // value for grouped bar
    /**
     * Default fractions fBarWidth 0.8 and fGroupSpace 0.2 add up to 1.0.
     */
    var fGroupSpace = 0.2f // value for grouped bar
    var fBarSpace = 0.2f // value for grouped bar

    // level marker values
    var levelMarkerDataIndex = -1
    /**
     * Its own JvmName keeps it from clashing on the JVM with the setter generated for
     * levelMarkerWidth; it only assigns that property.
     */
    @JvmName("setLevelMarkerWidthFn") fun setLevelMarkerWidth(value: Float) { levelMarkerWidth = value }
    var levelMarkerWidth: Float = 0f // values
    var levelMarkerWidthPixel: Float = 0f
    /**
     * Alias of isLevelMarkerEnabled, which defaults to false.
     */
    var levelMarkerEnabled: Boolean
        @JvmName("levelMarkerEnabledGet") get() = isLevelMarkerEnabled
        @JvmName("levelMarkerEnabledSet") set(value) { isLevelMarkerEnabled = value }
    var isLevelMarkerEnabled = false
    /**
     * Alias of isRestrictViewPortToLevelMarkerWidth, which defaults to false.
     */
    var restrictViewPortToLevelMarkerWidth: Boolean
        @JvmName("restrictViewPortToLevelMarkerWidthGet") get() = isRestrictViewPortToLevelMarkerWidth
        @JvmName("restrictViewPortToLevelMarkerWidthSet") set(value) { isRestrictViewPortToLevelMarkerWidth = value }
    var isRestrictViewPortToLevelMarkerWidth = false

    // bar marker values
    var targetMarkerDataIndex = -1 // Target to data index mapping
    /**
     * Alias of isTargetMarkerEnabled, which defaults to true, unlike the level marker.
     */
    var targetMarkerEnabled: Boolean
        @JvmName("targetMarkerEnabledGet") get() = isTargetMarkerEnabled
        @JvmName("targetMarkerEnabledSet") set(value) { isTargetMarkerEnabled = value }
    var isTargetMarkerEnabled = true

    /**
     * Pixel sizes for bars and gaps; all start at zero except segmentSpacePx at 3.
     */
    var barMaxWidPx = 0f
    var barMinWidPx = 0f
    var barSpacePx = 0f
    var groupSpacePx = 0f
    var stackSpacePx = 0f
    var segmentSpacePx = 3f
    var stackCornerRadius = 0f

    // showStackSumValue
    var showStackSumValue = false
    var showStackSumAtFixedTop = false
    var stackSumValueTextColor: Color = Colors.black
    var stackSumValueTextSizeInDp = 15f
    /**
     * Typed Any?, so any font object can be stored; null by default.
     */
    var stackSumValueFont: Any? = null

    var drawValueAboveBar: Boolean
        @JvmName("drawValueAboveBarGet") get() = isDrawValueAboveBar
        @JvmName("drawValueAboveBarSet") set(value) { isDrawValueAboveBar = value }
    var isDrawValueAboveBar = true
    var labelRotation: LabelRotation = LabelRotation.HORIZONTAL
    var labelPosition: LabelPosition = LabelPosition.TOP

    // target marker
    var targetLabelTextSize = 10f
    var targetLabelTextColor: Color = Colors.black
    var targetLabelPaddingInDp = 5f
    var targetLabelEnabled: Boolean
        @JvmName("targetLabelEnabledGet") get() = isTargetLabelEnabled
        @JvmName("targetLabelEnabledSet") set(value) { isTargetLabelEnabled = value }
    var isTargetLabelEnabled = false
    var targetLabelFont: Any? = null
    var verticalTargetLabelPosition = VerticalTargetLabelPosition.CENTER
    var horizontalTargetLabelPosition = HorizontalTargetLabelPosition.RIGHT

    /**
     * Alias of isPercentStack, a field separate from isStack, so setting one leaves the other
     * unchanged.
     */
    var percentStack: Boolean
        @JvmName("percentStackGet") get() = isPercentStack
        @JvmName("percentStackSet") set(value) { isPercentStack = value }
    var isPercentStack = false // max of data values would normalize to 100
    var stack: Boolean
        @JvmName("stackGet") get() = isStack
        @JvmName("stackSet") set(value) { isStack = value }
    var isStack = false

/**
 * Nested in BarPlotOptions, so outside code refers to it as BarPlotOptions.LabelRotation.
 */
enum class LabelRotation {
    VERTICAL,
    HORIZONTAL
}

enum class LabelPosition {
    TOP,
    CENTER,
    BOTTOM
}

/**
 * The defaults above pair vertical CENTER with horizontal RIGHT.
 */
enum class VerticalTargetLabelPosition {
    TOP,
    BOTTOM,
    CENTER
}

enum class HorizontalTargetLabelPosition {
    LEFT,
    RIGHT,
    CENTER
}

}
