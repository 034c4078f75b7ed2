package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.data.DataSet
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ZChart

/*
 * The listeners of the radar add and hide animations (RadarHelper). Each redraws the chart on
 * every frame; the set listeners give touch back at the end and tell the chart's action listener
 * which data sets were added or removed, as the other data set listeners do.
 */

/**
 * Redraws the chart while existing and added radar shapes grow to their new heights.
 */
class AddHeightMultipleListener internal constructor(private val chart: ZChart) : ZAnimatorListenerAdapter() {

    override fun onAnimationUpdate(animator: ZAnimator) {
        chart.invalidate()
    }
}

/**
 * Ends the addition of data sets to a radar chart whose series are not stacked.
 */
class AddNonStackSetListener internal constructor(
    private val chart: ZChart,
    private val sets: List<DataSet>
) : ZAnimatorListenerAdapter() {

    override fun onAnimationUpdate(animator: ZAnimator) {
        chart.invalidate()
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        chart.setTouchEnabled(true)
        chart.plotConfig.getChartActionListener()?.onEntryAdded(chart, ArrayList(), sets, true)
    }
}

/**
 * Ends the addition of data sets to a stacked radar chart.
 */
class AddStackSetListener internal constructor(
    private val chart: ZChart,
    private val addedDataSets: List<DataSet>
) : ZAnimatorListenerAdapter() {

    override fun onAnimationUpdate(animator: ZAnimator) {
        chart.invalidate()
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        chart.setTouchEnabled(true)
        chart.plotConfig.getChartActionListener()?.onEntryAdded(chart, ArrayList(), addedDataSets, true)
    }
}

/**
 * Fades one shape of a hidden data set: its alpha follows the animated value, and once faded out
 * it leaves the shape list it was put back into for the fade.
 */
class HideNonStackAnimatorListener internal constructor(
    private val shape: AbstractShape,
    private val chart: ZChart,
    private val newShapeList: MutableList<IShape>
) : ZAnimatorListenerAdapter() {

    override fun onAnimationUpdate(animator: ZAnimator) {
        shape.alpha = (animator.animatedValue as Number).toDouble()
        chart.invalidate()
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        newShapeList.remove(shape)
        chart.invalidate()
    }
}

/**
 * Ends the hiding of data sets of a radar chart whose series are not stacked.
 */
class HideNonStackSetListener internal constructor(
    private val chart: ZChart,
    private val removedSets: List<DataSet>
) : ZAnimatorListenerAdapter() {

    override fun onAnimationUpdate(animator: ZAnimator) {
        chart.invalidate()
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        chart.setTouchEnabled(true)
        chart.plotConfig.getChartActionListener()?.onEntryDeleted(chart, ArrayList(), removedSets, true)
    }
}

/**
 * Ends the hiding of data sets of a stacked radar chart.
 */
class HideStackSetListener internal constructor(
    private val chart: ZChart,
    private val removedSetsList: List<DataSet>
) : ZAnimatorListenerAdapter() {

    override fun onAnimationUpdate(animator: ZAnimator) {
        chart.invalidate()
    }

    override fun onAnimationEnd(animator: ZAnimator) {
        chart.setTouchEnabled(true)
        chart.plotConfig.getChartActionListener()?.onEntryDeleted(chart, ArrayList(), removedSetsList, true)
    }
}

/**
 * Shows the sub shapes (markers, labels) of an added radar shape once it has grown in.
 */
class IncludedShapeListener internal constructor(private val addedShape: DataPathShape) : ZAnimatorListenerAdapter() {

    override fun onAnimationEnd(animator: ZAnimator) {
        LineAreaHelper.setEnableForSubShapeOfShapeExceptFill(addedShape.subShapes, true)
    }
}
