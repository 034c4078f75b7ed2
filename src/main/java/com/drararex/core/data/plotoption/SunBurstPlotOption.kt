/*
 * Pie options extended with a fill color mode, the value type to show, inner circle padding and
 * optional child colors.
 */
package com.drararex.core.data.plotoption

import com.drararex.core.color.Color

class SunBurstPlotOption : PiePlotOptions() {
    enum class FillColorMode {
        SOLID, SHADE, TINT
    }

    enum class ValueType {
        Y, X, PERCENT, SPLITPERCENT
    }

    var fillColorMode: FillColorMode = FillColorMode.SOLID
    var showValue: ValueType = ValueType.Y
    var innerCirclesPadding = 0f
    var childrenColors: List<Color>? = null
}
