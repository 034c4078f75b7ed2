/*
 * Adds median line settings to bar range options.
 */
package com.drararex.core.data.plotoption

import com.drararex.core.color.Color
import com.drararex.core.color.Colors

class BoxPlotOptions : BarRangePlotOption() {
    var medianDataIndex = -1
    var medianEnabled: Boolean
        @JvmName("medianEnabledGet") get() = isMedianEnabled
        @JvmName("medianEnabledSet") set(value) { isMedianEnabled = value }
    var isMedianEnabled = true
    var drawMedianValueEnabled = true
    var medianColor: Color = Colors.black // Median line use color
    var medianStrokeWidth = 1

    /**
     * Overriding these open defaults makes the parent's whiskersEnabled return true and whiskers
     * show at EDGES, not OVERLAY.
     */
    override var isWhiskersEnabled = true
    override var whiskerShowOn: ShowType = ShowType.EDGES
}
