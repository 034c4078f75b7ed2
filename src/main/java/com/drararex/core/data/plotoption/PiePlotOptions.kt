package com.drararex.core.data.plotoption

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.MPPointF

/**
 * 绘制对象对应的配置类
 */
open class PiePlotOptions : PolarPlotBase() {

    /**
     * PiePlot 有两个 ValuePosition 设置, 一个用于 xEntry 一个用于 yEntry,
     * 分别决定 xEntry 和 yEntry 是显示在扇形内部还是扇形外部
     */
    enum class ValuePosition {
        INSIDE_SLICE,
        OUTSIDE_SLICE
    }

    var xValuePosition = ValuePosition.INSIDE_SLICE
    var yValuePosition = ValuePosition.INSIDE_SLICE

    /**
     * variables for the value-line that goes from slice to the outside
     */
    var valueLineColor: Color = Colors.black
    var valueLineWidth = 1f
    /**
     * Part lengths are fractions of the slice radius, e.g. 0.7 starts the line 70% of the way out
     * from the inner radius.
     */
    var valueLinePart1OffsetPercentage = 0.7f //  扇形半径(外半径 - 内径)的 70%, 从内径算起
    var valueLinePart1Length = 0.3f //  扇形半径的 30%, 从内径算起
    var valueLinePart2Length = 0.4f
    var valueLineVariableLength = true

    /**
     * if true, the center text is drawn
     */
    var drawCenterText: Boolean
        @JvmName("drawCenterTextGet") get() = isDrawCenterText
        @JvmName("drawCenterTextSet") set(value) { isDrawCenterText = value }
    var isDrawCenterText: Boolean = true

    /**
     * centertext for the pie chart
     */
    var centerText: Any = ""

    /**
     * font of the center text
     */
    var centerTextFont: Any? = null

    /**
     * color of the center text
     */
    var centerTextColor: Color = Colors.black
    /**
     * Given in dp, so pixel size depends on screen density.
     */
    var centerTextSizeInDp: Float = 15f

    /**
     * if true, the center circle is drawn
     */
    var centerCircleEnabled: Boolean
        @JvmName("centerCircleEnabledGet") get() = isCenterCircleEnabled
        @JvmName("centerCircleEnabledSet") set(value) { isCenterCircleEnabled = value }
    var isCenterCircleEnabled = true

    /**
     * color of the center circle
     */
    var centerCircleColor: Color = Colors.white

    /**
     * the radius of the hole in the center of the pie-chart as a percentage of the
     * total radius Set 0 to remove the hole.
     */
    var centerCircleRadiusPercent = 0.3f

    var innerRingEnabled: Boolean
        @JvmName("innerRingEnabledGet") get() = isInnerRingEnabled
        @JvmName("innerRingEnabledSet") set(value) { isInnerRingEnabled = value }
    var isInnerRingEnabled: Boolean = true

    /**
     * the color the ring that divides the center circle from the rest of the pie
     */
    var ringColor: Color = Colors.gray

    /**
     * if true, the entry labels are drawn
     */
    @JvmName("setDrawEntryLabelsFn") fun setDrawEntryLabels(value: Boolean) { drawEntryLabels = value }
    var drawEntryLabels: Boolean = true
    var isDrawEntryLabels: Boolean
        @JvmName("isDrawEntryLabelsGet") get() = drawEntryLabels
        @JvmName("isDrawEntryLabelsSet") set(value) { drawEntryLabels = value }

    var outerRingEnabled: Boolean
        @JvmName("outerRingEnabledGet") get() = isOuterRingEnabled
        @JvmName("outerRingEnabledSet") set(value) { isOuterRingEnabled = value }
    var isOuterRingEnabled: Boolean = false

    /**
     * 0 applies no minimum angle to small slices.
     */
    var minAngleForSlices: Float = 0f
    /**
     * Given in pixels, unlike the dp sizes above.
     */
    var sliceSpaceInPx: Int = 0

    /* span text and center text */

    var centerSpanTextBoundPercent = 0.7f
    var centerSpanTextAlignment: TextShape.Align = TextShape.Align.CENTER

    var centerTextOffset = MPPointF(0f, 0f)

    /**
     * Starts with one slot and is expected to be resized to hold one angle per slice.
     */
    var drawAngles = FloatArray(1)

    var absoluteAngles = FloatArray(1)

    /**
     * Overrides the polar defaults: a full pie with no hole, starting at 270 degrees, with an
     * opaque stroke.
     */
    init {
        innerRadiusPercent = 0f
        rotationAngle = 270f
        strokeAlpha = 1.0
    }

}
