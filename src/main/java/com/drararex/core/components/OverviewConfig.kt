/*
 * Holds overview placement and sizing: a position, optional padding, and size percentages that
 * start at zero.
 */
package com.drararex.core.components

import com.drararex.core.configs.LegendConfig
import io.dorlelio.geom.Rect

class OverviewConfig {
    var position = LegendConfig.Position.BOTTOM
    @JvmName("setPaddingFn") fun setPadding(value: Rect?) { padding = value }
    var padding: Rect? = null
    var overviewHeightPercentage: Float = 0f
    var overviewWidthPercentage: Float = 0f
}
