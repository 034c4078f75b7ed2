package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.data.Entry
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

/**
 * On every animation update this class makes sure that the shapes of the deleted entries
 * are updated.
 *
 * Once the animation ends, this class starts the given animator set for the affected shapes.
 */
class EnableEntriesChainListener(private val chart: ZChart,
                                 private val deletedEntryMapping: Map<ChartType, List<Entry>>,
                                 private val animatorSet: ZAnimatorSet)
    : ZAnimatorListenerAdapter() {

    /**
     * Shapes of the affected entries are refreshed every frame so they follow the running
     * animation; false is passed as the remove-or-disable flag.
     */
    override fun onAnimationUpdate(animator: ZAnimator) {
        super.onAnimationUpdate(animator)
        CommonHelper.removeOrDisableShapesEntry(
                this.chart,
                this.deletedEntryMapping,
                false
        )
    }

    /**
     * The chained set starts only after this animation ends, so both never run at the same time.
     */
    override fun onAnimationEnd(animator: ZAnimator) {
        super.onAnimationEnd(animator)
        this.animatorSet.start()
    }
}
