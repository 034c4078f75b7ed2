package com.drararex.core.components

import com.drararex.core.configs.LegendConfig
import io.dorlelio.geom.Rect

class OverviewConfig {
    var position = LegendConfig.Position.BOTTOM
    var padding: Rect? = null
    /**
     * Starts at zero.
     */
    var overviewHeightPercentage: Float = 0f
    var overviewWidthPercentage: Float = 0f
}
