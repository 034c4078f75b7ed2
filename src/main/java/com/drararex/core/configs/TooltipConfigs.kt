/*
 * Holds mutable tooltip appearance settings: on/off state, colors and opacity, shape style, dp
 * spacing, arrow size, and the styles and alignment for key, value and label text. The init block
 * sets all three text styles to size 10 and black.
 */
package com.drararex.core.configs

import com.drararex.core.color.Colors
import com.drararex.core.data.property.TextProperty
import com.drararex.core.shape.AbstractShape
import io.dorlelio.math.pct

class TooltipConfigs {

    enum class TooltipTextAlign {
        LEFT,
        CENTER,
        RIGHT,
        JUSTIFY
    }

    /**
     * Every enabled accessor reads or writes the one isEnabled field, and JvmName keeps their JVM
     * signatures from clashing with the getter and setter generated for isEnabled.
     */
    var enabled: Boolean
        @JvmName("enabledGet") get() = isEnabled
        @JvmName("enabledSet") set(value) { isEnabled = value }
    @JvmName("isEnabledFn") fun isEnabled() = isEnabled
    @JvmName("setEnabledFn") fun setEnabled(value: Boolean) { isEnabled = value }
    var isEnabled: Boolean = true

    var backgroundColor = Colors.white
    var backgroundOpacity = 100.pct
    var borderColor = Colors.black
    var borderOpacity = 100.pct

    var backgroundStyle = AbstractShape.Style.FILL_AND_STROKE

    var borderRadiusInDp = 5
    var borderStrokeWidth = 1
    var outerPaddingInDp = 10
    var innerPaddingInDp = 5
    var popupPaddingInDp = 10

    var arrowLengthInDp: Int = 10
    var arrowWidthInDp: Int = 5

    var keyTextProperties = TextProperty()
    var valueTextProperties = TextProperty()
    var labelProperties = TextProperty()

    var keyValueTextAlign = TooltipTextAlign.JUSTIFY
    var labelAlign = TooltipTextAlign.LEFT

    init {
        keyTextProperties.textSize = 10f
        keyTextProperties.color = Colors.black
        valueTextProperties.textSize = 10f
        valueTextProperties.color = Colors.black
        labelProperties.textSize = 10f
        labelProperties.color = Colors.black
    }
}
