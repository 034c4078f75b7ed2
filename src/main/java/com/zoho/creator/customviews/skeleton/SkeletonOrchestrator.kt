package com.zoho.creator.customviews.skeleton

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Written for this build from its callers (no file of the tree held it): one shared pulse that
 * fades every registered placeholder view in step, so skeleton rows shimmer together. The pulse
 * runs while at least one registered view is attached to a window.
 */
class SkeletonOrchestrator {

    private val views = LinkedHashSet<View>()
    private var animator: ValueAnimator? = null

    fun register(view: View) {
        if (views.add(view)) {
            start()
        }
    }

    fun unregister(view: View) {
        if (views.remove(view)) {
            view.alpha = 1f
        }
        if (views.isEmpty()) {
            stop()
        }
    }

    fun isRunning(): Boolean = animator?.isRunning == true

    private fun start() {
        if (animator != null) return
        animator = ValueAnimator.ofFloat(1f, MIN_ALPHA).apply {
            duration = PULSE_DURATION_MS
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                val alpha = animation.animatedValue as Float
                for (view in views) {
                    view.alpha = alpha
                }
            }
            start()
        }
    }

    private fun stop() {
        animator?.cancel()
        animator = null
    }

    companion object {
        private const val MIN_ALPHA = 0.5f
        private const val PULSE_DURATION_MS = 800L
    }
}
