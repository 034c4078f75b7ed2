/*
 * Animates selection of the dial's level-marker arcs. The tapped arc comes from `shape` or, when
 * that is null, from hit-testing the markers at the recognizer's point; a miss deselects the
 * current arc. A newly selected arc is animated with its outer radius offset by +10 and its inner
 * radius by −10, and a deselected arc with the opposite offsets. `previousShape` is the shared
 * state. The animation listener writes it only when an animation ends, and turns touch off while
 * the animation runs.
 */
package com.drararex.core.handler.dial

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.ArcShapeAnimator
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.DialPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

open class DialTapHandler : ChartEventHandler {
    /**
     * Holds the currently selected arc, or null. It is assigned only in `onAnimationEnd`, so it
     * still holds the old value while an animation is running.
     */
    var previousShape: ArcShape? = null

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        val plotObject = chart.plotObjects[ChartType.DIAL] as DialPlotObject
        // When the dial has no level markers, a tap does nothing.
        plotObject.levelMarker?.let {
            //When shape is null, look up the marker under the touch point from the recognizer.
            if (shape != null) {
                performAnimation(chart, shape as ArcShape)
                return
            }
            // The first non-null arc containing the point wins. Here `recognizer` must be
            // non-null, because `shape` was null.
            for (arcShape in plotObject.levelMarker!!) {
                arcShape?.let {
                    if (it.contains(recognizer!!.x.toFloat(), recognizer.y.toFloat())) {
                        performAnimation(chart, it)
                        return
                    }
                }
            }
            //Above loop failed to find any matching shape. Perhaps user has pressed outside arc
            //Reset the selected shape.
            previousShape?.let {
                // Passing the selected arc itself takes the `previousShape == selectedShape`
                // branch, which animates it back and clears the selection.
                performAnimation(chart, it)
            }
        }
    }

    private fun performAnimation(chart: ZChart, selectedShape: ArcShape) {
        when {
            // First selection: the listener records `selectedShape` as `previousShape` once the
            // animation ends.
            previousShape == null -> {
                //Special case. Scaling up a single slice.
                val arcShapeAnimator = ArcShapeAnimator(selectedShape)
                arcShapeAnimator.radiusTo(fromRadius = selectedShape.radius + 10)
                arcShapeAnimator.innerRadiusTo(fromRadius = selectedShape.innerArcRadius - 10)
                arcShapeAnimator.duration = 0.2
                arcShapeAnimator.listener = getListenerAdapter(chart, selectedShape)
                arcShapeAnimator.start()
            }
            // The arc that is already selected was chosen again; the listener is given null, so
            // the selection is cleared at the end.
            previousShape == selectedShape -> {
                //Scaling the selected slice back down by reducing the radius.
                val arcShapeAnimator = ArcShapeAnimator(selectedShape)
                arcShapeAnimator.radiusTo(fromRadius = selectedShape.radius - 10)
                arcShapeAnimator.innerRadiusTo(fromRadius = selectedShape.innerArcRadius + 10)
                arcShapeAnimator.duration = 0.2
                arcShapeAnimator.listener = getListenerAdapter(chart, null)
                arcShapeAnimator.start()
            }
            else -> {
                // Switching arcs: the grow and shrink animators run together in one set. The
                // duration and listener are set on the set, and the listener records the new arc.
                val arcShapeAnimator = ArcShapeAnimator(selectedShape)
                arcShapeAnimator.radiusTo(fromRadius = selectedShape.radius + 10)
                arcShapeAnimator.innerRadiusTo(fromRadius = selectedShape.innerArcRadius - 10)

                val previous = previousShape!!
                val arcShapeAnimatorReduce = ArcShapeAnimator(previous)
                arcShapeAnimatorReduce.radiusTo(fromRadius = previous.radius - 10)
                arcShapeAnimatorReduce.innerRadiusTo(fromRadius = previous.innerArcRadius + 10)

                val zAnimatorSet = ZAnimatorSet()
                zAnimatorSet.animators = mutableListOf(arcShapeAnimator, arcShapeAnimatorReduce)
                zAnimatorSet.listener = getListenerAdapter(chart, selectedShape)
                zAnimatorSet.duration = 0.2
                zAnimatorSet.start()
            }
        }
    }

    /**
     * All three cases share this listener, which redraws on each update and keeps touch off from
     * start to end.
     */
    private fun getListenerAdapter(chart: ZChart, previousShapeToBe: ArcShape?): ZAnimatorListenerAdapter {
        return object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            override fun onAnimationStart(animator: ZAnimator) {
                chart.isTouchEnabled = false
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                chart.isTouchEnabled = true
                previousShape = previousShapeToBe
            }
        }
    }
}
