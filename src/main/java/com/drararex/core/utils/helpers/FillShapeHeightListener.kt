/*
 * At the end of an animation, gives the fill shape back the path objects captured before it ran.
 * Start, cancel and update do nothing.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.shape.DataPathShape

class FillShapeHeightListener internal constructor(private val newFillShape: DataPathShape, private val originalFillPathObject: ArrayList<DataPathShape.PathObject>) : ZAnimatorListener {
    override fun onAnimationStart(animator: ZAnimator) {}
    override fun onAnimationEnd(animator: ZAnimator) {
        // The stored list itself is handed to the shape; no copy is made here.
        newFillShape.setListOfPath(originalFillPathObject)
    }

    override fun onAnimationCancel(animator: ZAnimator) {}
    override fun onAnimationUpdate(animator: ZAnimator) {}
}
