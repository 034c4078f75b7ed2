/*
 * Redraws the chart on every frame of a data-set removal animation. When the animation ends, it
 * turns touch back on and hands the same data sets to
 * CommonHelper.disableDataSetsAndAnimateExisting, which runs the follow-up stage.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.data.DataSet
import com.drararex.core.viz.ZChart

class RemoveDataSetsListener(private val chart: ZChart,
                             private val dataSetList: List<DataSet>,
                             private val duration: Double)
    : ZAnimatorListenerAdapter() {

    override fun onAnimationUpdate(animator: ZAnimator) {
        this.chart.invalidate()
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        this.chart.setTouchEnabled(true)
        // The follow-up stage gets half the stored duration, so 500 becomes 250.
        CommonHelper.disableDataSetsAndAnimateExisting(
                this.chart,
                this.dataSetList,
                this.duration / 2
        )
    }
}
