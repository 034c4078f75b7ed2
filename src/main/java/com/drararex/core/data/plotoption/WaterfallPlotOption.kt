package com.drararex.core.data.plotoption

import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor

class WaterfallPlotOption : BarPlotOptions() {
    var connectorLineEnabled: Boolean
        @JvmName("connectorLineEnabledGet") get() = isConnectorLineEnabled
        @JvmName("connectorLineEnabledSet") set(value) { isConnectorLineEnabled = value }
    var isConnectorLineEnabled: Boolean = true
    /**
     * Stroke width of the connector lines, with 2 as the default.
     */
    var connectorLineStrokeWidth = 2
    var connectorLineColor: RgbColor = Colors.black

    /**
     * Stays -1 until set, which marks that no cascade index has been chosen.
     */
    var cascadeCategoriesDataIndex = -1
    /**
     * Whether to enable the zero line drawn when the bar is at 0 for Y value.
     */
    var isZeroLineEnabled: Boolean = false
}
