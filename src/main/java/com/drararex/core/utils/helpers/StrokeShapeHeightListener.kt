/*
 * At the end of an animation, gives the stroke shape back the path objects captured before it ran.
 * Start, cancel and update are empty.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.DataPathShape

class StrokeShapeHeightListener internal constructor(
        private val newStrokeShape: DataPathShape,
        private val originalPathObject: ArrayList<DataPathShape.PathObject>):ZAnimatorListener {
    override fun onAnimationStart(animator: ZAnimator) {
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        // The stored list is handed over as is, replacing the paths used during the animation.
        newStrokeShape.setListOfPath(originalPathObject)  }

    override fun onAnimationCancel(animator: ZAnimator) {
    }

    override fun onAnimationUpdate(animator: ZAnimator) {
    }
}
