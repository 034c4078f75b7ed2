/*
 * Runs one-shot marker animations on Android's ValueAnimator and reports progress through the
 * nested OnAnimationCallback. Each public method sets the animator's value range, duration and
 * interpolator. It forwards the start and end events, pushes every animated float to
 * onAnimationListener, and starts the animator immediately. No animator is returned or stored, so
 * a caller cannot cancel or restart a running animation through this object. Every call builds a
 * fresh animator, so overlapping calls run independently of each other.
 */
package com.zoho.maps.zmaps_bean.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator

object ZMapsAnimationUtil {

    fun animatePop(iconSize: Float, animationDuration: Long, onAnimationCallback: OnAnimationCallback) {
        // This range ends at 1 rather than at the icon size, so the reported value is a scale
        // factor. OvershootInterpolator(1.2f) carries it briefly past 1 before it settles back,
        // which gives the pop.
        val valueAnimator = ValueAnimator.ofFloat(0.1F, 1F)
        valueAnimator.duration = animationDuration
        valueAnimator.interpolator = OvershootInterpolator(1.2f)

        valueAnimator.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                onAnimationCallback.onAnimationStart()
            }

            override fun onAnimationEnd(animation: Animator) {
                onAnimationCallback.onAnimationEnd()
            }

            // Left empty because Android's Animator still calls onAnimationEnd after a cancel, so
            // the callback's end event fires in that case too.
            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        valueAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue
            // animatedValue is typed as Any; the cast holds because ofFloat only produces Float
            // values.
            onAnimationCallback.onAnimationListener(value as Float)
        }
        valueAnimator.start()
    }

    fun animateScaleUp(iconSize: Float, animationDuration: Long, onAnimationCallback: OnAnimationCallback) {
        // Unlike animatePop, this range climbs to iconSize, so the callback receives an absolute
        // size rather than a factor. For example, iconSize 48 gives values from 0.1 to 48,
        // changing slowly at both ends.
        val valueAnimator = ValueAnimator.ofFloat(0.1F, iconSize)
        valueAnimator.duration = animationDuration
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()

        valueAnimator.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                onAnimationCallback.onAnimationStart()
            }

            override fun onAnimationEnd(animation: Animator) {
                onAnimationCallback.onAnimationEnd()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        valueAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue
            onAnimationCallback.onAnimationListener(value as Float)
        }
        valueAnimator.start()
    }

    fun animateFadeIn(iconSize: Float, animationDuration: Long, onAnimationCallback: OnAnimationCallback) {
        // This uses the same range as animateScaleUp but with a linear interpolator. At half the
        // duration the value is exactly midway, 24.05 for iconSize 48.
        val valueAnimator = ValueAnimator.ofFloat(0.1F, iconSize)
        valueAnimator.duration = animationDuration
        valueAnimator.interpolator = LinearInterpolator()

        valueAnimator.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                onAnimationCallback.onAnimationStart()
            }

            override fun onAnimationEnd(animation: Animator) {
                onAnimationCallback.onAnimationEnd()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        valueAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue
            onAnimationCallback.onAnimationListener(value as Float)
        }
        valueAnimator.start()
    }

    fun animateCircle(iconSize: Float, animationDuration: Long, onAnimationCallback: OnAnimationCallback) {
        // Reports angles in degrees from 0 to 360 at a constant rate, so one call makes a single
        // full turn over animationDuration.
        val animator = ValueAnimator.ofFloat(0.0f, 360.0f)
        animator.duration = animationDuration
        animator.interpolator = LinearInterpolator()

        animator.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                onAnimationCallback.onAnimationStart()
            }

            override fun onAnimationEnd(animation: Animator) {
                onAnimationCallback.onAnimationEnd()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue
            onAnimationCallback.onAnimationListener(value as Float)
        }
        animator.start()
    }

    /**
     * A callback class to listen the animation with it's start, update and end states
     */
    interface OnAnimationCallback {

        /**
         * @param scale will be updated depending on the animation type and animation start
         */
        fun onAnimationListener(scale: Float)

        /**
         * After animation completes this callback triggers
         */
        fun onAnimationEnd()

        /**
         * On startup of an animation this callback triggers
         */
        fun onAnimationStart()
    }
}
