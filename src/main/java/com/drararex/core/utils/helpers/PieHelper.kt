/*
 * Provides pie-chart geometry and slice animations for a ZChart: outer and inner radius, slice
 * mid-angle and highlight offset, angle-range tests, and animated removal, insertion and
 * highlighting of arc slices. Removal and insertion follow one pattern. The current slice shapes
 * are captured, entry visibility is changed, and notifyDataSetChanged is called. The shape list is
 * then read again, and each ArcShape is animated from its old angles to its new ones with
 * ArcShapeAnimator inside a ZAnimatorSet. During those animations touch is turned off and
 * invalidate runs on every update; where drawSubShapes(false) was set, the end listener turns it
 * back on. The angle predicates take degrees in about the 0–360 range and feed getRadius, which
 * can use a larger radius when the sweep fits in one half or quadrant.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.ArcShapeAnimator
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.DialPlotOption
import com.drararex.core.data.plotoption.PiePlotOptions
import com.drararex.core.data.plotoption.PolarPlotBase
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PiePlotObject
import com.drararex.core.utils.CommonUtils
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import io.dorlelio.geom.Point
import io.dorlelio.geom.Rect
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

object PieHelper {

    /**
     * Straight-line distance from (x, y) to the chart's center offsets; the chart must be non-null
     * or the !! throws. For a center at (100, 100) and a point at (103, 104), dX is 3, dY is 4 and
     * the result is 5.
     */
    fun distanceToCenter(chart: ZChart?, x: Float, y: Float): Float {
        val c = CommonHelper.getCenterOffsets(chart!!)

        val dist: Float

        var dX = (if (x > c.x) x - c.x else c.x - x).toDouble()
        var dY = (if (y > c.y) y - c.y else c.y - y).toDouble()

        // pythagoras
        dist = Math.sqrt(Math.pow(dX, 2.0) + Math.pow(dY, 2.0)).toFloat()

        return dist
    }

    fun getRadius(chart: ZChart): Float {
        return chart.viewPortHandler.radius.toFloat()
    }

    /**
     * Scales the outer radius by innerRadiusPercent from the first polar option found, checked in
     * the order PIE, DIAL, RADAR. A PIE key whose value is not a PolarPlotBase gives null rather
     * than falling through to DIAL. With radius 200 and innerRadiusPercent 0.5 the result is 100;
     * with no matching option it is 0.
     */
    fun getInnerRadius(chart: ZChart): Float {
        val radius = getRadius(chart)
        val plotOption: PolarPlotBase?

        val plotOptionsMap = chart.plotConfig.plotOptions

        plotOption =
            when {
                plotOptionsMap.containsKey(ChartType.PIE) -> {
                    val chartTypeOption = plotOptionsMap[ChartType.PIE]
                    if (chartTypeOption is PolarPlotBase) {
                        chartTypeOption
                    } else {
                        null
                    }
                }
                plotOptionsMap.containsKey(ChartType.DIAL) -> {
                    val chartTypeOption = plotOptionsMap[ChartType.DIAL]
                    if (chartTypeOption is PolarPlotBase) {
                        chartTypeOption
                    } else {
                        null
                    }
                }
                plotOptionsMap.containsKey(ChartType.RADAR) -> {
                    val chartTypeOption = plotOptionsMap[ChartType.RADAR]
                    if (chartTypeOption is PolarPlotBase) {
                        chartTypeOption
                    } else {
                        null
                    }
                }
                else -> {
                    null
                }
            }

        return radius * (plotOption?.innerRadiusPercent ?: 0.0f)
    }

    /**
     * Pushes the circle center outward by offset along middleAngle, given in degrees and converted
     * with FDEG2RAD. With middleAngle 90 and offset 40, cos gives about 0 and sin gives 1, so the
     * point is the center shifted by (0, 40).
     */
    fun getCenterForHighlight(circleBox: Rect, middleAngle: Float, offset: Float): Point {
        val radians = (middleAngle * CommonUtils.FDEG2RAD).toDouble()
        val x1 = (offset.toDouble() * cos(radians)).toFloat()
        val y1 = (offset.toDouble() * sin(radians)).toFloat()

        return Point((circleBox.center.x.toFloat() + x1).toDouble(), (circleBox.center.y.toFloat() + y1).toDouble())
    }

    /**
     * Center of the box with no offset; highlightEntries uses it as the resting place a slice
     * returns to when it is no longer selected.
     */
    fun getCenterForHighlight(circleBox: Rect): Point {
        return Point(circleBox.center.x.toFloat().toDouble(), circleBox.center.y.toFloat().toDouble())
    }

    /**
     * Bisects a slice: startAngle + absoluteAngle is its far edge, and subtracting sliceAngle
     * gives its near edge. With startAngle 0, absoluteAngle 90 and sliceAngle 30 the edges are 90
     * and 60, and the result is 75.
     */
    fun getMidAngle(shape: ArcShape): Float {
        val absAngle = shape.absoluteAngle
        val sliceAngle: Float = shape.sliceAngle
        val startAngle: Float = shape.startAngle

        // A single 360 shift is applied in either direction, so the result lands in 0..360 only
        // when the raw mean lies between -360 and 720.
        return  (((startAngle + absAngle) + (startAngle + absAngle - sliceAngle)) / 2)
            .let { angle ->
                if (angle > 360f) {
                    angle - 360
                } else if (angle < 0f) {
                    angle + 360
                } else angle
            }
    }

    /**
     * Removes entries with animation. When some visible entries will remain, the work goes to
     * startMultiRemove, which hides the entries itself. When the removal empties the pie, every
     * slice collapses to zero width and the series' shape list is cleared at the end.
     */
    fun removeEntries(chart: ZChart, entries: List<Entry>, duration: Double) {
        chart.resetLastSelectedAndHighlightsShape()
        val data = chart.data!!
        val dataSet = data.getDataSetByIndex(0)!!
        val visibleItemsCount = dataSet.visibleEntryCount
        // For example, 5 visible entries minus 2 removed leaves 3, so the partial path runs;
        // removing all 5 leaves 0 and the collapse path runs.
        if (visibleItemsCount - entries.size > 0) {
            val removedArcShapes = mutableListOf<ArcShape>()
            val pieObject = chart.plotObjects[ChartType.PIE] as? PiePlotObject
            if (pieObject?.pieSeries == null) {
                return
            }
            // Collects the arcs whose data is one of the removed entries; an entry with no arc on
            // screen simply matches nothing.
            for (s in pieObject.pieSeries.shapeList) {
                val arc = s as ArcShape
                if (entries.contains(arc.data)) {
                    removedArcShapes.add(arc)
                }
            }
            startMultiRemove(chart, removedArcShapes, true, duration)
        } else {
            val animators = ZAnimatorSet()
            val anims: MutableList<ZAnimator> = mutableListOf()

            val pieObject = chart.plotObjects[ChartType.PIE] as? PiePlotObject
            if (pieObject?.pieSeries == null) {
                return
            }

            val pieSeries = pieObject.pieSeries
            val totalShapes = pieSeries.shapeList
            // The entries are hidden before the collapse starts, so they are already invisible
            // when notifyDataSetChanged runs in the end listener.
            for (entry in entries) {
                entry.visible = false
            }

            // Every slice shrinks to a zero slice angle, not only the removed ones, because
            // nothing stays visible on this path.
            for (s in totalShapes) {
                val arc = s as ArcShape
                val anim = ArcShapeAnimator(arc)
                anim.sliceAngleTo(toSliceAngle = 0f)
                anims.add(anim)
            }

            animators.animators = anims

            animators.listener = object : ZAnimatorListenerAdapter() {
                override fun onAnimationUpdate(animator: ZAnimator) {
                    chart.invalidate()
                }

                override fun onAnimationStart(animator: ZAnimator) {
                    super.onAnimationStart(animator)
                    chart.touchEnabled = false
                }

                // Clears the shape list taken from the series before notifyDataSetChanged, then
                // tells listeners of the deletion and that nothing is selected.
                override fun onAnimationEnd(animator: ZAnimator) {
                    super.onAnimationEnd(animator)
                    totalShapes.clear()
                    chart.touchEnabled = true
                    chart.notifyDataSetChanged(false)
                    chart.plotConfig.chartActionListener?.onEntryDeleted(chart, entries, null,false)
                    chart.plotConfig.chartActionListener?.onValueSelected(chart, null)
                }
            }

            animators.duration = duration
            animators.start()
        }
    }

    /**
     * Animates a partial removal. Kept slices morph from their old angles to their rebuilt ones.
     * Each removed slice shrinks to zero and slides to the new edge of the kept slice before it.
     * isRemove only picks which listener callback fires at the end.
     */
    private fun startMultiRemove(
        chart: ZChart, removedShapes: List<ArcShape>,
        isRemove: Boolean,
        duration: Double
    ) {
        val removedEntries = mutableListOf<Entry>()

        val pieObject = chart.plotObjects[ChartType.PIE] as PiePlotObject?
        if (pieObject?.pieSeries == null || pieObject?.pieSeries?.shapeList == null) {
            return
        }

        // A copy, so removed shapes can be taken out below without touching the series' list, and
        // so the order before the rebuild is still known after notifyDataSetChanged.
        val totalShapes = pieObject.pieSeries.shapeList.toMutableList()
        val removedShapeEntryMap: MutableMap<IShape, Entry> = mutableMapOf()

        val newShapeEntryMap: MutableMap<Entry, ArcShape> = mutableMapOf()

        var previousValidEntry: Entry? = null

        // Each removed shape remembers the entry of the nearest kept shape before it
        for (s in totalShapes) {
            // The first shape always becomes previousValidEntry, even when it is removed. With
            // shapes A, B, C, D and B, C removed, both B and C map to A. If A is removed as well,
            // A maps to nothing and B maps to A, whose slice is gone, so both end at angle 0.
            if (!removedShapes.contains(s) || previousValidEntry == null) {
                previousValidEntry = (s as ArcShape).data as Entry
                continue
            }
            removedShapeEntryMap[s] = previousValidEntry
        }

        // After this loop totalShapes holds only the kept shapes, in their old order and with
        // their old angles.
        for (removedShape in removedShapes) {
            val pentry = removedShape.data as Entry
            pentry.visible = false
            removedEntries.add(pentry)
            totalShapes.remove(removedShape)
        }

        // The layout is rebuilt with the removed entries hidden; the shape list read after this
        // call is treated as the new layout.
        chart.notifyDataSetChanged(false)

        if (pieObject?.pieSeries == null || pieObject?.pieSeries?.shapeList == null) {
            return
        }

        val newShapes = pieObject.pieSeries.shapeList.toMutableList()

        pieObject.pieSeries.drawSubShapes(false)

        val animators: MutableList<ZAnimator> = mutableListOf()
        // Kept shapes are paired by index, so totalShapes[i] stands for the old form of
        // newShapes[i]. This holds while the rebuilt list has the remaining slices in the same
        // order and count. The old angles are the start values and the rebuilt ones the end
        // values.
        for (i in newShapes.indices) {
            val oldShape = totalShapes[i] as ArcShape
            val newShape = newShapes[i] as ArcShape

            val updateChange = ArcShapeAnimator(newShape)
            updateChange.sliceAngleTo(oldShape.sliceAngle, newShape.sliceAngle)
            updateChange.absoluteAngleTo(oldShape.absoluteAngle, newShape.absoluteAngle)
            updateChange.duration = duration

            animators.add(updateChange)

            // Lets a removed slice look up where the kept slice it was mapped to now ends.
            newShapeEntryMap[newShape.data as Entry] = newShape
        }

        for (i in removedShapes.indices) {
            val rmShape = removedShapes[i]
            // A removed slice sweeps to the new absoluteAngle of its mapped kept slice, or to 0
            // when there is none. At the same time its slice angle goes to 0, so it folds into
            // that neighbour.
            val endValue = removedShapeEntryMap[rmShape]?.let {
                newShapeEntryMap[it]?.absoluteAngle
            } ?: 0f

            val deleteOpacity = ArcShapeAnimator(rmShape)
            deleteOpacity.duration = duration
            deleteOpacity.absoluteAngleTo(toAbsoluteAngle = endValue)
            deleteOpacity.sliceAngleTo(toSliceAngle = 0f)
            animators.add(deleteOpacity)
        }

        val opacityOut = ZAnimatorSet()
        opacityOut.animators = animators

        opacityOut.listener = object : ZAnimatorListener {
            override fun onAnimationStart(animator: ZAnimator) {
                chart.touchEnabled = false
                // The removed shapes go back into the series' list only for the animation, because
                // the rebuilt list no longer holds them; without this they would vanish at once
                // instead of shrinking.
                pieObject.pieSeries.shapeList.addAll(removedShapes)
                pieObject.pieSeries.drawSubShapes(false)
            }

            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                chart.touchEnabled = true
                // They are taken out again at the end, and sub-shapes are drawn again once the
                // angles have settled.
                pieObject.pieSeries.shapeList.removeAll(removedShapes)
                pieObject.pieSeries.drawSubShapes(true)
                chart.invalidate()
                if (isRemove) {
                    chart.plotConfig.chartActionListener?.onEntryDeleted(chart, removedEntries, null, false)
                } else {
                    chart.plotConfig.chartActionListener?.onEntryAdded(chart, removedEntries, null, false)
                }
                chart.plotConfig.chartActionListener?.onValueSelected(chart, null)
            }

            override fun onAnimationCancel(animator: ZAnimator) {
            }
        }

        opacityOut.duration = duration
        opacityOut.start()
    }

    /**
     * Animates entries becoming visible. Old shapes are captured, the entries are made visible and
     * the layout is rebuilt. The old and new lists are then walked together, and oldShapeIdx
     * advances only when the old shape at that index has the same data as the current new shape.
     */
    fun addEntries(chart: ZChart, entries: List<Entry>, duration: Double) {
        val pieObject = chart.plotObjects[ChartType.PIE] as PiePlotObject?
        if (pieObject?.pieSeries == null || pieObject?.pieSeries?.shapeList == null) {
            return
        }
        chart.resetLastSelectedAndHighlightsShape()

        val oldTotalShapes = pieObject.pieSeries.shapeList

        for (entry in entries) {
            entry.visible = true
        }

        chart.notifyDataSetChanged(false)

        if (pieObject?.pieSeries == null || pieObject?.pieSeries?.shapeList == null) {
            return
        }

        val newShapes = pieObject.pieSeries.shapeList

        pieObject.pieSeries.drawSubShapes(false)

        val animators: MutableList<ZAnimator> = mutableListOf()
        val newAddedShapes: MutableList<ArcShape> = mutableListOf()
        // Example: old [A, C], new [A, B, C]. A matches and oldShapeIdx becomes 1. B does not
        // match C and is neither first nor last, so it grows from C's old start angle. C then
        // matches. With old [A] and new [A, B, C], B is queued once the old list is used up, and
        // C, being last, releases the queue.
        var oldShapeIdx = 0
        for (i in newShapes.indices) {
            val oldShape = if (oldShapeIdx < oldTotalShapes.size) oldTotalShapes[oldShapeIdx] as ArcShape else null
            val newShape = newShapes[i] as ArcShape

            // A matching slice keeps its identity and morphs from its old angles to the new ones.
            if (oldShapeIdx < oldTotalShapes.size && oldShape != null && oldShape.data == newShape.data) {
                val updateChange = ArcShapeAnimator(newShape)
                updateChange.absoluteAngleTo(oldShape.absoluteAngle, newShape.absoluteAngle)
                updateChange.sliceAngleTo(oldShape.sliceAngle, newShape.sliceAngle)
                updateChange.duration = duration
                animators.add(updateChange)
                oldShapeIdx++
            } else if (i == 0) {
                val updateChange = ArcShapeAnimator(newShape)
                updateChange.absoluteAngleTo(0f, newShape.absoluteAngle)
                updateChange.sliceAngleTo(0f, newShape.sliceAngle)
                updateChange.duration = duration
                animators.add(updateChange)
            } else if (i == newShapes.size - 1) {
                val lastShape = newShapes[i] as ArcShape
                val updateChange = ArcShapeAnimator(lastShape)
                updateChange.sliceAngleTo(0f, lastShape.sliceAngle)
                updateChange.duration = duration
                animators.add(updateChange)

                for (s in newAddedShapes) {
                    val anim = ArcShapeAnimator(s)
                    anim.absoluteAngleTo(lastShape.absoluteAngle, s.absoluteAngle)
                    anim.sliceAngleTo(0f, s.sliceAngle)
                    anim.duration = duration
                    animators.add(anim)
                }
            } else if (oldShape == null && (oldShapeIdx >= oldTotalShapes.size)) {
                newAddedShapes.add(newShapes[i] as ArcShape)
            } else {
                // A slice inserted between old ones starts at the next old shape's start edge,
                // absoluteAngle minus sliceAngle, with zero width, so it opens in the gap before
                // that shape.
                val updateChange = ArcShapeAnimator(newShape)
                updateChange.absoluteAngleTo(oldShape!!.absoluteAngle - oldShape.sliceAngle, newShape.absoluteAngle)
                updateChange.sliceAngleTo(0f, newShape.sliceAngle)
                updateChange.duration = duration
                animators.add(updateChange)
            }
        }

        val opacityOut = ZAnimatorSet()
        opacityOut.animators = animators

        opacityOut.listener = object : ZAnimatorListener {
            override fun onAnimationStart(animator: ZAnimator) {
                chart.touchEnabled = false
                pieObject.pieSeries.drawSubShapes(false)
            }

            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                chart.touchEnabled = true
                pieObject.pieSeries.drawSubShapes(true)
                chart.invalidate()
                chart.plotConfig.chartActionListener?.onEntryAdded(chart, entries, null, false)
            }

            override fun onAnimationCancel(animator: ZAnimator) {
            }
        }

        opacityOut.duration = duration
        opacityOut.start()
    }

    /**
     * Moves one slice's center to highlightCenter. Nothing happens without a pie series; sub-shape
     * drawing is off while the slice moves and back on when it stops.
     */
    fun animateArcCenter(chart: ZChart, shape: ArcShape, highlightCenter: Point, duration: Double) {
        val pieObject = chart.plotObjects[ChartType.PIE] as PiePlotObject?
        if (pieObject?.pieSeries == null || pieObject?.pieSeries?.shapeList == null) {
            return
        }
        pieObject.pieSeries.drawSubShapes(false)
        val animator = ArcShapeAnimator(shape)
        animator.centerTo(highlightCenter.x.toFloat(), highlightCenter.y.toFloat())
        animator.listener = object : ZAnimatorListener {
            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            override fun onAnimationCancel(animator: ZAnimator) {
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                pieObject.pieSeries.drawSubShapes(true)
                chart.invalidate()
            }

            override fun onAnimationStart(animator: ZAnimator) {

            }

        }
        animator.duration = duration
        animator.start()
    }

    /**
     * Runs two center moves together over duration: inShape goes to inCenter and outShape to
     * outCenter. highlightEntries passes the earlier selection with the plain center and the new
     * one with its offset center, so one slice returns as the other pops out.
     */
    fun sliceInSliceOut(
        chart: ZChart,
        inShape: ArcShape, outShape: ArcShape,
        inCenter: Point, outCenter: Point, duration: Double
    ) {
        val pieObject = chart.plotObjects[ChartType.PIE] as PiePlotObject?
        if (pieObject?.pieSeries == null || pieObject?.pieSeries?.shapeList == null) {
            return
        }
        pieObject.pieSeries.drawSubShapes(false)
        val inAnimator = ArcShapeAnimator(inShape)
        inAnimator.centerTo(inCenter.x.toFloat(), inCenter.y.toFloat())
        inAnimator.duration = duration

        val outAnimator = ArcShapeAnimator(outShape)
        outAnimator.centerTo(outCenter.x.toFloat(), outCenter.y.toFloat())
        outAnimator.duration = duration

        val animators = mutableListOf<ZAnimator>(inAnimator, outAnimator)
        val animSet = ZAnimatorSet()
        animSet.animators = animators
        animSet.listener = object : ZAnimatorListener {
            override fun onAnimationStart(animator: ZAnimator) {
                pieObject.pieSeries.drawSubShapes(false)
                chart.invalidate()
            }

            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                pieObject.pieSeries.drawSubShapes(true)
                chart.invalidate()
            }

            override fun onAnimationCancel(animator: ZAnimator) {
            }
        }
        animSet.duration = duration
        animSet.start()
    }

    /**
     * Builds, but does not start, an animation that shrinks each removed entry's slice radius to
     * 0, and its inner radius too when the arc has one. Entries without an ArcShape are skipped,
     * and with no pie plot object an empty set is returned. Touch is off from start to end.
     */
    fun getRemoveByRadiusAnim(
        chart: ZChart,
        removedEntries: List<Entry>
    ): ZAnimatorSet {
        val animSet = ZAnimatorSet()

        val removeAnimList = mutableListOf<ZAnimator>()
        val pieObject = chart.plotObjects[ChartType.PIE] as? PiePlotObject
        pieObject ?: return animSet

        for (e in removedEntries) {
            val shape = pieObject.getShapeForObject(e) as? ArcShape ?: continue

            var removeAnim = ArcShapeAnimator(shape)
            if (shape.isInnerArcEnabled)
                removeAnim.innerRadiusTo(toRadius = 0f)
            removeAnim.radiusTo(toRadius = 0f)
            removeAnimList.add(removeAnim)
        }

        animSet.animators = removeAnimList
        animSet.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                super.onAnimationUpdate(animator)
                chart.invalidate()
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                chart.touchEnabled = true
            }

            override fun onAnimationStart(animator: ZAnimator) {
                chart.touchEnabled = false
            }
        }

        return animSet
    }

    /**
     * Single-entry form; wraps the entry in a list and defers to the list version.
     */
    fun getRemoveByRadiusAnim(
        chart: ZChart,
        removedEntry: Entry
    ): ZAnimatorSet {
        return getRemoveByRadiusAnim(chart, mutableListOf(removedEntry))
    }

    /**
     * With a pie highlighter, each arc is passed to highlightEntry or deHighlightEntry between
     * atStart and atEnd, and a null list counts as no selection. Without one, selected slices pop
     * out 40 units along their mid angle with duration 0.3.
     */
    fun highlightEntries(chart: ZChart, selectedEntries: List<Entry>?) {
        val shapeHighlighter =
            chart.getPlotHighlighter(ChartType.PIE)

        if (shapeHighlighter != null) {
            shapeHighlighter.atStart()

            // The cast has no ?, so a missing or non-pie plot object throws here.
            val pieObject = chart.plotObjects[ChartType.PIE] as PiePlotObject

            val pieSeries = pieObject.pieSeries
            val shapes = pieSeries.shapeList
            for (s in shapes) {
                val arc = s as ArcShape
                if (selectedEntries != null && selectedEntries.contains(arc.data)) {
                    shapeHighlighter.highlightEntry(arc)
                } else {
                    shapeHighlighter.deHighlightEntry(arc)
                }
            }
            shapeHighlighter.atEnd()
        } else {
            if (selectedEntries != null) {
                for (e in selectedEntries) {
                    val shape = chart.getShapeForObject(e) as? ArcShape ?: continue
                    val middleAngle = getMidAngle(shape)
                    val highlightCenter = getCenterForHighlight(
                        chart.viewPortHandler.contentRect, middleAngle,
                        40f
                    )

                    // With no earlier selection the slice only moves out. Otherwise the slice of
                    // the first earlier selected entry moves back to the center while this one
                    // moves out. If that earlier entry has no arc, the method returns and later
                    // selected entries are not handled.
                    if (chart.lastSelectedEntries == null) {
                        animateArcCenter(chart, shape, highlightCenter, 0.3)
                    } else {
                        val beforeSelectedShape = chart.getShapeForObject(chart.lastSelectedEntries!![0])
                                as? ArcShape ?: return
                        sliceInSliceOut(
                            chart,
                            beforeSelectedShape, shape,
                            getCenterForHighlight(chart.viewPortHandler.contentRect),
                            highlightCenter,
                            0.3
                        )
                    }
                }

                chart.invalidate()
            } else {
                // A null selection returns the last selected slice to the center;
                // lastSelectedEntries must be non-null and non-empty here, or the !! or the index
                // throws.
                val selectedShape = chart.getShapeForObject(chart.lastSelectedEntries!![0]) as? ArcShape
                selectedShape?.let {
                    animateArcCenter(
                        chart, selectedShape,
                        getCenterForHighlight(chart.viewPortHandler.contentRect),
                        0.3
                    )
                    chart.invalidate()
                }
            }
        }
    }

    /**
     * Radius that fits the arc into circleBox. A sweep wider than 180 needs the whole circle, so
     * half the smaller side is used. PIE or DIAL options with an |maxAngle| of at most 180 may fit
     * in a half or a quadrant, which lets one side be used in full.
     */
    fun getRadius(type: ChartType, circleBox: Rect, plotOption: PolarPlotBase?): Float {

        if ((plotOption is PiePlotOptions || plotOption is DialPlotOption)
            &&
            abs(plotOption.maxAngle) <= 180f
        ) {
            val rotationAngle = plotOption.rotationAngle
            var endAngle = rotationAngle + plotOption.maxAngle
            // endAngle is wrapped once into 0..360, the same way getEndAngle does it.
            endAngle = if (endAngle >= 360f) endAngle - 360f else endAngle
            endAngle = if (endAngle < 0f) 360f + endAngle else endAngle
            // Example: rotationAngle 180 and maxAngle 180 give endAngle 0. isInSameHalfPie(180, 0)
            // is true, none of the four span tests match, and 180 is over 90, so the result is
            // min(width / 2, height).
            return if (isInSameHalfPie(rotationAngle, endAngle)) {
                // The first pair of tests matches spans that cross 0, and the second pair matches
                // spans lying within 90..270. For these the full width may hold the radius and the
                // height is halved; the other branch does the reverse.
                if (((rotationAngle >= 270 && endAngle <= 90)
                            || (rotationAngle <= 90 && endAngle >= 270))
                    || ((90 <= rotationAngle && rotationAngle <= endAngle && endAngle <= 270)
                            || (rotationAngle <= 270 && endAngle >= 90 && rotationAngle >= endAngle))
                ) {
                    // A sweep of 90 or less inside one quadrant lets the radius use the smaller
                    // full side.
                    if (plotOption.maxAngle <= 90 && isInSameQuadrant(rotationAngle, endAngle)) {
                        min(circleBox.width, circleBox.height).toFloat()
                    } else {
                        min(circleBox.width, (circleBox.height / 2)).toFloat()
                    }
                } else {
                    if (plotOption.maxAngle <= 90 && isInSameQuadrant(rotationAngle, endAngle)) {
                        min(circleBox.width , circleBox.height).toFloat()
                    } else {
                        min((circleBox.width/2), circleBox.height).toFloat()
                    }
                }
            } else {
                // Start and end lie in different halves, so the full circle's limit applies.
                min(circleBox.width.toFloat()/2, circleBox.height.toFloat()/2)
            }
        } else {
            return min(circleBox.width.toFloat() / 2f, circleBox.height.toFloat() / 2f)
        }
    }

    /**
     * Wraps rotationAngle + maxAngle into 0..360 with one shift. For 300 and 90 the sum 390
     * becomes 30; for 10 and -30 the sum -20 becomes 340.
     */
    fun getEndAngle(rotationAngle: Float, maxAngle: Float): Float {
        val endAngle = rotationAngle + maxAngle
        val newEndAngle = if (endAngle >= 360f) endAngle - 360f else endAngle
        return if (newEndAngle < 0f) 360f + newEndAngle else newEndAngle
    }

    /**
     * Tests whether angle falls inside a slice whose edges are startAngle + absAngle and that
     * value minus sliceAngle, the same edges getMidAngle uses. A slice angle of exactly 360
     * contains every angle.
     */
    fun isAngleWithinArc(angle: Float, startAngle: Float, absAngle: Float, sliceAngle: Float): Boolean {
        if (sliceAngle == 360f) {
            return true
        }

        var angleVal = angle
        val isClockwise = sliceAngle >= 0
        // Angles above 360 are reduced with %. Negative angles are left as they are, while the
        // ranges tested below start at 0 or above.
        if (angleVal > 360f) {
            angleVal %= 360f
        }

        // Here endAngle is the near edge and startAngleVal the far edge. Clockwise example:
        // startAngle 0, absAngle 90 and sliceAngle 30 give 60 and 90, so angles from 60 to 90
        // match. With absAngle 20 and sliceAngle 40, the near edge -20 becomes 340 and the far
        // edge is 20, so the test splits into 340..360 or 0..20.
        var endAngle = (startAngle + absAngle - sliceAngle) % 360f
        // For a negative slice angle the near edge is computed without %, and the far edge is that
        // edge minus sliceAngle.
        if (!isClockwise) {
            endAngle = startAngle - (absAngle - sliceAngle)
        }

        if (endAngle < 0) {
            endAngle = (endAngle + 360) % 360
        }

        var startAngleVal = (startAngle + absAngle) % 360f
        if (!isClockwise) {
            startAngleVal = endAngle - sliceAngle
        }

        if (startAngleVal < 0) {
            startAngleVal = (startAngleVal + 360) % 360
        }

        if (isClockwise) {
            if (sliceAngle >= 0) {
                return if (endAngle > startAngleVal) {
                    (angleVal in endAngle..360.0f) || (angleVal in 0.0f..startAngleVal)
                } else (angleVal in endAngle..startAngleVal)
            } else {
                if (endAngle >= 0f && (endAngle + sliceAngle) < 0f) {
                    return (angleVal in 0.0f..endAngle) || (angleVal >= (endAngle + sliceAngle + 360f))
                } else {
                    return angleVal <= endAngle && angleVal >= startAngleVal
                }
            }
        } else {
            if (sliceAngle < 0) {
                return if (endAngle > startAngleVal) {
                    (angleVal in endAngle..360.0f) || (angleVal in 0.0f..startAngleVal)
                } else (angleVal in endAngle..startAngleVal)
            } else {
                if (endAngle >= 0f && (endAngle - sliceAngle) < 0f) {
                    return (angleVal in 0.0f..endAngle) || (angleVal >= (endAngle - sliceAngle + 360f))
                } else {
                    return angleVal <= endAngle && angleVal >= startAngleVal
                }
            }
        }
    }

    /**
     * True when start and end both lie in 0..180 and run in the given direction: ascending when
     * isClockwise, descending otherwise. A clockwise start of 360 is also accepted. (30, 150,
     * true) and (150, 30, false) are true; (150, 30, true) is false.
     */
    fun isBottomHalf(startAngle: Float, endAngle: Float, isClockwise: Boolean): Boolean {
        return (startAngle == 180f && endAngle == 0f && !isClockwise)
                ||
                ((0f <= endAngle && endAngle <= startAngle && startAngle <= 180) && !isClockwise)
                 ||
            ((startAngle == 360f || (0 <= startAngle && startAngle <= endAngle)) && endAngle <= 180 && isClockwise)
    }

    /**
     * Checks whether both angles fit inside one of four overlapping half circles: 0..180,
     * 180..360, 90..270, and 270 through 0 to 90. 360 is accepted as a start for the first and 0
     * as an end for the second. (100, 200) passes the 90..270 test and (300, 30) the wrapping one;
     * (10, 200) fits none.
     */
    fun isInSameHalfPie(startAngle: Float, endAngle: Float): Boolean {
        if (((0f <= startAngle && startAngle <= 180f) || startAngle == 360f)
            && (0f <= endAngle && endAngle <= 180f)) {
            return true
        } else if ((180f <= startAngle && startAngle <= 360f)
            && ((180f <= endAngle && endAngle <= 360f) || endAngle == 0f)) {
            return true
        } else if ((90f <= startAngle && startAngle <= 270f)
            && (90f <= endAngle && endAngle <= 270f)) {
            return true
        } else if (((270f <= startAngle && startAngle <= 360f) || (0f <= startAngle && startAngle <= 90f))
            && ((270f <= endAngle && endAngle <= 360f) || (0f <= endAngle && endAngle <= 90f))) {
            return true
        }
        return false
    }

    /**
     * Same test for quarters. 360 is first mapped to 0, and the last quarter accepts 0 as well as
     * 270 and above. Shared bounds count for both neighbours, so (45, 80) and (80, 90) are true
     * while (80, 100) is false.
     */
    fun isInSameQuadrant(startAnglePar: Float, endAnglePar: Float): Boolean {
        val startAngle = if (startAnglePar == 360f) 0f else startAnglePar
        val endAngle = if (endAnglePar == 360f) 0f else endAnglePar
        if ((0f <= startAngle && startAngle <= 90f) && (0f <= endAngle && endAngle <= 90f)) {
            return true
        } else if ((90f <= startAngle && startAngle <= 180f) && (90f <= endAngle && endAngle <= 180f)) {
            return true
        } else if ((180f <= startAngle && startAngle <= 270f) && (180f <= endAngle && endAngle <= 270f)) {
            return true
        } else if ((startAngle >= 270f || startAngle == 0f) && (endAngle >= 270f || endAngle == 0f)) {
            return true
        } else {
            return false
        }
    }

    /**
     * True for a clockwise span that rises within 90..270, or an anticlockwise span that falls
     * from at most 270 to at least 90; for example (100, 250, true) and (250, 100, false).
     */
    fun isLeftHalf(startAngle: Float, endAngle: Float, isClockwise: Boolean): Boolean {
        // From 90 to 270 (clockwise)
        return (90f <= startAngle && startAngle <= endAngle && endAngle <= 270f && isClockwise ||
                // From 270 to 90 (anticlockwise)
                ((startAngle <= 270f && endAngle >= 90f) &&
                        (startAngle >= endAngle) &&
                        !isClockwise))
    }

    /**
     * Both cases need one end at 270 or above and the other at 90 or below, so the span crosses 0.
     * (300, 60, true) is true and (60, 300, true) is false.
     */
    fun isRightHalf(startAngle: Float, endAngle: Float, isClockwise: Boolean): Boolean {
        // From 270 to 90 (cw)
        return (startAngle >= 270f && endAngle <= 90 && isClockwise
                ||    // From 90 to 270 (anti-clockwise)
                (startAngle <= 90f && endAngle >= 270f && !isClockwise))
    }

    /**
     * Covers anticlockwise spans falling to an end of 180 or above, where a start of 0 also
     * qualifies, clockwise spans rising within 180..360, and the exact pair 180 to 0 clockwise.
     * (0, 200, false) and (190, 350, true) are both true.
     */
    fun isUpperHalf(startAngle: Float, endAngle: Float, isClockwise: Boolean): Boolean {
        return (
                //From 360 to 180 (ac)
                ((startAngle == 0f || startAngle >= endAngle) && endAngle >= 180f && !isClockwise)
                        ||    //From 180 to 360
                        (startAngle <= endAngle && endAngle <= 360f && startAngle >= 180f && isClockwise)
                        ||   //From 180 to 0 clockwise
                        (startAngle == 180f && endAngle == 0f && isClockwise))
    }

}
