/*
 * Removes queued grid line shapes from their axes once an animation ends, with each axis keyed to
 * the list of shapes to drop.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.AxisObject
import com.drararex.core.shape.LineShape

class AlignGridEntriesListener(private val toBeDeletedShapeListMap: MutableMap<AxisObject, MutableList<LineShape>>)
    : ZAnimatorListenerAdapter() {

    override fun onAnimationUpdate(animator: ZAnimator) {
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        for (anAxis in this.toBeDeletedShapeListMap.keys) {
            // Axes whose gridLineShapes is null are left as they are, and removeAll drops each
            // shape in the queued list.
            this.toBeDeletedShapeListMap[anAxis]?.let { anAxis.gridLineShapes?.removeAll(it) }
        }
    }
}
