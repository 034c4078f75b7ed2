/*
 * Moves a sunburst arc and all its descendant arcs outward along the arc's middle angle while the
 * user drags. When the drag ends, it animates them back to where they started and, if the arc
 * moved farther than distanceToFilter, drills into that entry. BEGIN stores the dragged arc, its
 * original center and radius, the touch start and the middle angle. UPDATE shifts centers using
 * those values, and END measures the displacement and starts the return animation. The fields
 * carry this state between calls, so UPDATE and END act on the arc stored by the latest BEGIN.
 */
package com.drararex.core.handler.sunburst

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.ArcShapeAnimator
import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.SunBurstPlotObject
import com.drararex.core.utils.Interpolator
import com.drararex.core.utils.InterpolatorInstanciator
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.utils.helpers.SunBurstHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getPx

import io.dorlelio.geom.Point

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Handles dragging a sunburst section outwards; dragging it beyond [distanceToFilter] drills into that section
 */
class SunburstFilterHandler(val drillEntries: MutableList<Entry>) :
        ChartEventHandler {
    /**
     * Pixel displacement, converted from 40 by getPx, that the arc's center must exceed at END for
     * the drill-in to run.
     */
    var distanceToFilter = getPx(40.0)
    private var arcShape: ArcShape? = null
    private var differenceValue = 0f
    /**
     * Arc center captured at BEGIN; UPDATE offsets from it, and the END animation returns every
     * moved arc to it.
     */
    private var originalCenter: Point? = null
    private var originalRadius = 0f
    private var originalInnerRadius = 0f
    private var radiusInterpolator: Interpolator<Float>? = null
    private var innerRadiusInterpolator: Interpolator<Float>? = null
    private var isAnimInnerArc = false
    /**
     * Mid angle in degrees, used both to choose which screen axis measures the drag and as the
     * direction the arc is pushed.
     */
    private var middleAngle = 0f
    /**
     * Set at BEGIN and cleared at END; while it is set, calls with a null shape still proceed, so
     * a drag that leaves the arc keeps updating.
     */
    private var isBeginHandled = false
    /**
     * Touch position at BEGIN minus the arc's offset from originalCenter; originalCenter was just
     * read from the same arc, so the offset is zero and preX/preY equal the touch point.
     */
    private var preX = 0f
    private var preY = 0f
    private var finalRadius = 0f
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        if (shape == null && !isBeginHandled)
            return
        val plotObject = chart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject
        val leadingShapeList = plotObject.sunburstSeries.shapeList

        // Rebuilt on every call so child arcs can be found by their entry when moving or animating
        // them.
        val arcShapeMap = LinkedHashMap<Entry, ArcShape>()
        for (leadingShape in leadingShapeList) {
            leadingShape as ArcShape
            val entry = leadingShape.data as Entry
            arcShapeMap[entry] = leadingShape
        }


        when (recognizer?.state) {
            GestureState.BEGIN -> {
                arcShape = (shape as ArcShape)

                //Store inner arc radius
                if (shape.isInnerArcEnabled) {
                    finalRadius = shape.innerArcRadius
                }
                //Store original center and radius
                originalCenter = Point(shape.centerX.toDouble(), shape.centerY.toDouble())
                originalRadius = shape.radius

                radiusInterpolator = InterpolatorInstanciator.getInterpolator(0f, shape.radius)


                if (shape.isInnerArcEnabled) {
                    isAnimInnerArc = true
                    innerRadiusInterpolator = InterpolatorInstanciator.getInterpolator(0f, shape.innerArcRadius)
                    originalInnerRadius = arcShape!!.innerArcRadius
                }

                //Store Touch difference and center for Calculating difference
                preX = (recognizer!!.x - (shape.centerX - originalCenter!!.x.toFloat())).toFloat()
                preY = (recognizer.y - (shape.centerY - originalCenter!!.y.toFloat())).toFloat()

                middleAngle = PieHelper.getMidAngle(shape)

                // Clears the selection when nothing is selected or when the first selected entry
                // is the dragged one; a selection headed by another entry is left as is.
                if (chart.lastSelectedEntries != null) {
                    if (chart.lastSelectedEntries?.get(0) == shape.data) {
                        chart.selectEntry(null)
                    }
                } else {
                    chart.selectEntry(null)
                }

                //True once the touch has begun
                isBeginHandled = true
            }

            GestureState.END -> {
                arcShape?.let {
                    // Example: if distanceToFilter is 40 and the center moved from (100, 100) to
                    // (130, 140), the displacement is 50, so the drill-in block is chosen.
                    val distanceX = (it.centerX - originalCenter!!.x).toFloat()
                    val distanceY = (it.centerY - originalCenter!!.y).toFloat()

                    //Distance the shape has moved away from its original center
                    val directionDistance = sqrt((distanceX * distanceX + distanceY * distanceY))

                    val entry = it.data as Entry
                    // The default end action only turns sub-arc drawing back on, undoing what
                    // UPDATE switched off.
                    var drillBlock = {
                        val plotObject1 = chart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject
                        //Re-enable sub shape drawing
                        plotObject1.sunburstSeries.drawSubShapes(true)
                        chart.invalidate()
                    }
                    //Drill in when the shape is dragged beyond the filter distance
                    if (directionDistance > distanceToFilter) {
                        // Replaces the default: records the entry in drillEntries, then runs the
                        // drill-in animation on that entry's data set.
                        drillBlock = {
                            drillEntries.add(entry)
                            chart.data!!
                            val dataSet = chart.data?.getDataSetForChildEntry(entry)!!
                            SunBurstHelper.doSunBurstDataSetDrillInAnimation(chart, entry, dataSet, 1.0)
                        }
                    }
                    // The end action runs only when the return animation finishes, so the arcs are
                    // back in place before any drill starts.
                    animateToCenter(it.data as Entry, chart, arcShapeMap, drillBlock)
                    isBeginHandled = false
                }
            }

            GestureState.UPDATE -> {
                arcShape?.let {
                    val plotObject = chart.plotObjects[ChartType.SUNBURST] as SunBurstPlotObject

                    //Invalidate sub shape drawing,we don't require to draw sub arcs, when we do gesture based filtering
                    plotObject.sunburstSeries.drawSubShapes(false)

                    //Mid angle degree value for specific section
                    //Logic of animating pie in direction where we click, like if we click on left to animate section at
                    // left / right and/or upper and lower side of pie shape
                    when {
                        // Measures the drag along the screen axis nearest the outward direction:
                        // +x around 0 degrees, +y from 45 to 135, -x from 135 to 225, and -y
                        // otherwise. For example, at 100 degrees a touch 30 px past preY in y
                        // gives differenceValue 30.
                        middleAngle > 315f || middleAngle < 45f -> differenceValue = (recognizer!!.x - preX).toFloat()
                        middleAngle >= 45f && middleAngle < 135f -> differenceValue = (recognizer!!.y - preY).toFloat()
                        middleAngle >= 135f && middleAngle < 225f -> differenceValue = (preX - recognizer!!.x).toFloat()
                        else -> differenceValue = (preY - recognizer!!.y).toFloat()
                    }

                    //If gesture difference is positive
                    if (differenceValue > 0) {

                        //Restore the original radius
                        it.radius = originalRadius

                        //Set new center with difference param
                        it.centerX = (this.originalCenter!!.x + this.differenceValue * cos(this.middleAngle * (Math.PI / 180f))).toFloat()
                        // Moves the center differenceValue pixels along the mid angle; for
                        // example, at 0 degrees with a difference of 20, x grows by 20 and y is
                        // unchanged.
                        it.centerY = (this.originalCenter!!.y + this.differenceValue * sin(this.middleAngle * (Math.PI / 180f))).toFloat()


                        //Move all child shapes along with the dragged shape
                        val shapeEntry = it.data as Entry
                        // Copies the new center to every descendant arc in arcShapeMap so the
                        // whole subtree moves as one.
                        updateArcShapeMap(it, shapeEntry, arcShapeMap)
                    } else {
                        //Return to the original center
                        it.centerX = this.originalCenter!!.x.toFloat()
                        // A drag back past the start pins the arc at its original center instead
                        // of pushing it inward.
                        it.centerY = this.originalCenter!!.y.toFloat()
                        updateArcShapeMap(it, it.data as Entry, arcShapeMap)
                    }
                    chart.invalidate()
                }
            }
            else -> {}
        }
    }

    /**
     * Recurses depth first through child entries; a child with no arc in the map is skipped
     * together with its subtree, because the recursion only continues for arcs that are found.
     */
    private fun updateArcShapeMap(arcShape: ArcShape, entry: Entry, arcShapeMap: MutableMap<Entry, ArcShape>) {
        for (childEntry in entry.childEntries) {
            val childArcShape = arcShapeMap[childEntry] ?: continue
            childArcShape.centerX = arcShape.centerX
            childArcShape.centerY = arcShape.centerY
            updateArcShapeMap(arcShape, childEntry, arcShapeMap)
        }
    }

    /**
     * Animates the dragged entry's arc and its descendants back to originalCenter as one set,
     * redraws on each frame and calls endBlock once at the end.
     */
    private fun animateToCenter(entry: Entry, chart: ZChart, arcShapeMap: MutableMap<Entry, ArcShape>, endBlock: () -> Unit = { }, duration: Double = 1.0) {
        val animatorSet = ZAnimatorSet()
        val animatorList = ArrayList<ZAnimator>()
        for (childEntry in arcShapeMap.keys) {
            val arcShape = arcShapeMap[childEntry] ?: continue
            // Keeps only the dragged entry and its descendants; no other arc was moved, so none is
            // animated.
            if (!isChildEntryPresent(entry, childEntry)) {
                continue
            }
            val animator = ArcShapeAnimator(arcShape)
            animator.centerTo(originalCenter!!.x.toFloat(), originalCenter!!.y.toFloat())
            animatorList.add(animator)
        }

        animatorSet.setAnimators(animatorList)
        animatorSet.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationStart(animator: ZAnimator) {
            }

            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                endBlock()
            }
        })
        animatorSet.duration = duration
        animatorSet.start()
    }

    /**
     * Depth-first search that returns true when requiredEntry is currentLevelEntry itself or any
     * entry beneath it.
     */
    private fun isChildEntryPresent(currentLevelEntry: Entry, requiredEntry: Entry): Boolean {
        if (currentLevelEntry == requiredEntry) {
            return true
        }

        for (childEntry in currentLevelEntry.childEntries) {
            if (isChildEntryPresent(childEntry, requiredEntry)) {
                return true
            }
        }
        return false
    }
}
