/*
 * Builds animations for the marker shapes of scatter, bubble and packed-bubble plots, and applies
 * highlight and colour changes to those markers. Most functions find the plot's PlotSeries through
 * getPlotSeriesForType, walk its shapeList as MarkerShape or AbstractShape objects, and return
 * ZAnimatorSet objects or animator lists for the caller to run; only runInitialAnimation starts
 * its own set. Old and new layouts are paired through BarHelper.getEquivalentOldShape. Shapes are
 * switched off with isEnabled until their animation starts, update listeners call chart.invalidate
 * so each frame is redrawn, and series.drawSubShapes is turned off while markers move and back on
 * afterwards.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.MarkerShapeAnimator
import com.drararex.core.color.Colors
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.AxisChartDataSetOption
import com.drararex.core.data.plotoption.AxisChartPlotOption
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.BubblePlotObject
import com.drararex.core.shape.DataAbstractShape
import com.drararex.core.shape.IPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.LineShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.PackedBubblePlotObject
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.ScatterPlotObject
import com.drararex.core.shape.SunBurstPlotObject
import com.drararex.core.utils.FSize
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getPx
import com.drararex.core.viz.isNullOrNan
import kotlin.math.abs

object ScatterBubbleHelper {

    /**
     * Animates every marker of the scatter or bubble series and starts the set at once with the
     * given duration. For any type other than SCATTER the plot object is cast to BubblePlotObject,
     * so it must be one in that case. Each marker gets its own MarkerShapeAnimator, and the set's
     * listener hides sub-shapes from start to end and redraws on every update.
     */
    fun runInitialAnimation(chart: ZChart, plotObject: IPlotObject, duration: Double, type: ChartType) {
        val set = ZAnimatorSet()
        var series: PlotSeries
        if (type == ChartType.SCATTER) {
            series = (plotObject as ScatterPlotObject).scatterSeries
        } else {
            series = (plotObject as (BubblePlotObject)).bubbleSeries
        }
        val animatorsList: MutableList<ZAnimator> = ArrayList()

        // One zero-sized FSize instance is handed to every animator's boundTo, while the position
        // targets are each shape's own centre, so markers change only in size and not in place.
        val fromSize = FSize(0f, 0f)
        for (i in series.shapeList.indices) {
            val dataObj = series.shapeList[i]
            val shape = dataObj as MarkerShape

            val markerShapeAnim = MarkerShapeAnimator(shape)
            markerShapeAnim.boundTo(fromSize)
            markerShapeAnim.xTo(shape.centerX)
            markerShapeAnim.yTo(shape.centerY)

            animatorsList.add(markerShapeAnim)
        }

        set.animators = animatorsList
        // Sub-shapes are switched off at start and back on at end, so they are drawn only once the
        // markers have settled.
        set.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: ZAnimator) {
                series.drawSubShapes(true)
            }

            override fun onAnimationStart(animation: ZAnimator) {
                series.drawSubShapes(false)
            }

            override fun onAnimationUpdate(animation: ZAnimator) {
                chart.invalidate()
            }
        }
        set.duration = duration
        set.start()
    }

    /**
     * Pairs each new marker with its counterpart in the old series and moves it from the old x and
     * y to the new ones. Only PACKED_BUBBLE also animates the bound size between the two layouts.
     * A new marker with no old counterpart gets no animator here; getEnterExitAnimForExistingData
     * handles those. The scroll is stopped before the null check, so it stops even when an empty
     * set is returned. The returned set has no listener or duration of its own.
     */
    fun getAlignPreExistingShapeAnim(chart: ZChart, oldSeries: List<out IShape>?, newSeries: MutableList<out IShape>?
                                     , chartType: ChartType): ZAnimatorSet {
        chart.stopScroll()

        val set = ZAnimatorSet()
        if (oldSeries == null || newSeries == null) {
            return set
        }

        val animatorList = ArrayList<ZAnimator>()
        for (i in newSeries.indices) {
            val newShape = newSeries[i] as MarkerShape

            // A null result means the marker has no counterpart in the old layout, and it is
            // skipped.
            val oldShape = BarHelper.getEquivalentOldShape(oldSeries, newShape) as MarkerShape?
            if (oldShape != null) {

                val shapeAnim = MarkerShapeAnimator(newShape)
                shapeAnim.xTo(oldShape.x, newShape.x)
                shapeAnim.yTo(oldShape.y, newShape.y)

                if (chartType == ChartType.PACKED_BUBBLE) {
                    shapeAnim.boundTo(oldShape.boundSize, newShape.boundSize)
                }
                animatorList.add(shapeAnim)
            }

        }

        set.animators = animatorList
        return set
    }

    /**
     * Works in two passes over the same data. First, every old marker with no counterpart in
     * newSeries is appended to the caller's newSeries so it keeps being drawn while it slides to
     * where its x value falls on the current scale; these markers are also recorded in
     * existingShapes and removed again when the set ends. Second, every new marker with data, no
     * old counterpart and no entry in addedEntries slides in horizontally from outside the content
     * area. The function returns the set without starting it.
     */
    fun getEnterExitAnimForExistingData(chart: ZChart, addedEntries: MutableList<Entry>?, oldSeries: List<out IShape>?,
                                        newSeries: MutableList<IShape>, oldXFrom: Any?): ZAnimatorSet {
        // A null addedEntries becomes an empty list, so the contains check in the entering pass
        // treats every point as not yet added.
        var addedEntries = addedEntries
        val set = ZAnimatorSet()

        if (addedEntries == null) {
            addedEntries = ArrayList()
        }

        chart.stopScroll()
        val animatorList = ArrayList<ZAnimator>()
        val existingShapes = ArrayList<MarkerShape>()

        //Get Exiting points and their animation
        if (oldSeries != null) {
            for (i in oldSeries.indices) {
                val oldPoint = oldSeries[i] as MarkerShape

                val equivalentPoint = BarHelper.getEquivalentOldShape(newSeries, oldPoint) as MarkerShape?
                if (equivalentPoint == null) {
                    // Appending here changes the list passed in by the caller, and the entering
                    // pass below visits these appended markers too.
                    newSeries.add(oldPoint)
                    existingShapes.add(oldPoint)

                    val entry = oldPoint.data as Entry
                    val xFrom = oldPoint.x
                    // The target x is the entry's x value mapped through the axis's current
                    // zScale, which must be set; only x is animated, and y stays where it is.
                    val xTo = chart.xAxis.zScale!!.getRange(chart.dataInfo.getX(entry)).toFloat()

                    //Move the exiting point to its position on the new x scale
                    val shapeAnim = MarkerShapeAnimator(oldPoint)
                    shapeAnim.xTo(xFrom, xTo)

                    animatorList.add(shapeAnim)
                }
            }
        }

        //Get Entering points and their animation
        for (i in newSeries.indices) {
            val newPoint = newSeries[i] as MarkerShape
            // Markers without data cannot be matched or checked against addedEntries, so they get
            // no entering animation.
            if (newPoint.data == null) {
                continue
            }

            val equivalentOldPoint = if (oldSeries != null) BarHelper.getEquivalentOldShape(oldSeries, newPoint) as MarkerShape? else null
            if (equivalentOldPoint == null && !addedEntries.contains(newPoint.data)) {

                val xTo = newPoint.x
                val zScale = chart.xAxis.zScale

                // startRange is the pixel position of oldXFrom on the current scale, or 0.0 when
                // the axis has no scale. A point at or left of it on a non-reversed axis enters
                // one content width to its left; any other point enters one content width to its
                // right. With contentLeft 50 and contentRight 450 (width 400) and startRange 120,
                // a point at xTo 100 starts at 50 + (100 − 450) = −300, and a point at xTo 300
                // starts at 450 + (300 − 50) = 700.
                val startRange = if (zScale != null) zScale.getRange(oldXFrom) else 0.0
                val xTo_ZScale = xTo.toDouble()
                val xFrom: Float
                if (xTo_ZScale <= startRange && !chart.xAxis.configs.reverse) {
                    xFrom = (chart.viewPortHandler.contentLeft() + (xTo_ZScale - chart.viewPortHandler.contentRight())).toFloat()
                } else {
                    xFrom = (chart.viewPortHandler.contentRight() + (xTo_ZScale - chart.viewPortHandler.contentLeft())).toFloat()
                }


                //Shift the entering point in by one content width
                val shapeAnim = MarkerShapeAnimator(newPoint)
                shapeAnim.xTo(xFrom, xTo)

                animatorList.add(shapeAnim)
            }
        }

        // Redraws come only from the first animator's update callback, which is taken to tick in
        // step with the others in the set. Both listeners are attached only when something will
        // animate; an empty list also means no exiting markers were appended.
        if (!animatorList.isEmpty()) {
            val lastAnim = animatorList[0] as MarkerShapeAnimator
            lastAnim.listener = object : ZAnimatorListener {
                override fun onAnimationUpdate(animation: ZAnimator) {
                    chart.invalidate()
                }

                override fun onAnimationCancel(animation: ZAnimator) {

                }

                override fun onAnimationEnd(animation: ZAnimator) {

                }

                override fun onAnimationStart(animation: ZAnimator) {

                }
            }
            set.listener = object : ZAnimatorListener {
                override fun onAnimationUpdate(animation: ZAnimator) {}

                override fun onAnimationCancel(animation: ZAnimator) {}

                override fun onAnimationEnd(animation: ZAnimator) {
                    // Removing the temporarily appended exiting markers leaves newSeries holding
                    // the new layout only; getScatterBubbleSeriesAlignAnimatorList calls this
                    // listener by hand because it never runs this set itself.
                    newSeries.removeAll(existingShapes)
                }

                override fun onAnimationStart(animation: ZAnimator) {}
            }
        }

        set.animators = animatorList
        return set
    }

    /**
     * Fades out the markers whose entries appear in the given list, using CommonHelper's alpha
     * animation with endAlpha 0.0. The shapes stay in the series;
     * removeOrDisablePointShapesForEntry takes them out or disables them. A null or empty list, or
     * a chart with no series for the type, gives an empty list.
     */
    fun getScatterBubbleEntriesRemoveAnimatorList(chart: ZChart, entries: List<Entry>?, chartType: ChartType): MutableList<ZAnimator>{

        val animatorsList = ArrayList<ZAnimator>()
        if (entries == null || entries.isEmpty()){
            return animatorsList
        }

        val series = getPlotSeriesForType(chart.plotObjects, chartType)
        if (series != null){
            val shapeList = series.shapeList
            val markerShapeList = ArrayList<MarkerShape>()

            //Create a list of marker points to be animated
            for (shape in shapeList){
                shape as MarkerShape
                if (entries.contains(shape.data as Entry))
                    markerShapeList.add(shape)
            }

            animatorsList.addAll(CommonHelper.getInterpolateAlphaAnimation(markerShapeList
                    , endAlpha = 0.0))
        }
        return animatorsList
    }

    /**
     * Non-packed types get markers that rise from the bottom of the content area, with 0.0 passed
     * as the set's duration. PACKED_BUBBLE shapes are disabled at once, wrapped in a set of
     * CommonHelper alpha animators, and enabled again when that set starts, with each update
     * redrawing the chart. An empty shape list gives an empty animator list.
     */
    fun getScatterBubbleAddAnimatorListForEntry(chart: ZChart, addedShapes: MutableList<out IShape>,
                                                type: ChartType): MutableList<ZAnimator>{
        val animatorsList = ArrayList<ZAnimator>()
        if (addedShapes.isEmpty()){
            return animatorsList
        }

        if (type != ChartType.PACKED_BUBBLE) {
            val shapes = ArrayList<MarkerShape>()
            for (shape in addedShapes){
                shapes.add(shape as MarkerShape)
            }

            animatorsList.add(getIncludeShapeByHeightAnimation(chart, shapes, 0.0))
        }else{
            val circleShapes = ArrayList<AbstractShape>()
            for (shape in addedShapes){
                shape as AbstractShape
                shape.isEnabled = false
                circleShapes.add(shape)
            }

            val set = ZAnimatorSet()
           set.animators = CommonHelper.getInterpolateAlphaAnimation(circleShapes, 0.0)
            set.listener = object : ZAnimatorListenerAdapter(){
                override fun onAnimationStart(animation: ZAnimator) {
                    for (shape in circleShapes){
                        shape.isEnabled = true
                    }
                }

                override fun onAnimationUpdate(animation: ZAnimator) {
                    chart.invalidate()
                }
            }
            animatorsList.add(set)
        }
        return animatorsList
    }

    /**
     * Moves each marker's y from the content bottom up to its current y. Shapes are disabled
     * immediately and enabled only in onAnimationStart, so they are not drawn at their final place
     * before the animation runs. An empty list still returns a set, but with no animators,
     * duration or listener.
     */
    fun getIncludeShapeByHeightAnimation(chart: ZChart, addedShapes: List<MarkerShape>, duration: Double): ZAnimatorSet {
        chart.stopScroll()
        val set = ZAnimatorSet()

        for (shape in addedShapes){
            shape.isEnabled = false
        }
        val animatorsList = ArrayList<ZAnimator>()
        if (addedShapes.size != 0) {
            for (shape in addedShapes) {
                val yFrom = chart.viewPortHandler.contentBottom().toFloat()
                val yTo = shape.y

                //Rise from the bottom of the content area
                val shapeAnim = MarkerShapeAnimator(shape)
                shapeAnim.yTo(yFrom, yTo)

                animatorsList.add(shapeAnim)
            }
            set.animators = animatorsList
            set.duration = duration
            set.listener = object : ZAnimatorListenerAdapter() {
                override fun onAnimationUpdate(animation: ZAnimator) {
                    chart.invalidate()
                }

                override fun onAnimationStart(animation: ZAnimator) {
                    for (shape in addedShapes){
                        shape.isEnabled = true
                    }
                }
            }
        }
        return set
    }

    /**
     * Builds one set that combines the align animators for matched markers with the enter and exit
     * animators. The align step runs first, before getEnterExitAnimForExistingData appends exiting
     * markers to the same shapeList, so it pairs only the new layout's markers. The enter and exit
     * set is never started, so its end listener is called from this set's end to drop the
     * temporarily appended markers. An empty series gives an empty list.
     */
    fun getScatterBubbleSeriesAlignAnimatorList(chart: ZChart, oldSeries: List<out IShape>?, duration: Double,
                                                chartType: ChartType, oldXFrom: Any?): MutableList<ZAnimator> {
        val animatorList = ArrayList<ZAnimator>()

        val series = getPlotSeriesForType(chart.plotObjects, chartType)
        if (series != null && series.shapeList != null && !series.shapeList.isEmpty()) {
            val newSeries = series.shapeList
            val alignExistingAnim = getAlignPreExistingShapeAnim(chart, oldSeries, newSeries, chartType)
            val removalAnim = getEnterExitAnimForExistingData(chart, null, oldSeries, newSeries, oldXFrom)

            val shapeAnimatorSet = ZAnimatorSet()
            shapeAnimatorSet.listener = object : ZAnimatorListener {
                override fun onAnimationStart(animation: ZAnimator) {
                    series.drawSubShapes(false)
                }

                override fun onAnimationEnd(animation: ZAnimator) {
                    series.drawSubShapes(true)
                    removalAnim.listener?.onAnimationEnd(animation)
                }

                override fun onAnimationCancel(animation: ZAnimator) {

                }

                override fun onAnimationUpdate(animation: ZAnimator) {

                }
            }

            // The align set's animator list is reused and extended in place rather than copied.
            shapeAnimatorSet.animators = alignExistingAnim.animators
            shapeAnimatorSet.animators.addAll(removalAnim.animators)
            animatorList.add(shapeAnimatorSet)
        }

        return animatorList
    }

    /**
     * For every series shape whose entry is in the list, either collects it for removal or
     * disables it in place. When isRemoval is false the collected list stays empty, and removeAll
     * changes nothing. Each shape's data is cast to a non-null Entry.
     */
    fun removeOrDisablePointShapesForEntry(chart: ZChart, entries: List<Entry>?, chartType: ChartType, isRemoval: Boolean) {
        val series = getPlotSeriesForType(chart.plotObjects, chartType)

        if (entries != null && series != null && series.shapeList != null && !series.shapeList.isEmpty()) {
            val shapeList = ArrayList<AbstractShape>()
            val iter = series.shapeList.iterator()
            while (iter.hasNext()) {
                val shape = iter.next() as AbstractShape

                //For removal get all removal shapes
                val entry = shape.data as Entry
                if (entries.contains(entry)) {
                    if (isRemoval) {
                        shapeList.add(shape)
                    } else
                        shape.isEnabled = false
                }
            }
            //Remove all shapes associated with removed data objects
            series.shapeList.removeAll(shapeList)
        }

    }

    /**
     * Like removeOrDisablePointShapesForEntry, but a shape matches when any given data set holds
     * its entry. PACKED_BUBBLE checks containsChildEntry and skips shapes without data; other
     * types check contains. A shape that matches several sets is added more than once, and
     * removeAll handles that.
     */
    fun removeOrDisablePointShapesForDataSet(chart: ZChart, sets: List<DataSet>?, chartType: ChartType, isRemoval: Boolean) {
        val series = getPlotSeriesForType(chart.plotObjects, chartType)

        if (sets != null && sets.isNotEmpty() && series != null && !series.shapeList.isEmpty()) {
            val shapeList = ArrayList<AbstractShape>()

            val shapeIter = series.shapeList.iterator()
            while (shapeIter.hasNext()) {
                val shape = shapeIter.next() as AbstractShape

                val setIter = sets.iterator()
                while (setIter.hasNext()) {
                    val set = setIter.next()
                    if ((chartType != ChartType.PACKED_BUBBLE && set.contains(shape.data as Entry?)) ||
                            (chartType == ChartType.PACKED_BUBBLE && shape.data != null &&
                                    set.containsChildEntry(shape.data as Entry))) {
                        //For removal
                        if (isRemoval) {
                            shapeList.add(shape)
                        } else {
                            shape.isEnabled = false
                        }
                    }
                }
            }

            //Remove all shapes associated with removed data objects
            series.shapeList.removeAll(shapeList)
        }
    }

    /**
     * Fades out every marker whose entry belongs to one of the given sets that matches the chart
     * type, using the same matching as removeOrDisablePointShapesForDataSet. Only the last
     * animator gets a listener: it redraws on each update and turns sub-shapes off once it ends.
     * Shapes are left in the series for the caller to remove.
     */
    fun getScatterBubbleRemovalAnimatorList(chart: ZChart, sets: List<DataSet>,
                                            type: ChartType): MutableList<ZAnimator> {
        val animatorsList = ArrayList<ZAnimator>()

        val filteredSets = ChartData.getDataSetByType(sets, type)
        val series = getPlotSeriesForType(chart.plotObjects, type)
        if (!filteredSets.isEmpty() && series != null && !series.shapeList.isEmpty()) {
            val shapeList = series.shapeList
            val markerShapeList = ArrayList<MarkerShape>()

            //Create a list of marker points to be animated
            for (shape in shapeList) {
                shape as MarkerShape

                for (set in filteredSets) {
                    if (type != ChartType.PACKED_BUBBLE && set.contains(shape.data as Entry?)) {
                        markerShapeList.add(shape)
                    } else if (type == ChartType.PACKED_BUBBLE && shape.data != null &&
                            set.containsChildEntry(shape.data as Entry)) {
                        markerShapeList.add(shape)
                    }
                }
            }

            val removeAnimatorList = CommonHelper.getInterpolateAlphaAnimation(markerShapeList, endAlpha = 0.0)
            animatorsList.addAll(removeAnimatorList)

            if (!removeAnimatorList.isEmpty()) {
                val lastAnim = removeAnimatorList[removeAnimatorList.size - 1]
                lastAnim.listener = object : ZAnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: ZAnimator) {
                        series.drawSubShapes(false)
                    }

                    override fun onAnimationUpdate(animation: ZAnimator) {
                        chart.invalidate()
                    }
                }
            }
        }
        return animatorsList
    }

    /**
     * Disables the added shapes at once and returns a set of CommonHelper alpha animators for
     * them. On start, each shape is enabled but its sub-shapes are kept off; on end, the
     * sub-shapes are turned on, so they appear only after their parent has finished. If no set
     * matches the type or no shapes were added, the set is returned empty.
     */
    fun getScatterBubbleAddAnimatorListForDataSet(chart: ZChart, sets: List<DataSet>,
                                                  addedShapes: MutableList<out IShape>,
                                                  type: ChartType): ZAnimatorSet {
        val set = ZAnimatorSet()
        val filteredSets = ChartData.getDataSetByType(sets, type)

        if (!filteredSets.isEmpty() && !addedShapes.isEmpty()) {
            val circleShapes = ArrayList<AbstractShape>()
            for (shape in addedShapes) {
                shape as AbstractShape
                shape.isEnabled = false
                circleShapes.add(shape)
            }

            set.animators = CommonHelper.getInterpolateAlphaAnimation(circleShapes, 0.0)
            set.listener = object : ZAnimatorListenerAdapter() {
                override fun onAnimationStart(animation: ZAnimator) {

                    for (shape in circleShapes) {
                        shape.isEnabled = true
                        if (!shape.subShapes.isNullOrEmpty()) {
                            for (subshape in shape.subShapes!!)
                                subshape.isEnabled = false
                        }
                    }
                }

                override fun onAnimationEnd(animation: ZAnimator) {
                    super.onAnimationEnd(animation)

                    for (shape in circleShapes) {
                        if (!shape.subShapes.isNullOrEmpty()) {
                            for (subshape in shape.subShapes!!)
                                subshape.isEnabled = true
                        }
                    }
                }

                override fun onAnimationUpdate(animation: ZAnimator) {
                    chart.invalidate()
                }
            }
        }
        return set
    }

    /**
     * A null or empty selection passes null to highlightShapes, which highlights every shape and
     * so clears any earlier selection.
     */
    fun highlightEntries(chart: ZChart, selectedEntries: MutableList<Entry>?, type: ChartType) {
        if (selectedEntries == null || selectedEntries.isEmpty()) {
            highlightShapes(null, chart, type)
            chart.invalidate()
            return
        }

        val selectedEntry = selectedEntries[0]
        highlightShapes(selectedEntries, chart, type)
        chart.invalidate()
        chart.invalidate()
    }

    /**
     * chartType must be non-null. A null set passes null values, which highlights every shape.
     */
    fun highlightDataSet(chart: ZChart, selectedSet: DataSet?, chartType: ChartType?) {
        val values = if (selectedSet != null) selectedSet.values else null
        highlightShapes(values, chart, chartType!!)
        chart.invalidate()
    }

    /**
     * Highlights shapes whose data is in entries and de-highlights the rest, between the
     * highlighter's atStart and atEnd calls. A null entries list highlights every shape. Nothing
     * happens when the chart has no highlighter for the type.
     */
    private fun highlightShapes(entries: List<Entry>?, chart: ZChart, chartType: ChartType) {

        val highlighter = chart.getPlotHighlighter(chartType)

        if (highlighter != null) {
            highlighter.atStart()

            val series = getPlotSeriesForType(chart.plotObjects, chartType)

            val shapeList = if (series != null) series.shapeList else null
            shapeList?.forEach { shape ->
                shape as DataAbstractShape

                if (entries == null || entries.contains(shape.data))
                    highlighter.highlightEntry(shape)
                else
                    highlighter.deHighlightEntry(shape)
            }

            highlighter.atEnd()
        }
    }

    /**
     * Returns a guide line through the first entry's marker: horizontal across the content area at
     * its y when the plot is rotated, otherwise vertical at its x. Its subShapes are enlarged
     * copies of the markers for all given entries, styled from each entry's data set shape
     * properties. entries must be non-empty and type non-null.
     */
    fun getHighLightedShapes(entries: List<Entry>, chartBase: ZChart, type: ChartType?): LineShape {
        // Add a line across the plot area at the first entry to highlight it
        val firstEntry = entries[0]
        val firstShape = chartBase.getShapeForObject(firstEntry) as MarkerShape

        val line = LineShape()
        if (chartBase.plotConfig.isRotated) {
            line.startX = chartBase.viewPortHandler.contentLeft().toFloat()
            line.startY = firstShape.y
            line.endX = chartBase.viewPortHandler.contentRight().toFloat()
            line.endY = firstShape.y
        } else {
            line.startX = firstShape.x
            line.startY = chartBase.viewPortHandler.contentTop().toFloat()
            line.endX = firstShape.x
            line.endY = chartBase.viewPortHandler.contentBottom().toFloat()
        }
        line.label = "highlight"
        line.strokeColor = Colors.black
        line.style = AbstractShape.Style.STROKE
        line.strokeWidth = 3f


        // Add markers for the highlighted points
        val markerShapes = ArrayList<IShape>(entries.size)
        val shapes = chartBase.getShapesForObject(entries.toList(), type!!)
        for (markerObj in shapes) {
            val shape = markerObj as MarkerShape
            val entry = shape.data as Entry
            val set = chartBase.data!!.getDataSetForEntry(entry)
            val setOptions = set!!.dataSetOption as AxisChartDataSetOption
            val shapeProps = setOptions.shapeProperties

            val markerShape = MarkerShape()
            markerShape.x = shape.x
            markerShape.y = shape.y
            // The copy gets a square bound whose side is the marker's width plus getPx(2.0); the
            // stroke width below adds a plain 2.
            markerShape.boundSize = FSize.getInstance(shape.boundSize.width + getPx(2.0),
                    shape.boundSize.width + getPx(2.0))
            markerShape.type = shapeProps.type
            markerShape.style = AbstractShape.Style.FILL_AND_STROKE
            markerShape.color = shapeProps.fillColor
            markerShape.strokeColor = shapeProps.strokeColor
            markerShape.alpha = shapeProps.fillAlpha
            markerShape.strokeAlpha = shapeProps.strokeAlpha
            markerShape.strokeWidth = shape.strokeWidth + 2
            markerShapes.add(markerShape)
        }

        line.subShapes = markerShapes
        return line
    }

    /**
     * Sets every marker to grey, with fill alpha 0.4 and stroke alpha 0.8; colorAllShapes restores
     * the data set colours.
     */
    fun greyAllShapes(chartBase: ZChart?, series: PlotSeries) {
        if (series.shapeList != null) {
            for (shape in series.shapeList) {
                val dataShape = shape as MarkerShape
                dataShape.color = Colors.grey
                dataShape.strokeColor = Colors.grey
                dataShape.alpha = 0.4
                dataShape.strokeAlpha = 0.8
            }
        }
    }

    /**
     * Copies fill and stroke colour and alpha from each marker's data set shape properties. Chart
     * data must be non-null, and every marker's entry must belong to a data set.
     */
    fun colorAllShapes(chartBase: ZChart, series: PlotSeries) {
        if (series.shapeList != null) {
            for (shape in series.shapeList) {
                shape as MarkerShape

                val set = chartBase.data!!.getDataSetForEntry(shape.data as Entry)
                val setOptions = set!!.dataSetOption as AxisChartDataSetOption
                val shapeProps = setOptions.shapeProperties

                shape.color = shapeProps.fillColor
                shape.alpha = shapeProps.fillAlpha
                shape.strokeColor = shapeProps.strokeColor
                shape.strokeAlpha = shapeProps.strokeAlpha
            }
        }
    }

    /**
     * Finds the pixel gap between neighbouring visible entries with different x values in every
     * visible data set of the type, and sorts each gap as over or under the plot option's
     * maxWidthZoomRestrictionPixel. If under-limit gaps outnumber over-limit ones, the smallest
     * under-limit gap is returned; otherwise the largest gap is returned. With a limit of 40 and
     * gaps 10, 20 and 60 the result is 10; with gaps 50, 60 and 30 it is 60. With no gaps at all,
     * over and under are both 0 and the limit itself is returned.
     */
    fun   getMaxWidthBetweenEntriesAcrossAllVisibleData(chart: ZChart, type: ChartType): Float {

        val dataSets = chart.data!!.getDataSetByType(type)
        val plotOption = chart.plotConfig.plotOptions[type] as AxisChartPlotOption
        val maxZoomWidth = plotOption.maxWidthZoomRestrictionPixel
        val zScale = chart.xAxis.zScale!!

        // Sets whose only visible entry is the last one put their pixel position here; the set
        // drops equal positions, and the gaps between the sorted positions are counted below.
        val distances: MutableSet<Float> = HashSet()
        var maxDistance = -Float.MAX_VALUE
        var overMaxCount = 0
        var underMaxCount = 0
        var underMaxCountMinWidth = Float.MAX_VALUE
        for (set in dataSets) {
            if (!set.isVisible) {
                continue
            }

            var entryFrom: Entry? = null
            var entryTo: Entry?

            //Find first visible Entry
            var fromEntryPosition = 0
            var tillEntryPosition = set.entryCount - 1
            // Stops at the first visible entry. If none is visible, fromEntryPosition ends one
            // past the last index, so neither the single-point branch nor the pair loop runs for
            // this set.
            while (fromEntryPosition <= tillEntryPosition) {
                entryFrom = set.getEntryForIndex(fromEntryPosition)!!
                if (entryFrom != null && entryFrom.isVisible)
                    break
                fromEntryPosition++
            }
            // Equality here means the first visible entry is the last index, so the set adds a
            // single position rather than a gap.
            if (fromEntryPosition == tillEntryPosition) {
                val xValue = if (entryFrom != null) chart.dataInfo.getX(entryFrom) else null
                if (entryFrom == null || isNullOrNan(xValue)) {
                    // No data to draw
                } else {
                    //Only 1 point to display
                    val start = 0.0
                    val categorySize = zScale.getRange(xValue).toFloat()
                    distances.add(categorySize)
                }
                continue
            }

            //Go through dataSet
            tillEntryPosition = set.entryCount - 1
            var j = fromEntryPosition
            // entryFrom moves forward past invisible entries or entries with a null or NaN x
            // before any gap is measured from it.
            while (j < tillEntryPosition) {
                val xValue1 = chart.dataInfo.getX(entryFrom)
                if (entryFrom == null || !entryFrom.isVisible || isNullOrNan(xValue1)) {
                    entryFrom = set.getEntryForIndex(j + 1)
                    j++
                    continue
                }
                entryTo = set.getEntryForIndex(j + 1)!!
                val xValue2 = chart.dataInfo.getX(entryTo)

                //Get Axis distance
                if (entryTo.isVisible && (!isNullOrNan(xValue2) && (xValue2 != xValue1))) {
                    val dbWidth = zScale.getRange(xValue1).toFloat() - zScale.getRange(xValue2).toFloat()
                    val deltaBarZscaleWidth = abs(dbWidth.toDouble()).toFloat()
                    if (deltaBarZscaleWidth > maxZoomWidth) {
                        overMaxCount++
                    } else {
                        underMaxCount++
                        if (deltaBarZscaleWidth < underMaxCountMinWidth) {
                            underMaxCountMinWidth = deltaBarZscaleWidth
                        }
                    }
                    if (deltaBarZscaleWidth > maxDistance) {
                        maxDistance = deltaBarZscaleWidth
                    }
                    // Otherwise the from entry is kept and measured against the following one
                    entryFrom = entryTo
                }
                j++
            }

        }

        // At least two distinct positions are needed to form a gap. For single points at 100, 130
        // and 230 with a limit of 40, the gaps are 30 (under) and 100 (over, and a candidate for
        // maxDistance). Unlike the per-set gaps, only over-limit gaps update maxDistance here.
        if (distances.size > 1) {
            val sortedDistances = distances.sorted()
            val distanceIter = sortedDistances.iterator()
            var previous = distanceIter.next()
            while (distanceIter.hasNext()) {
                val current = distanceIter.next()
                val dbWidth = previous - current
                val deltaBarZscaleWidth = abs(dbWidth.toDouble()).toFloat()
                if (deltaBarZscaleWidth > maxZoomWidth) {
                    overMaxCount++
                    if (deltaBarZscaleWidth > maxDistance) {
                        maxDistance = deltaBarZscaleWidth
                    }
                } else {
                    underMaxCount++
                    if (deltaBarZscaleWidth < underMaxCountMinWidth) {
                        underMaxCountMinWidth = deltaBarZscaleWidth
                    }
                }
                previous = current
            }
        }
        // Without any measured gap, or when the largest gap is zero, the limit is used as the
        // largest gap.
        if (maxDistance == -Float.MAX_VALUE || maxDistance == 0f) {
            maxDistance = maxZoomWidth
        }
        return if (overMaxCount < underMaxCount) {
            if (underMaxCountMinWidth == Float.MAX_VALUE) {
                0f
            } else {
                underMaxCountMinWidth
            }
        } else maxDistance
    }

    /**
     * Returns null when the map has no plot object for the type. SCATTER, BUBBLE, PACKED_BUBBLE
     * and SUNBURST each map to their own series; any other type that has a key reads the
     * PACKED_BUBBLE object's series.
     */
    fun getPlotSeriesForType(plotObjects: Map<ChartType, IPlotObject>, type: ChartType): PlotSeries? {
        if (!plotObjects.containsKey(type)) {
            return null
        }

        return when(type) {
            ChartType.SCATTER -> {
                val obj = plotObjects[ChartType.SCATTER] as ScatterPlotObject
                obj.scatterSeries
            }
            ChartType.BUBBLE -> {
                val obj = plotObjects[ChartType.BUBBLE] as BubblePlotObject
                obj.bubbleSeries
            }
            ChartType.PACKED_BUBBLE -> {
                val obj = plotObjects[ChartType.PACKED_BUBBLE] as PackedBubblePlotObject
                obj.packedBubbleSeries
            }
            ChartType.SUNBURST -> {
                val obj = plotObjects[ChartType.SUNBURST] as SunBurstPlotObject
                obj.sunburstSeries
            }
            else -> {
                val obj = plotObjects[ChartType.PACKED_BUBBLE] as PackedBubblePlotObject
                obj.packedBubbleSeries
            }
        }
    }

}
