/*
 * Lets taps on a dial chart hide and restore its level markers, with animation. execute decides
 * from where the touch lands. A tap on a marker, or on the data arc over a marker, moves that
 * level and its color from the current lists onto the removed stacks. A tap outside the ring pops
 * the most recently removed level and puts it back in its original order. Either way, the chart
 * data's level list and the plot option's marker colors are overwritten from the current lists.
 * filterOut or filterIn then reads shapes before and after notifyDataSetChanged and animates the
 * old geometry into the new.
 */
package com.drararex.core.handler.dial

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.ArcShapeAnimator
import com.drararex.core.color.Color
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.DialPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.utils.Logger
import com.drararex.core.utils.helpers.CommonHelper
import com.drararex.core.utils.helpers.DialHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

/**
 * Keeps three pairs of lists: the values and colors as passed in, the ones currently shown, and
 * the removed ones, used as stacks (last in, first out). A value and a color at the same index
 * belong together, and every edit below changes both lists at the same position to keep that
 * pairing.
 */
class DialLevelHandler(plotOption: DialPlotOption, levelValues: List<Double>, levelColors: Array<Color>) : ChartEventHandler {
    var `is` = true

    var plotOption: DialPlotOption
    var currentLevelValues: MutableList<Double> = mutableListOf()
    var originalLevelValues: MutableList<Double> = mutableListOf()
    /**
     * Filled in tap order; restoring pops from the end, so levels come back in reverse order of
     * removal.
     */
    var removedLevelValues: MutableList<Double> = mutableListOf()

    var currentColors: MutableList<Color> = mutableListOf()
    var removedColors: MutableList<Color> = mutableListOf()
    var originalColors: MutableList<Color> = mutableListOf()

    init {
        this.plotOption = plotOption
        // addAll and forEach copy the elements into this handler's own lists, so later edits
        // change these lists and not the caller's list or array.
        originalLevelValues.addAll(levelValues)
        currentLevelValues.addAll(levelValues)
        levelColors.forEach { originalColors.add(it) }
        currentColors.addAll(originalColors)
    }

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        // Only the original lists are compared; the current and removed lists stay aligned because
        // each edit moves a value and its color together.
        if (originalLevelValues.size != originalColors.size) {
            Logger.error("ZChart", "levels and color size doesn't match")
            return
        }

        // The casts throw unless the dial plot object exists and its first series shape is an
        // ArcShape.
        val plotObject = chart.plotObjects[ChartType.DIAL] as DialPlotObject
        val dataShape = plotObject.dialSeries.shapeList[0] as ArcShape

        val contentRect = chart.viewPortHandler.contentRect
        val radius = DialHelper.getRadius(plotOption, contentRect.width, contentRect.height).toFloat()
        val innerRadius = DialHelper.getInnerRadius(plotOption, contentRect.width, contentRect.height).toFloat()
        // recognizer must be non-null here, or the !! throws; the touch distance from the chart
        // center is compared with the ring's inner and outer radius.
        val distance = CommonHelper.distanceToCenter(chart, recognizer!!.x, recognizer.y).toFloat()

        // An off-ring tap with nothing removed falls through to the else branch, where it can
        // still match a marker.
        if ((distance < innerRadius || distance > radius) && removedLevelValues.size > 0) {
            // a tap off the dial ring restores the last removed level
            val level = removedLevelValues.removeAt(removedLevelValues.size - 1)
            val color = removedColors.removeAt(removedColors.size - 1)
            // The level's position in the original list drives the search; with duplicate values,
            // indexOf returns the first one.
            var removedLevelIndex = originalLevelValues.indexOf(level)
            if (removedLevelIndex != 0) {
                // Walks back through the original predecessors until one is still shown, then
                // inserts after it. Example: original [10, 20, 30, 40], current [10, 40], removed
                // [20, 30]. Popping 30 gives index 2. 20 is not current, so the index drops to 1.
                // 10 is at current index 0, so 30 goes in at index 1, giving [10, 30, 40].
                while (removedLevelIndex > 0) {
                    val previousValue = originalLevelValues[removedLevelIndex-1]
                    val previousIndex = currentLevelValues.indexOf(previousValue)
                    if (previousIndex != -1) {
                        // this previous value have this level
                        currentLevelValues.add(previousIndex+1, level)
                        currentColors.add(previousIndex+1, color)
                        break
                    } else {
                        // continue find previous
                        removedLevelIndex--
                    }
                }
                // Reached only when no predecessor is still shown, because a successful insert
                // breaks out of the loop with the index still above 0.
                if (removedLevelIndex == 0) {
                    // previous values have no that level, insert this level to the start
                    currentLevelValues.add(0, level)
                    currentColors.add(0, color)
                }
            } else {
                // insert to start
                currentLevelValues.add(0, level)
                currentColors.add(0, color)
            }
            // The level list held in the chart data for this entry is cleared and refilled in
            // place, and that happens before filterIn refreshes the chart.
            val levels = chart.dataInfo.getValue(dataShape.data as Entry, plotOption.levelMarkerDataIndex) as MutableList<Any>
            levels.clear() // remove old
            levels.addAll(currentLevelValues) // add new
            plotOption.levelMarkerColors = currentColors
            filterIn(chart, plotObject)
        } else {
            // A tapped shape other than the data arc must be an ArcShape for this cast to succeed.
            var levelShape = shape as ArcShape?
            if (shape == dataShape || shape == null) {
                // a tap on the data arc selects the level marker under the touch point
                for (marker in plotObject.levelMarker ?: mutableListOf()) {
                    // If several markers contain the point, the last one in the list wins, because
                    // the loop does not stop at the first match.
                    if (marker.contains(recognizer.x.toFloat(), recognizer.y.toFloat())) {
                        levelShape = marker
                    }
                }
            }

            // A tap that hits no shown level changes nothing. The index is read before removal so
            // the color at the same position can be taken out; remove drops only the first equal
            // value, which matches what indexOf found.
            if (levelShape != null && currentLevelValues.contains(levelShape.value)) {
                val indexOfShape = currentLevelValues.indexOf(levelShape.value)
                currentLevelValues.remove(levelShape.value)
                removedLevelValues.add(levelShape.value as Double)
                val color = currentColors.removeAt(indexOfShape)
                removedColors.add(color)
                val levels = chart.dataInfo.getValue(dataShape.data as Entry, plotOption.levelMarkerDataIndex) as MutableList<Double>
                levels.clear() // remove old
                levels.addAll(currentLevelValues) // add new
                plotOption.levelMarkerColors = currentColors
                filterOut(chart, plotObject)
            }
        }
    }

    /**
     * Animates the chart after a level was hidden: kept markers morph from old to new geometry,
     * hidden markers collapse to a zero slice, and the data arc morphs as well. Shapes read before
     * notifyDataSetChanged are the old layout; shapes read after it are the new one.
     */
    private fun filterOut(chart: ZChart, plotObject: DialPlotObject) {
        val dataShape = plotObject.dialSeries.shapeList[0] as ArcShape
        val oldLevelMarks = plotObject.levelMarker ?: mutableListOf()
        val needRemoveShapes = mutableListOf<ArcShape>()
        // Collects every old marker whose value is on the removed stack, not only the one just
        // tapped.
        oldLevelMarks.forEach {
            if (removedLevelValues.contains(it.value)){
                needRemoveShapes.add(it)
            }
        }

        chart.notifyDataSetChanged(false)

        val newDataShape = plotObject.dialSeries.shapeList[0] as ArcShape
        val newLevelMarks = plotObject.levelMarker ?: mutableListOf()

        val xAxis = chart.xAxis ?: return
        val scale = xAxis.zScale ?: return
        val angle = scale.bandwidth.toFloat()
        val innerRadius = scale.range[0].toString().toFloat()

        val contentRect = chart.viewPortHandler.contentRect

        val absoluteAngleMap = mutableMapOf<ArcShape, Double>()
        val marksMap = mutableMapOf<Double, ArcShape>()

        // Maps each removed marker to the value of the nearest kept marker before it, or to 0.0
        // when none comes before it. Example: with old markers 10, 20 and 30 and 20 removed, 20
        // maps to 10.
        var preValue = 0.0
        oldLevelMarks.forEach {
            if (needRemoveShapes.contains(it)) {
                absoluteAngleMap[it] = preValue
            } else {
                preValue = it.value as Double
            }
        }
        // After this, the old list holds only kept markers, which the loop below pairs with new
        // markers by index; the pairing is skipped when there are more new markers than old ones.
        oldLevelMarks.removeAll(needRemoveShapes)
        val animators = mutableListOf<ZAnimator>()
        if (newLevelMarks.size <= oldLevelMarks.size) {
            for (i in newLevelMarks.indices) {
                val oldShape = oldLevelMarks[i]
                val newShape = newLevelMarks[i]
                animators.add(getDialAnimator(oldShape, newShape))
                marksMap[newShape.value as Double] = newShape
            }
        }
        needRemoveShapes.forEach {
            // By default a removed marker shrinks toward its own start angle. If its predecessor's
            // value has a new shape, it shrinks toward that shape's absolute angle instead, so in
            // the example above 20 collapses onto the new angle of marker 10. A first marker maps
            // to 0.0, which only matches a level equal to 0.0.
            var targetAngle = it.absoluteAngle - it.sliceAngle
            absoluteAngleMap[it]?.let { aValue ->
                if (marksMap.containsKey(aValue)) {
                    val shape = marksMap[aValue]!!
                    targetAngle = shape.absoluteAngle
                }
            }
            val shapeAnimator = ArcShapeAnimator(it)
            shapeAnimator.absoluteAngleTo(toAbsoluteAngle = targetAngle)
            shapeAnimator.sliceAngleTo(toSliceAngle = 0f)
            // With the inner arc enabled, the inner radius runs from the arc's inner radius to the
            // start of the scale range; otherwise both ends are 0.
            shapeAnimator.innerRadiusTo(if (it.isInnerArcEnabled) it.innerArcRadius else 0f, if (it.isInnerArcEnabled) innerRadius else 0f)
            shapeAnimator.radiusTo(toRadius = angle)
            shapeAnimator.centerTo(contentRect.centerX.toFloat(), contentRect.centerY.toFloat())
            animators.add(shapeAnimator)
        }

        // The data arc starts from the shape captured before the refresh.
        animators.add(getDialAnimator(dataShape, newDataShape))

        val animatorSet = ZAnimatorSet()
        animatorSet.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            // Removed shapes join the new marker list for the length of the animation, so they are
            // still drawn while collapsing, and are taken out at the end; touch stays disabled
            // until then.
            override fun onAnimationStart(animator: ZAnimator) {
                chart.touchEnabled = false
                newLevelMarks.addAll(needRemoveShapes)
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                chart.touchEnabled = true
                newLevelMarks.removeAll(needRemoveShapes)
            }
        })
        animatorSet.setAnimators(animators)
        animatorSet.duration = 1.0
        animatorSet.start()

    }

    /**
     * Animates the chart after a level came back. Old markers and the old content rect are
     * captured before the refresh, so appearing shapes can move their center from the old rect's
     * center to the new one.
     */
    private fun filterIn(chart: ZChart, plotObject: DialPlotObject) {
        val xAxis = chart.xAxis ?: return
        val scale = xAxis.zScale ?: return
        val contentRect = chart.viewPortHandler.contentRect

        val dataShapes = plotObject.dialSeries.shapeList
        val oldDataShape = dataShapes[0] as ArcShape
        val oldLevelMarkers = plotObject.levelMarker ?: mutableListOf()

        val angle = scale.bandwidth.toFloat()
        val innerRadius = scale.range[0].toString().toFloat()

        chart.notifyDataSetChanged(false)

        val newDataShape = plotObject.dialSeries.shapeList[0] as ArcShape
        val newLevelMarkers = plotObject.levelMarker ?: mutableListOf()
        val newContentRect = chart.viewPortHandler.contentRect

        val animators = mutableListOf<ZAnimator>()
        var newAddShapes = mutableListOf<ArcShape>()

        // Walks the new markers with i and the old markers with j. Equal values are paired and
        // both indexes advance; a mismatch means a newly shown marker, and only i advances.
        // Example: old 10, 40 and new 10, 30, 40. 10 pairs, 30 mismatches 40 and sweeps in, then
        // 40 pairs.
        var j = 0
        for (i in newLevelMarkers.indices) {
            val newShape = newLevelMarkers[i]
            var oldShape: ArcShape? = if (j < oldLevelMarkers.size) {
                oldLevelMarkers[j]
            } else null
            if (j < oldLevelMarkers.size && oldShape!!.value == newShape.value) {
                animators.add(getDialAnimator(oldShape, newShape))
                j++
            } else {
                // A new first marker grows from a zero slice placed at its own start angle; this
                // case wins even when it is also the last marker.
                if (i == 0) {
                    // make appear animation
                    val shapeAnimator = ArcShapeAnimator(newShape)
                    shapeAnimator.absoluteAngleTo(newShape.absoluteAngle - newShape.sliceAngle, newShape.absoluteAngle)
                    shapeAnimator.sliceAngleTo(0f, newShape.sliceAngle)
                    shapeAnimator.innerRadiusTo(innerRadius)
                    shapeAnimator.radiusTo(angle)
                    shapeAnimator.centerTo(contentRect.centerX.toFloat(), contentRect.centerY.toFloat(), newContentRect.centerX.toFloat(), newContentRect.centerY.toFloat())
                    animators.add(shapeAnimator)
                } else if (i == newLevelMarkers.size - 1) {
                    // this is the last marker
                    val shapeAnimator = ArcShapeAnimator(newShape)
                    shapeAnimator.sliceAngleTo(0f, newShape.sliceAngle)
                    shapeAnimator.innerRadiusTo(innerRadius)
                    shapeAnimator.radiusTo(angle)
                    shapeAnimator.centerTo(contentRect.centerX.toFloat(), contentRect.centerY.toFloat(), newContentRect.centerX.toFloat(), newContentRect.centerY.toFloat())
                    animators.add(shapeAnimator)
                    // the shapes queued after the old markers appear as well
                    for (shape in newAddShapes) {
                        val animator = ArcShapeAnimator(shape)
                        animator.absoluteAngleTo(toAbsoluteAngle = shape.absoluteAngle)
                        animator.sliceAngleTo(toSliceAngle = shape.sliceAngle)
                        animator.innerRadiusTo(innerRadius)
                        animator.radiusTo(angle)
                        animator.centerTo(contentRect.centerX.toFloat(), contentRect.centerY.toFloat(), newContentRect.centerX.toFloat(), newContentRect.centerY.toFloat())
                        animators.add(animator)
                    }
                } else {
                    // Once the old markers run out, a middle marker is deferred to newAddShapes
                    // for the last-marker branch. Otherwise it sweeps in from the start angle of
                    // the old marker at j, the one it now comes before.
                    if (oldShape == null && j >= oldLevelMarkers.size) newAddShapes.add(newLevelMarkers[i]) else {
                        val shapeAnimator = ArcShapeAnimator(newShape)
                        shapeAnimator.absoluteAngleTo(oldShape!!.absoluteAngle - oldShape.sliceAngle, newShape.absoluteAngle)
                        shapeAnimator.sliceAngleTo(0f, newShape.sliceAngle)
                        shapeAnimator.innerRadiusTo(innerRadius)
                        shapeAnimator.radiusTo(angle)
                        shapeAnimator.centerTo(contentRect.centerX.toFloat(), contentRect.centerY.toFloat(), newContentRect.centerX.toFloat(), newContentRect.centerY.toFloat())
                        animators.add(shapeAnimator)
                    }
                }
            }
        }

        animators.add(getDialAnimator(oldDataShape, newDataShape))

        val animatorSet = ZAnimatorSet()
        animatorSet.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                chart.touchEnabled = true
            }

            override fun onAnimationStart(animator: ZAnimator) {
                chart.touchEnabled = false
            }
        })
        animatorSet.setAnimators(animators)
        animatorSet.duration = 1.0
        animatorSet.start()

    }

    /**
     * Builds an animator on the new shape. Angles run from old to new, while inner radius, radius
     * and center get only the old shape's values as starting points.
     */
    private fun getDialAnimator(oldShape: ArcShape, newShape: ArcShape): ZAnimator {
        val animator = ArcShapeAnimator(newShape)
        animator.absoluteAngleTo(oldShape.absoluteAngle, newShape.absoluteAngle)
        animator.sliceAngleTo(oldShape.sliceAngle, newShape.sliceAngle)
        animator.innerRadiusTo(oldShape.innerArcRadius)
        animator.radiusTo(oldShape.radius)
        animator.centerTo(fromCenterX = oldShape.centerX, fromCenterY = oldShape.centerY)
        return animator
    }

    /**
     * Copies the list element by element into a new array of the same size; an empty list gives an
     * empty array.
     */
    private fun toIntArray(list: List<Int>): IntArray {
        val intArray = IntArray(list.size)
        for (i in list.indices) intArray[i] = list[i]
        return intArray
    }
}
