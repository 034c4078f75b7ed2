/*
 * Exposes a chart's dimensions, center point, center offsets and content rectangle.
 */
package com.drararex.core.viz

import io.dorlelio.geom.Point
import io.dorlelio.geom.Rect

interface ChartInterface {
    val width: Double

    val height: Double

    val centerOfView: Point

    val centerOffsets: Point

    val contentRect: Rect
}
