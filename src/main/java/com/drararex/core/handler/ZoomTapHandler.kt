/*
 * Animates the chart viewport either onto a chosen shape or back to its minimum zoom.
 * animateZoomTo picks the scale that fits the shape and applies it briefly to read the resulting
 * translation. It then asks the subclass for the shape to centre and animates from the saved scale
 * and translation to the new ones. Both animations apply one value to both axes and keep touch
 * disabled while running.
 */
package com.drararex.core.handler

import com.drararex.core.animation.PropertyAnimator
import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.shape.AbstractShape
import com.drararex.core.utils.ViewPortHandler
import com.drararex.core.viz.ZChart

/**
 * Simple Scale Zoom handler class.
 */
abstract class ZoomTapHandler {
    /**
     * Passed unchanged to setDuration for both the zoom and the reset animation.
     */
    var centerAnimTime: Double = 0.5

    fun animateZoomTo(
        chart: ZChart,
        shape: AbstractShape,
        zoomToCenterAnimUpdateListener: ZAnimatorListener?
    ) {
        val viewPortHandler = chart.viewPortHandler
        val contentWidth = viewPortHandler.contentWidth()
        val contentHeight = viewPortHandler.contentHeight()
        val currentScaleX = viewPortHandler.scaleX
        val currentTransX = viewPortHandler.transX
        val currentTransY = viewPortHandler.transY
        val shapeBound = shape.bound
        // largest scale at which the shape's bounds still fit the content area
        val scaleX: Float =
            Math.min(
                currentScaleX * (contentWidth / shapeBound.width()),
                currentScaleX * (contentHeight / shapeBound.height())
            ).toFloat()
        // The scale is applied only so that the translation the viewport settles on can be read.
        // The animation later starts again from the saved values.
        viewPortHandler.setZoom(scaleX, scaleX)
        chart.plotAffected()
        val finalTransX = viewPortHandler.transX
        val finalTransY = viewPortHandler.transY

        // update translation setting
        val shape  = getSelectedShapeFromCurrentPlotSeries() ?: run {
            // If the subclass finds no shape, the viewport is put back exactly as it was and
            // nothing is animated.
            viewPortHandler.setZoomAndTranslate(currentScaleX, currentScaleX, currentTransX, currentTransY)
            chart.plotAffected()
            return
        }
        // The shape's bounds are read again after plotAffected has been called at the new scale,
        // rather than reusing the bounds measured before zooming.
        val shapeBound2 = shape.bound
        // Example: a content centre x of 400 and a shape centre x of 250 give deltaX 150, which is
        // added to the final translation to centre the shape.
        val deltaX: Float =
            (viewPortHandler.contentCenter.x - shapeBound2.centerX()).toFloat()
        val deltaY: Float =
            (viewPortHandler.contentCenter.y - shapeBound2.centerY()).toFloat()
        val zoomToCenterAnimator = PropertyAnimator()
        zoomToCenterAnimator.float("x", currentTransX, finalTransX + deltaX)
        zoomToCenterAnimator.float("y", currentTransY, finalTransY + deltaY)
        // Only the x scale is animated, and it drives both axes, so the zoom stays uniform.
        zoomToCenterAnimator.float("scale", currentScaleX, scaleX)
        zoomToCenterAnimator.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                viewPortHandler.setZoomAndTranslate(
                    animator.getAnimatedValue("scale") as Float,
                    animator.getAnimatedValue("scale") as Float,
                    animator.getAnimatedValue("x") as Float,
                    animator.getAnimatedValue("y") as Float
                )
                chart.plotAffected()
                chart.invalidate()
            }

            override fun onAnimationStart(animator: ZAnimator) {
                // Touch stays off until the animation ends, so gestures cannot move the viewport
                // mid-animation.
                chart.isTouchEnabled = false
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                chart.isTouchEnabled = true
            }
        })

        if (zoomToCenterAnimUpdateListener != null) {
            zoomToCenterAnimator.setListener(zoomToCenterAnimUpdateListener)
        }

        zoomToCenterAnimator.setDuration(centerAnimTime)
        zoomToCenterAnimator.start()
    }

    /**
     * Called during animateZoomTo. Returns the shape to centre, or null to cancel the zoom.
     */
    abstract fun getSelectedShapeFromCurrentPlotSeries(): AbstractShape?

    fun resetZoom(
        chart: ZChart,
        zoomToCenterAnimUpdateListener: ZAnimatorListener?
    ) {
        val viewPortHandler = chart.viewPortHandler
        val resetZoomAnimator = PropertyAnimator()
        // The reset animates to zero translation and the viewport's minimum x scale, using the
        // same update and touch-lock handling as the zoom.
        resetZoomAnimator.float("x", viewPortHandler.transX, 0f)
        resetZoomAnimator.float("y", viewPortHandler.transY, 0f)
        resetZoomAnimator.float(
            "scale",
            viewPortHandler.scaleX,
            viewPortHandler.minScaleX
        )
        resetZoomAnimator.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                viewPortHandler.setZoomAndTranslate(
                    animator.getAnimatedValue("scale") as Float,
                    animator.getAnimatedValue("scale") as Float,
                    animator.getAnimatedValue("x") as Float,
                    animator.getAnimatedValue("y") as Float
                )
                chart.plotAffected()
                chart.invalidate()
            }

            override fun onAnimationStart(animator: ZAnimator) {
                chart.isTouchEnabled = false
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                chart.isTouchEnabled = true
            }
        })
        if (zoomToCenterAnimUpdateListener != null) {
            resetZoomAnimator.setListener(zoomToCenterAnimUpdateListener)
        }
        resetZoomAnimator.setDuration(centerAnimTime)
        resetZoomAnimator.start()
    }
}
