/*
 * Runs the first stage of a two-stage data-set enable. Each frame redraws the chart. When the
 * animation ends, touch is turned back on and CommonHelper.includeDataSetsAnimation starts the
 * next stage with the same data sets and the old shapes grouped by chart type.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.data.DataSet
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class EnableDataSetsAnimationListener(private val chart: ZChart,
                                      private val dataSetList: List<DataSet>,
                                      private val chartTypeOldShapeMap: Map<ChartType, List<IShape>>,
                                      private val duration: Double)
    : ZAnimatorListenerAdapter() {

    override fun onAnimationUpdate(animator: ZAnimator) {
        this.chart.invalidate()
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        this.chart.setTouchEnabled(true)
        // The next stage gets half the stored duration, so 600 becomes 300.
        CommonHelper.includeDataSetsAnimation(this.chart,
                this.dataSetList,
                this.chartTypeOldShapeMap,
                this.duration / 2
        )
    }

    /**
     * Cancel is left empty, so a cancelled run does not start the include stage from here.
     */
    override fun onAnimationCancel(animator: ZAnimator) {
    }
}
