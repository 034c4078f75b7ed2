/*
 * Disables a line or area series' sub shapes, except the fill, while the first animation runs, and
 * redraws the chart on every frame. At the end it enables them and redraws again.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.LineAreaPlotObject
import com.drararex.core.viz.ZChart

class LineAreaInitialAnimationListener internal constructor(private val plotObject: LineAreaPlotObject, private val chart: ZChart) : ZAnimatorListenerAdapter() {

    override fun onAnimationEnd(animator: ZAnimator) {
        plotObject.lineSeries.drawSubShapes(true)
        LineAreaHelper.setEnableForSubShapeExceptFill(plotObject.lineSeries.shapeList,true)
        chart.invalidate()
    }

    override fun onAnimationStart(animator: ZAnimator) {
        plotObject.lineSeries.drawSeriesSubShapes(false)
        LineAreaHelper.setEnableForSubShapeExceptFill(plotObject.lineSeries.shapeList,false)
    }

    /**
     * Each animation frame triggers a redraw, so the series is drawn at its current animated
     * state.
     */
    override fun onAnimationUpdate(animator: ZAnimator) {
        chart.invalidate()
    }


}
