/*
 * Builds animators for scatter, bubble and packed-bubble marker shapes when datasets are added or
 * removed or a series is re-laid out. Alpha fades use one animator on a throwaway MarkerShape
 * whose x runs from 0 to 1; its listener reads that x as the fraction for every real shape in the
 * batch. Alignment moves each new shape from the coordinates of its matching old shape, found with
 * BarHelper.getEquivalentOldShape. Unmatched shapes either slide in from outside the content area,
 * or are temporarily appended to the live list and slide to their new x. The two packed-bubble
 * entry points chain half-duration ZAnimatorSets around chart.notifyDataSetChanged(false) and
 * start the second stage from the callback given to setOnShapesPreparedOnJsResponse.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.MarkerShapeAnimator
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.scale.ZScale
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.BubblePlotObject
import com.drararex.core.shape.IPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.PackedBubblePlotObject
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.ScatterPlotObject
import com.drararex.core.utils.FSize
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

/**
 * Holds no state of its own: every method works on the chart's plot series lists, which several
 * methods change in place, and on lists captured by listener closures.
 */
object MarkerShapeHelper {


    //*******************************************************************************************
    //*******************************************************************************************
    //*******************************************************************************************
    //**********
    //**********           Shape Helper Methods For Bubble, Scatter and Packed Bubble
    //**********
    //*******************************************************************************************
    //*******************************************************************************************
    //*******************************************************************************************



    /**
     * Fades the given markerShapes out (fill and stroke alpha down to 0)
     */
    fun getInterpolateAlphaAnimation(shapes: List<MarkerShape>, chart: ZChart, duration : Double): MutableList<ZAnimator> {
        // Each shape maps to a [start, end] pair, taken once before the animation so every frame
        // interpolates from the original alpha rather than from the value set on the previous
        // frame; end is 0.0, so each shape fades out.
        val shapeAlphaMap: HashMap<AbstractShape, Array<Double>> = HashMap()
        val strokeAlphaMap: HashMap<AbstractShape, Array<Double>> = HashMap()
        for (markerShape in shapes) {
            shapeAlphaMap[markerShape] = arrayOf(markerShape.alpha, 0.0)
            strokeAlphaMap[markerShape] = arrayOf(markerShape.strokeAlpha, 0.0)
        }

        val animatorList: MutableList<ZAnimator> = ArrayList<ZAnimator>()
        // The dummy target belongs to no series and is never drawn; only its animated x is used.
        val target = MarkerShape()
        val animator = MarkerShapeAnimator(target)
        // x of the dummy target runs from 0 to 1 and is used as the interpolation fraction
        animator.xTo(0f, 1f)
        animator.duration = duration
        animator.listener = object : ZAnimatorListener {
            override fun onAnimationStart(animator: ZAnimator) {

            }

            override fun onAnimationUpdate(animator: ZAnimator) {

                // animator.target is the dummy shape, so x is the interpolation fraction from 0 to
                // 1, read before the loop below shadows the name markerShape.
                val markerShape: MarkerShape = animator.target as MarkerShape
                val x: Double = markerShape.x.toDouble()

                for (markerShape in shapes) {
                    // The `!!` holds because every shape in `shapes` was put into both maps above.
                    // Example: alpha 0.8 at fraction 0.25 gives 0.8 + (0 - 0.8) * 0.25 = 0.6.
                    val array = shapeAlphaMap[markerShape]!!
                    markerShape.alpha = array[0] + (array[1] - array[0]) * x

                    val array2 = strokeAlphaMap[markerShape]!!
                    markerShape.strokeAlpha = array2[0] + (array2[1] - array2[0]) * x
                }
            }

            override fun onAnimationEnd(animator: ZAnimator) {

            }

            override fun onAnimationCancel(animator: ZAnimator) {

            }
        }

        // Returned as a one-element list so callers can pass it straight to
        // ZAnimatorSet.setAnimators.
        animatorList.add(animator)
        return animatorList
    }


    /**
     * Returns null when the map has no entry for the type. SCATTER and BUBBLE read their own
     * series. Every other type falls through to the PACKED_BUBBLE entry, and every caller here
     * passes one of these three types.
     */
    fun getPlotSeriesForType(plotObjects : Map<ChartType, IPlotObject>, type : ChartType) : PlotSeries?{
        if(! plotObjects.containsKey(type))
            return null
        var plotSeries : PlotSeries = if(type == ChartType.SCATTER){
            var scatterPlotObject = plotObjects[ChartType.SCATTER] as ScatterPlotObject
            scatterPlotObject.scatterSeries
        }else if(type == ChartType.BUBBLE) {
            var scatterPlotObject = plotObjects[ChartType.BUBBLE] as BubblePlotObject
            scatterPlotObject.bubbleSeries
        }else{
            var p = plotObjects[ChartType.PACKED_BUBBLE] as PackedBubblePlotObject
            p.packedBubbleSeries
        }

        return plotSeries
    }




    /**
     * Animator list for removed datasets
     */
    fun getScatterBubbleRemovalAnimatorList(chart: ZChart, sets: List<DataSet>, type: ChartType, duration: Double): MutableList<ZAnimator> {
        // Returns an empty list when no set of this type is given or the series has no shapes;
        // otherwise it collects the shapes whose entries belong to the given sets and fades them
        // out.
        val shapes: MutableList<ZAnimator> = ArrayList<ZAnimator>()

        // Keeps only the sets of the requested chart type.
        val dataSetByType = ChartData.getDataSetByType(sets, type)
        val plotSeries = getPlotSeriesForType(chart.plotObjects, type)
        if (dataSetByType == null || dataSetByType.isEmpty() || plotSeries == null || plotSeries.shapeList == null || plotSeries.shapeList.isEmpty()) {
            return shapes
        }

        val markerShapes: MutableList<MarkerShape> = ArrayList<MarkerShape>()
        // Scatter and bubble shapes are matched by their own entry with contains. Packed-bubble
        // shapes are matched with containsChildEntry and need non-null data. A shape found in two
        // sets is added twice, but the alpha maps are keyed by shape, so both copies interpolate
        // the same pair.
        for (nextShape in plotSeries.shapeList) {
            val nextMarkerShape : MarkerShape = nextShape as MarkerShape
            for (next in dataSetByType) {
                if(type != ChartType.PACKED_BUBBLE){
                    if (next.contains(nextMarkerShape.data as Entry))
                        markerShapes.add(nextMarkerShape)
                }
                else if (type == ChartType.PACKED_BUBBLE && nextMarkerShape.data != null && next.containsChildEntry(nextMarkerShape.data as Entry)) {
                    markerShapes.add(nextMarkerShape)
                }
            }
        }

        return getInterpolateAlphaAnimation(markerShapes, chart, duration)
    }


    /**
     * Used to Align the markerShapes present on Chart based on old markerShapes
     * Create animatorList for all markerShapes -> preExistingAnimatorList and enterExitAnimatorList
     */
    fun getScatterBubbleSeriesAlignAnimatorList(chart: ZChart, oldSeries: List<IShape>, duration: Double, chartType: ChartType, oldXMin: Double, oldXMax: Double): MutableList<ZAnimator> {
        // oldSeries is the list of shapes from before the chart rebuilt its series. The result
        // joins animators that move matched shapes with animators for shapes that enter or leave.
        val animatorList: MutableList<ZAnimator> = ArrayList()

        val plotSeries = getPlotSeriesForType(chart.plotObjects, chartType)
        if (plotSeries == null || plotSeries.shapeList == null|| plotSeries.shapeList.isEmpty()) {
            return animatorList
        }
        // This is the live series list. getEnterExitAnimForExistingData appends unmatched old
        // shapes to it and takes them out again when its first animator ends.
        val shapes = plotSeries.shapeList

        // Alignment is computed first so that the old shapes the enter/exit step appends to
        // `shapes` are not part of its loop.
        val preExistingAnimatorList = getAlignPreExistingShapeAnim(chart, oldSeries, shapes, chartType, duration)
        // Passing null as the added entries means every new shape without an old match slides in.
        // Of the two old x bounds, only oldXMin is read, as oldXFrom.
        val AddOrRemoveDataSetAnimatorList = getEnterExitAnimForExistingData(chart, null, oldSeries, shapes, oldXMin, oldXMax, duration, chartType)

        animatorList.addAll(preExistingAnimatorList)
        animatorList.addAll(AddOrRemoveDataSetAnimatorList)


        return animatorList
    }



    /**
     * Generate animatorList , one list for all markerShapes
     * Aligns markerShapes (x, y) coordinates
     */
    fun getAlignPreExistingShapeAnim(chart: ZChart, oldSeries: List<IShape>?, newSeries: List<IShape>?, chartType: ChartType, duration: Double): MutableList<ZAnimator> {
        // Returns an empty list when either list is null. New shapes with no old equivalent get no
        // animator here; the enter/exit step handles them.
        val animatorList: MutableList<ZAnimator> = ArrayList()
        if (oldSeries == null || newSeries == null) {
            return animatorList
        }

        val newSeriesSize = newSeries.size
        for (i in 0 until newSeriesSize) {

            if (i < newSeries.size) {

                val newShape: MarkerShape = newSeries[i] as MarkerShape
                // Looks up the old shape that matches this new one in the old series.
                val oldShape: MarkerShape? = BarHelper.getEquivalentOldShape(oldSeries, newShape as AbstractShape) as MarkerShape?
                if (oldShape != null) {

                    // The animator drives the real new shape from the old shape's coordinates to
                    // the coordinates it already holds, so it ends where the new layout placed it.
                    val animator: MarkerShapeAnimator = MarkerShapeAnimator(newShape)
                    animator.xTo(oldShape.x, newShape.x)
                    animator.yTo(oldShape.y, newShape.y)

                    if (chartType == ChartType.PACKED_BUBBLE) {
                        // Packed bubbles also animate their bound size from the old size to a size
                        // built from the new shape's width and height.
                        animator.boundTo(oldShape.boundSize, FSize.getInstance(newShape.boundSize.width, newShape.boundSize.height))
                    }

                    animator.duration = duration
                    animatorList.add(animator)
                }
            }
        }
        return animatorList
    }


    /**
     *
     * Generate animatorList , one list for all markerShapes
     * Old markerShapes without a new equivalent move to their new x position and are dropped when done,
     * new markerShapes without an old equivalent enter from outside the content area
     *
     */
    fun getEnterExitAnimForExistingData(chart: ZChart, addedEntries: List<Entry>?, oldSeries: List<IShape>?, newSeries: MutableList<IShape>, oldXFrom: Any, oldXTo: Any, duration: Double, chartType: ChartType): MutableList<ZAnimator> {
        // Packed bubbles map x through chart.plotScaleX; scatter and bubble use the x axis scale.
        // The `!!` throws if the chosen scale is null.
        val scaleX: ZScale = (if (chartType == ChartType.PACKED_BUBBLE) {
            chart.plotScaleX
        } else {
            chart.xAxis!!.zScale
        })!!

        // A null list is treated as empty, so no new shape is exempt from the slide-in below.
        val mAddedEntries : List<Entry> = addedEntries ?: ArrayList<Entry>()

        val animatorList: MutableList<ZAnimator> = ArrayList()
        // Records the old shapes appended to newSeries so they keep drawing while they move out;
        // the end listener of the first animator removes exactly these.
        val selectedHel: MutableList<MarkerShape> = ArrayList()
        if (oldSeries != null) {

            // Here newSeries is the list searched, so the check asks whether an old shape still
            // has a counterpart in the new layout.
            for (oldShape in oldSeries) {
                val markerShape: MarkerShape = oldShape as MarkerShape
                val equivalentNewShape: MarkerShape? = BarHelper.getEquivalentOldShape(newSeries, markerShape as AbstractShape) as MarkerShape?
                if (equivalentNewShape == null) {
                    // The shape is appended before its data is checked; an old shape with null
                    // data is taken straight back out, so only shapes with an entry stay and
                    // animate.
                    newSeries.add(oldShape)
                    selectedHel.add(oldShape)

                    val data : Entry? = markerShape.data as Entry?
                    if (data == null) {
                        newSeries.remove(oldShape)
                        selectedHel.remove(oldShape)
                    }
                    else {
                        val xCoordinate = markerShape.x
                        // Target x is the entry's x value from chart.dataInfo mapped to a pixel
                        // through the chosen scale; only x is animated, and y stays where it was.
                        val coordinateToBeAnimto = scaleX.getRange(chart.dataInfo.getX(data)).toFloat()

                        val animator: MarkerShapeAnimator = MarkerShapeAnimator(oldShape)
                        animator.xTo(xCoordinate, coordinateToBeAnimto)
                        animator.duration = duration
                        animatorList.add(animator)
                    }
                }
            }
        }

        // The size now includes any old shapes appended above.
        val newSeriesSize = newSeries.size
        for (i in 0 until newSeriesSize) {
            if (i < newSeries.size) {

                val markerShape: MarkerShape = newSeries[i] as MarkerShape
                // Shapes without data have no x value to animate and are skipped.
                if (markerShape.data == null) {
                    continue
                }

                // A shape slides in only when it has no old equivalent and its entry is not among
                // the added entries.
                val oldMarkerEquivalentShape: MarkerShape? = (if (oldSeries != null)
                    BarHelper.getEquivalentOldShape(oldSeries, markerShape as AbstractShape)
                else
                    null) as MarkerShape?
                if (oldMarkerEquivalentShape == null && !mAddedEntries.contains(markerShape.data)) {

                    val xValueAfterChart = markerShape.x

                    var xCoordanateToBeAnimated = 0f
                    // With the axis not reversed and the shape at or left of the old start pixel,
                    // it starts one content width to the left: contentLeft 50, contentRight 350, x
                    // 100 gives 50 + (100 - 350) = -200. Otherwise it starts one content width to
                    // the right: 350 + (100 - 50) = 400.
                    if (xValueAfterChart <= scaleX.getRange(oldXFrom).toFloat() && !chart.xAxis.configs.reverse) {
                        xCoordanateToBeAnimated = (chart.viewPortHandler.contentLeft() + (xValueAfterChart - chart.viewPortHandler.contentRight())).toFloat()
                    } else {
                        xCoordanateToBeAnimated = (chart.viewPortHandler.contentRight() + (xValueAfterChart - chart.viewPortHandler.contentLeft())).toFloat()
                    }

                    // Animates the shape from the computed start x to its laid-out x.
                    val animator: MarkerShapeAnimator = MarkerShapeAnimator(markerShape)
                    animator.xTo(xCoordanateToBeAnimated, xValueAfterChart)
                    animator.duration = duration
                    animatorList.add(animator)
                }
            }
        }


        // the first animator removes the temporarily added old shapes once it ends
        if (animatorList.isNotEmpty()) {
            (animatorList[0] as ZAnimator).listener = object : ZAnimatorListener {
                override fun onAnimationStart(animator: ZAnimator) {

                }

                override fun onAnimationUpdate(animator: ZAnimator) {

                }

                override fun onAnimationEnd(animator: ZAnimator) {
                    // Replaces any listener on the first animator; when that animator ends, the
                    // old shapes appended for the exit movement are taken out of the live series.
                    newSeries.removeAll(selectedHel)
                }

                override fun onAnimationCancel(animator: ZAnimator) {
                }
            }
        }

        return animatorList
    }



    /**
     * Animator list for added datasets
     */
    fun getScatterBubbleAddAnimatorListForDataSet(chart: ZChart, sets: List<DataSet>, addedShapes: List<IShape>?, type: ChartType, duration: Double): MutableList<ZAnimator> {
        // The added shapes are disabled here, so they are hidden until the fade-in starts and
        // re-enables them.
        val animatorList = ArrayList<ZAnimator>()
        val dataSetByType = ChartData.getDataSetByType(sets, type)
        // Returns an empty list when no set of this type is given or no shapes were passed.
        if (dataSetByType.isEmpty() || addedShapes == null || addedShapes.isEmpty()) {
            return animatorList
        }

        val markerShapes: ArrayList<MarkerShape> = ArrayList<MarkerShape>()
        for (nextShape in addedShapes) {
            val nextMarkerShape : MarkerShape = nextShape as MarkerShape
            // Disabling them before the animator starts means they do not draw at full alpha
            // during any earlier stage.
            nextMarkerShape.isEnabled = false
            markerShapes.add(nextMarkerShape)
        }

        return getInterpolateAlphaAnimationForAddDataSets(markerShapes, chart, duration)
    }


    /**
     * Animator list for added datasets
     * Enables the markerShapes and fades them in (fill and stroke alpha up from 0)
     */
    private fun getInterpolateAlphaAnimationForAddDataSets(shapes: List<MarkerShape>, chart: ZChart, duration: Double): MutableList<ZAnimator> {

        // The pairs run from 0.0 to each shape's alpha at the time this list is built, so the fade
        // ends at the alpha the shape already had.
        val shapeAlphaMap: HashMap<AbstractShape, Array<Double>> = HashMap()
        val strokeAlphaMap: HashMap<AbstractShape, Array<Double>> = HashMap()
        for (markerShape in shapes) {
            shapeAlphaMap[markerShape] = arrayOf(0.0, markerShape.alpha)
            strokeAlphaMap[markerShape] = arrayOf(0.0, markerShape.strokeAlpha)
        }

        val animatorList: MutableList<ZAnimator> = ArrayList<ZAnimator>()
        val target: MarkerShape = MarkerShape()
        val animator: MarkerShapeAnimator = MarkerShapeAnimator(target)
        // x of the dummy target runs from 0 to 1 and is used as the interpolation fraction
        animator.xTo(0f, 1f)
        animator.duration = duration
        animator.listener = object : ZAnimatorListener {
            override fun onAnimationStart(animator: ZAnimator) {

                // The shapes are enabled only when the fade begins, undoing the disabling done by
                // the caller.
                for (markerShape in shapes) {
                    markerShape.isEnabled = true
                }
            }

            override fun onAnimationUpdate(animator: ZAnimator) {

                val markerShape: MarkerShape = animator.target as MarkerShape
                // The dummy's x is the fraction. Example: stroke alpha 1.0 at fraction 0.5 gives
                // 0.0 + (1.0 - 0.0) * 0.5 = 0.5.
                val x = markerShape.x

                for (markerShape in shapes) {
                    val array = shapeAlphaMap[markerShape]!!
                    markerShape.alpha = array[0] + (array[1] - array[0]) * x

                    val array2 = strokeAlphaMap[markerShape]!!
                    markerShape.strokeAlpha = array2[0] + (array2[1] - array2[0]) * x
                }
            }

            override fun onAnimationEnd(animator: ZAnimator) {

            }

            override fun onAnimationCancel(animator: ZAnimator) {

            }
        }

        animatorList.add(animator)
        return animatorList
    }



    /**
     * isRemoval - true in case of removal and false in case of disable(set enabled false)
     *               In add dataset , call this method with isRemoval as false
     *
     * Remove or Disable the markerShapes belonging to the given datasets
     */
    fun removeOrDisablePointShapesForDataSet(chart: ZChart, sets: List<DataSet>?, chartType: ChartType,  isRemoval : Boolean) {

        // Does nothing when no sets are given or the series for the type is missing or empty.
        val series = getPlotSeriesForType(chart.plotObjects, chartType)
        if (sets == null || sets.isEmpty() || series == null || series.shapeList == null || series.shapeList.isEmpty()) { return }


        val removeList = ArrayList<IShape>()
        // Each shape is checked against every set. Shapes without data are skipped; scatter and
        // bubble match with contains, and packed bubble matches with containsChildEntry.
        for (shape in series.shapeList) {
            val abstractShape = shape as AbstractShape
            for (set in sets) {
                if (abstractShape.data == null) {
                    continue
                }

                if (chartType != ChartType.PACKED_BUBBLE) {
                    if (!set.contains(abstractShape.data as Entry))
                        continue
                } else {
                    if (!set.containsChildEntry(abstractShape.data as Entry))
                        continue
                }

                // Removals are collected instead of made inside the loop, because changing
                // shapeList while iterating it would break the iteration.
                if (isRemoval)
                    removeList.add(abstractShape)
                else
                    abstractShape.isEnabled = false

            }
        }

        // In the disable case removeList stays empty, so this changes nothing.
        series.shapeList.removeAll(removeList)
    }







    //*******************************************************************************************
    //*******************************************************************************************
    //*******************************************************************************************
    //**********
    //**********           Remove Dataset Animation
    //**********
    //*******************************************************************************************
    //*******************************************************************************************
    //*******************************************************************************************




    fun doPackedBubbleRemoveDatasetsAnimation(chart: ZChart, sets: List<DataSet>, duration: Double) {
        // The total duration is split in half: the removed sets fade out first, then the remaining
        // bubbles move to their new layout.
        val type = ChartType.PACKED_BUBBLE
        val removeDuration = duration / 2.0

        // fade out the shapes of the removed sets
        val removeAnimatorSet = ZAnimatorSet()
        // Fade-out animators for the shapes of the removed sets.
        removeAnimatorSet.setAnimators(getScatterBubbleRemovalAnimatorList(chart, sets, type, removeDuration))
        removeAnimatorSet.duration = removeDuration
        removeAnimatorSet.listener = object : ZAnimatorListener {
            override fun onAnimationStart(animator: ZAnimator) {

            }

            override fun onAnimationUpdate(animator: ZAnimator) {
                // Redraws the chart on every frame, since the animators only change shape fields.
                chart.invalidate()
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                // After the fade, the shapes are taken out of the series and the sets hidden, so
                // the rebuild below lays out only what is left.
                removeOrDisablePointShapesForDataSet(chart, sets, ChartType.PACKED_BUBBLE, true)
                for (dataSet in sets) {
                    dataSet.isVisible = false
                }

                // Copies the remaining shapes into a new list before the rebuild, to be passed as
                // the old series for alignment.
                val shapeList = ArrayList<IShape>()
                val packedBubbleObject: PackedBubblePlotObject? = chart.plotObjects[ChartType.PACKED_BUBBLE] as PackedBubblePlotObject?
                if (packedBubbleObject != null) {
                    shapeList.addAll(packedBubbleObject.packedBubbleSeries.shapeList)
                }

                // once the remaining shapes are prepared again, move them from their old positions
                val runnable: () -> Unit = {
                    val alignDuration = duration / 2.0

                    val alignAnimatorSet = ZAnimatorSet()
                    alignAnimatorSet.setAnimators(getScatterBubbleSeriesAlignAnimatorList(chart, shapeList, alignDuration, ChartType.PACKED_BUBBLE, 0.0, 0.0))
                    alignAnimatorSet.duration = alignDuration
                    alignAnimatorSet.listener = object : ZAnimatorListener {
                        override fun onAnimationStart(animator: ZAnimator) {

                        }

                        override fun onAnimationUpdate(animator: ZAnimator) {
                            chart.invalidate()
                        }

                        override fun onAnimationEnd(animator: ZAnimator) {

                        }

                        override fun onAnimationCancel(animator: ZAnimator) {

                        }
                    }
                    alignAnimatorSet.start()
                }

                // The runnable is registered before notifyDataSetChanged, the call that rebuilds
                // the shapes, so the alignment stage starts from the prepared callback. The `!!`
                // requires a packed-bubble data wrapper.
                chart.packedBubbleDataWrapper!!.setOnShapesPreparedOnJsResponse(runnable)
                chart.notifyDataSetChanged(false)
            }

            override fun onAnimationCancel(animator: ZAnimator) {

            }
        }
        removeAnimatorSet.start()
    }







    //*******************************************************************************************
    //*******************************************************************************************
    //*******************************************************************************************
    //**********
    //**********           Add Dataset Animation
    //**********
    //*******************************************************************************************
    //*******************************************************************************************
    //*******************************************************************************************




    fun doPackedBubbleAddDatasetsAnimation(chart: ZChart, sets: List<DataSet>, duration: Double) {
        // Copies the current shapes before the added sets become visible, to be passed as the old
        // series for alignment.
        val shapeList = ArrayList<IShape>()
        val packedBubbleObject: PackedBubblePlotObject? = chart.plotObjects[ChartType.PACKED_BUBBLE] as PackedBubblePlotObject?
        if (packedBubbleObject != null) {
            shapeList.addAll(packedBubbleObject.packedBubbleSeries.shapeList)
        }
        for (dataSet in sets) {
            // The sets are made visible so the rebuild triggered below includes their shapes.
            dataSet.isVisible = true
        }
        // Runs once the new shapes are prepared. Existing bubbles align over half the duration;
        // after that the shapes of the added sets, disabled here until then, fade in over the
        // other half.
        val prepareShapesListener: () -> Unit = {

            val alignDuration = duration/2;

            val mainAnimatorSet : ZAnimatorSet = ZAnimatorSet()
            mainAnimatorSet.setAnimators(MarkerShapeHelper.getScatterBubbleSeriesAlignAnimatorList(chart, shapeList, alignDuration, ChartType.PACKED_BUBBLE, 0.0, 0.0))
            mainAnimatorSet.duration = alignDuration


            // disable the shapes of the added sets until their fade in starts
            MarkerShapeHelper.removeOrDisablePointShapesForDataSet(chart, sets, ChartType.PACKED_BUBBLE, false)
            mainAnimatorSet.listener = object : ZAnimatorListener {
                override fun onAnimationStart(animator: ZAnimator) {

                }

                override fun onAnimationUpdate(animator: ZAnimator) {
                    chart.invalidate()
                }

                override fun onAnimationEnd(animator: ZAnimator) {

                    val addDuration = duration/2;

                    // fade in the shapes of the added sets
                    val addAnimatorSet = ZAnimatorSet()
                    // getShapeForAddedDatasets picks the shapes whose entries belong to the added
                    // sets. It runs only when the alignment ends, so it sees the series as it is
                    // at that point.
                    val animators: MutableList<ZAnimator> = MarkerShapeHelper.getScatterBubbleAddAnimatorListForDataSet(chart, sets, MarkerShapeHelper.getShapeForAddedDatasets(chart.plotObjects[ChartType.PACKED_BUBBLE] as PackedBubblePlotObject, sets), ChartType.PACKED_BUBBLE, addDuration)
                    addAnimatorSet.setAnimators(animators)
                    addAnimatorSet.duration = addDuration

                    addAnimatorSet.listener = object : ZAnimatorListener {
                        override fun onAnimationStart(animator: ZAnimator) {

                        }

                        override fun onAnimationUpdate(animator: ZAnimator) {
                            chart.invalidate()
                        }

                        override fun onAnimationEnd(zAnimator: ZAnimator) {

                        }

                        override fun onAnimationCancel(animator: ZAnimator) {

                        }
                    }
                    addAnimatorSet.start()
                }

                override fun onAnimationCancel(animator: ZAnimator) {

                }
            }

            mainAnimatorSet.start()
        }

        // The listener is registered before notifyDataSetChanged so it is in place when the
        // rebuilt shapes are reported ready.
        chart.packedBubbleDataWrapper!!.setOnShapesPreparedOnJsResponse(prepareShapesListener)
        chart.notifyDataSetChanged(false)
    }


    /**
     * Returns an empty list when the plot object, its series or its shape list is null, or when
     * addedSets is null.
     */
    internal fun getShapeForAddedDatasets(packedBubblePlotObject: PackedBubblePlotObject?, addedSets: List<DataSet>?): List<IShape> {
        val shapeList = ArrayList<IShape>()

        if (packedBubblePlotObject == null || packedBubblePlotObject.packedBubbleSeries == null || packedBubblePlotObject.packedBubbleSeries.shapeList == null) {
            return shapeList
        }

        val shapes: MutableList<IShape> = packedBubblePlotObject.packedBubbleSeries.shapeList
        val addedEntries = ArrayList<IShape>()
        if (addedSets != null) {
            // Each item is a shape; shapes without an entry are skipped.
            for (i in shapes) {

                val detailsData = (i as AbstractShape).data as Entry?
                if (detailsData == null) {
                    continue
                }

                val markerShapeData: Entry = detailsData
                var isContained = false
                // A shape counts as added when any one of the sets contains its entry as a child
                // entry; the loop does not stop at the first match.
                for (set in addedSets) {

                    if (set.containsChildEntry(markerShapeData))
                        isContained = true
                }

                if (isContained) {
                    addedEntries.add(i)
                }
            }
        }
        return addedEntries
    }


}
