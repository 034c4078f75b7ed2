/*
 * Adjuster that never pads: every axis reads a y pad of 0, and preparation does nothing.
 */
package com.drararex.core.preprocessors

import com.drararex.core.viz.ZChart

class PiePlotScaleAdjuster : IPlotScaleAdjuster() {

    override fun getYPadVal(axisIndex: Int): Double {
        return 0.0
    }

    override fun prepareViewportAdjustmentProperties(chart: ZChart, scaleX: Float) {
    }
}
