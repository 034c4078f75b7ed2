/*
 * Drives a funnel chart's slice highlighting, the sideways push that marks a selected slice, the
 * animations for adding and removing entries, and the slice-by-slice build-up animation. Geometry
 * comes from the chart's first FUNNEL data set: FunnelPlotOption.funnelDataMap maps each Entry to
 * a FunnelSlicePoint of 4 or 6 points. Those points are written into the Move and Line path
 * objects of each DataPathShape on every animation frame, and chart.invalidate redraws. Each
 * animation turns touch off when it starts and back on when it ends. Add and remove depend on a
 * set order of notifyDataSetChanged calls, so that shapes from the layouts before and after the
 * change can be captured and paired.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.FloatAnimator
import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.components.LegendEntry
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.FunnelSlicePoint
import com.drararex.core.data.plotoption.FunnelPlotOption
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.DataAbstractShape
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.FunnelPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.InterpolatorInstanciator
import com.drararex.core.utils.MPPointF
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAsDoubleOrNan
import com.drararex.core.viz.getPx

object FunnelHelper {

    /**
     * Horizontal distance, 20 converted by getPx, that a selected slice's left and right edges
     * move outward from their laid-out positions.
     */
    private val HIGHLIGHT_SHIFT = 20.0.getPx()

    /**
     * A non-empty selection highlights only the listed entries and dims every other slice. A null
     * or empty list highlights all slices again. The chart is invalidated in both cases, so the
     * new state is drawn at once.
     */
    fun highlightEntries(
        chart: ZChart, selectedEntries: List<Entry>?,
        type: ChartType
    ) {
        if (selectedEntries != null && !selectedEntries.isEmpty()) {
            highlightShapes(selectedEntries, chart, type)
            chart.invalidate()
            return
        }
        highlightShapes(null, chart, type)
        chart.invalidate()
    }

    /**
     * Does nothing when the chart has no highlighter for chartType. Otherwise every funnel shape
     * gets exactly one highlight or de-highlight call between atStart and atEnd. Membership is
     * tested with List.contains, so it uses Entry equality rather than identity.
     */
    private fun highlightShapes(
        entries: List<Entry>?,
        chart: ZChart,
        chartType: ChartType
    ) {

        val plotHighlighter = chart.getPlotHighlighter(chartType)
        if (plotHighlighter != null) {
            plotHighlighter.atStart()
            // The cast assumes a FunnelPlotObject is registered under ChartType.FUNNEL. The shapes
            // come from its funnelSeries, not from the chartType argument.
            val funnelPlotObject =
                chart.plotObjects[ChartType.FUNNEL] as FunnelPlotObject

            val shapes = funnelPlotObject.funnelSeries.shapeList
            if (shapes != null) {
                for (shape in shapes) {
                    val dataShape = shape as DataAbstractShape
                    // Null means no selection, so every slice returns to the highlighted look.
                    if (entries == null)
                        plotHighlighter.highlightEntry(dataShape)
                    else {
                        if (!(entries.contains(dataShape.data)))
                            plotHighlighter.deHighlightEntry(dataShape)
                        else
                            plotHighlighter.highlightEntry(dataShape)
                    }
                }
            }
            plotHighlighter.atEnd()
        }
    }

    /**
     * Animates a selection change. The previously selected slice, found through
     * chart.lastSelectedEntries, slides back to its laid-out edges, and the newly selected slice
     * widens by HIGHLIGHT_SHIFT on each side. When both are null nothing runs. When the same shape
     * is passed again, only the slide back runs and the selection is cleared.
     */
    fun highlightShape(selectedShape: IShape?, chart: ZChart) {
        val lastSelectedShape = getLastSelectedShape(chart)

        if (lastSelectedShape != null || selectedShape != null) {
            val valueAnimator = FloatAnimator(0f, 1f)

            // Tapping the already selected shape gives null here, so it is only reset and not
            // pushed out again. For example, old shape A with new shape A gives null; old A with
            // new B gives B.
            val shapeToReset =
                if (lastSelectedShape != null && selectedShape != null && lastSelectedShape === selectedShape) null else selectedShape
            valueAnimator.listener = object : ZAnimatorListener {
                override fun onAnimationStart(animator: ZAnimator) {
                    // Touch stays off for the whole animation, so a second tap cannot start an
                    // overlapping one. It is turned back on only in onAnimationEnd.
                    chart.setTouchEnabled(false)
                }

                override fun onAnimationUpdate(animator: ZAnimator) {
                    val animValue = animator.animatedValue as Float
                    if (lastSelectedShape != null) {
                        // The slice point is looked up again on every frame instead of once before
                        // the animation starts.
                        val lastSlicePoint = getFunnelSlicePoint(lastSelectedShape, chart)
                        updateDataPathShape(lastSelectedShape, lastSlicePoint, true, animValue)
                    }

                    if (shapeToReset != null) {
                        val selectedSlicePoint =
                            getFunnelSlicePoint(shapeToReset as DataPathShape, chart)
                        updateDataPathShape(shapeToReset as DataPathShape, selectedSlicePoint, false, animValue)
                    }
                    chart.invalidate()
                }

                override fun onAnimationEnd(animator: ZAnimator) {
                    // The selection is committed only when the animation ends: the new shape's
                    // entry is selected, or null clears the selection when the same shape was
                    // tapped twice.
                    val list = if (shapeToReset != null) {
                        val entryList = ArrayList<Entry>()
                        entryList.add((shapeToReset as DataPathShape).data as Entry)
                        entryList
                    } else
                        null

                    chart.selectEntry(list)

                    chart.setTouchEnabled(true)
                    chart.invalidate()
                }

                override fun onAnimationCancel(animator: ZAnimator) {
                }
            }
            valueAnimator.duration = 0.3
            valueAnimator.start()
        }
    }

    /**
     * Moves the x of each edge point in proportion to animValue, from 0 to 1. With reset false it
     * starts from the laid-out points and moves left-side points by -HIGHLIGHT_SHIFT and
     * right-side points by +HIGHLIGHT_SHIFT. With reset true it starts from the already widened
     * points and moves the other way. With a 20px shift and a left point at x=100: push gives 100
     * → 80, and reset gives 80 → 100. Only x changes, so the slice's height is kept.
     */
    internal fun updateDataPathShape(
        dataPathShape: DataPathShape, funnelSlicePoint: FunnelSlicePoint?, reset: Boolean,
        animValue: Float
    ) {
        // No slice point for this shape's entry means there is no geometry to move from, so the
        // shape is left as it is.
        if (funnelSlicePoint == null) {
            return
        }
        val pathObjects = dataPathShape.listOfPath
        val actualPoint = funnelSlicePoint.points
        val shiftedPoints = if (reset) getShiftedPoints(funnelSlicePoint) else actualPoint
        // Reversing the sign is what makes the reset case run from the widened points back to the
        // laid-out ones.
        val shift = if (reset) -HIGHLIGHT_SHIFT else HIGHLIGHT_SHIFT
        val negShift = -shift
        // listOfPath has one element after the slice's points, so a size of 7 means a six-point
        // slice. Indices 0, 4 and 5 are its left side and 1, 2 and 3 its right side. In the
        // four-point case, 0 and 3 are left and 1 and 2 are right.
        if (pathObjects.size - 1 == 6) {
            updateX(pathObjects[0], shiftedPoints[0], negShift, animValue)
            updateX(pathObjects[4], shiftedPoints[4], negShift, animValue)
            updateX(pathObjects[5], shiftedPoints[5], negShift, animValue)

            updateX(pathObjects[1], shiftedPoints[1], shift, animValue)
            updateX(pathObjects[2], shiftedPoints[2], shift, animValue)
            updateX(pathObjects[3], shiftedPoints[3], shift, animValue)
        } else {
            updateX(pathObjects[0], shiftedPoints[0], negShift, animValue)
            updateX(pathObjects[3], shiftedPoints[3], negShift, animValue)

            updateX(pathObjects[1], shiftedPoints[1], shift, animValue)
            updateX(pathObjects[2], shiftedPoints[2], shift, animValue)
        }
    }

    /**
     * Builds new MPPointF instances for the widened slice: left-side points are HIGHLIGHT_SHIFT
     * smaller in x and right-side points HIGHLIGHT_SHIFT larger, with y unchanged. Any point count
     * other than 6 is treated as the four-point layout.
     */
    private fun getShiftedPoints(funnelSlicePoint: FunnelSlicePoint): List<MPPointF> {
        val shiftedPoints = ArrayList<MPPointF>()
        val points = funnelSlicePoint.points
        if (points.size == 6) {
            shiftedPoints.add(MPPointF.getInstance(points[0].x - HIGHLIGHT_SHIFT, points[0].y))
            shiftedPoints.add(MPPointF.getInstance(points[1].x + HIGHLIGHT_SHIFT, points[1].y))
            shiftedPoints.add(MPPointF.getInstance(points[2].x + HIGHLIGHT_SHIFT, points[2].y))
            shiftedPoints.add(MPPointF.getInstance(points[3].x + HIGHLIGHT_SHIFT, points[3].y))
            shiftedPoints.add(MPPointF.getInstance(points[4].x - HIGHLIGHT_SHIFT, points[4].y))
            shiftedPoints.add(MPPointF.getInstance(points[5].x - HIGHLIGHT_SHIFT, points[5].y))

        } else {
            shiftedPoints.add(MPPointF.getInstance(points[0].x - HIGHLIGHT_SHIFT, points[0].y))
            shiftedPoints.add(MPPointF.getInstance(points[1].x + HIGHLIGHT_SHIFT, points[1].y))
            shiftedPoints.add(MPPointF.getInstance(points[2].x + HIGHLIGHT_SHIFT, points[2].y))
            shiftedPoints.add(MPPointF.getInstance(points[3].x - HIGHLIGHT_SHIFT, points[3].y))
        }
        return shiftedPoints
    }

    /**
     * Only Move and Line path objects are moved, and only in x. Any other path object type is left
     * untouched.
     */
    private fun updateX(
        pathObject: DataPathShape.PathObject,
        point: MPPointF, shift: Float, fraction: Float
    ) {
        if (pathObject is DataPathShape.MovePathObject) {
            pathObject.x = (point.x + shift * fraction)
        } else if (pathObject is DataPathShape.LinePathObject) {
            pathObject.x = (point.x + shift * fraction)
        }
    }

    /**
     * Resolves a shape's geometry in three steps: the shape's Entry, the first FUNNEL data set,
     * then that set's map in FunnelPlotOption.funnelDataMap. Returns null for a null shape, a
     * shape without data, or an entry missing from the map. Throws if the chart has no data or the
     * data set has no map.
     */
    internal fun getFunnelSlicePoint(dataPathShape: DataPathShape?, chart: ZChart):
            FunnelSlicePoint? {

        if (dataPathShape == null || dataPathShape.data == null)
            return null

        val entry = dataPathShape.data as Entry
        val data = chart.data!!
        val dataSet = data.getDataSetByType(ChartType.FUNNEL)[0]
        // get the point object for the entry from the datasets funneldatamap
        val funnelPlotOption = chart.plotConfig.plotOptions[ChartType.FUNNEL] as FunnelPlotOption
        val funnelSlicePointMap = funnelPlotOption.funnelDataMap[dataSet]
        return funnelSlicePointMap!![entry]
    }

    /**
     * Only the first of lastSelectedEntries is considered. The matching shape is found by identity
     * (===) against each shape's data, so an equal but distinct Entry object does not match.
     * Returns null when nothing is selected or no shape holds that entry.
     */
    private fun getLastSelectedShape(chart: ZChart): DataPathShape? {
        val lastSelectedEntry = chart.lastSelectedEntries
        if (lastSelectedEntry != null && !lastSelectedEntry.isEmpty()) {

            val selectedEntry = lastSelectedEntry[0]
            val shapeList = getFunnelSeries(chart).shapeList

            if (shapeList != null && !shapeList.isEmpty()) {
                for (i in shapeList) {
                    val shape = i as DataPathShape
                    if (shape.data === selectedEntry) {
                        return shape
                    }
                }
                return null
            }
        }
        return null
    }


    /**
     * The entries are made visible and the chart is re-laid-out, so each new slice gets a shape
     * with its final geometry. fromSeries is taken at that point. The entries are then hidden
     * again and the chart re-laid-out, so the current series shows the layout without them. The
     * new shapes are then removed from fromSeries, which leaves the remaining slices in their
     * with-entries positions to pair against the without-entries series.
     */
    fun addEntries(entries: List<Entry>, funnelChart: ZChart,
                   duration: Double) {
        // Clears any selection push first, so the captured geometry is the plain layout and not a
        // widened slice.
        funnelChart.resetLastSelectedAndHighlightsShape()
        val addedShapes = ArrayList<DataPathShape>()

        for (entry in entries) {
            entry.isVisible = true
        }

        // notify the data change, as the shapes
        // have to recalculate
        funnelChart.notifyDataSetChanged(false)

        val fromSeries = getFunnelSeries(funnelChart).shapeList

        // get the new created path shape for an given index entry
        for (entry in entries) {
            val pathShape =
                funnelChart.getShapeForObject(entry) as DataPathShape
            // Hidden again before the second notify, so the current series and funnelDataMap
            // describe the layout without the new entries. The animation uses that layout as its
            // starting state.
            entry.isVisible = false
            addedShapes.add(pathShape)
        }

        // notify chart with invisible entries
        // so the data remains unchanged
        funnelChart.notifyDataSetChanged(false)

        // removing the shapes that have to be added
        for (shape in addedShapes)
            fromSeries.remove(shape)

        // do animation for the added entries
        doFilterAnimation(
            addedShapes, entries, funnelChart, duration,
            fromSeries, getFunnelSeries(funnelChart).shapeList, true
        )
    }

    /**
     * Captures each entry's current shape and drops it from fromSeries before the re-layout, so
     * fromSeries keeps the old positions of the slices that remain. After notifyDataSetChanged,
     * the current series holds their new positions. Removed shapes collapse toward the gap left
     * between their visible neighbours.
     */
    fun removeEntries(
        entries: List<Entry>,
        funnelChart: ZChart, duration: Double
    ) {

        funnelChart.resetLastSelectedAndHighlightsShape()

        val removedShapes = ArrayList<DataPathShape>()
        val fromSeries = getFunnelSeries(funnelChart).shapeList

        for (entry in entries) {
            // An entry with no shape is skipped. The other entries are still removed and animated.
            val shape = funnelChart.getShapeForObject(entry) as DataPathShape? ?: continue
            // adding entries to the list that has to be deleted
            removedShapes.add(shape)
            // removing the shapes from the temp reference list
            // which is our fromSeries list
            fromSeries.remove(shape)

            entry.isVisible = false
        }

        funnelChart.notifyDataSetChanged(false)

        doFilterAnimation(
            removedShapes,
            entries,
            funnelChart,
            duration,
            fromSeries,
            getFunnelSeries(funnelChart).shapeList,
            false
        )
    }

    /**
     * Single-shape version of the list-based getAnimatorForShape below. The shape's current points
     * are the source. The destination is the slice flattened to a line: side midpoints, moved to
     * the y returned by getNewYValue when that is non-zero. For Height and None funnel types it
     * becomes a horizontal span between the x ends from getNewXEnds when both of those are
     * non-zero. Removal runs source → destination, and add runs in reverse.
     */
    private fun getAnimatorForShape(dataPathShape: DataPathShape,
                                    entry: Entry, funnelChart: ZChart, isAdd: Boolean):
            FloatAnimator {
        val valueAnimator = FloatAnimator(0f, 1f)
        val source = getPointsFromPathObject(dataPathShape)

        val data = funnelChart.data!!
        val index = (data.getDataSetByType(ChartType.FUNNEL)[0] as DataSet).getEntryIndex(entry)

        val destination = ArrayList<MPPointF>()
        // Midpoint of points 1 and 2 and midpoint of points 0 and 3. For example, x values 100 and
        // 140 give 120.
        var midPointX1 = (source[1].x + source[2].x) / 2
        var midPointY1 = (source[1].y + source[2].y) / 2

        val midPointX = (source[0].x + source[3].x) / 2
        var midPointY = (source[0].y + source[3].y) / 2

        val newYValue = getNewYValue(funnelChart, index)

        if (newYValue != 0f) {
            midPointY1 = newYValue
            midPointY = newYValue
        }

        destination.add(MPPointF.getInstance(midPointX, midPointY))
        destination.add(MPPointF.getInstance(midPointX1, midPointY1))
        destination.add(MPPointF.getInstance(midPointX1, midPointY1))
        destination.add(MPPointF.getInstance(midPointX, midPointY))

        val funnelOption = funnelChart.plotConfig.plotOptions[ChartType.FUNNEL] as FunnelPlotOption
        if (funnelOption.funnelType == FunnelPlotOption.FunnelType.Height || funnelOption.funnelType == FunnelPlotOption.FunnelType.None) {

            val newXEnds = getNewXEnds(funnelChart, index)
            if (newXEnds[0] != 0f && newXEnds[1] != 0f) {
                destination.clear()
                if (source.size == 6) {
                    destination.add(MPPointF.getInstance(newXEnds[0], midPointY))
                    destination.add(MPPointF.getInstance(newXEnds[1], midPointY1))
                    destination.add(MPPointF.getInstance(newXEnds[1], midPointY1))
                    destination.add(MPPointF.getInstance(newXEnds[1], midPointY1))
                    destination.add(MPPointF.getInstance(newXEnds[0], midPointY))
                    destination.add(MPPointF.getInstance(newXEnds[0], midPointY))
                } else if (source.size == 4) {
                    destination.add(MPPointF.getInstance(newXEnds[0], midPointY))
                    destination.add(MPPointF.getInstance(newXEnds[1], midPointY1))
                    destination.add(MPPointF.getInstance(newXEnds[1], midPointY1))
                    destination.add(MPPointF.getInstance(newXEnds[0], midPointY))
                }
            }
        }
        val subShapes = dataPathShape.subShapes
        var textShape: TextShape? = null

        if (subShapes != null) {
            textShape = subShapes[0] as TextShape
        }

        // Removal fades the label from its current alpha to 0. Add fades from 0 to 1.
        val startAlpha = if (textShape != null && !isAdd) textShape.alpha else 0.0
        val endAlpha = if (isAdd) 1.0 else 0.0
        val alphaInterpolator = InterpolatorInstanciator.getInterpolator(startAlpha, endAlpha)


        valueAnimator.listener = object : ZAnimatorListener {
            override fun onAnimationUpdate(animator: ZAnimator) {

                val fraction = valueAnimator.animatedValue as Float

                // animating text shape
                if (textShape != null) {

                    val a = alphaInterpolator.interpolate(fraction.toDouble())
                    // Math.rint rounds to the nearest whole number, so for values between 0 and 1
                    // the label alpha is only ever 0 or 1, and it switches rather than fades.
                    textShape.alpha = Math.rint(a.toDouble())
                }

                // animating pathObjects
                val pathObjects = dataPathShape.listOfPath

                var s = source
                var d: MutableList<MPPointF> = destination

                // Swapping source and destination makes an added slice grow out of the flattened
                // line into its own shape.
                if (isAdd) {
                    s = d
                    d = source
                }

                // The loop stops one short of the last path object, matching the slice points that
                // getPointsFromPathObject collected. Each point moves linearly: at fraction 0.25,
                // x from 100 to 120 gives 105.
                for (i in 0 until pathObjects.size - 1) {
                    val pathObject = pathObjects[i]
                    if (pathObject is DataPathShape.MovePathObject) {
                        pathObject.x = s[i].x * (1 - fraction) + d[i].x * fraction
                        pathObject.y = s[i].y * (1 - fraction) + d[i].y * fraction
                    } else if (pathObject is DataPathShape.LinePathObject) {
                        pathObject.x = s[i].x * (1 - fraction) + d[i].x * fraction
                        pathObject.y = s[i].y * (1 - fraction) + d[i].y * fraction
                    }
                }
            }

            override fun onAnimationEnd(animator: ZAnimator) {}

            override fun onAnimationStart(animator: ZAnimator) {}

            override fun onAnimationCancel(animator: ZAnimator) {}
        }
        return valueAnimator
    }

    /**
     * Runs the whole add or remove animation as one set. The added or removed shapes are animated
     * by getAnimatorForShape. Each remaining shape in toSeries is tweened between its fromSeries
     * counterpart at the same index and itself, so fromSeries must hold at least as many shapes as
     * toSeries, in the same order. When the set ends, the chart is laid out again from the data.
     */
    private fun doFilterAnimation(
        dataPathShapes: List<DataPathShape>, entries: List<Entry>, funnelChart: ZChart,
        duration: Double, fromSeries: List<IShape>, toSeries: List<IShape>,
        entryAdded: Boolean
    ) {

        val animators = ArrayList<ZAnimator>()

        // animating the added or removed shapes
        animators.addAll(getAnimatorForShape(dataPathShapes, funnelChart, entryAdded))

        if (entryAdded) {
            for (entry in entries) {
                entry.isVisible = true
            }
        }

        // animation for all the other shapes
        for (i in 0 until toSeries.size) {

            val fromShape = fromSeries[i] as DataPathShape
            val newShape = toSeries[i] as DataPathShape

            // to perform the add and delete entries tasks for the shapes
            // we add some temporary points to our lists
            addTempPoints(fromShape, newShape)

            // For add, the shape moves from the layout without the new entries (newShape) to the
            // layout with them (fromShape). For remove, it moves from the old layout to the new
            // one. Either way, the points are taken once, before the animation starts.
            val fromPoints =
                if (entryAdded) getPointsFromPathObject(newShape) else getPointsFromPathObject(fromShape)
            val toPoints =
                if (entryAdded) getPointsFromPathObject(fromShape) else getPointsFromPathObject(newShape)

            val valueAnimator = FloatAnimator(0f, 1f)

            valueAnimator.listener = object : ZAnimatorListener {
                override fun onAnimationUpdate(animator: ZAnimator) {

                    val fraction = valueAnimator.animatedValue as Float
                    val pathObjects = newShape.listOfPath

                    for (i in 0 until pathObjects.size - 1) {
                        val pathObject = pathObjects[i]
                        // && binds tighter than ||, so the bounds checks apply only to Line
                        // objects, and Move objects are always updated.
                        if (pathObject is DataPathShape.MovePathObject || pathObject is DataPathShape.LinePathObject && fromPoints.size > i && toPoints.size > i) {
                            pathObject.x = fromPoints[i].x * (1 - fraction) + toPoints[i].x * fraction
                            pathObject.y = fromPoints[i].y * (1 - fraction) + toPoints[i].y * fraction
                        }
                    }
                }

                override fun onAnimationEnd(animator: ZAnimator) {
                }

                override fun onAnimationStart(animator: ZAnimator) {

                }

                override fun onAnimationCancel(animator: ZAnimator) {
                }
            }
            animators.add(valueAnimator)
        }

        // adding the new shapes at the start of the shape list
        for (shape in dataPathShapes) {
            // Inserted at the front of the live series, so the animated added or removed shapes
            // are drawn with the rest during the animation. Each one goes to index 0, so the last
            // shape in the list ends up first.
            getFunnelSeries(funnelChart).shapeList.add(0, shape)
        }

        val set = ZAnimatorSet()
        set.animators.addAll(animators)
        set.duration = duration
        set.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationStart(animator: ZAnimator) {
                super.onAnimationStart(animator)
                // Sub-shapes of every shape in toSeries are disabled while shapes move. This also
                // covers the shapes just inserted at the front, because toSeries is that same live
                // list.
                for (i in toSeries) {
                    val abstractPathShape = i as AbstractShape
                    val shapes = abstractPathShape.subShapes
                    if (shapes != null) {
                        for (j in shapes) {
                            (j as AbstractShape).isEnabled = false
                        }
                    }
                }
                funnelChart.setTouchEnabled(false)
            }

            override fun onAnimationUpdate(animator: ZAnimator) {
                funnelChart.invalidate()
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                super.onAnimationEnd(animator)

                for (i in toSeries) {
                    val abstractPathShape = i as AbstractShape
                    val shapes = abstractPathShape.subShapes
                    if (shapes != null) {
                        for (j in shapes) {
                            (j as AbstractShape).isEnabled = true
                        }
                    }
                }
                // notify the dataset after animation is completed
                // so that the data again comes to its original shape
                funnelChart.setTouchEnabled(true)
                // The final re-layout replaces the animated geometry with positions computed from
                // the data, including the visibility set by addEntries or removeEntries. The
                // selection is then cleared and the action listener, if any, is told which entries
                // were added or deleted.
                funnelChart.notifyDataSetChanged(false)
                funnelChart.invalidate()
                funnelChart.updateLastSelectedEntry(null)
                if (entryAdded) {
                    val chartActionListener = funnelChart.plotConfig.chartActionListener
                    chartActionListener?.onEntryAdded(funnelChart, entries, null, false)
                } else {
                    val chartActionListener = funnelChart.plotConfig.chartActionListener
                    chartActionListener?.onEntryDeleted(funnelChart, entries, null, false)
                }
            }
        }

        set.start()
    }


    /**
     * Builds one animator per added or removed shape, with the same geometry as the single-shape
     * version above. The entry's index is taken from the data set at index 0. Path objects are
     * written only when source and destination have the same number of points. When no x ends are
     * found, the destination has four points, so a six-point slice is then left unmoved while its
     * label still fades.
     */
    private fun getAnimatorForShape(
        dataPathShapes: List<DataPathShape>, funnelChart: ZChart,
        isAdd: Boolean
    ): List<FloatAnimator> {
        val animators = ArrayList<FloatAnimator>()
        for (pathShape in dataPathShapes) {
            val source = getPointsFromPathObject(pathShape)
            val entry = pathShape.data as Entry
            val index = funnelChart.data!!.getDataSetByIndex(0)!!.getEntryIndex(entry)

            val destination = ArrayList<MPPointF>()
            var midPointX1 = (source[1].x + source[2].x) / 2
            var midPointY1 = (source[1].y + source[2].y) / 2

            val midPointX = (source[0].x + source[3].x) / 2
            var midPointY = (source[0].y + source[3].y) / 2

            val newYValue = getNewYValue(funnelChart, index)

            if (newYValue != 0f) {
                midPointY1 = newYValue
                midPointY = newYValue
            }

            destination.add(MPPointF.getInstance(midPointX, midPointY))
            destination.add(MPPointF.getInstance(midPointX1, midPointY1))
            destination.add(MPPointF.getInstance(midPointX1, midPointY1))
            destination.add(MPPointF.getInstance(midPointX, midPointY))

            val funnelOption =
                funnelChart.plotConfig.plotOptions[ChartType.FUNNEL] as FunnelPlotOption
            if (funnelOption.funnelType == FunnelPlotOption.FunnelType.Height || funnelOption.funnelType == FunnelPlotOption.FunnelType.None) {

                val newXEnds = getNewXEnds(funnelChart, index)
                if (newXEnds[0] != 0f && newXEnds[1] != 0f) {

                    destination.clear()
                    if (source.size == 6) {
                        destination.add(MPPointF.getInstance(newXEnds[0], midPointY))
                        destination.add(MPPointF.getInstance(newXEnds[1], midPointY1))
                        destination.add(MPPointF.getInstance(newXEnds[1], midPointY1))
                        destination.add(MPPointF.getInstance(newXEnds[1], midPointY1))
                        destination.add(MPPointF.getInstance(newXEnds[0], midPointY))
                        destination.add(MPPointF.getInstance(newXEnds[0], midPointY))
                    } else if (source.size == 4) {
                        destination.add(MPPointF.getInstance(newXEnds[0], midPointY))
                        destination.add(MPPointF.getInstance(newXEnds[1], midPointY1))
                        destination.add(MPPointF.getInstance(newXEnds[1], midPointY1))
                        destination.add(MPPointF.getInstance(newXEnds[0], midPointY))
                    }
                }
            }
            val subShapes = pathShape.subShapes
            var textShape: TextShape? = null

            if (subShapes != null) {
                textShape = subShapes[0] as TextShape
            }

            val startAlpha = if (textShape != null && !isAdd) textShape.alpha else 0.0
            val endAlpha = if (isAdd) 1.0 else 0.0
            val alphaInterpolator = InterpolatorInstanciator.getInterpolator(startAlpha, endAlpha)

            val valueAnimator = FloatAnimator(0f, 1f)

            valueAnimator.listener = object : ZAnimatorListener {
                override fun onAnimationUpdate(animator: ZAnimator) {
                    val fraction = valueAnimator.animatedValue as Float

                    // animating text shape
                    if (textShape != null) {

                        val a = alphaInterpolator.interpolate(fraction.toDouble())
                        textShape.alpha = Math.rint(a.toDouble())
                    }
                    // animating pathObjects
                    val pathObjects = pathShape.listOfPath

                    var s = source
                    var d: MutableList<MPPointF> = destination

                    if (isAdd) {
                        s = d
                        d = source
                    }
                    if (s.size == d.size) {
                        for (i in 0 until pathObjects.size - 1) {
                            val pathObject = pathObjects[i]
                            if (pathObject is DataPathShape.MovePathObject || pathObject is DataPathShape.LinePathObject && s.size > i && d.size > i) {
                                pathObject.x = s[i].x * (1 - fraction) + d[i].x * fraction
                                pathObject.y = s[i].y * (1 - fraction) + d[i].y * fraction
                            }
                        }
                    }
                }

                override fun onAnimationEnd(animator: ZAnimator) {
                }

                override fun onAnimationStart(animator: ZAnimator) {

                }

                override fun onAnimationCancel(animator: ZAnimator) {
                }
            }
            animators.add(valueAnimator)
        }
        return animators
    }

    /**
     * Returns the y to collapse a slice to at a given entry index. It uses points[0].y of the
     * nearest visible previous slice and points[3].y of the nearest visible next slice: the
     * average when both exist, otherwise whichever exists, otherwise 0. For example, 120 and 180
     * give 150. A point at exactly (0,0) counts as absent, the same as a missing neighbour.
     */
    private fun getNewYValue(funnelChart: ZChart, index: Int): Float {
        val data = funnelChart.data!!
        val dataSet = data.getDataSetByType(ChartType.FUNNEL)[0]
        // get the point object for the entry from the datasets funneldatamap
        val funnelPlotOption = funnelChart.plotConfig.plotOptions[ChartType.FUNNEL] as FunnelPlotOption
        val funnelSlicePointMap = funnelPlotOption.funnelDataMap[dataSet]!!

        var prevPoint: MPPointF = MPPointF.getInstance(0f, 0f)
        var nextPoint: MPPointF = MPPointF.getInstance(0f, 0f)

        var getDataIndex = getPrevValidIndex(funnelChart, index)
        if (getDataIndex != -1) {
            val localEntry: Entry = dataSet.getEntryForIndex(getDataIndex)!!
            val slicePoint = funnelSlicePointMap[localEntry]
            // The !! assumes every visible entry found by the index search has a slice point in
            // funnelDataMap.
            prevPoint = slicePoint!!.points[0]
        }

        getDataIndex = getNextValidIndex(funnelChart, index)
        if (getDataIndex != -1) {
            val localEntry: Entry = dataSet.getEntryForIndex(getDataIndex)!!
            val slicePoint = funnelSlicePointMap[localEntry]
            nextPoint = slicePoint!!.points[3]
        }
        var newYvalue = 0f
        if (!isZeroValue(prevPoint) && !isZeroValue(nextPoint)) {
            newYvalue = (nextPoint.y + prevPoint.y) / 2
        } else if (!isZeroValue(prevPoint) && isZeroValue(nextPoint)) {
            newYvalue = prevPoint.y
        } else if (isZeroValue(prevPoint) && !isZeroValue(nextPoint)) {
            newYvalue = nextPoint.y
        }
        return newYvalue
    }

    /**
     * Returns the left and right x ends for a collapsed slice. The previous slice supplies points
     * 0 and 1. The next slice supplies points 3 and 2, or 4 and 3 when it has six points. When all
     * four are present, each end is the average of the two: prev x 50 and next x 70 give 60. When
     * only one side is present, that side's x values are used. Any other combination returns [0,
     * 0], which callers treat as no result.
     */
    private fun getNewXEnds(funnelChart: ZChart, index: Int): FloatArray {
        val arrHorizontalXPoints = floatArrayOf(0f, 0f)

        val data = funnelChart.data!!
        val dataSet = data.getDataSetByType(ChartType.FUNNEL)[0]
        // get the point object for the entry from the datasets funneldatamap
        val funnelPlotOption = funnelChart.plotConfig.plotOptions[ChartType.FUNNEL] as FunnelPlotOption
        val funnelSlicePointMap = funnelPlotOption.funnelDataMap[dataSet]!!

        var prevPoint0: MPPointF = MPPointF.getInstance(0f, 0f)
        var prevPoint1: MPPointF = MPPointF.getInstance(0f, 0f)
        var nextPoint0: MPPointF = MPPointF.getInstance(0f, 0f)
        var nextPoint1: MPPointF = MPPointF.getInstance(0f, 0f)

        var getDataIndex = getPrevValidIndex(funnelChart, index)
        if (getDataIndex != -1) {
            val localEntry: Entry = dataSet.getEntryForIndex(getDataIndex)!!
            val slicePoint = funnelSlicePointMap[localEntry]
            prevPoint0 = slicePoint!!.points[0]
            prevPoint1 = slicePoint.points[1]
        }

        getDataIndex = getNextValidIndex(funnelChart, index)
        if (getDataIndex != -1) {
            val localEntry: Entry = dataSet.getEntryForIndex(getDataIndex)!!
            val slicePoint = funnelSlicePointMap[localEntry]
            nextPoint0 = slicePoint!!.points[3]
            nextPoint1 = slicePoint.points[2]

            if (slicePoint.points.size == 6) {
                nextPoint0 = slicePoint.points[4]
                nextPoint1 = slicePoint.points[3]
            }
        }
        if (!isZeroValue(prevPoint0) && !isZeroValue(prevPoint1) && !isZeroValue(nextPoint0)
            && !isZeroValue(nextPoint1)
        ) {
            arrHorizontalXPoints[0] = (prevPoint0.x + nextPoint0.x) / 2
            arrHorizontalXPoints[1] = (prevPoint1.x + nextPoint1.x) / 2
        } else if (isZeroValue(prevPoint0) && isZeroValue(prevPoint1) && !isZeroValue(nextPoint0)
            && !isZeroValue(nextPoint1)
        ) {
            arrHorizontalXPoints[0] = nextPoint0.x
            arrHorizontalXPoints[1] = nextPoint1.x
        } else if (!isZeroValue(prevPoint0) && !isZeroValue(prevPoint1) && isZeroValue(nextPoint0)
            && isZeroValue(nextPoint1)
        ) {
            arrHorizontalXPoints[0] = prevPoint0.x
            arrHorizontalXPoints[1] = prevPoint1.x
        }
        return arrHorizontalXPoints
    }

    /**
     * A point counts as unset only when both coordinates are exactly 0. This matches the (0,0)
     * defaults the neighbour lookups start from.
     */
    private fun isZeroValue(pointF: MPPointF): Boolean {
        return pointF.x == 0f && pointF.y == 0f

    }

    /**
     * Walks down from currentIndex and returns the first entry that is visible and has an x value.
     * The walk stops, returning -1, as soon as getEntryForIndex gives null at the current index.
     * It therefore relies on that call returning null for out-of-range indices such as -1.
     */
    private fun getPrevValidIndex(chart: ZChart, currentIndex: Int): Int {
        val data = chart.data!!
        val set = data.getDataSetByType(ChartType.FUNNEL)[0] as DataSet
        var i = currentIndex
        do {
            i--
            val e = set.getEntryForIndex(i)
            if (e != null && e.isVisible && chart.dataInfo.getX(e) != null)
                return i
        } while (set.getEntryForIndex(i) != null)
        return -1
    }

    /**
     * Mirror of getPrevValidIndex, walking upward until getEntryForIndex returns null past the end
     * of the data set.
     */
    private fun getNextValidIndex(chart: ZChart, currentIndex: Int): Int {
        val data = chart.data!!
        val set = data.getDataSetByType(ChartType.FUNNEL)[0] as DataSet
        var i = currentIndex
        do {
            i++
            val e = set.getEntryForIndex(i)
            if (e != null && e.isVisible && chart.dataInfo.getX(e) != null)
                return i
        } while (set.getEntryForIndex(i) != null)
        return -1
    }

    /**
     * When one shape has six points and the other four, the four-point shape gets two extra
     * points. Shapes of equal size, or of any other sizes, are left unchanged.
     */
    private fun addTempPoints(oldShape: DataPathShape, newShape: DataPathShape) {
        val oldPath = oldShape.listOfPath
        val newPath = newShape.listOfPath
        val oldPathObjects = getPointsFromPathObject(oldShape)
        val newPathObjects = getPointsFromPathObject(newShape)

        if (getActualSize(newPath) == 6 && getActualSize(oldPath) == 4) {
            addTempPoints(oldShape, oldPathObjects)
        } else if (getActualSize(newPath) == 4 && getActualSize(oldPath) == 6) {
            addTempPoints(newShape, newPathObjects)

        }
    }

    /**
     * Inserts the midpoint of points 1 and 2 at index 2, then the midpoint of points 0 and 3 at
     * index 5. The second index counts the first insertion. [P0,P1,P2,P3,E] becomes
     * [P0,P1,M12,P2,P3,M03,E], which matches the six-point order used elsewhere: three right-side
     * and three left-side points.
     */
    private fun addTempPoints(
        shape: DataPathShape,
        pathPoints: List<MPPointF>
    ) {
        val xCenter = (pathPoints[1].x + pathPoints[2].x) / 2
        val yCenter = (pathPoints[1].y + pathPoints[2].y) / 2

        val xCenter1 = (pathPoints[0].x + pathPoints[3].x) / 2
        val yCenter1 = (pathPoints[0].y + pathPoints[3].y) / 2
        shape.listOfPath.add(
            2,
            DataPathShape.LinePathObject(xCenter, yCenter)
        )
        shape.listOfPath.add(5, DataPathShape.LinePathObject(xCenter1, yCenter1))
    }

    /**
     * Path length minus its final element, which gives the number of slice points.
     */
    private fun getActualSize(oldPathObjectList: ArrayList<DataPathShape.PathObject>): Int {
        return oldPathObjectList.size - 1
    }

    fun getFunnelSeries(funnelChart: ZChart): PlotSeries {
        return (funnelChart.plotObjects[ChartType.FUNNEL] as FunnelPlotObject).funnelSeries
    }

    /**
     * Copies the coordinates of Move and Line path objects into new MPPointF instances, in path
     * order. Any other path object type contributes no point, so the result can be shorter than
     * listOfPath.
     */
    fun getPointsFromPathObject(dataPathShape: DataPathShape): MutableList<MPPointF> {
        val pathCircle = ArrayList<MPPointF>()
        val listOfPath = dataPathShape.listOfPath
        for (path in listOfPath) {
            if (path is DataPathShape.MovePathObject) {
                pathCircle.add(MPPointF.getInstance(path.x, path.y))
            } else if (path is DataPathShape.LinePathObject) {
                pathCircle.add(MPPointF.getInstance(path.x, path.y))
            }
        }
        return pathCircle
    }

    /**
     * Plays the build-up animation. Returns true without animating when the chart has zero width
     * or height. Returns false after only invalidating when there are no shapes or no qualifying
     * visible slices. Otherwise it starts the set and returns true.
     */
    fun performAnimation(
        chart: ZChart, animatorListener: ZAnimatorListener?,
        duration: Double
    ): Boolean {
        if (chart.height == 0.0 || chart.width == 0.0) {
            return true
        }

        val funnelPlotObject = getFunnelSeries(chart)

        // some error check
        if (funnelPlotObject.shapeList == null || funnelPlotObject.shapeList.isEmpty()) {
            chart.invalidate()
            return false
        }

        val pointsMap = getFunnelSlicePointMap(chart)
        val orderedShapeList = getOrderedShapeList(
            chart,
            getFunnelSeries(chart).shapeList
        )

        // don't forget to check the ordered shape list for errors
        // if it is empty, return false
        if (orderedShapeList.isEmpty()) {
            chart.invalidate()
            return false
        }

        // the duration for individual line in a section
        val d = duration / orderedShapeList.size

        // List of animators to play
        val animators = ArrayList<ZAnimator>()

        var initialPoints: List<MPPointF> = ArrayList()
        // creating animation for each section
        for (i in orderedShapeList.indices) {

            val shape = orderedShapeList[i]
            val entry = (shape as DataPathShape).data as Entry
            val entrySlice = pointsMap[entry]
            val points = entrySlice!!.points

            if (i == 0) {
                // The first ordered slice, which is the last visible entry of the data set,
                // provides the starting line that every slice grows from.
                initialPoints = points
            }

            // Puts each slice at fraction 0 before the set starts, so all of them begin flattened
            // at the start position instead of showing their final shape first.
            updateShapeObject(shape, 0f, points, initialPoints)

            // for the first point, calculate the duration follows
            val startOffset = if (i == 0) 0.2 * duration else i * d
            val sliceDuration = duration - startOffset

            val valueAnimator = FloatAnimator(0f, 1f)
            valueAnimator.listener = object : ZAnimatorListener {
                override fun onAnimationUpdate(animator: ZAnimator) {
                    val animaValue = animator.animatedValue as Float
                    updateShapeObject(shape, animaValue, points, initialPoints)
                }

                override fun onAnimationEnd(animator: ZAnimator) {}

                override fun onAnimationStart(animator: ZAnimator) {

                }

                override fun onAnimationCancel(animator: ZAnimator) {
                }
            }
            valueAnimator.duration = sliceDuration
            animators.add(valueAnimator)
        }
        val valueAnimatorSet = ZAnimatorSet()
        valueAnimatorSet.animators = animators
        valueAnimatorSet.duration = duration
        valueAnimatorSet.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationStart(animator: ZAnimator) {
                super.onAnimationStart(animator)
                chart.setTouchEnabled(false)
                // Sub-shapes are hidden while slices grow and are shown again when the set ends.
                getFunnelSeries(chart).drawSubShapes(false)
            }

            override fun onAnimationUpdate(animator: ZAnimator) {
                chart.invalidate()
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                super.onAnimationEnd(animator)
                chart.setTouchEnabled(true)
                getFunnelSeries(chart).drawSubShapes(true)
                chart.invalidate()
            }

            override fun onAnimationCancel(animator: ZAnimator) {
            }
        }
        if (animatorListener != null) {
            // A caller-supplied listener replaces the default one, so the touch and sub-shape
            // toggling above does not happen from this code in that case.
            valueAnimatorSet.listener = animatorListener
        }
        valueAnimatorSet.start()
        return true
    }

    /**
     * Computes each point of a slice by interpolating between a start point and its final point.
     * Inner points (indices 1–3 of six, or 1–2 of four) start from initialPoints[1].x, and the
     * other points start from initialPoints[0].x. Every y starts at initialPoints[0].y. At
     * fraction 0, a slice is therefore a flat segment at the first slice's y, and at 1 it has its
     * laid-out shape. Does nothing when initialPoints is empty.
     */
    internal fun updateShapeObject(
        shape: IShape, fractionValue: Float, allPoints: List<MPPointF>,
        initialPoints: List<MPPointF>
    ) {
        if (initialPoints.isEmpty()) return
        val midPoints = ArrayList<MPPointF>()
        for (i in allPoints.indices) {
            var shouldAdd = false
            if (allPoints.size == 6) {
                if (1 <= i && i < 4) {
                    shouldAdd = true
                }
            } else {
                if (1 <= i && i < 3) {
                    shouldAdd = true
                }
            }
            if (initialPoints.size >= if (shouldAdd) 1 else 0) {
                val xMid = InterpolatorInstanciator.getInterpolator(
                    initialPoints[if (shouldAdd) 1 else 0].x,
                    allPoints[i].x
                ).interpolate(fractionValue.toDouble()).toFloat()
                val yMid = InterpolatorInstanciator.getInterpolator(
                    initialPoints[0].y, allPoints[i].y
                ).interpolate(fractionValue.toDouble()).toFloat()
                midPoints.add(MPPointF.getInstance(xMid, yMid))
            }
        }

        // midPoints has one entry per slice point, matching listOfPath without its final element.
        val listOfPath = (shape as DataPathShape).listOfPath
        for (i in 0 until listOfPath.size - 1) {
            val pathObject = listOfPath[i]
            if (pathObject is DataPathShape.MovePathObject) {

                pathObject.x = midPoints[i].x
                pathObject.y = midPoints[i].y

            } else if (pathObject is DataPathShape.LinePathObject) {
                pathObject.x = midPoints[i].x
                pathObject.y = midPoints[i].y
            }
        }
    }

    private fun getFunnelSlicePointMap(funnelChart: ZChart): Map<Entry, FunnelSlicePoint> {
        val data = funnelChart.data!!
        val dataSet = data.getDataSetByType(ChartType.FUNNEL)[0]
        // get the point object for the entry from the datasets funneldatamap
        val funnelPlotOption = funnelChart.plotConfig.plotOptions[ChartType.FUNNEL] as FunnelPlotOption
        return funnelPlotOption.funnelDataMap[dataSet]!!
    }

    /**
     * Returns the shapes in reverse data-set order, from the last entry to the first. Only entries
     * that are visible, have an x value, and have a y that is neither 0 nor NaN are included. The
     * !! requires each such entry to have a shape in givenOrder. If two shapes hold the same
     * entry, the later one wins in the map.
     */
    private fun getOrderedShapeList(
        funnelChart: ZChart, givenOrder: List<IShape>
    ): List<IShape> {
        val orderedShapeList = ArrayList<IShape>()

        // first get the shape list for given order
        val map = LinkedHashMap<Entry, DataPathShape>()
        for (shape in givenOrder) {
            val pathShape = shape as DataPathShape
            map[pathShape.data as Entry] = pathShape
        }

        val data = funnelChart.data!!
        val set = data.getDataSetByType(ChartType.FUNNEL)[0] as DataSet
        for (i in set.entryCount - 1 downTo 0) {
            val entry = set.getEntryForIndex(i)!!
            val value = getAsDoubleOrNan(funnelChart.dataInfo.getY(entry))
            if (entry.isVisible && funnelChart.dataInfo.getX(entry) != null && value != 0.0 && !java.lang.Double.isNaN(value)) {
                orderedShapeList.add(map[entry]!!)
            }
        }
        return orderedShapeList
    }

    /**
     * Creates one legend entry per visible data-set entry whose x value is a String. Entries with
     * a non-String or missing x are skipped. Colors are taken by the entry's index in the data
     * set, so skipped entries do not shift the colors of later ones.
     */
    fun getLegendEntries(chart: ZChart):
            ArrayList<LegendEntry> {

        val legendEntries = ArrayList<LegendEntry>()
        val data = chart.data!!
        val dataSet = data.getDataSetByType(ChartType.FUNNEL)[0] as DataSet
        val count = dataSet.entryCount
        for (i in 0 until count) {
            val entry = dataSet.getEntryForIndex(i)!!
            val label = chart.dataInfo.getX(entry) as? String
            if (entry.isVisible && label != null) {
                val legendEntry = LegendEntry(label, dataSet.getColor(i))
                legendEntry.data = entry
                legendEntries.add(legendEntry)
            }
        }

        return legendEntries
    }
}
