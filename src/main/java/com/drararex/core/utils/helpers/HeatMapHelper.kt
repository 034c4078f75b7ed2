/*
 * Drives heat map highlighting and the first-load animation on a ZChart. highlightEntries walks
 * every cell shape of the heat map series and marks each one highlighted or de-highlighted against
 * a selection, wrapped in the highlighter's atStart and atEnd calls, then redraws.
 * performInitialAnimation groups the cells into columns by X value and fades each column in with a
 * staggered delay. It uses a ZAnimatorSet whose default listener turns off touch and sub-shape
 * drawing until the whole set ends.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.data.Entry
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.DataAbstractShape
import com.drararex.core.shape.HeatMapPlotObject
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

object HeatMapHelper
{
    // A null selection highlights every cell, and an empty list de-highlights every cell. The
    // chart is invalidated even when there is no highlighter.
    fun highlightEntries(chart: ZChart, selectedEntries: List<Entry>?)
    {
        val highlighter = chart.getPlotHighlighter(ChartType.HEAT_MAP)
        if (highlighter != null)
        {
            // atStart and atEnd bracket the per-cell calls, so all changes in one pass happen
            // between them.
            highlighter.atStart()
            val plotObject = chart.plotObjects[ChartType.HEAT_MAP] as? HeatMapPlotObject
            val shapeList = plotObject?.heatMapSeries?.shapeList
            if (shapeList != null)
            {
                for (shape in shapeList)
                {
                    // This is a hard cast, so any shape in the list that is not a
                    // DataAbstractShape throws here.
                    val dataShape = shape as DataAbstractShape
                    if (selectedEntries == null || selectedEntries.contains(dataShape.data))
                    {
                        highlighter.highlightEntry(dataShape)
                    }
                    else
                    {
                        highlighter.deHighlightEntry(dataShape)
                    }
                }
            }
            highlighter.atEnd()
        }
        chart.invalidate()
    }

    fun performInitialAnimation(
        chart: ZChart,
        animatorListener: ZAnimatorListener?,
        duration: Double,
    ) {
        // A zero height or width means the chart has no size yet, so nothing is scheduled and the
        // shapes keep their current state.
        if (chart.height == 0.0) {
            return
        }
        if (chart.width == 0.0) {
            return
        }

        val plotObject = chart.plotObjects[ChartType.HEAT_MAP] as? HeatMapPlotObject
            ?: return
        val heatmapSeries = plotObject.heatMapSeries

        // Group heatmap subcells by their X category so we can animate column by column.
        // Each "column" corresponds to an x value; within a column, all y cells animate together.
        val columnMap = mutableMapOf<Any, MutableList<BarShape>>()
        (heatmapSeries.shapeList as List<BarShape>).forEach { shape ->
            val entry = shape.data as Entry
            // Throws if an entry has no X value.
            val xValue = chart.dataInfo.getX(entry)!!
            columnMap.getOrPut(xValue) { mutableListOf() }.add(shape)
        }

        // Stagger columns: each later column starts later and runs shorter,
        // so all columns finish at the same moment.
        val columns = columnMap.size.coerceAtLeast(1)
        // For example, a duration of 1.0 with 4 columns gives an interval of 0.25. The third
        // column (index 2) waits 0.5 and runs 0.5, so it ends at 1.0 like the others.
        // coerceAtLeast(1) keeps the division finite when there are no cells.
        val interval = duration / columns.toDouble()

        val animatorSet = ZAnimatorSet()
        var columnIndex = 0
        // Iterate in the current category order
        for (xKey in chart.xAxis.currentCategories) {
            // Categories with no cells are skipped without advancing columnIndex, so the stagger
            // follows only the columns that have cells.
            val shapes = columnMap[xKey] ?: continue
            if (shapes.isEmpty()) continue

            val startDelay = columnIndex * interval
            val columnDuration = duration - startDelay
            columnIndex++

            // Hide every cell in this column until its animation starts
            shapes.forEach { it.isEnabled = false }

            val animators = CommonHelper.getInterpolateAlphaAnimation(
                shapes, startAlpha = 0.0, endAlpha = 1.0
            )
            for (animator in animators) {
                animator.delay = startDelay
                animator.duration = columnDuration
                // A column's cells are re-enabled only when their own delayed animation starts,
                // and every frame triggers a redraw.
                animator.listener = object : ZAnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: ZAnimator) {
                        super.onAnimationStart(animation)
                        shapes.forEach { it.isEnabled = true }
                    }

                    override fun onAnimationUpdate(animation: ZAnimator) {
                        chart.invalidate()
                    }
                }
            }
            animatorSet.animators.addAll(animators)
        }

        animatorSet.duration = duration
        // While the set runs, touch is off and sub-shapes are not drawn, and the end callback
        // restores both.
        animatorSet.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: ZAnimator) {
                super.onAnimationEnd(animation)
                chart.isTouchEnabled = true
                heatmapSeries.drawSubShapes(true)
                chart.invalidate()
            }

            override fun onAnimationStart(animation: ZAnimator) {
                super.onAnimationStart(animation)
                chart.isTouchEnabled = false
                heatmapSeries.drawSubShapes(false)
            }
        }
        // A listener passed in by the caller replaces the default one, so the touch lock and the
        // sub-shape toggling above are then not applied.
        if (animatorListener != null) {
            animatorSet.listener = animatorListener
        }
        animatorSet.start()
    }

}
