/*
 * Redraws the chart on every frame while entries are animated in. When the animation ends, it
 * redraws once more, turns touch back on and reports the added entries to the chart action
 * listener, if any.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.data.Entry
import com.drararex.core.viz.ZChart

class IncludeEntriesAnimationListener(private val chart: ZChart,
                                      private val entryList: List<Entry>)
    : ZAnimatorListenerAdapter() {

    override fun onAnimationUpdate(animator: ZAnimator) {
        this.chart.invalidate()
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        this.chart.invalidate()
        this.chart.setTouchEnabled(true)
        // Entries go in the second argument, with an empty data-set list and false as the last
        // flag.
        this.chart.plotConfig.getChartActionListener()
                ?.onEntryAdded(this.chart, this.entryList, ArrayList(), false)
    }
}
