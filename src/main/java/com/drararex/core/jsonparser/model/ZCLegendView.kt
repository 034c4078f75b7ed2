/*
 * Serializable legend settings: enabled and continuous flags, an orientation, a position, marker
 * properties for the legend form and an optional label formatter. By default the legend is
 * enabled, non-continuous, horizontal and placed at the top.
 */
package com.drararex.core.jsonparser.model

import com.drararex.core.data.datasetoption.MarkerProperties

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
class ZCLegendView {

    var enable=true
    var continuousLegend:Boolean = false
    /**
     * These explicit setters are renamed with JvmName so they do not clash with the generated
     * property setters.
     */
    @JvmName("setOrientationFn") fun setOrientation(value: Orientation) { orientation = value }
    var orientation:Orientation = Orientation.HORIZONTAL
    @JvmName("setPositionFn") fun setPosition(value: Position) { position = value }
    var position:Position = Position.TOP
    @Contextual var formProperties: MarkerProperties = MarkerProperties()
    var labelFormatter: LegendLabelFormatter? = null

    enum class Orientation{
        HORIZONTAL,
        VERTICAL,
        HORIZONTAL_ZIGZAG
    }

    enum class Position{
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

}
