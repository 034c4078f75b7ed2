/*
 * Zooms a heat map by pinching along one axis at a time, and on release snaps the zoom back if
 * cells grew too wide or tall. BEGIN fixes the focus and a size limit. Each UPDATE zooms through
 * performZoom and keeps the transform read just before the step that first brought a band width to
 * the limit. END animates the touch matrix back to that transform and resets what was kept. State
 * lives in fields, so one instance follows one gesture at a time.
 */
package com.drararex.core.handler.heatmap

import com.drararex.core.animation.FloatAnimator
import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.recognizer.PinchEventRecognizer
import com.drararex.core.shape.IShape
import com.drararex.core.utils.InterpolatorInstanciator
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.ZCMatrix
import com.drararex.core.viz.ZChart

class HeatMapPinchEventHandler : ChartEventHandler {

    /**
     * Pinch midpoint taken at BEGIN and reused as the zoom focus for every UPDATE of the gesture.
     */
    private val focus = MPPointF()

    // 0 = not decided yet, 1 = zooming along x, 2 = zooming along y
    private var mode = 0


    override fun execute(
        shape: IShape?,
        chart: ZChart,
        recognizer: EventRecognizer?
    ) {
        var baseChart: ZChart = chart
        // Casts the recognizer; a null or non-pinch recognizer throws here.
        recognizer as PinchEventRecognizer
        when (recognizer.state) {
            GestureState.BEGIN -> {
                if (baseChart != chart) {
                    baseChart = chart
                }
                // Reset so each gesture picks its own axis on its first UPDATE.
                mode = 0
                // Midpoint of the two pointers, e.g. x values of 100 and 300 give a focus x of
                // 200.
                focus.x = ((recognizer.getX(0) + recognizer.getX(1)) / 2.0f).toFloat()
                focus.y = ((recognizer.getY(0) + recognizer.getY(1)) / 2.0f).toFloat()
                // Drops any selected entry, highlight and data set before zooming starts.
                baseChart.selectEntry(null)
                baseChart.highlightShapes.clear()
                baseChart.selectDataSet(null)
                // Limits are 40% of the content area, e.g. a content width of 1000 gives a limit
                // of 400 for the x band width.
                maxXDistBetweenPoints = (chart.viewPortHandler.contentWidth() * 0.4f).toFloat()
                maxYDistBetweenPoints = (chart.viewPortHandler.contentHeight() * 0.4f).toFloat()
            }
            GestureState.UPDATE -> {
                // The transform is read before performZoom, so these hold the state from before
                // this step's zoom.
                curScaleX = baseChart.viewPortHandler.scaleX
                curTransX = baseChart.viewPortHandler.transX
                curScaleY = baseChart.viewPortHandler.scaleY
                curTransY = baseChart.viewPortHandler.transY

                if (mode == 0) {
                    // The axis is fixed once per gesture: spans of 300 on x and 120 on y give mode
                    // 1; equal spans give mode 2 because the comparison is strict.
                    mode =
                        if (recognizer.getSpanX() > recognizer.getSpanY()) 1 else 2
                }

                baseChart.performZoom(
                    recognizer,
                    focus,
                    mode
                )

                // remember the last state before cells got too large, to snap back on release
                if (mode == 1) {
                    // Needs an x axis with a zScale, or the !! throws. Only the first update at or
                    // over the limit stores the transform; dropping back under it clears the flag,
                    // so a later crossing stores a new one.
                    if ((baseChart.xAxis!!.zScale!!.bandwidth.toFloat() >= maxXDistBetweenPoints)) {
                        if (!reScaleX) {
                            reScaleX = true
                            maxScaleX = curScaleX
                            maxTransX = curTransX
                        }
                    } else {
                        reScaleX = false
                    }
                } else if (mode == 2) {
                    // Same rule as for x, checked against the band width of the first y axis.
                    if ((baseChart.getYAxis(0)!!.zScale!!.bandwidth.toFloat() >= maxYDistBetweenPoints)) {
                        if (!reScaleY) {
                            reScaleY = true
                            maxScaleY = curScaleY
                            maxTransY = curTransY
                        }
                    } else {
                        reScaleY = false
                    }
                }
                chart.invalidate()
            }
            GestureState.END -> {
                // Only one axis is animated, with x checked first; with neither flag set, the
                // release only resets the fields below.
                if (reScaleX) {
                    val h = baseChart.viewPortHandler
                    // Interpolators run from the current scale and translation to the stored ones.
                    val animScaleX =
                        InterpolatorInstanciator.getInterpolator(
                            h.scaleX,
                            maxScaleX
                        )
                    val animTransX =
                        InterpolatorInstanciator.getInterpolator(
                            h.transX,
                            maxTransX
                        )

                    // Runs from 0 to 1; each frame rebuilds xTouchMatrix from the interpolated
                    // scale and translation and refreshes the x axis with it.
                    val animatorX = FloatAnimator(0f, 1f)
                    animatorX.listener = object :
                        ZAnimatorListenerAdapter() {
                        override fun onAnimationStart(animator: ZAnimator) {}
                        override fun onAnimationEnd(animator: ZAnimator) {
                            baseChart.isTouchEnabled = true
                        }

                        override fun onAnimationCancel(animator: ZAnimator) {
                            baseChart.isTouchEnabled = true
                        }

                        override fun onAnimationUpdate(animator: ZAnimator) {
                            // Touch stays off while frames run and is turned back on when the
                            // animation ends or is cancelled.
                            baseChart.isTouchEnabled = false

                            h.xTouchMatrix.setScale(
                                animScaleX.interpolate(animator.animatedValue as Float) as Float,
                                1.0
                            )
                            h.xTouchMatrix.postTranslate(
                                animTransX.interpolate(animator.animatedValue as Float) as Float,
                                0.0
                            )

                            val affectedMatrix = ZCMatrix()
                            val factoredTouchMatrix = h.xTouchMatrix.copy()

                            // The result of xTouchMatrix.copy() is passed to refreshX, then the
                            // affected plots are redrawn.
                            h.refreshX(
                                factoredTouchMatrix,
                                baseChart,
                                false
                            )
                            baseChart.plotAffected()
                            baseChart.invalidate()
                        }
                    }
                    animatorX.duration = 0.5
                    animatorX.start()
                } else if (reScaleY) {
                    val h = baseChart.viewPortHandler
                    val animScalY =
                        InterpolatorInstanciator.getInterpolator(
                            h.scaleY,
                            maxScaleY
                        )
                    val animTransY =
                        InterpolatorInstanciator.getInterpolator(
                            h.transY,
                            maxTransY
                        )

                    val animatorY = FloatAnimator(0f, 1f)
                    animatorY.listener = object :
                        ZAnimatorListenerAdapter() {
                        override fun onAnimationEnd(animator: ZAnimator) {
                            baseChart.isTouchEnabled = true
                        }

                        override fun onAnimationCancel(animator: ZAnimator) {
                            baseChart.isTouchEnabled = true
                        }

                        override fun onAnimationUpdate(animator: ZAnimator) {
                            baseChart.isTouchEnabled = false

                            // Unlike the x branch, this one drives the interpolators with
                            // animatedFraction.
                            h.yTouchMatrix.setScale(
                                animScalY.interpolate(animator.animatedFraction) as Float,
                                1.0
                            )
                            h.yTouchMatrix.postTranslate(
                                animTransY.interpolate(animator.animatedFraction) as Float,
                                0.0
                            )

                            val affectedMatrix = ZCMatrix()
                            val factoredTouchMatrix = h.yTouchMatrix.copy()

                            h.refreshY(
                                factoredTouchMatrix,
                                baseChart,
                                false
                            )
                            baseChart.plotAffected()
                            baseChart.invalidate()


                            // Touch is also re-enabled from the final frame, once the fraction
                            // reaches exactly 1.
                            if (animator.animatedFraction.toDouble() == 1.0) {
                                baseChart.isTouchEnabled = true
                            }
                        }
                    }
                    animatorY.duration = 0.5
                    animatorY.start()
                }
                // Cleared on every release, whether or not an animation started. A running
                // animation already holds its own interpolators, so this does not change its
                // target. The MAX_VALUE entries are overwritten before use, because UPDATE stores
                // new values when a flag first turns on.
                reScaleX = false
                reScaleY = false
                maxScaleX = Float.MAX_VALUE
                maxTransX = Float.MAX_VALUE
                maxScaleY = Float.MAX_VALUE
                maxTransY = Float.MAX_VALUE
            }
            else -> {
            }
        }
    }

    /**
     * Set while the last UPDATE left the band width at or over its limit; END reads them to decide
     * whether to snap back.
     */
    private var reScaleX = false
    private var reScaleY = false
    /**
     * Transform to snap back to, read at the start of the update that first reached the limit.
     */
    private var maxScaleX = 0f
    private var maxTransX = 0f
    private var maxScaleY = 0f
    private var maxTransY = 0f

    /**
     * Snapshot taken at the start of each UPDATE, copied into the max fields when a limit is first
     * reached.
     */
    private var curScaleX = 0f
    private var curTransX = 0f
    private var curScaleY = 0f
    private var curTransY = 0f

    /**
     * MAX_VALUE until the first BEGIN, so no band width can reach the limit before then.
     */
    private var maxXDistBetweenPoints = Float.MAX_VALUE
    private var maxYDistBetweenPoints = Float.MAX_VALUE

    private var scaleX = false
    private var scaleY = false

}
