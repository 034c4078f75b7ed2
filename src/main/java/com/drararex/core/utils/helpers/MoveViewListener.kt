/*
 * Animates a horizontal pan of the chart. Each frame interpolates a value between a start and an
 * end, adds it to a fixed base translation and writes the sum into the x touch matrix. The matrix
 * is then clamped, and the clamped translation is passed to the screen pixel mapper before the
 * chart is marked affected and redrawn. Only updates do work; end, cancel and start are empty.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.utils.ViewPortHandler
import com.drararex.core.viz.ZChart

class MoveViewListener(private val startTranslate: Double,
                       private val endTranslateValue: Double,
                       private val chart: ZChart,
                       private val currentTranslate: Double,
                       private val viewPort: ViewPortHandler)
    : ZAnimatorListener {

    override fun onAnimationUpdate(animator: ZAnimator) {

        // The value is interpolated linearly by phase, so with start 0, end 200 and phase 0.25 the
        // value is 50.
        val value = this.startTranslate + (this.endTranslateValue - this.startTranslate) * animator.getAnimationPhase()
        this.chart.viewPortHandler.xTouchMatrix.apply {
            // The base offset stays fixed, so each frame sets tx outright and does not add to the
            // last frame.
            this.tx = this@MoveViewListener.currentTranslate + value
            // Clamping runs after tx is set, so the mapper call below reads the limited value and
            // not the raw sum.
            this@MoveViewListener.viewPort.limitTransAndScaleX(
                    this@MoveViewListener.chart.viewPortHandler.xTouchMatrix,
                    this@MoveViewListener.chart.viewPortHandler.contentRect
            )

            // The mapper gets the rotation setting, the clamped x translation as a Float and the
            // current y translation.
            this@MoveViewListener.chart.screenPxMapper.updateTranslationValue(
                    this@MoveViewListener.chart.plotConfig.isRotated,
                    this@MoveViewListener.chart.viewPortHandler.xTouchMatrix.tx.toFloat(),
                    this@MoveViewListener.chart.viewPortHandler.transY
            )
        }

        this.chart.plotAffected()
        this.chart.invalidate()
    }

    override fun onAnimationEnd(animator: ZAnimator) {
    }

    override fun onAnimationCancel(animator: ZAnimator) {
    }

    override fun onAnimationStart(animator: ZAnimator) {
    }

}
