/*
 * Redraws the chart on every frame of a data-set disable animation. When the animation ends, it
 * turns touch back on and reports the disabled data sets to the chart action listener, if one is
 * set.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.data.DataSet
import com.drararex.core.viz.ZChart

class DisableDataSetsAnimationListener(private val chart: ZChart,
                                       private val disableDataSetList: List<DataSet>)
    : ZAnimatorListenerAdapter() {

    override fun onAnimationUpdate(animator: ZAnimator) {
        this.chart.invalidate()
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        this.chart.setTouchEnabled(true)
        // The entry list is passed empty, so only the data sets are reported, with true as the
        // last flag.
        this.chart.plotConfig.getChartActionListener()?.onEntryDeleted(
                this.chart,
                ArrayList(),
                this.disableDataSetList,
                true)
    }
}
