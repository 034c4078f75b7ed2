/*
 * Describes a line drawn at a fixed limit value, together with its label, text, marker and line
 * styling. Setters clamp text size and line width, and the dash pattern can only be set or cleared
 * through enableDashedLine and disableDashedLine.
 */
package com.drararex.core.components

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.shape.AbstractShape
import com.drararex.core.utils.DashEffectValues
import com.drararex.core.viz.getPx

class LimitLine(var limit: Double) {

    constructor(limit: Double, label: String) : this(limit){ this.label = label }

    enum class TextAlignment { LEFT, RIGHT, CENTER, TOP, BOTTOM }

    /**
     * Null means no dash pattern; isDashedLineEnabled checks exactly that.
     */
    var dashPathEffect: MutableList<DashEffectValues>? = null
        private set
    var mDecimals = 0
    /**
     * Backed by isEnabled, so enabled, isEnabled and the Fn-named methods all read and write one
     * flag.
     */
    var enabled: Boolean
        @JvmName("enabledGet") get() = isEnabled
        @JvmName("enabledSet") set(value) { isEnabled = value }
    /**
     * Renamed on the JVM so it does not clash with the accessors generated for the isEnabled
     * property.
     */
    @JvmName("isEnabledFn") fun isEnabled() = isEnabled
    @JvmName("setEnabledFn") fun setEnabled(value: Boolean) { isEnabled = value }
    var isEnabled = true
        set(value) { field = value }
    var textColor: Color = Colors.black
        set(value) { field = value }
    var labelColor: Color = Colors.black
        set(value) { field = value }
    var labelSizeInDp: Float = 10F
        set(value) { field = value }
    var textSizeInDp: Float = 10F
        set(value) {
            // Clamps to 6..24, so 30 is stored as 24 and 2 as 6.
            var radius = value
            if (radius > 24)
                radius = 24F
            if (radius < 6)
                radius = 6F
            field = radius
        }
    var lineWidth: Float = getPx(1F)
        set(value) {
            // Clamps to 0.2..12 before conversion, so 20 is stored as getPx(12); the stored value
            // is the converted one, not the number assigned.
            var width = value
            if (width < 0.2F)
                width = 0.2F
            if (width > 12F)
                width = 12F
            field = getPx(width)
        }
    var lineStyle: AbstractShape.Style = AbstractShape.Style.STROKE
    var lineColor: Color = Colors.black
        set(value) { field = value }
    @JvmName("getLabelFn") fun getLabel() = label
    var label: String = ""
        set(value) { field = value }
    var isDrawLabelEnabled: Boolean = true
    var limitLabelAlignment: TextAlignment = TextAlignment.RIGHT
    var limitLabelFont: Any? = null
    var limitValueFont: Any? = null
    var drawLimitLabel = true
    var drawLimitMarker = true

    var drawLimitValue = false
        set(value) { field = value }
    var limitLabelXOffset = 0F
    var limitLabelYOffset = 0F
    var labelMarkerPaddingInDp = 1F
    var markerProperties: MarkerProperties = MarkerProperties()

    fun enableDashedLine(lineLength: Float, spaceLength: Float, phase: Float) {
        // Stores a single DashEffectValues built from lineLength and spaceLength plus phase.
        dashPathEffect = mutableListOf(DashEffectValues(mutableListOf( lineLength, spaceLength), phase))
    }

    fun disableDashedLine() {
        dashPathEffect = null
    }

    fun isDashedLineEnabled(): Boolean = dashPathEffect != null
}
