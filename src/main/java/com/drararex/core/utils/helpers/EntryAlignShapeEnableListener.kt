/*
 * When an animation ends, passes one data path shape's sub-shapes to
 * LineAreaHelper.setEnableForSubShapeOfShapeExceptFill with true. No other callback is overridden.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.DataPathShape

class EntryAlignShapeEnableListener internal constructor(private val newShape: DataPathShape) : ZAnimatorListenerAdapter(){

    override fun onAnimationEnd(animator: ZAnimator) {
        LineAreaHelper.setEnableForSubShapeOfShapeExceptFill(newShape.subShapes, true)
    }


}
