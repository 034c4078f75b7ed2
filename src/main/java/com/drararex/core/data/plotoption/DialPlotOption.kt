/*
 * Holds the settings for a dial plot as mutable properties with defaults, mostly plain values with
 * no checks beyond clamps on the two band width limits. Several boolean settings come in pairs,
 * where a plain name forwards its get and set to an is-prefixed backing property, so both names
 * always read the same value. The init block runs after the superclass and the property
 * initializers. It overrides the inherited maxAngle and rotationAngle and fills in the needle and
 * target marker properties created just above it.
 */
package com.drararex.core.data.plotoption

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.shape.IShapeRenderer
import com.drararex.core.shape.LineTargetMarkerRenderer
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.RoundBottomNeedleMarkerRenderer
import com.drararex.core.utils.DashEffectValues
import com.drararex.core.utils.DoubleRange
import io.dorlelio.math.Percent

class DialPlotOption : PolarPlotBase() {

    /**
     * An explicit method named setPadding would clash on the JVM with the setter generated for the
     * padding property, so it is renamed to setPaddingFn.
     */
    @JvmName("setPaddingFn") fun setPadding(value: Double) { padding = value }
    /**
     * The annotation states a range of 0 to 1, but neither this property nor setPaddingFn clamps
     * the value written.
     */
    @DoubleRange(from = 0.0, to = 1.0)
    var padding: Double = 0.0

    var bandWidth: Percent? = null

    /**
     * inner padding of the dial
     */
    var dialInnerPaddingPercent = 0f // in percent
    /**
     * The offsets that this dial should apply to the outside border of dial
     */
    var dialOuterPaddingPercent = 0f

    /**
     * same as [dialOuterPaddingPercent] but in px
     */
    var dialOuterPaddingInPx = 0f

    /**
     * Upper limit for the width of the dial band; negative values are clamped to 0
     */
    var maxBandWidth: Int = Int.MAX_VALUE
        set(value) {
            // Negative values become 0, so setting -5 stores 0.
            field = value.coerceAtLeast(0)
        }

    /**
     * Represent outer arc of dial in 2D
     */
    var curvedEdgeDial: Boolean
        /**
         * JvmName gives these accessors names that differ from the ones generated for
         * isCurvedEdgeDial, which would otherwise collide on the JVM.
         */
        @JvmName("curvedEdgeDialGet") get() = isCurvedEdgeDial
        @JvmName("curvedEdgeDialSet") set(value) { isCurvedEdgeDial = value }
    var isCurvedEdgeDial: Boolean = false

    // dial level bands
    var levelBandWidth: Percent? = null
    var maxLevelBandWidth: Int = Int.MAX_VALUE
        set(value) {
            // Same clamp as maxBandWidth, so a negative value is stored as 0.
            field = value.coerceAtLeast(0)
        }

    //color of Band
    var levelMarkerColors: MutableList<Color> = mutableListOf(Colors.gray)
    /**
     * Colors cycle by index modulo list size: with three colors, index 4 maps to 1. A negative
     * index gives a negative remainder, getOrNull returns null and gray is used. The empty check
     * avoids a modulo by zero.
     */
    fun getLevelMarkerColor(index: Int): Color = if (levelMarkerColors.isNotEmpty()) levelMarkerColors.getOrNull(index % levelMarkerColors.size) ?: Colors.gray else Colors.gray
    var levelMarkerEnabled: Boolean = true
    var levelMarkerSpaceInPx: Int = 0
    var levelMarkerDataIndex: Int = -1
    var levelMarkerCornerRadiusInDp = Double.NaN

    // fontObjects
    var minMaxFont: Any? = null

    // target indicator values
    var targetValueEnabled: Boolean
        /**
         * Forwards to isTargetValueEnabled; the JvmName keeps the JVM signatures apart, as with
         * the other boolean pairs.
         */
        @JvmName("targetValueEnabledGet") get() = isTargetValueEnabled
        @JvmName("targetValueEnabledSet") set(value) { isTargetValueEnabled = value }
    var isTargetValueEnabled = false
    var targetMarkerDataIndex = -1
    var targetShapeProperty: MarkerProperties = MarkerProperties()
    var targetLabelEnabled: Boolean
        @JvmName("targetLabelEnabledGet") get() = isTargetLabelEnabled
        @JvmName("targetLabelEnabledSet") set(value) { isTargetLabelEnabled = value }
    var isTargetLabelEnabled: Boolean = false
    var isTargetIndicatorLineEnabled: Boolean = false
    var targetIndicatorLineWidth: Float = 1f
    var targetIndicatorLineColor: Color = Colors.black
    var targetIndicatorDashPathEffect: DashEffectValues? = null

    var targetMarkerPaddingInDp: Float = 0f

    // indicator needle
    var needleEnabled: Boolean
        @JvmName("needleEnabledGet") get() = isNeedleEnabled
        @JvmName("needleEnabledSet") set(value) { isNeedleEnabled = value }
    var isNeedleEnabled = true
    var needlePaddingInDp: Int = 0
    var needleWidthInDp: Int = 15
    var needleShapeProperty = MarkerProperties()

    //min max label
    var minMaxLabelEnabled: Boolean
        @JvmName("minMaxLabelEnabledGet") get() = isMinMaxLabelEnabled
        @JvmName("minMaxLabelEnabledSet") set(value) { isMinMaxLabelEnabled = value }
    var isMinMaxLabelEnabled: Boolean = true
    var minSpaceBetweenMinMaxLabels = 20f
    var minMaxTextSizeInDp = 10f
    var minMaxTextColor: Color = Colors.gray
    var minMaxLabelPaddingInDp = 5f

    /**
     * position of the min/max labels relative to the dial band
     */
    var minMaxLabelAlign: Align = Align.OUTER

    /**
     * a circle will be drawn on the value point for
     * visibility
     */
    var drawValueCircle: Boolean = true

    // target label
    var targetLabelFont: Any? = null
    var targetLabelTextSize = 20f
    var targetLabelTextColor: Color = Colors.black
    var targetLabelPaddingInDp = 10f

    /**
     * Selects whether the shown value is the Y value, the X value or a percent.
     */
    var showValueAs: ValueType = ValueType.Y

    /**
     * Superclass initialization has already run here, so these assignments replace any base
     * defaults for maxAngle and rotationAngle.
     */
    init {
        maxAngle = 180f
        rotationAngle = 180f
        needleShapeProperty.apply {
            type = MarkerShape.MarkerType.CUSTOM
            // The CUSTOM type goes with a custom renderer, and fillAlpha 1.0 gives a fully opaque
            // fill.
            customMarkerRenderer = RoundBottomNeedleMarkerRenderer() as IShapeRenderer
            fillAlpha = 1.0
        }

        targetShapeProperty.apply {
            type = MarkerShape.MarkerType.CUSTOM
            customMarkerRenderer = LineTargetMarkerRenderer() as IShapeRenderer
            strokeWidth = 5
            // The target marker starts with zero width and height, with only the 5 stroke width
            // set.
            size.width = 0f
            size.height = 0f
        }
    }

    enum class ValueType { Y, X, PERCENT }
    enum class Align {
        INNER,
        CENTER,
        OUTER
    }
}
