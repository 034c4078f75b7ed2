/*
 * Runs the first stage of a two-stage entry enable. Each frame redraws the chart. When the
 * animation ends, touch is turned back on and CommonHelper.includeEntriesAnimation starts the next
 * stage with the same entries and the old shapes grouped by chart type.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.data.Entry
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class EnableEntriesAnimationListener(private val chart: ZChart,
                                     private val entryList: List<Entry>,
                                     private val chartTypeOldShapeMap: Map<ChartType, List<IShape>>,
                                     private val duration: Double)
    : ZAnimatorListener {

    override fun onAnimationUpdate(animator: ZAnimator) {
        this.chart.invalidate()
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        this.chart.setTouchEnabled(true)
        // The next stage runs for half the stored duration, so 800 becomes 400.
        CommonHelper.includeEntriesAnimation(this.chart,
                this.entryList,
                this.chartTypeOldShapeMap,
                this.duration / 2
        )
    }

    /**
     * Cancel and start are no-ops, so only a completed end starts the include stage.
     */
    override fun onAnimationCancel(animator: ZAnimator) {
    }

    override fun onAnimationStart(animator: ZAnimator) {
    }
}
