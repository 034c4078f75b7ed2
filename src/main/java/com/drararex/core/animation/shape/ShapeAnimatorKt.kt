/*
 * Starts the opening animation of a chart's radar plot. RadarHelper builds one animator set per
 * radar shape, each with the same duration, and these run inside a parent set whose listener
 * redraws the chart on each update. The plot object must be a RadarPlotObject and every shape a
 * DataPathShape, or the casts throw.
 */
@file:JvmName("ShapeAnimatorKt")

package com.drararex.core.animation.shape

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.RadarPlotObject
import com.drararex.core.utils.helpers.RadarHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

fun radarInitialAnimation(chart: ZChart, duration: Double) {
    val radarPlotObject = chart.plotObjects[ChartType.RADAR] as RadarPlotObject
    val zAnimatorSet = ZAnimatorSet()
    val radarSeries = radarPlotObject.radarSeries
    val listOfZAnimators = ArrayList<ZAnimatorSet>()

    for (shape in radarSeries.shapeList) {
        val dataPathShape = shape as DataPathShape
        val zAnimatorSet = RadarHelper.getHeightAnimForIncludedShape(dataPathShape, chart)
        zAnimatorSet.duration = duration
        listOfZAnimators.add(zAnimatorSet)
    }
    zAnimatorSet.animators.addAll(listOfZAnimators)
    zAnimatorSet.listener = object : ZAnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: ZAnimator) {
            super.onAnimationEnd(animator)
            // Sub-shapes are drawn only once the whole animation has ended.
            radarSeries.drawSubShapes(true)
        }

        override fun onAnimationUpdate(animator: ZAnimator) {
            chart.invalidate()
        }
    }
    zAnimatorSet.start()
}
