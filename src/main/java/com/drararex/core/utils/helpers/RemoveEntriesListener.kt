/*
 * Redraws the chart on every frame of an entry removal animation. When the animation ends, it
 * turns touch back on and passes the same entries to CommonHelper.disableEntriesAndAnimateExisting
 * for the follow-up stage.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.data.Entry
import com.drararex.core.viz.ZChart

class RemoveEntriesListener(private val chart: ZChart,
                            private val entryList: List<Entry>,
                            private val duration: Double) : ZAnimatorListener {

    override fun onAnimationUpdate(animator: ZAnimator) {
        this.chart.invalidate()
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        this.chart.setTouchEnabled(true)
        // The follow-up stage runs for half the stored duration, so 1000 becomes 500.
        CommonHelper.disableEntriesAndAnimateExisting(
                this.chart,
                this.entryList,
                this.duration / 2
        )
    }

    /**
     * Cancel and start are empty, so only a completed end triggers the follow-up stage.
     */
    override fun onAnimationCancel(animator: ZAnimator) {
    }

    override fun onAnimationStart(animator: ZAnimator) {
    }
}
