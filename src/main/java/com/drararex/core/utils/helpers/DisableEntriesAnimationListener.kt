/*
 * Redraws the chart on every frame of an entry disable animation. When the animation ends, it
 * turns touch back on and reports the disabled entries to the chart action listener, if one is
 * set.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.data.Entry
import com.drararex.core.viz.ZChart

class DisableEntriesAnimationListener(private val chart: ZChart,
                                      private val disableEntryList: List<Entry>)
    : ZAnimatorListener {

    override fun onAnimationUpdate(animator: ZAnimator) {
        this.chart.invalidate()
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        this.chart.setTouchEnabled(true)
        // The entries go in the second argument and the data-set list is empty.
        this.chart.plotConfig.getChartActionListener()?.onEntryDeleted(
                this.chart,
                this.disableEntryList,
                ArrayList(),
                true
        )
    }

    /**
     * Cancel and start do nothing, so only onAnimationEnd restores touch and notifies.
     */
    override fun onAnimationCancel(animator: ZAnimator) {
    }

    override fun onAnimationStart(animator: ZAnimator) {
    }
}
