/*
 * Scatter dataset options whose init changes the inherited marker to an opaque white fill,
 * getPx(10f) wide and high.
 */
package com.drararex.core.data.datasetoption

import com.drararex.core.color.Colors
import com.drararex.core.utils.FSize
import com.drararex.core.viz.getPx

class ScatterDataSetOption: AxisChartDataSetOption() {
    init {
        val markerSize = getPx(10f)
        shapeProperties.fillColor = Colors.white
        shapeProperties.fillAlpha = 1.0
        shapeProperties.size = FSize.getInstance(markerSize, markerSize)
    }
}
