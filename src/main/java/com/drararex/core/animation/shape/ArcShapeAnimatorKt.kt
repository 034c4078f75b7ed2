/*
 * Starts the opening animation of a pie chart. Every arc of the pie series gets an
 * ArcShapeAnimator that sweeps its slice angle and absolute angle up from 0 to their current
 * values. All the animators run together in one ZAnimatorSet, and its listener redraws the chart.
 */
@file:JvmName("ArcShapeAnimatorKt")

package com.drararex.core.animation.shape

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.PiePlotObject
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

import java.util.ArrayList

fun pieInitialAnimation(chart: ZChart, duration: Double) {
    val plotObject = (chart.plotObjects[ChartType.PIE]) as PiePlotObject
    // With no series or shape list nothing is animated, and the chart is only redrawn once.
    if (plotObject.pieSeries != null && plotObject.pieSeries.shapeList != null) {
        plotObject.pieSeries.shapeList?.let {
            val animatorList = ArrayList<ZAnimator>()
            it.forEach {
                val arc = it as ArcShape
                val animator = ArcShapeAnimator(arc)
                animator.sliceAngleTo(fromSliceAngle = 0f, toSliceAngle = arc.sliceAngle)
                animator.absoluteAngleTo(fromAbsoluteAngle = 0f, toAbsoluteAngle = arc.absoluteAngle)
                animator.duration = duration
                animatorList.add(animator)
            }
            val set = ZAnimatorSet()
            set.animators = animatorList
            // drawSubShapes(false) on start and drawSubShapes(true) on end bracket the run, and
            // every update invalidates the chart so that each frame is redrawn.
            set.listener = object : ZAnimatorListener {
                override fun onAnimationCancel(animator: ZAnimator) {}
                override fun onAnimationEnd(animator: ZAnimator) {
                    plotObject.pieSeries.drawSubShapes(true)
                    chart.invalidate()
                }

                override fun onAnimationStart(animator: ZAnimator) {
                    plotObject.pieSeries.drawSubShapes(false)
                }

                override fun onAnimationUpdate(animator: ZAnimator) {
                    chart.invalidate()
                }
            }
            set.duration = duration
            set.start()
        }
    } else {
        chart.invalidate()
    }
}
