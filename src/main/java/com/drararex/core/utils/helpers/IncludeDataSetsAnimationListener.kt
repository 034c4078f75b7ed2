/*
 * Redraws the chart on every frame while data sets are animated in. When the animation ends, it
 * turns touch back on and tells the chart action listener, if any, that the data sets were added.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.data.DataSet
import com.drararex.core.viz.ZChart

class IncludeDataSetsAnimationListener(private val chart: ZChart,
                                       private val dataSetList: List<DataSet>)
    : ZAnimatorListenerAdapter() {

    override fun onAnimationUpdate(animator: ZAnimator) {
        this.chart.invalidate()
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        this.chart.setTouchEnabled(true)
        // The entry list is passed empty and the last flag is true.
        this.chart.plotConfig.getChartActionListener()
                ?.onEntryAdded(this.chart, ArrayList(), this.dataSetList, true)
    }
}
