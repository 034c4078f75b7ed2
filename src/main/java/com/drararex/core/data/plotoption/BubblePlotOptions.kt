/*
 * Bubble options whose construction sets inherited shape size bounds from getPx(20f) and
 * getPx(50f).
 */
package com.drararex.core.data.plotoption

import com.drararex.core.viz.getPx

open class BubblePlotOptions : ScatterPlotOption() {
    var sizeIndex = -1
    var showLongDataLabels = false

    init {
        minimumShapeSizeInPixel = getPx(20f)
        maximumShapeSizeInPixel = getPx(50f)
    }
}
