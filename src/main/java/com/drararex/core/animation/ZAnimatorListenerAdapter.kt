/*
 * No-op ZAnimatorListener, so a subclass overrides only the callbacks it needs, while ZAnimator
 * still calls all four.
 */
package com.drararex.core.animation

open class ZAnimatorListenerAdapter: ZAnimatorListener {

    override fun onAnimationStart(animator: ZAnimator) {

    }

    override fun onAnimationEnd(animator: ZAnimator) {

    }

    override fun onAnimationUpdate(animator: ZAnimator) {

    }

    override fun onAnimationCancel(animator: ZAnimator) {

    }


}
