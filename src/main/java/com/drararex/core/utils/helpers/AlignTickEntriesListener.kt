/*
 * Removes queued tick label shapes from their axes once an animation ends, with each axis keyed to
 * the list of labels to drop.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.AxisObject
import com.drararex.core.shape.TextShape

class AlignTickEntriesListener(private val toBeDeletedShapeListMap: MutableMap<AxisObject, MutableList<TextShape>>)
    : ZAnimatorListenerAdapter() {

    override fun onAnimationUpdate(animator: ZAnimator) {
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        for (anAxis in this.toBeDeletedShapeListMap.keys) {
            // Axes whose tickLabelShapes is null are left as they are, and removeAll drops each
            // label in the queued list.
            this.toBeDeletedShapeListMap[anAxis]?.let { anAxis.tickLabelShapes?.removeAll(it) }
        }
    }
}
