package com.drararex.core.data.plotoption

import com.drararex.core.color.Color
import com.drararex.core.color.Colors

open class BarRangePlotOption : BarPlotOptions() {
    var whiskersEnabled: Boolean
        @JvmName("whiskersEnabledGet") get() = isWhiskersEnabled
        @JvmName("whiskersEnabledSet") set(value) { isWhiskersEnabled = value }
    open var isWhiskersEnabled = false
    /**
     * -1 means no data index supplies the whiskers.
     */
    var whiskersDataIndex = -1
    var drawWhiskersValueEnabled = true
    /**
     * 0.5 draws whiskers half as wide as the range box.
     */
    var whiskersBandWidth = 0.5f // The fraction of the whiskers band width to value range (minimum and maximum) box
    var whiskersColor: Color = Colors.black
    var whiskersStrokeWidth = 1
    /**
     * Open so BoxPlotOptions can default whiskers to EDGES instead of OVERLAY.
     */
    open var whiskerShowOn: ShowType = ShowType.OVERLAY


    var isDrawRangeDifferenceValue = false

    /*
    * EDGES and OVERLAY
    * Default - OVERLAY
    * whisker shown on two edges of box for EDGES
    * whisker shown on box for OVERLAY
    */
    enum class ShowType { EDGES, OVERLAY }
}
