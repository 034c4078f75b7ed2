/*
 * Callbacks that ZAnimator and ZAnimatorSet send to each registered listener, passing the animator
 * itself.
 */
package com.drararex.core.animation

interface ZAnimatorListener {

    fun onAnimationStart(animator: ZAnimator)

    fun onAnimationEnd(animator: ZAnimator)

    fun onAnimationUpdate(animator: ZAnimator)

    fun onAnimationCancel(animator: ZAnimator)

}
