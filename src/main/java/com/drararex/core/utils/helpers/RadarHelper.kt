/*
 * Runs the radar chart's transitions when data sets are added or removed, and highlights whole
 * data sets or single entries. addDataSets and removeDataSets choose a stacked or non-stacked path
 * from the isStack flag of the RadarPlotOptions stored under ChartType.RADAR. The stacked paths
 * toggle each DataSet's isVisible and call notifyDataSetChanged one or more times. They read
 * chart.finalYDataValues around those rebuilds, so the order of visibility changes, snapshots and
 * rebuilds decides which neighbours and values each step sees. Transitional outlines are built by
 * padding point arrays with unionTwoArray and regenerating paths through LineShapeGenerator. All
 * animators go into one ZAnimatorSet, and its listener finishes the change.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.FloatAnimator
import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.DataPathShapeAnimator
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.datasetoption.AreaRadarDataSetOption
import com.drararex.core.data.datasetoption.LineDataSetOption
import com.drararex.core.data.plotoption.RadarPlotOptions
import com.drararex.core.highlight.IShapeHighlighter
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.DataAbstractShape
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.RadarPlotObject
import com.drararex.core.shapeGenerator.LineShapeGenerator
import com.drararex.core.shapeGenerator.MarkerShapeCreator
import com.drararex.core.utils.EntryRenderInfo
import com.drararex.core.utils.Logger
import com.drararex.core.utils.MPPointF
import com.drararex.core.utils.Utils
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex

/**
 * Holds no state of its own. Each method reads or changes the chart passed in, the isVisible flags
 * of its data sets, and the shapes in its RADAR plot object.
 */
object RadarHelper {

    /**
     * These readers are handed to renderInfoToAnyArray to pull one column from a set's render
     * infos. x is the value placed on the x scale, and to is the plotted y value, which
     * getHighLightedShapes also uses to place markers.
     */
    private val xFromRenderInfo: (EntryRenderInfo) -> Any? = { info -> info.x }
    private val yFromRenderInfo: (EntryRenderInfo) -> Any? = { info -> info.to }
    private val y0FromRenderInfo: (EntryRenderInfo) -> Any? = { info -> info.from }

    /**
     * Every removed set is hidden first, so the rebuild that either branch triggers lays out the
     * chart without them. The as cast throws if the plot options hold nothing under RADAR.
     */
    fun removeDataSets(chart: ZChart, removedSetList: List<DataSet>, duration: Double) {
        for (dataSet in removedSetList) {
            dataSet.isVisible = false
        }
        val radarPlotOption: RadarPlotOptions = chart.plotConfig.plotOptions[ChartType.RADAR] as RadarPlotOptions
        // In stacked mode, removed sets collapse onto the visible set below them. In non-stacked
        // mode they fade out while the remaining series rescale.
        if (radarPlotOption.isStack) {
            hideDataSetAndAlignPlotForStack(chart, removedSetList, duration)
        } else {
            hideDataSetAndAlignPlotForNonStack(chart, removedSetList, duration)
        }
    }

    //region removing
    fun hideDataSetAndAlignPlotForNonStack(chart: ZChart, removedSets: List<DataSet>, duration: Double) {
        // The old shape list is taken before notifyDataSetChanged. Surviving shapes can then be
        // morphed from their old paths to the rebuilt ones, and the shapes of removed sets can
        // still be found there and faded.
        val oldRadarPlotObject = chart.plotObjects[ChartType.RADAR] as RadarPlotObject
        val oldSeriesShapeList = oldRadarPlotObject.radarSeries.shapeList
        chart.notifyDataSetChanged(false)
        val newRadarPlotObject = chart.plotObjects[ChartType.RADAR] as RadarPlotObject
        val newShapeList = newRadarPlotObject.radarSeries.shapeList
        // LineAreaHelper morphs the existing shapes. The loop below handles only shapes whose data
        // is one of the removed sets.
        val animatorSet = LineAreaHelper.getHeightAnimationForExistingShape(chart,
                oldSeriesShapeList, newShapeList)
        for (oldShape in oldSeriesShapeList) {
            val shape = oldShape as AbstractShape
            // contains compares with equals on the shape's data. A shape whose set is in
            // removedSets is kept and faded instead of being dropped at once.
            if (removedSets.contains(shape.data)) {
                // Appending the old shape to the new series list keeps it drawn while it fades.
                // Its animator listener receives that same list.
                newShapeList.add(shape)
                // The line fades from its current alpha to 0. Its sub-shapes other than the fill
                // are switched off, and the !! throws if the shape has no sub-shape list.
                val animator = FloatAnimator(shape.alpha.toFloat(), 0F)
                LineAreaHelper.setEnableForSubShapeExceptFill(shape.subShapes!!, false)
                animator.listener = HideNonStackAnimatorListener(shape, chart, newShapeList)
                animatorSet.animators.add(animator)
                // The cast throws for a shape that is not a DataPathShape. A found fill gets its
                // own interpolated alpha animation from its current alpha to 0, which runs
                // alongside the line's FloatAnimator.
                val fill = LineAreaHelper.getFillShapeFromDataPathShape(shape as DataPathShape)
                if (fill != null) {
                    val shapeList: MutableList<AbstractShape> = ArrayList<AbstractShape>()
                    shapeList.add(fill)
                    val fillHideAnimator = CommonHelper.
                        getInterpolateAlphaAnimation(shapeList, fill.alpha, 0.0)
                    animatorSet.animators.addAll(fillHideAnimator)
                }
            }
        }

        // Duration and listener are applied once to the whole set, after every animator is in it.
        // HideNonStackSetListener is given the chart and the removed sets.
        animatorSet.duration = duration
        animatorSet.listener = HideNonStackSetListener(chart, removedSets)
        animatorSet.start()
    }

    /**
     * Collapses removed stacked sets onto the visible set below them while the sets above slide
     * down. The steps run in a fixed order. First the neighbour maps are built and the old y
     * values snapshotted. Then the old shapes of the removed sets, and of the sets above them, are
     * reshaped in place into padded start outlines. Only after that does notifyDataSetChanged
     * rebuild the layout. The merge animators then run from those reshaped old shapes to targets
     * built from the new values.
     */
    fun hideDataSetAndAlignPlotForStack(chart: ZChart, removedSetsList: List<DataSet>, duration: Double) {
        val oldRadarPlotObject = chart.plotObjects[ChartType.RADAR] as RadarPlotObject
        // With no series or shape list there is nothing to animate, and the chart is not rebuilt
        // on this path.
        if (oldRadarPlotObject.radarSeries == null || oldRadarPlotObject.radarSeries.shapeList == null) {
            return
        }
        val oldSeriesShapeList = oldRadarPlotObject.radarSeries.shapeList
        val dataSets = chart.data!!.dataSets!!
        // The key is the first visible set above each removed set, and the value is that removed
        // set. When this runs through removeDataSets, the removed sets are already invisible, so a
        // removed set is never picked as the set above another.
        val nextDataSetList = getNextDatSetMap(dataSets, removedSetsList)
        // Maps each removed set to the set just before it in the old shape list. The value is null
        // when the removed set is first in that list or absent from it.
        val previousDataSetMapList = getRemovedOldPreviousDataSetMapDatSetMap(oldSeriesShapeList, removedSetsList)

        // nextSetList holds the sets above removed ones, and nextOldRemoveDataSetList holds the
        // matching removed sets in the same order. getHeightAnimationForExistingShape skips the
        // first list because mergeStackAnimForNextOfRemovedSet animates those sets.
        val nextSetList = nextDataSetList.keys.toMutableList()
        val nextOldRemoveDataSetList = nextDataSetList.values.toMutableList()
        // toMutableMap copies only the outer map, which is keyed by axis. The inner maps are the
        // ones the chart held before the rebuild, so these values describe the layout that still
        // includes the removed sets.
        val oldFinalYDataValues = chart.finalYDataValues.toMutableMap()

        // This must run before notifyDataSetChanged. It replaces the paths of shapes in the old
        // plot object, and those shapes later serve as the starting side of the merge animators.
        updateRemovedOldShape(chart, previousDataSetMapList, oldRadarPlotObject, oldFinalYDataValues)

        // Reshapes the old line and fill of each set above a removed set. Its start outline then
        // carries the point count the padded target will have.
        updateNextOldShape(chart, nextOldRemoveDataSetList, oldRadarPlotObject, oldFinalYDataValues)

        // Removed shapes are collected from the old plot object before the rebuild. They are
        // appended to the new list only after every animator exists, so they stay drawn while
        // collapsing.
        val removeShape: MutableList<IShape> = mutableListOf()
        for (dataSet in removedSetsList) {
            val shape = oldRadarPlotObject.getShapeForObject(dataSet)
            if (shape != null) {
                removeShape.add(shape)
            }
        }
        // From here on, chart.finalYDataValues describes the layout without the removed sets.
        chart.notifyDataSetChanged(false)
        val newYValues = chart.finalYDataValues
        // Checked again after the rebuild. Returning here skips every animation and the listener.
        if (oldRadarPlotObject.radarSeries == null || oldRadarPlotObject.radarSeries.shapeList == null) {
            return
        }
        val newShapeList = oldRadarPlotObject.radarSeries.shapeList
        // Pairs new and old shapes by data set and morphs each pair. Sets directly above removed
        // ones are skipped because they get merge animators below.
        val heightAnim = getHeightAnimationForExistingShape(oldSeriesShapeList, newShapeList, nextSetList)

        // Each removed set collapses toward the visible set below it in the new layout, or toward
        // the chart centre when nothing is below.
        heightAnim.animators.addAll(
            mergeStackAnimForRemovedSet(chart, previousDataSetMapList, oldSeriesShapeList, oldFinalYDataValues, newYValues).animators)

        // Each set above a removed set morphs from its reshaped old outline to an outline padded
        // against its new neighbours.
        heightAnim.animators.addAll(
            mergeStackAnimForNextOfRemovedSet(chart, nextOldRemoveDataSetList, oldSeriesShapeList, oldFinalYDataValues, newYValues).animators
        )
        //add all shapes to be removed
        newShapeList.addAll(removeShape)
        // HideStackSetListener is given the chart and the removed sets as the listener of the
        // combined set.
        heightAnim.duration = duration
        heightAnim.listener = HideStackSetListener(chart, removedSetsList)
        heightAnim.start()
    }

    /**
     * Replaces each removed set's old line and fill with padded outlines, so their point counts
     * match the target they will collapse into. The target neighbour is the nearest visible set
     * below the removed one by data index. When there is no such set, the shape is left as it was.
     * The try sits inside the loop, so a failure for one removed set still lets the others be
     * reshaped.
     */
    private fun updateRemovedOldShape(chart: ZChart, previousDataSetMapList: Map<DataSet, DataSet?>, oldRadarPlotObject: RadarPlotObject, oldFinalYDataValues: Map<Int, Map<Int, LinkedHashMap<Int, EntryRenderInfo>>>) {

        // Any exception ends the pass for that set only and is only logged. It is
        // logged only when it carries a message.
        for (previousRemoveDataSet in previousDataSetMapList.keys.toMutableList()) {
            try {
                var toBeUsedAsNextForRemove: DataSet? = null
                // This data index counts hidden sets too. It is also the inner key of the set's
                // render map in oldFinalYDataValues.
                val dataIndex = chart.data!!.getIndexOfDataSet(previousRemoveDataSet)
                var i = dataIndex - 1
                // Scans downward. Removed sets are invisible, so the first visible set found is
                // the one the removed set will collapse onto.
                while (i > -1) {
                    val nextDataSet = chart.data!!.getDataSetByIndex(i)!!
                    if (nextDataSet.isVisible) {
                        toBeUsedAsNextForRemove = nextDataSet
                        break
                    }
                    --i
                }
                if (toBeUsedAsNextForRemove != null) {
                    // The !! throws when the removed set was first in the old shape list. The
                    // exception ends only this set's pass.
                    val previousDataSet: DataSet = previousDataSetMapList[previousRemoveDataSet]!!
                    val newYValuesFromXScale: MutableList<Any?> = mutableListOf()
                    val newYValuesFromYScale: MutableList<Any?> = mutableListOf()

                    // oldFinalYDataValues is keyed first by axis index and then by data set index.
                    // The result holds the set's entry render infos in insertion order.
                    val removeDataSetRemoveRenderData =
                        oldFinalYDataValues[getAxisIndex(previousRemoveDataSet)]!![dataIndex]!!
                    val nextAboveRemoveRenderInfo =
                        oldFinalYDataValues[getAxisIndex(toBeUsedAsNextForRemove)]!![i]!!
                    val removeXValues = renderInfoToAnyArray(removeDataSetRemoveRenderData.values, xFromRenderInfo)
                    val nextAboveXValues = renderInfoToAnyArray(nextAboveRemoveRenderInfo.values, xFromRenderInfo)
                    val removeYValues = renderInfoToAnyArray(removeDataSetRemoveRenderData.values, yFromRenderInfo)
                    val nextAboveYValues = renderInfoToAnyArray(nextAboveRemoveRenderInfo.values, yFromRenderInfo)
                    // When the two are equal, the shape just before the removed one is the visible
                    // set below, and only two layers need padding. Otherwise another removed set
                    // lies in between, and its points are folded in as well.
                    if (toBeUsedAsNextForRemove == previousDataSet) {
                        // Pads the removed set's own points so that each of its x values also
                        // occurs as often as in the set below. Example: below x [a, a, b] and
                        // removed x [a, c] with y [1, 2] give x [a, a, c] and y [1, 1, 2].
                        unionTwoArray(nextAboveXValues, removeXValues, removeYValues,
                                newYValuesFromXScale, newYValuesFromYScale)
                        val xAxisArray = newYValuesFromXScale.toTypedArray()
                        val hBarYArray = newYValuesFromYScale.toTypedArray()

                        val previousRemoveDataSetShape = oldRadarPlotObject.getShapeForObject(previousRemoveDataSet) as DataPathShape
                        // generateRadar builds the path from the padded arrays. The !! throws when
                        // it returns null, which ends this set's pass.
                        val shape = LineShapeGenerator.generateRadar(chart, previousRemoveDataSet, xAxisArray, hBarYArray)!!
                        // Only the path list of the existing old shape is replaced. The animators
                        // that later start from this shape therefore start from the padded
                        // outline.
                        previousRemoveDataSetShape.setListOfPath(shape.listOfPath)

                        val fillShape = LineAreaHelper.getFillShapeFromDataPathShape(previousRemoveDataSetShape)

                        if (fillShape != null) {
                            // The output lists are reused safely because xAxisArray was copied out
                            // above. This pass pads the set below to the line's x counts.
                            unionTwoArray(xAxisArray, nextAboveXValues, nextAboveYValues,
                                    newYValuesFromXScale, newYValuesFromYScale)
                            val xAxisArrayY0 = newYValuesFromXScale.toTypedArray()
                            val hBarYArrayY0 = newYValuesFromYScale.toTypedArray()

                            // The removed set's padded points and the lower set's padded points
                            // are passed as the two outlines of the stacked fill. The removed
                            // set's area mode and the chart's rotation flag go with them.
                            fillShape.setListOfPath(LineShapeGenerator.generateStackFill(xAxisArray, xAxisArrayY0, hBarYArray, hBarYArrayY0, chart, previousRemoveDataSet,
                                    (previousRemoveDataSet.dataSetOption as AreaRadarDataSetOption).mode, chart.plotConfig.isRotated).listOfPath)
                        }
                    } else {
                        // The shape before the removed set is another set lying in between. Its
                        // old render data is padded against the set below first, and then the
                        // removed set is padded against that result.
                        val dataIndex1 = chart.data!!.getIndexOfDataSet(previousDataSet)
                        val betweenRemovedAndPreviousRenderData =
                            oldFinalYDataValues[getAxisIndex(previousDataSet)]!![dataIndex1]!!
                        val betweenXValues = renderInfoToAnyArray(betweenRemovedAndPreviousRenderData.values, xFromRenderInfo)
                        val betweenYValues = renderInfoToAnyArray(betweenRemovedAndPreviousRenderData.values, yFromRenderInfo)
                        unionTwoArray(nextAboveXValues, betweenXValues, betweenYValues,
                                newYValuesFromXScale, newYValuesFromYScale)

                        // The first argument is a toTypedArray snapshot. It is made before the
                        // call clears the lists it was copied from.
                        unionTwoArray(newYValuesFromXScale.toTypedArray(), removeXValues, removeYValues,
                                newYValuesFromXScale, newYValuesFromYScale)
                        val xAxisArray = newYValuesFromXScale.toTypedArray()
                        val hBarYArray = newYValuesFromYScale.toTypedArray()
                        val previousRemoveDataSetShape = oldRadarPlotObject.getShapeForObject(previousRemoveDataSet) as DataPathShape
                        val shape = LineShapeGenerator.generateRadar(chart, previousRemoveDataSet, xAxisArray, hBarYArray)!!
                        previousRemoveDataSetShape.setListOfPath(shape.listOfPath)
                        val fillShape = LineAreaHelper.getFillShapeFromDataPathShape(previousRemoveDataSetShape)
                        if (fillShape != null) {
                            // For the fill's second outline, the set below is first padded against
                            // the removed set. The in-between set is then padded against that
                            // result.
                            unionTwoArray(removeXValues, nextAboveXValues, nextAboveYValues,
                                    newYValuesFromXScale, newYValuesFromYScale)
                            unionTwoArray(newYValuesFromXScale.toTypedArray(), betweenXValues, betweenYValues,
                                    newYValuesFromXScale, newYValuesFromYScale)
                            val xAxisArrayY0 = newYValuesFromXScale.toTypedArray()
                            val hBarYArrayY0 = newYValuesFromYScale.toTypedArray()
                            fillShape.setListOfPath(LineShapeGenerator.generateStackFill(xAxisArray, xAxisArrayY0, hBarYArray, hBarYArrayY0, chart, previousRemoveDataSet,
                                    (previousRemoveDataSet.dataSetOption as AreaRadarDataSetOption).mode, chart.plotConfig.isRotated).listOfPath)
                        }
                    }
                }
            } catch (e: Exception) {
                if (e.message != null) {
                    Logger.error("merge anim", "error in update removed shape")
                }

            }
        }
    }

    /**
     * In the old plot object, replaces the line and fill of the visible set just above each
     * removed set. That set then starts from an outline padded against the removed set and its
     * lower neighbour. The try wraps the whole loop, so the first exception stops all remaining
     * sets, unlike updateRemovedOldShape.
     */
    private fun updateNextOldShape(chart: ZChart,
                                   nextOldRemoveDataSetList: List<DataSet>,
                                   oldRadarPlotObject: RadarPlotObject,
                                   oldFinalYDataValues: Map<Int, Map<Int, LinkedHashMap<Int, EntryRenderInfo>>>) {
        try {
            for (nextOldRemoveDataSet in nextOldRemoveDataSetList) {
                val dataIndex = chart.data!!.getIndexOfDataSet(nextOldRemoveDataSet)

                // i ends as the index of the nearest visible set below, and j as the index of the
                // nearest visible set above. Both are also inner keys into oldFinalYDataValues.
                var i = dataIndex - 1
                var nextDataSetByIndex: DataSet? = null
                while (i > -1) {
                    val dataSetBelow = chart.data!!.getDataSetByIndex(i)!!
                    if (dataSetBelow.isVisible) {
                        nextDataSetByIndex = dataSetBelow
                        break
                    }
                    --i
                }
                var j = dataIndex + 1
                val maxCount = chart.data!!.dataSetCount
                var nextDataSetByIndexForRemoveX: DataSet? = null

                while (j < maxCount) {
                    val dataSetAbove = chart.data!!.getDataSetByIndex(j)!!
                    if (dataSetAbove.isVisible) {
                        nextDataSetByIndexForRemoveX = dataSetAbove
                        break
                    }
                    ++j
                }
                // Both neighbours are visible, so the removed set sits between two surviving sets.
                if (nextDataSetByIndex != null && nextDataSetByIndexForRemoveX != null) {
                    val nextOldDataSetRemoveRenderData =
                        oldFinalYDataValues[getAxisIndex(nextOldRemoveDataSet)]!![dataIndex]!!
                    val nextDataSetUnderRemoveRenderData = oldFinalYDataValues[getAxisIndex(nextDataSetByIndex)]!![i]!!
                    val nextDataSetAboveRemoveRenderData = oldFinalYDataValues[getAxisIndex(nextDataSetByIndexForRemoveX)]!![j]!!

                    val xAxispreviousRemove = renderInfoToAnyArray(nextOldDataSetRemoveRenderData.values, xFromRenderInfo)
                    val yAxispreviousRemove = renderInfoToAnyArray(nextOldDataSetRemoveRenderData.values, yFromRenderInfo)

                    val xAxisNextOldRemove = renderInfoToAnyArray(nextDataSetUnderRemoveRenderData.values, xFromRenderInfo)
                    val yAxisNextOldRemove = renderInfoToAnyArray(nextDataSetUnderRemoveRenderData.values, yFromRenderInfo)

                    val xAxisNextOldRemoveNextOfRemove = renderInfoToAnyArray(nextDataSetAboveRemoveRenderData.values, xFromRenderInfo)
                    val yAxisNextOldRemoveNextOfRemove = renderInfoToAnyArray(nextDataSetAboveRemoveRenderData.values, yFromRenderInfo)

                    val newYValuesFromXScale: MutableList<Any?> = mutableListOf()
                    val newYValuesFromYScale: MutableList<Any?> = mutableListOf()

                    // First the removed set is padded against the lower set, then the upper set
                    // against that. The line's point count thus reflects all three layers.
                    unionTwoArray(
                        xAxisNextOldRemove,
                        xAxispreviousRemove,
                        yAxispreviousRemove,
                        newYValuesFromXScale,
                        newYValuesFromYScale
                    )
                    unionTwoArray(
                        newYValuesFromXScale.toTypedArray(),
                        xAxisNextOldRemoveNextOfRemove,
                        yAxisNextOldRemoveNextOfRemove,
                        newYValuesFromXScale,
                        newYValuesFromYScale
                    )
                    val xAxisArray = newYValuesFromXScale.toTypedArray()
                    val hBarYArray = newYValuesFromYScale.toTypedArray()
                    // The upper set's old shape is the one reshaped.
                    // mergeStackAnimForNextOfRemovedSet later animates from it.
                    val shapeToBeUsed = oldRadarPlotObject.getShapeForObject(nextDataSetByIndexForRemoveX) as DataPathShape
                    val shape = LineShapeGenerator.generateRadar(chart, nextDataSetByIndexForRemoveX, xAxisArray, hBarYArray)!!
                    shapeToBeUsed.setListOfPath(shape.listOfPath)
                    val fill: DataPathShape? = LineAreaHelper.getFillShapeFromDataPathShape(shapeToBeUsed)

                    if (fill != null) {
                        // The fill's lower outline takes two passes: the lower set padded against
                        // the upper set, then the removed set padded against that. The result is
                        // where the upper fill sat in the old layout, on top of the removed set.
                        unionTwoArray(
                            xAxisNextOldRemoveNextOfRemove,
                            xAxisNextOldRemove,
                            yAxisNextOldRemove,
                            newYValuesFromXScale,
                            newYValuesFromYScale
                        )
                        val xAxisArrayY0 = newYValuesFromXScale.toTypedArray()

                        unionTwoArray(
                            xAxisArrayY0,
                            xAxispreviousRemove,
                            yAxispreviousRemove,
                            newYValuesFromXScale,
                            newYValuesFromYScale
                        )
                        val xAxisArrayY1 = newYValuesFromXScale.toTypedArray()
                        val hBarYArrayY1 = newYValuesFromYScale.toTypedArray()
                        val fillShape = LineShapeGenerator.generateStackFill(xAxisArray, xAxisArrayY1, hBarYArray,
                                hBarYArrayY1, chart, nextDataSetByIndexForRemoveX, (nextDataSetByIndexForRemoveX.dataSetOption as AreaRadarDataSetOption).mode,
                                chart.plotConfig.isRotated)
                        fill.setListOfPath(fillShape.listOfPath)
                    }
                } else if (nextDataSetByIndexForRemoveX != null) {
                    val removeNextRenderData = oldFinalYDataValues[getAxisIndex(nextOldRemoveDataSet)]!![dataIndex]!!
                    val aboveNextRemoveRenderData = oldFinalYDataValues[getAxisIndex(nextDataSetByIndexForRemoveX)]!![j]!!
                    val xFromXScale = renderInfoToAnyArray(removeNextRenderData.values, xFromRenderInfo)
                    val yFromXScale = renderInfoToAnyArray(removeNextRenderData.values, yFromRenderInfo)
                    val xFromYScale = renderInfoToAnyArray(aboveNextRemoveRenderData.values, xFromRenderInfo)
                    val yFromYScale = renderInfoToAnyArray(aboveNextRemoveRenderData.values, yFromRenderInfo)
                    val shape = oldRadarPlotObject.getShapeForObject(nextDataSetByIndexForRemoveX) as DataPathShape
                    val fillShape = LineAreaHelper.getFillShapeFromDataPathShape(shape)
                    if (fillShape != null && xFromYScale.size > xFromXScale.size) {
                        val newYValuesFromXScale: MutableList<Any?> = mutableListOf()
                        val newYValuesFromYScale: MutableList<Any?> = mutableListOf()
                        // Pads the removed set's points to the upper set's x counts and uses them
                        // as the fill's lower outline.
                        unionTwoArray(xFromYScale, xFromXScale, yFromXScale,
                                newYValuesFromXScale, newYValuesFromYScale)
                        val xFromYZero = newYValuesFromXScale.toTypedArray()
                        val generatedFill = LineShapeGenerator.
                            generateStackFill(xFromYScale, xFromYZero, yFromYScale, newYValuesFromYScale.toTypedArray(),
                            chart, nextDataSetByIndexForRemoveX, (nextDataSetByIndexForRemoveX.dataSetOption as AreaRadarDataSetOption).mode, chart.plotConfig.isRotated)
                        fillShape.setListOfPath(generatedFill.listOfPath)
                    }
                }
            }
        } catch (e: Exception) {
            if (e.message != null) {
                Logger.error("merge anim", "error in updating old next anim")
            }
        }
    }

    /**
     * Pairs each removed set with the data of the shape just before it in the old shape list. An
     * index below 1 covers both an absent set (-1) and the first shape (0), and both map to null.
     * A shape whose data is not a DataSet makes the as cast throw. Duplicates in removedSets
     * collapse to one key.
     */
    private fun getRemovedOldPreviousDataSetMapDatSetMap(oldSeriesShapeList: List<IShape>, removedSets: List<DataSet>): MutableMap<DataSet, DataSet?> {
        val dataSetList = oldSeriesShapeList.map { (it as AbstractShape).data as DataSet }.toMutableList()
        val dataSetMap: MutableMap<DataSet, DataSet?> = LinkedHashMap()
        for (dataSet in removedSets) {
            val index = dataSetList.indexOf(dataSet)
            if (index < 1) {
                dataSetMap[dataSet] = null
            } else {
                dataSetMap[dataSet] = dataSetList[index - 1]
            }
        }


        return dataSetMap
    }

    /**
     * For each given set, stores the first visible set after it in dataSets as the key and the
     * given set as the value. A set with no visible set after it gets no entry. Because the key is
     * the set above, two given sets sharing that set keep only the later one. A set not in
     * dataSets has index -1, so the scan starts at 0 and picks the first visible set overall.
     */
    private fun getNextDatSetMap(dataSets: List<DataSet>, removedSets: List<DataSet>): MutableMap<DataSet, DataSet> {
        val dataSetList: MutableMap<DataSet, DataSet> = LinkedHashMap()
        for (dataSet in removedSets) {
            val dataIndex = dataSets.indexOf(dataSet)
            for (i in dataIndex + 1 until dataSets.size) {
                val dataSetToBeUsedAsNextOfRemovedSet = dataSets[i]
                if (dataSetToBeUsedAsNextOfRemovedSet.isVisible) {
                    dataSetList[dataSetToBeUsedAsNextOfRemovedSet] = dataSet
                    break
                }
            }
        }
        return dataSetList
    }

    /**
     * Matches by identity (===), unlike the equals-based contains used elsewhere. A null set or no
     * match gives null.
     */
    private fun getShapeForObject(shapeList: List<IShape>, set: DataSet?): IShape? {
        if (set == null) {
            return null
        }
        for (shape in shapeList) {
            val abstractShape = shape as AbstractShape
            if (abstractShape.data === set) {
                return abstractShape
            }
        }
        return null
    }

    /**
     * Builds the animators that collapse each removed set onto its new resting place. The start
     * paths are the removed sets' old shapes, already reshaped by updateRemovedOldShape. Targets
     * are generated from the new values of the nearest visible set below. When no set is below,
     * the target is the old path pushed to the chart centre. One try covers the loop, so an
     * exception returns only the animators gathered before it.
     */
    fun mergeStackAnimForRemovedSet(chart: ZChart, removedOldPreviousDataSetMapDatSetMap: Map<DataSet, DataSet?>,
                                    oldSeries: List<IShape>, oldStackedDataValues:
                                    Map<Int, Map<Int, LinkedHashMap<Int, EntryRenderInfo>>>,
                                    newStackedDataValues: Map<Int, Map<Int, LinkedHashMap<Int, EntryRenderInfo>>>): ZAnimatorSet {
        val animatorSet = ZAnimatorSet()
        try {
            val removedSets = removedOldPreviousDataSetMapDatSetMap.keys.toMutableList()
            //remove line shape for removed data set and move fill to the shape created in above steps
            val newRadarPlotObject = chart.plotObjects[ChartType.RADAR] as RadarPlotObject
            if (newRadarPlotObject.radarSeries == null) {
                return animatorSet
            }
            if (newRadarPlotObject.radarSeries.shapeList == null) {
                return animatorSet
            }
            //grab removed shape
            for (removedDataSet in removedSets) {
                // If the removed set has no shape in oldSeries, casting null throws. That ends the
                // loop through the catch.
                val removeSetLine: DataPathShape = getShapeForObject(oldSeries, removedDataSet) as DataPathShape
                val removeSetFillShape = LineAreaHelper.getFillShapeFromDataPathShape(removeSetLine)

                val removeDataSetIndex = chart.data!!.getIndexOfDataSet(removedDataSet)
                var newStackedToBeUsedData: DataSet? = null
                var i = removeDataSetIndex - 1
                while (i > -1) {
                    val dataSet = chart.data!!.getDataSetByIndex(i)!!
                    if (dataSet.isVisible) {
                        newStackedToBeUsedData = dataSet
                        break
                    }
                    --i
                }
                // With a visible set below, the target line is generated from that set's data and
                // new values, so the removed line ends on top of it.
                if (newStackedToBeUsedData != null) {
                    //regular animation
                    val filterRemoveSet = DataPathShape()
                    // The removed set's values come from the old snapshot. The lower set's values
                    // come from the new layout, looked up by i, the lower set's data index.
                    val removeSetRenderInfo = oldStackedDataValues[getAxisIndex(removedDataSet)]!![removeDataSetIndex]!!
                    val removeSetBelowLineRenderInfo = newStackedDataValues[getAxisIndex(newStackedToBeUsedData)]!![i]!!
                    val removeSetXValuesFromXScale = renderInfoToAnyArray(removeSetRenderInfo.values, xFromRenderInfo)
                    val removeSetXValuesFromYScale = renderInfoToAnyArray(removeSetBelowLineRenderInfo.values, xFromRenderInfo)
                    val removeSetYValuesFromYScale = renderInfoToAnyArray(removeSetBelowLineRenderInfo.values, yFromRenderInfo)
                    val newYValuesFromXScale: MutableList<Any?> = mutableListOf()
                    val newYValuesFromYScale: MutableList<Any?> = mutableListOf()
                    val toBeUsedForRemovedOfRemoved: DataSet? = removedOldPreviousDataSetMapDatSetMap[removedDataSet]
                    //target line shape of the removed set
                    val generatedLineShape = DataPathShape()
                    if (newStackedToBeUsedData == toBeUsedForRemovedOfRemoved) {
                        // Pads the lower set's new points to the removed set's x counts, so the
                        // start and target outlines can line up point for point.
                        unionTwoArray(removeSetXValuesFromXScale,
                                removeSetXValuesFromYScale, removeSetYValuesFromYScale, newYValuesFromXScale, newYValuesFromYScale)

                        val xValueArray = newYValuesFromXScale.toTypedArray()
                        val yValueArray = newYValuesFromYScale.toTypedArray()

                        val lineShape = LineShapeGenerator.generateRadar(chart, newStackedToBeUsedData, xValueArray, yValueArray)!!
                        generatedLineShape.setListOfPath(lineShape.listOfPath)

                        if (removeSetFillShape != null) {
                            val generator = LineShapeGenerator
                            // Both outlines of the target fill are the same points, so the fill
                            // ends with no thickness along the lower set's line.
                            filterRemoveSet.setListOfPath(
                                generator.generateStackFill(
                                    xValueArray,
                                    xValueArray,
                                    yValueArray,
                                    yValueArray,
                                    chart,
                                    newStackedToBeUsedData,
                                    (newStackedToBeUsedData.dataSetOption as AreaRadarDataSetOption).mode,
                                    chart.plotConfig.isRotated
                                ).listOfPath
                            )
                        }
                    } else {
                        // The shape before the removed set is another removed set. Its old points
                        // are padded against the removed set first, and then the lower set's new
                        // points against that. The !! throws if the map holds null, which happens
                        // when the removed set was first in the old shape list.
                        val removedSetStackedToBeUsedDataIndex = chart.data!!.getIndexOfDataSet(toBeUsedForRemovedOfRemoved!!)
                        val removedSetStackedToBeUsedData = oldStackedDataValues[getAxisIndex(toBeUsedForRemovedOfRemoved)]!![removedSetStackedToBeUsedDataIndex]!!
                        unionTwoArray(
                            removeSetXValuesFromXScale,
                            renderInfoToAnyArray(removedSetStackedToBeUsedData.values, xFromRenderInfo),
                            renderInfoToAnyArray(removedSetStackedToBeUsedData.values, yFromRenderInfo), newYValuesFromXScale, newYValuesFromYScale)

                        val removedSetStackedBetweenXValuesFromXScale = newYValuesFromXScale.toTypedArray()

                        unionTwoArray(removedSetStackedBetweenXValuesFromXScale, removeSetXValuesFromYScale, removeSetYValuesFromYScale, newYValuesFromXScale, newYValuesFromYScale)
                        val xValueArray = newYValuesFromXScale.toTypedArray()
                        val yValueArray = newYValuesFromYScale.toTypedArray()
                        val lineShape = LineShapeGenerator.generateRadar(chart, newStackedToBeUsedData, xValueArray, yValueArray)!!
                        generatedLineShape.setListOfPath(lineShape.listOfPath)
                        if (removeSetFillShape != null) {
                            val generator = LineShapeGenerator
                            filterRemoveSet.setListOfPath(
                                generator.generateStackFill(
                                    xValueArray,
                                    xValueArray,
                                    yValueArray,
                                    yValueArray,
                                    chart,
                                    newStackedToBeUsedData,
                                    (newStackedToBeUsedData.dataSetOption as AreaRadarDataSetOption).mode,
                                    chart.plotConfig.isRotated
                                ).listOfPath
                            )
                        }
                    }


                    val newLine = DataPathShape()
                    newLine.setListOfPath(LineAreaHelper.copy(generatedLineShape.listOfPath))
                    // Animates the removed set's own shape from its current, already reshaped path
                    // to the target. Its sub-shapes other than the fill are switched off for the
                    // transition.
                    val remomveAnimation = DataPathShapeAnimator(removeSetLine)
                    remomveAnimation.pathTo(removeSetLine.listOfPath, newLine.listOfPath)
                    animatorSet.animators.add(remomveAnimation)

                    LineAreaHelper.setEnableForSubShapeExceptFill(removeSetLine.subShapes!!, false)

                    removeSetFillShape?.let {
                        val fillAnimation = DataPathShapeAnimator(removeSetFillShape)
                        fillAnimation.pathTo(removeSetFillShape.listOfPath, filterRemoveSet.listOfPath)
                        animatorSet.animators.add(fillAnimation)
                    }
                } else {
                    // With no visible set below, every end point and control point is moved to the
                    // chart centre, so the line and fill shrink to a single point.
                    val origin = MPPointF.getInstance(chart.centerOffsets.x.toFloat(), chart.centerOffsets.y.toFloat())

                    //no visible set below, flatten the line to the center
                    val newLine = DataPathShape()
                    newLine.setListOfPath(LineAreaHelper.copy(removeSetLine.listOfPath))
                    for (path in newLine.listOfPath) {
                        //modify the shape to flat
                        if (path is DataPathShape.CubicPathObject) {
                            path.controlX1 = origin.x
                            path.controlY1 = origin.y
                            path.controlX2 = origin.x
                            path.controlY2 = origin.y
                            path.x = origin.x
                            path.y = origin.y
                        } else {
                            path.x = origin.x
                            path.y = origin.y
                        }
                        val removeAnimation = DataPathShapeAnimator(removeSetLine)
                        removeAnimation.pathTo(removeSetLine.listOfPath, newLine.listOfPath)
                        animatorSet.animators.add(removeAnimation)
                        LineAreaHelper.setEnableForSubShapeExceptFill(removeSetLine.subShapes!!, false)
                    }
                    //modify the fill to flat
                    if (removeSetFillShape != null) {
                        val newFillLine = DataPathShape()
                        newFillLine.setListOfPath(LineAreaHelper.copy(removeSetFillShape.listOfPath))
                        for (path in newFillLine.listOfPath) {
                            if (path is DataPathShape.CubicPathObject) {
                                path.controlX1 = origin.x
                                path.controlY1 = origin.y
                                path.controlX2 = origin.x
                                path.controlY2 = origin.y
                                path.x = origin.x
                                path.y = origin.y
                            } else {
                                path.x = origin.x
                                path.y = origin.y
                            }
                            val removeAnimation = DataPathShapeAnimator(removeSetFillShape)
                            removeAnimation.pathTo(removeSetFillShape.listOfPath, newFillLine.listOfPath)
                            animatorSet.animators.add(removeAnimation)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            if (e.message != null) {
                Logger.error("merge anim", "error in creating merge anim")
            }

        }

        return animatorSet
    }

    /**
     * Builds the animators for the visible set just above each removed set. Each runs from the
     * set's reshaped old shape to a target built from the new layout. When a visible set lies
     * below, the target line pads the lower, removed and upper sets together, and the fill spans
     * the upper and lower sets. When none does, only the fill is rebuilt, down to zero y at the
     * removed set's x values.
     */
    fun mergeStackAnimForNextOfRemovedSet(chart: ZChart, removedSetListForNext: List<DataSet>,
                                          oldShapeList: List<IShape>,
                                          oldStackedDataValues: Map<Int, Map<Int, LinkedHashMap<Int, EntryRenderInfo>>>,
                                          newStackedDataValues: Map<Int, Map<Int, LinkedHashMap<Int, EntryRenderInfo>>>): ZAnimatorSet {
        val animatorSet = ZAnimatorSet()
        try {
            //this will create animation for all new line and line fill to there fill as they are ready
            val newRadarPlotObject = chart.plotObjects[ChartType.RADAR] as RadarPlotObject
            if (newRadarPlotObject.radarSeries == null || newRadarPlotObject.radarSeries.shapeList == null) {
                return animatorSet
            }
            //grab all next shape
            for (removedSet in removedSetListForNext) {
                val removedSetIndex: Int = chart.data!!.getIndexOfDataSet(removedSet)

                //visible data set below the removed one
                var previousSetIndex = removedSetIndex - 1
                var previousSet: DataSet? = null
                while (previousSetIndex > -1) {
                    val dataSet = chart.data!!.getDataSetByIndex(previousSetIndex)!!
                    if (dataSet.isVisible) {
                        previousSet = dataSet
                        break
                    }
                    --previousSetIndex
                }

                //calculate to be used as next for removed index and data-set
                var toBeUsedAsNextForRemovedIndex = removedSetIndex
                var toBeUsedAsNextForRemoved: DataSet? = null
                // If no visible set lies above, toBeUsedAsNextForRemoved stays null and this
                // removed set adds nothing.
                for (i in removedSetIndex + 1 until chart.data!!.dataSetCount) {
                    val nextDataSetByIndex = chart.data!!.getDataSetByIndex(i)
                    if (nextDataSetByIndex!!.isVisible) {
                        toBeUsedAsNextForRemovedIndex = i
                        toBeUsedAsNextForRemoved = nextDataSetByIndex
                        break
                    }
                }
                if (toBeUsedAsNextForRemoved != null) {
                    // The start outline comes from the old shape list, where updateNextOldShape
                    // already reshaped it. The target is the same set's shape in the rebuilt plot
                    // object.
                    val shapeToBeAnimated: DataPathShape? = getShapeForObject(oldShapeList, toBeUsedAsNextForRemoved) as DataPathShape?

                    if (shapeToBeAnimated != null) {
                        val shapeToBeUsed = newRadarPlotObject.getShapeForObject(toBeUsedAsNextForRemoved) as DataPathShape
                        val shapeToBeUsedFill = LineAreaHelper.getFillShapeFromDataPathShape(shapeToBeUsed)

                        // The removed set's values come from the old snapshot. The upper and lower
                        // sets' values come from the rebuilt layout.
                        val removedRenderInfo = oldStackedDataValues[getAxisIndex(removedSet)]!![removedSetIndex]!!
                        val nextRenderInfo = newStackedDataValues[getAxisIndex(toBeUsedAsNextForRemoved)]!![toBeUsedAsNextForRemovedIndex]!!

                        val removedXValuesFromXScale = renderInfoToAnyArray(removedRenderInfo.values, xFromRenderInfo)
                        val nextXValuesFromXScale = renderInfoToAnyArray(nextRenderInfo.values, xFromRenderInfo)
                        val removedYValuesFromYScale = renderInfoToAnyArray(removedRenderInfo.values, yFromRenderInfo)
                        val nextYValuesFromYScale = renderInfoToAnyArray(nextRenderInfo.values, yFromRenderInfo)

                        if (previousSet != null) {
                            //to generate this we need below data and above data of to be used as next for removed data set.
                            val previousRenderInfo = newStackedDataValues[getAxisIndex(previousSet)]!![previousSetIndex]!!
                            val previousXValuesFromXScale = renderInfoToAnyArray(previousRenderInfo.values, xFromRenderInfo)
                            val previousYValuesFromYScale = renderInfoToAnyArray(previousRenderInfo.values, yFromRenderInfo)

                            val newYValuesFromXScale: MutableList<Any?> = mutableListOf()
                            val newYValuesFromYScale: MutableList<Any?> = mutableListOf()

                            // Pads the removed set against the lower set, then the upper set
                            // against that, giving the points of the target line.
                            unionTwoArray(
                                previousXValuesFromXScale,
                                removedXValuesFromXScale,
                                removedYValuesFromYScale,
                                newYValuesFromXScale,
                                newYValuesFromYScale
                            )
                            unionTwoArray(newYValuesFromXScale.toTypedArray(), nextXValuesFromXScale,
                                    nextYValuesFromYScale, newYValuesFromXScale, newYValuesFromYScale)
                            //generate line shape
                            val xValueArray1 = newYValuesFromXScale.toTypedArray()
                            val yValueArray1 = newYValuesFromYScale.toTypedArray()

                            val generatedLineShape = LineShapeGenerator.generateRadar(chart, toBeUsedAsNextForRemoved,
                                    xValueArray1, yValueArray1)!!
                            shapeToBeUsed.setListOfPath(generatedLineShape.listOfPath)

                            if (shapeToBeUsedFill != null) {
                                // The fill's lower outline is the upper set padded against the
                                // removed set, then the lower set padded against that.
                                unionTwoArray(
                                    removedXValuesFromXScale,
                                    nextXValuesFromXScale,
                                    nextYValuesFromYScale,
                                    newYValuesFromXScale,
                                    newYValuesFromYScale
                                )
                                unionTwoArray(
                                    newYValuesFromXScale.toTypedArray(),
                                    previousXValuesFromXScale,
                                    previousYValuesFromYScale,
                                    newYValuesFromXScale,
                                    newYValuesFromYScale
                                )
                                val xValueArray2 = newYValuesFromXScale.toTypedArray()
                                val yValueArray2 = newYValuesFromYScale.toTypedArray()
                                val generator = LineShapeGenerator
                                val mode = (toBeUsedAsNextForRemoved.dataSetOption as AreaRadarDataSetOption).mode
                                val isRotated = chart.plotConfig.isRotated
                                shapeToBeUsedFill.setListOfPath(generator.generateStackFill(xValueArray1, xValueArray2, yValueArray1,
                                    yValueArray2, chart, toBeUsedAsNextForRemoved, mode, isRotated).listOfPath
                                )
                            }
                        } else if (shapeToBeUsedFill != null && removedXValuesFromXScale.size > nextXValuesFromXScale.size) {
                            for (i in removedXValuesFromXScale.indices) {
                                removedYValuesFromYScale[i] = 0.0
                            }
                            shapeToBeUsedFill.setListOfPath(LineShapeGenerator.generateStackFill(nextXValuesFromXScale, removedXValuesFromXScale,
                                    nextYValuesFromYScale, removedYValuesFromYScale, chart, toBeUsedAsNextForRemoved,
                                    (toBeUsedAsNextForRemoved.dataSetOption as AreaRadarDataSetOption).mode, chart.plotConfig.isRotated).listOfPath)
                        }

                        //add animation
                        val animator = DataPathShapeAnimator(shapeToBeUsed)
                        // Morphs from the reshaped old outline to the new one. A fill animator is
                        // added only when both the old and the new shape have a fill.
                        animator.pathTo(shapeToBeAnimated.listOfPath, shapeToBeUsed.listOfPath)
                        animatorSet.animators.add(animator)
                        LineAreaHelper.setEnableForSubShapeExceptFill(shapeToBeUsed.subShapes!!, false)
                        val fillToBeAnimated = LineAreaHelper.getFillShapeFromDataPathShape(shapeToBeAnimated)
                        if (shapeToBeUsedFill != null && fillToBeAnimated != null) {
                            val animatorFill = DataPathShapeAnimator(shapeToBeUsedFill)
                            animatorFill.pathTo(fillToBeAnimated.listOfPath, shapeToBeUsedFill.listOfPath)
                            animatorSet.animators.add(animatorFill)
                        }
                        // When a visible set lies below, the method returns right after this first
                        // animated set. Later removed sets in the list get no animator here.
                        if (previousSet != null) {
                            return animatorSet
                        }
                    }
                }
            }
        } catch (e: Exception) {
            if (e.message != null) {
                Logger.error("merge anim", "eerror in creating merge anim for next dataSet in deletion")
            }

        }
        return animatorSet
    }

    /**
     * Morphs each new shape from the old shape whose data equals its own, skipping shapes whose
     * data is in dataSetToBeExcluded. When the two path lists differ in length,
     * LineAreaHelper.addPathObjectForLinear gives the shorter one extra path objects. It uses
     * stepped form when the set's mode is STEPPED. Fills are matched the same way, and then their
     * top is aligned to the line. There is no try here, so a failed cast reaches the caller.
     */
    fun getHeightAnimationForExistingShape(oldShapes: List<IShape>, newShapes: List<IShape>,
                                           dataSetToBeExcluded: List<DataSet>): ZAnimatorSet {
        val animatorSet = ZAnimatorSet()
        // The capacity is only a hint. Each matched shape adds one or two animators.
        val animatorList: MutableList<ZAnimator> = ArrayList(newShapes.size)
        for (dataSet in newShapes) {
            val shape = dataSet as AbstractShape
            if (dataSetToBeExcluded.contains(shape.data)) {
                continue
            }
            for (dataSet1 in oldShapes) {
                // Both shape casts and the AreaRadarDataSetOption cast run for every old shape
                // before the data comparison. A shape or option of another type therefore throws
                // even where it would not match.
                val shape1 = dataSet1 as DataPathShape
                val dataSet2 = dataSet as DataPathShape
                val dataSetOption = (dataSet2.data as DataSet).dataSetOption as AreaRadarDataSetOption
                if (dataSet2.data == shape1.data) {
                    // This copy is taken before any padding and handed to
                    // StrokeShapeHeightListener, so the listener gets the line's path as it was
                    // generated.
                    val newShapeCopy = LineAreaHelper.copy(dataSet2.listOfPath)
                    /*if point missing than add it in old shape in case of new data is longed and add it in new shape in case of old data is longed*/
                    if (dataSet2.listOfPath.size < shape1.listOfPath.size) {
                        LineAreaHelper.addPathObjectForLinear(
                            dataSet2, shape1,
                            dataSetOption.mode == LineDataSetOption.Mode.STEPPED
                        )
                    } else if (shape1.listOfPath.size < dataSet2.listOfPath.size) {
                        LineAreaHelper.addPathObjectForLinear(
                            shape1, dataSet2, dataSetOption.mode ==
                                    LineDataSetOption.Mode.STEPPED
                        )
                    }

                    //change and animate existing shape
                    val animator = DataPathShapeAnimator(dataSet2)
                    // Animates from the old path to the new one. If the new list was the shorter
                    // one, it now holds the padded path objects.
                    animator.pathTo(shape1.listOfPath, dataSet2.listOfPath)
                    animatorList.add(animator)
                    animator.listener = StrokeShapeHeightListener(dataSet2, newShapeCopy)

                    LineAreaHelper.setEnableForSubShapeExceptFill(dataSet2.subShapes!!, false)
                    val oldShapeFill = LineAreaHelper.getFillShapeFromDataPathShape(shape1)
                    val newShapeFill = LineAreaHelper.getFillShapeFromDataPathShape(dataSet2)

                    if (newShapeFill != null && oldShapeFill != null) {
                        val fillCopy = LineAreaHelper.copy(newShapeFill.listOfPath)
                        // After padding, setTopOfFillToLine is called with the line of the padded
                        // shape, the padded fill and the other fill.
                        if (newShapeFill.listOfPath.size < oldShapeFill.listOfPath.size) {
                            LineAreaHelper.addPathObjectForLinear(
                                newShapeFill, oldShapeFill,
                                dataSetOption.mode ==
                                        LineDataSetOption.Mode.STEPPED
                            )
                            //we need set top line to line of above
                            LineAreaHelper.setTopOfFillToLine(dataSet2.listOfPath,
                                newShapeFill.listOfPath, oldShapeFill.listOfPath)
                        } else if (oldShapeFill.listOfPath.size < newShapeFill.listOfPath.size) {
                            LineAreaHelper.addPathObjectForLinear(
                                oldShapeFill, newShapeFill,
                                dataSetOption.mode ==
                                        LineDataSetOption.Mode.STEPPED
                            )
                            LineAreaHelper.setTopOfFillToLine(shape1.listOfPath,
                                oldShapeFill.listOfPath, newShapeFill.listOfPath)
                        }
                        val fillAnimator = DataPathShapeAnimator(newShapeFill)
                        fillAnimator.pathTo(oldShapeFill.listOfPath, newShapeFill.listOfPath)
                        fillAnimator.listener = FillShapeHeightListener(dataSet2, fillCopy)
                        animatorList.add(fillAnimator)
                    }
                }

            }

        }
        animatorSet.animators.addAll(animatorList)
        return animatorSet
    }

    /**
     * Reads one value per render info, in the collection's iteration order. For the LinkedHashMap
     * values used here, that is insertion order. An empty collection gives an empty array, and
     * nulls returned by the reader are kept.
     */
    fun renderInfoToAnyArray(valueSet: Collection<EntryRenderInfo>, value: (EntryRenderInfo) -> Any?): Array<Any?> {
        val anyArray = arrayOfNulls<Any>(valueSet.size)
        var index = 0
        for (renderInfo in valueSet) {
            anyArray[index] = value(renderInfo)
            index++
        }
        return anyArray
    }

    /**
     * Writes into listX and listY the points of array2, plus extra copies so that each x of array2
     * occurs at least as often as it does in array1. A copy repeats the y of that point and is
     * placed next to its first occurrence. x values found only in array1 are not added, so the
     * result is never shorter than array2. Example: array1X [a, a, b], array2X [a, c] and array2Y
     * [1, 2] give [a, a, c] and [1, 1, 2].
     */
    fun unionTwoArray(array1X: Array<Any?>, array2X: Array<Any?>, array2Y: Array<Any?>, listX: MutableList<Any?>, listY: MutableList<Any?>) {
        // The lists are cleared first. Callers may therefore pass a toTypedArray copy of these
        // same lists as array1X, because that copy is made before the call begins.
        listX.clear()
        for (x in array2X) listX.add(x)
        listY.clear()
        for (y in array2Y) listY.add(y)
        // count starts as the number of times each x occurs in array1X, keyed by equals and
        // hashCode.
        val count = mutableMapOf<Any?, Int>()
        for (x in array1X) {
            if (!count.containsKey(x)) count[x] = 0
            count[x] = count[x]!!.plus(1)
        }
        // After this loop, count keeps only the x values that array1X holds more often than
        // array2X, each mapped to its surplus. x values absent from array1X are skipped.
        for (x in array2X) {
            if (count.containsKey(x)) {
                count[x] = count[x]!!.minus(1)
                if (count[x] == 0) count.remove(x)
            }
        }
        // j counts the copies inserted so far. They shift the existing elements right, so i + j is
        // the current position of array2X[i].
        var j = 0
        for (i in array2X.indices) {
            val x = array2X[i]
            val y = array2Y[i]
            if (count.containsKey(x)) {
                val repeat = count[x]
                for (k in 0 until repeat!!) {
                    listX.add(i + j, x)
                    listY.add(i + j, y)
                }
                j += repeat
                // Removing the key means only the first occurrence of x receives the copies.
                count.remove(x)
            }
        }
    }


//endregion

    //region adding
    fun addDataSets(chart: ZChart, addedSetList: List<DataSet>, duration: Double) {
        // Dispatches on the same isStack flag as removeDataSets. Here, the chosen branch itself
        // sets the visibility of the added sets.
        val radarPlotOption: RadarPlotOptions = chart.plotConfig.plotOptions[ChartType.RADAR] as RadarPlotOptions
        if (radarPlotOption.isStack) {
            addDataSetForStack(chart, addedSetList, duration)
        } else {
            addDataSetsForNonStack(chart, addedSetList, duration)
        }
    }

    /**
     * Grows stacked added sets out of the set below them while the sets above move up. The layout
     * is rebuilt three times. The first rebuild shows the added sets, to read their intermediate
     * values. The second hides them, to get shapes that updateNextOldShapeForAddition reshapes
     * into start outlines. The third shows them again for the final layout. Touch is disabled and
     * the last selected set is cleared before any of this.
     */
    fun addDataSetForStack(chart: ZChart, addedDataSets: List<DataSet>, duration: Double) {
        chart.setTouchEnabled(false)
        chart.updateLastSelectedDataSet(null)
        //region to hide added datasets
        for (set in addedDataSets) {
            // Hidden so the neighbour maps skip added sets. Each added set is paired with the
            // nearest visible set above and below it among the sets already shown.
            set.isVisible = false
        }
        //endregion
        val nextDataSetList = getNextDatSetMap(chart.data!!.dataSets!!, addedDataSets)
        val addAndOldPreviousDatSetMap = getAddAndOldPreviousDatSetMap(chart.data!!.dataSets!!, addedDataSets)
        val nextSetList = nextDataSetList.keys.toMutableList()
        val nextOldRemoveDataSetList = nextDataSetList.values.toMutableList()
        // Held by reference and read before any rebuild here, so it describes the layout without
        // the added sets. The intermediate snapshot below is taken with toMutableMap instead.
        val oldFinalYDataValues = chart.finalYDataValues
        //region to show added datasets
        for (set in addedDataSets) {
            set.isVisible = true
        }
        //endregion
        chart.notifyDataSetChanged(false)
        //clone chart new values identifying added and next entries
        val intermediateStackedValue = chart.finalYDataValues.toMutableMap()

        //make added back to hidden
        for (set in addedDataSets) {
            // Hidden again so the next rebuild produces the shapes of the layout without the added
            // sets. Those shapes become the start outlines for the sets above.
            set.isVisible = false
        }
        chart.notifyDataSetChanged(false)
        val newRadarPlotObject = chart.plotObjects[ChartType.RADAR] as RadarPlotObject
        val newShapeList = newRadarPlotObject.radarSeries.shapeList
        // This must run while the added sets are hidden, so its neighbour scans find the sets
        // around each added one. It replaces paths of shapes in newRadarPlotObject.
        updateNextOldShapeForAddition(chart, nextOldRemoveDataSetList, newRadarPlotObject,
                oldFinalYDataValues, intermediateStackedValue)

        //bump added data sets back to visible
        for (set in addedDataSets) {
            // Shown again before the start shapes are generated. The downward scans inside then
            // see any other added set below as visible.
            set.isVisible = true
        }

        //generate the starting state for heights
        val addedDataSetAndShapeMap = generateStartingShapeForAddedSets(chart, addAndOldPreviousDatSetMap,
                oldFinalYDataValues, intermediateStackedValue)

        // Final rebuild with every added set visible. Its values and shapes are the animation
        // targets.
        chart.notifyDataSetChanged(false)

        val newStackedDataValues = chart.finalYDataValues
        val newRadarPlotObject1 = chart.plotObjects[ChartType.RADAR] as RadarPlotObject
        val newShapeList1 = newRadarPlotObject1.radarSeries.shapeList
        // Added sets morph from their generated start shapes, and untouched sets from newShapeList
        // to newShapeList1. Sets above added ones morph from their reshaped outlines.
        val animationForAddedSet = mergeStackAnimForAddedSet(chart, addAndOldPreviousDatSetMap, addedDataSetAndShapeMap, newStackedDataValues)
        animationForAddedSet.animators.addAll(getHeightAnimationForExistingShape(newShapeList,
                newShapeList1, nextSetList).animators)
        animationForAddedSet.animators.addAll(mergeStackAnimForNextOfAddedSet(chart, nextOldRemoveDataSetList, newShapeList, addAndOldPreviousDatSetMap,
                newStackedDataValues).animators)

        animationForAddedSet.duration = duration
        // AddStackSetListener is given the chart and the added sets as the listener of the
        // combined set.
        animationForAddedSet.listener = AddStackSetListener(chart, addedDataSets)
        animationForAddedSet.start()
    }

    /**
     * Builds the animators that move each added set from its start shape to its final shape. If a
     * visible set was below it before the addition, the final line and fill are regenerated from
     * the new layout with padded point counts, folding in another added set that now lies in
     * between. With no such set, the rebuilt shape is the target unchanged. An absent start shape
     * makes the !! throw, which ends the loop through the catch.
     */
    fun mergeStackAnimForAddedSet(chart: ZChart,
                                  addedPreviousDatSetMap: Map<DataSet, DataSet?>,
                                  addedDataSetAndShapeMap: Map<DataSet, DataPathShape>,
                                  newStackedDataValues: Map<Int, Map<Int, LinkedHashMap<Int, EntryRenderInfo>>>): ZAnimatorSet {
        val animator = ZAnimatorSet()
        try {
            val addedDataSets = addedPreviousDatSetMap.keys.toMutableList()

            val newRadarPlotObject = chart.plotObjects[ChartType.RADAR] as RadarPlotObject
            if (newRadarPlotObject.radarSeries == null) {
                return animator
            }
            if (newRadarPlotObject.radarSeries.shapeList == null) {
                return animator
            }
            for (addedDataSet in addedDataSets) {
                val animationShape: DataPathShape = addedDataSetAndShapeMap[addedDataSet]!!
                val shapeToBeAnimated: DataPathShape
                val previousSet: DataSet? = addedPreviousDatSetMap[addedDataSet]
                val addedSetIndex = chart.data!!.getIndexOfDataSet(addedDataSet)
                if (previousSet != null) {
                    val previousSetIndex = chart.data!!.getIndexOfDataSet(previousSet)
                    var successorSet: DataSet? = null
                    // successorSet is the nearest visible set below in the final layout. It
                    // differs from previousSet only when another added set lies between them.
                    var successorSetIndex = addedSetIndex - 1
                    while (successorSetIndex > -1) {
                        val dataSetTemp = chart.data!!.getDataSetByIndex(successorSetIndex)!!
                        if (dataSetTemp.isVisible) {
                            successorSet = dataSetTemp
                            break
                        }
                        --successorSetIndex
                    }
                    shapeToBeAnimated = newRadarPlotObject.getShapeForObject(addedDataSet) as DataPathShape
                    val addedSetRenderInfo = newStackedDataValues[getAxisIndex(addedDataSet)]!![addedSetIndex]!!
                    val previousSetIndexRenderInfo = newStackedDataValues[getAxisIndex(previousSet)]!![previousSetIndex]!!
                    val addedRenderInfoXValuesFromXScale = renderInfoToAnyArray(addedSetRenderInfo.values, xFromRenderInfo)
                    val addedRenderInfoYValuesFromXScale = renderInfoToAnyArray(addedSetRenderInfo.values, yFromRenderInfo)
                    val previousRenderInfoXValuesFromXScale = renderInfoToAnyArray(previousSetIndexRenderInfo.values, xFromRenderInfo)

                    val newYValuesFromXScale: MutableList<Any?> = mutableListOf()
                    val newYValuesFromYScale: MutableList<Any?> = mutableListOf()
                    val previousRenderInfoYValuesFromYScale = renderInfoToAnyArray(previousSetIndexRenderInfo.values, yFromRenderInfo)

                    if (previousSet == successorSet) {
                        // Pads the added set's points to the lower set's x counts. The fill then
                        // pads the lower set against the added set to get its lower outline.
                        unionTwoArray(previousRenderInfoXValuesFromXScale,
                                addedRenderInfoXValuesFromXScale, addedRenderInfoYValuesFromXScale, newYValuesFromXScale, newYValuesFromYScale)
                        val xAxisArray = newYValuesFromXScale.toTypedArray()
                        val hBarYArray = newYValuesFromYScale.toTypedArray()
                        val shape = LineShapeGenerator.generateRadar(chart, addedDataSet, xAxisArray, hBarYArray)!!
                        shapeToBeAnimated.setListOfPath(shape.listOfPath)

                        val animationFill = LineAreaHelper.getFillShapeFromDataPathShape(shapeToBeAnimated)
                        if (animationFill != null) {
                            unionTwoArray(addedRenderInfoXValuesFromXScale,
                                    previousRenderInfoXValuesFromXScale, previousRenderInfoYValuesFromYScale, newYValuesFromXScale, newYValuesFromYScale)
                            val xAxisArrayY0 = newYValuesFromXScale.toTypedArray()
                            val hBarYArrayY0 = newYValuesFromYScale.toTypedArray()

                            val fillShape = LineShapeGenerator.generateStackFill(xAxisArray, xAxisArrayY0, hBarYArray,
                                    hBarYArrayY0, chart, addedDataSet,
                                    (addedDataSet.dataSetOption as AreaRadarDataSetOption).mode, chart.plotConfig.isRotated)
                            animationFill.setListOfPath(fillShape.listOfPath)
                        }
                    } else {
                        // previousSet lies below and is visible, so the downward scan has reached
                        // at least it.
                        val successorRenderInfo = newStackedDataValues[getAxisIndex(successorSet!!)]!![successorSetIndex]!!
                        val successorXValuesFromXScale = renderInfoToAnyArray(successorRenderInfo.values, xFromRenderInfo)
                        val successorYValuesFromYScale = renderInfoToAnyArray(successorRenderInfo.values, yFromRenderInfo)

                        // Pads the in-between set against the lower set, then the added set
                        // against that.
                        unionTwoArray(previousRenderInfoXValuesFromXScale, successorXValuesFromXScale,
                                successorYValuesFromYScale, newYValuesFromXScale, newYValuesFromYScale)

                        unionTwoArray(newYValuesFromXScale.toTypedArray(), addedRenderInfoXValuesFromXScale,
                                addedRenderInfoYValuesFromXScale, newYValuesFromXScale, newYValuesFromYScale)

                        val xAxisArray = newYValuesFromXScale.toTypedArray()
                        val hBarYArray = newYValuesFromYScale.toTypedArray()

                        val shapeGen = LineShapeGenerator.generateRadar(chart, addedDataSet, xAxisArray, hBarYArray)!!
                        shapeToBeAnimated.setListOfPath(shapeGen.listOfPath)
                        val animationFill = LineAreaHelper.getFillShapeFromDataPathShape(shapeToBeAnimated)
                        //region to calculate new Y0Array
                        if (animationFill != null) {
                            // The fill's lower outline is the added set padded against the lower
                            // set, then the in-between set padded against that.
                            unionTwoArray(previousRenderInfoXValuesFromXScale, addedRenderInfoXValuesFromXScale,
                                    addedRenderInfoYValuesFromXScale, newYValuesFromXScale, newYValuesFromYScale)

                            unionTwoArray(newYValuesFromXScale.toTypedArray(),
                                    successorXValuesFromXScale, successorYValuesFromYScale, newYValuesFromXScale, newYValuesFromYScale)

                            val xAxisArray1 = newYValuesFromXScale.toTypedArray()
                            val hBarYArray1 = newYValuesFromYScale.toTypedArray()

                            val fillGen = LineShapeGenerator.generateStackFill(xAxisArray, xAxisArray1, hBarYArray,
                                    hBarYArray1, chart, addedDataSet,
                                    (addedDataSet.dataSetOption as AreaRadarDataSetOption).mode, chart.plotConfig.isRotated)

                            animationFill.setListOfPath(fillGen.listOfPath)
                        }
                        //endregion
                    }
                } else {
                    shapeToBeAnimated = newRadarPlotObject.getShapeForObject(addedDataSet) as DataPathShape
                }
                //add animation
                val animatorShapeTo = DataPathShapeAnimator(shapeToBeAnimated)
                // Animates the final shape from the start shape's path. Its fill animates from the
                // start shape's fill when both fills exist.
                animatorShapeTo.pathTo(animationShape.listOfPath, shapeToBeAnimated.listOfPath)

                animator.animators.add(animatorShapeTo)

                LineAreaHelper.setEnableForSubShapeExceptFill(shapeToBeAnimated.subShapes!!, false)
                val fill = LineAreaHelper.getFillShapeFromDataPathShape(animationShape)
                val fillAnimation = LineAreaHelper.getFillShapeFromDataPathShape(shapeToBeAnimated)
                if (fill != null && fillAnimation != null) {
                    val animatorFillTo = DataPathShapeAnimator(fillAnimation)

                    animatorFillTo.pathTo(fill.listOfPath, fillAnimation.listOfPath)
                    animator.animators.add(animatorFillTo)
                }
            }
        } catch (e: Exception) {
            if (e.message != null) {
                Logger.error("Test", "error in creating merge anim for added set")
            }
        }
        return animator
    }

    /**
     * For each added set, builds a detached shape with a sub-shape labelled fill that marks where
     * the set starts. It lies flat on the visible set below it, or at zero when nothing is below.
     * The added set's x values come from the intermediate layout, and the lower set's values from
     * the layout before the addition. An exception stops the loop and returns the shapes built so
     * far.
     */
    private fun generateStartingShapeForAddedSets(chart: ZChart,
                                                  addedOldPreviousDatSetMap: Map<DataSet, DataSet?>,
                                                  oldStackedDataValues: Map<Int, Map<Int, LinkedHashMap<Int, EntryRenderInfo>>>,
                                                  intermediateDataValues: Map<Int, Map<Int, LinkedHashMap<Int, EntryRenderInfo>>>): MutableMap<DataSet, DataPathShape> {
        val addedSetMapWithStartingShape: MutableMap<DataSet, DataPathShape> = mutableMapOf()
        try {
            val addedDataSets = addedOldPreviousDatSetMap.keys.toMutableList()

            for (addedDataSet in addedDataSets) {
                val previousSet: DataSet? = addedOldPreviousDatSetMap[addedDataSet]
                val addedDataSetIndex = chart.data!!.getIndexOfDataSet(addedDataSet)
                val addedRenderInfo = intermediateDataValues[getAxisIndex(addedDataSet)]!![addedDataSetIndex]!!
                val addedXValuesFromXScale = renderInfoToAnyArray(addedRenderInfo.values, xFromRenderInfo)
                val addedYValuesFromYScale = renderInfoToAnyArray(addedRenderInfo.values, yFromRenderInfo)
                var successorSet: DataSet? = null
                var successorSetIndex = addedDataSetIndex - 1
                while (successorSetIndex > -1) {
                    val suc = chart.data!!.getDataSetByIndex(successorSetIndex)!!
                    if (suc.isVisible) {
                        successorSet = suc
                        break
                    }
                    --successorSetIndex
                }

                if (previousSet != null) {
                    val newYValuesFromXScale: MutableList<Any?> = mutableListOf()
                    val newYValuesFromYScale: MutableList<Any?> = mutableListOf()
                    val previousSetIndex = chart.data!!.getIndexOfDataSet(previousSet)
                    val previoutRenderInfo = oldStackedDataValues[getAxisIndex(previousSet)]!![previousSetIndex]!!
                    val previousXValuesFromXScale = renderInfoToAnyArray(previoutRenderInfo.values, xFromRenderInfo)
                    val previousYValuesFromYScale = renderInfoToAnyArray(previoutRenderInfo.values, yFromRenderInfo)
                    // When the lower set is directly below, the start is the lower set's old
                    // points padded to the added set's x counts. Those points are used for the
                    // line and for both outlines of a fill with no thickness.
                    if (previousSet == successorSet) {
                        unionTwoArray(addedXValuesFromXScale, previousXValuesFromXScale, previousYValuesFromYScale,
                                newYValuesFromXScale, newYValuesFromYScale)
                        //fill in case of previous set giving big x array
                        val xAxisArray = newYValuesFromXScale.toTypedArray()
                        val yAxisArray = newYValuesFromYScale.toTypedArray()
                        val tempXArray: Array<Any?>
                        val tempYArray: Array<Any?>
                        // The padded list is never shorter than previousXValuesFromXScale. The old
                        // arrays are reused only when both sizes are equal, and they are then
                        // overwritten with the padded points.
                        if (previousXValuesFromXScale.size >= xAxisArray.size) {
                            tempXArray = previousXValuesFromXScale
                            tempYArray = previousYValuesFromYScale
                        } else {
                            tempXArray = arrayOfNulls(xAxisArray.size)
                            tempYArray = arrayOfNulls(yAxisArray.size)
                        }
                        for (i in xAxisArray.indices) {
                            tempXArray[i] = xAxisArray[i]
                            tempYArray[i] = yAxisArray[i]
                        }

                        val shape = DataPathShape()
                        val fillShape = DataPathShape()
                        fillShape.label = "fill"
                        shape.addSubShape(fillShape)
                        //get line shape
                        val generatedLineShape = LineShapeGenerator.generateRadar(chart, addedDataSet, tempXArray, tempYArray)!!
                        shape.setListOfPath(generatedLineShape.listOfPath)

                        val generator = LineShapeGenerator
                        val isRotated = chart.plotConfig.isRotated
                        val generatedFillShape = generator.generateStackFill(tempXArray, tempXArray,
                                tempYArray, tempYArray, chart, addedDataSet,
                                (addedDataSet.dataSetOption as AreaRadarDataSetOption).mode, isRotated)


                        fillShape.setListOfPath(generatedFillShape.listOfPath)
                        //map start shape and data set
                        addedSetMapWithStartingShape[addedDataSet] = shape
                    } else {
                        // Another added set lies in between. Its intermediate points are padded to
                        // the added set, and then the lower set's old points are padded against
                        // that. The line and the flat fill both use the result.
                        val successorRenderInfo = intermediateDataValues[getAxisIndex(successorSet!!)]!![successorSetIndex]!!
                        unionTwoArray(addedXValuesFromXScale,
                                renderInfoToAnyArray(successorRenderInfo.values, xFromRenderInfo),
                                renderInfoToAnyArray(successorRenderInfo.values, yFromRenderInfo),
                                newYValuesFromXScale, newYValuesFromYScale)

                        unionTwoArray(newYValuesFromXScale.toTypedArray(), previousXValuesFromXScale,
                                previousYValuesFromYScale, newYValuesFromXScale, newYValuesFromYScale)

                        val xAxisArray = newYValuesFromXScale.toTypedArray()
                        val yAxisArray = newYValuesFromYScale.toTypedArray()
                        val shape = DataPathShape()

                        //get line shape
                        val generatedLineShape = LineShapeGenerator.generateRadar(chart, addedDataSet, xAxisArray, yAxisArray)!!
                        shape.setListOfPath(generatedLineShape.listOfPath)

                        val generatedFillShape = LineShapeGenerator.generateStackFill(xAxisArray, xAxisArray,
                                yAxisArray, yAxisArray, chart, addedDataSet,
                                (addedDataSet.dataSetOption as AreaRadarDataSetOption).mode, chart.plotConfig.isRotated)
                        val fillShape = DataPathShape()
                        fillShape.label = "fill"
                        fillShape.setListOfPath(generatedFillShape.listOfPath)
                        shape.addSubShape(fillShape)
                        //map start shape and data set
                        addedSetMapWithStartingShape[addedDataSet] = shape
                    }
                } else {
                    // No visible set was below the added set in the layout before the addition.
                    if (successorSet == null) {
                        //set y0 array to 0s
                        for (i in addedXValuesFromXScale.indices) {
                            // This is the lowest layer with nothing below. All y values are set to
                            // 0, so the line and fill start at zero.
                            addedYValuesFromYScale[i] = 0.0
                        }

                        val shape = DataPathShape()
                        //generate the line shape
                        val generatedLineShape = LineShapeGenerator.generateRadar(chart, addedDataSet, addedXValuesFromXScale, addedYValuesFromYScale)!!
                        shape.setListOfPath(generatedLineShape.listOfPath)

                        val generator = LineShapeGenerator
                        val isRotated = chart.plotConfig.isRotated

                        val generatedFillShape = generator.generateStackFill(addedXValuesFromXScale, addedXValuesFromXScale,
                                addedYValuesFromYScale, addedYValuesFromYScale, chart, addedDataSet,
                                (addedDataSet.dataSetOption as AreaRadarDataSetOption).mode, isRotated)


                        val fillShape = DataPathShape()
                        fillShape.label = "fill"
                        fillShape.setListOfPath(generatedFillShape.listOfPath)
                        shape.addSubShape(fillShape)
                        //map start shape and data set
                        addedSetMapWithStartingShape[addedDataSet] = shape

                    } else {
                        // Another added set is below, but nothing visible was there before. Both
                        // the added set's and that set's y values are zeroed, and the fill spans
                        // between them at zero.
                        val intermediateRenderInfoNextSet = intermediateDataValues[getAxisIndex(successorSet)]!![successorSetIndex]!!
                        val newYValuesFromXScale: MutableList<Any?> = mutableListOf()
                        val newYValuesFromYScale: MutableList<Any?> = mutableListOf()
                        val successorXValuesFromXScale = renderInfoToAnyArray(intermediateRenderInfoNextSet.values, xFromRenderInfo)
                        val successorYValuesFromYScale = renderInfoToAnyArray(intermediateRenderInfoNextSet.values, yFromRenderInfo)

                        unionTwoArray(addedXValuesFromXScale,
                                successorXValuesFromXScale,
                                successorYValuesFromYScale,
                                newYValuesFromXScale, newYValuesFromYScale)

                        val xAxisArray = arrayOfNulls<Any>(newYValuesFromXScale.size)
                        val yAxisArray = arrayOfNulls<Any>(newYValuesFromXScale.size)

                        for (i in xAxisArray.indices) {
                            xAxisArray[i] = newYValuesFromXScale[i]
                            yAxisArray[i] = 0.0
                        }
                        addedYValuesFromYScale.fill(0.0)
                        successorYValuesFromYScale.fill(0.0)
                        val shape = DataPathShape()
                        //get line shape
                        val generatedLineShape = LineShapeGenerator.generateRadar(chart, addedDataSet, addedXValuesFromXScale, addedYValuesFromYScale)!!
                        shape.setListOfPath(generatedLineShape.listOfPath)

                        val generatedFillShape = LineShapeGenerator.generateStackFill(addedXValuesFromXScale, successorXValuesFromXScale, addedYValuesFromYScale,
                                successorYValuesFromYScale, chart, addedDataSet,
                                (addedDataSet.dataSetOption as AreaRadarDataSetOption).mode, chart.plotConfig.isRotated)

                        val fillShape = DataPathShape()
                        fillShape.label = "fill"
                        fillShape.setListOfPath(generatedFillShape.listOfPath)
                        shape.addSubShape(fillShape)
                        //map start shape and data set
                        addedSetMapWithStartingShape[addedDataSet] = shape
                    }
                }
            }
        } catch (e: Exception) {
            if (e.message != null) {
                Logger.error("merge anim", "error in update removed shape")
            }

        }
        return addedSetMapWithStartingShape
    }

    /**
     * Runs while the added sets are hidden. It reshapes, in newRadarPlotObject, the shapes of the
     * visible set just above each added set, so they start from outlines padded with the added
     * set's intermediate x values. With a visible set below as well, both the line and the fill
     * are rebuilt from the old values of the upper and lower sets. With none below, only the fill
     * is rebuilt, down to zero y. The try wraps the loop, so an exception skips all remaining
     * sets.
     */
    private fun updateNextOldShapeForAddition(chart: ZChart, addedList: List<DataSet>,
                                              newRadarPlotObject: RadarPlotObject, oldFinalYDataValues: Map<Int, Map<Int, LinkedHashMap<Int, EntryRenderInfo>>>,
                                              intermediateStackedValue: Map<Int, Map<Int, LinkedHashMap<Int, EntryRenderInfo>>>) {
        try {
            for (nextOldRemoveDataSet in addedList) {
                val dataIndex: Int = chart.data!!.getIndexOfDataSet(nextOldRemoveDataSet)

                var i = dataIndex - 1
                var nextDataSetByIndex: DataSet? = null
                while (i > -1) {
                    val dataSet = chart.data!!.getDataSetByIndex(i)!!
                    if (dataSet.isVisible) {
                        nextDataSetByIndex = dataSet
                        break
                    }
                    --i
                }
                var j = dataIndex + 1
                val maxCount = chart.data!!.dataSetCount
                var nextDataSetByIndexForRemoveX: DataSet? = null

                while (j < maxCount) {
                    val nextDataSetByIndexForRemoveXValue = chart.data!!.getDataSetByIndex(j)!!
                    if (nextDataSetByIndexForRemoveXValue.isVisible) {
                        nextDataSetByIndexForRemoveX = nextDataSetByIndexForRemoveXValue
                        break
                    }
                    ++j
                }
                if (nextDataSetByIndex != null && nextDataSetByIndexForRemoveX != null) {
                    //generate the line of the set above from the added set and its neighbours
                    val nextOldDataSetRemoveRenderData =
                        intermediateStackedValue[getAxisIndex(nextOldRemoveDataSet)]!![dataIndex]!!

                    val nextDataSetUnderRemoveRenderData = oldFinalYDataValues[getAxisIndex(nextDataSetByIndex)]!![i]!!
                    val nextDataSetAboveRemoveRenderData = oldFinalYDataValues[getAxisIndex(nextDataSetByIndexForRemoveX)]!![j]!!

                    val xAxispreviousRemove = renderInfoToAnyArray(nextOldDataSetRemoveRenderData.values, xFromRenderInfo)

                    val xAxisNextOldRemove = renderInfoToAnyArray(nextDataSetUnderRemoveRenderData.values, xFromRenderInfo)
                    val yAxisNextOldRemove = renderInfoToAnyArray(nextDataSetUnderRemoveRenderData.values, yFromRenderInfo)

                    val xAxisNextOldRemoveNextOfRemove = renderInfoToAnyArray(nextDataSetAboveRemoveRenderData.values, xFromRenderInfo)
                    val yAxisNextOldRemoveNextOfRemove = renderInfoToAnyArray(nextDataSetAboveRemoveRenderData.values, yFromRenderInfo)

                    val newYValuesFromXScale: MutableList<Any?> = mutableListOf()
                    val newYValuesFromYScale: MutableList<Any?> = mutableListOf()

                    // Pads the lower set against the added set, then the upper set against that.
                    // The line becomes the upper set's old points with the combined point count.
                    unionTwoArray(xAxispreviousRemove, xAxisNextOldRemove, yAxisNextOldRemove,
                            newYValuesFromXScale, newYValuesFromYScale)

                    unionTwoArray(newYValuesFromXScale.toTypedArray(), xAxisNextOldRemoveNextOfRemove, yAxisNextOldRemoveNextOfRemove,
                            newYValuesFromXScale, newYValuesFromYScale)

                    val xAxisArray = newYValuesFromXScale.toTypedArray()
                    val hBarYArray = newYValuesFromYScale.toTypedArray()

                    val shapeToBeUsed = newRadarPlotObject.getShapeForObject(nextDataSetByIndexForRemoveX) as DataPathShape
                    val shape = LineShapeGenerator.generateRadar(chart, nextDataSetByIndexForRemoveX, xAxisArray, hBarYArray)!!
                    shapeToBeUsed.setListOfPath(shape.listOfPath)
                    val fill = LineAreaHelper.getFillShapeFromDataPathShape(shapeToBeUsed)
                    if (fill != null) {
                        // The fill's lower outline is the upper set padded against the added set,
                        // then the lower set padded against that.
                        unionTwoArray(xAxispreviousRemove, xAxisNextOldRemoveNextOfRemove,
                                yAxisNextOldRemoveNextOfRemove, newYValuesFromXScale, newYValuesFromYScale)

                        val xAxisArrayY0 = newYValuesFromXScale.toTypedArray()

                        unionTwoArray(xAxisArrayY0, xAxisNextOldRemove, yAxisNextOldRemove,
                                newYValuesFromXScale, newYValuesFromYScale)

                        val xAxisArrayY1 = newYValuesFromXScale.toTypedArray()
                        val hBarYArrayY1 = newYValuesFromYScale.toTypedArray()


                        val fillShape = LineShapeGenerator.generateStackFill(xAxisArray, xAxisArrayY1, hBarYArray,
                                hBarYArrayY1, chart, nextDataSetByIndexForRemoveX,
                                (nextDataSetByIndexForRemoveX.dataSetOption as AreaRadarDataSetOption).mode, chart.plotConfig.isRotated)

                        fill.setListOfPath(fillShape.listOfPath)

                    }
                } else if (nextDataSetByIndexForRemoveX != null) {
                    //generate the fill of the set above down to y zero
                    val removeNextRenderData = intermediateStackedValue[getAxisIndex(nextOldRemoveDataSet)]!![dataIndex]!!

                    val aboveNextRemoveRenderData = oldFinalYDataValues[getAxisIndex(nextDataSetByIndexForRemoveX)]!![j]!!
                    var xFromXScale = renderInfoToAnyArray(removeNextRenderData.values, xFromRenderInfo)

                    val xFromYScale = renderInfoToAnyArray(aboveNextRemoveRenderData.values, xFromRenderInfo)

                    val shape = newRadarPlotObject.getShapeForObject(nextDataSetByIndexForRemoveX) as DataPathShape
                    val fillShape = LineAreaHelper.getFillShapeFromDataPathShape(shape)
                    if (fillShape != null) {
                        val yFromYScale = renderInfoToAnyArray(aboveNextRemoveRenderData.values, yFromRenderInfo)
                        val newYValuesFromXScale: MutableList<Any?> = mutableListOf()

                        // Only the x list is kept. The padded y values go into a throwaway list
                        // because the lower outline is forced to 0.
                        unionTwoArray(xFromXScale, xFromYScale,
                                yFromYScale,
                                newYValuesFromXScale, mutableListOf())

                        val yZero = arrayOfNulls<Any>(newYValuesFromXScale.size)
                        // xFromXScale is replaced by a larger array when the padded list is
                        // longer. Its first entries are then overwritten with the padded x values,
                        // while yZero gets zeros.
                        if (xFromXScale.size < newYValuesFromXScale.size) {
                            xFromXScale = arrayOfNulls(newYValuesFromXScale.size)
                        }
                        for (k in newYValuesFromXScale.indices) {
                            xFromXScale[k] = newYValuesFromXScale[k]
                            yZero[k] = 0.0
                        }

                        val generatedFill = LineShapeGenerator.generateStackFill(xFromYScale,
                                xFromXScale, yFromYScale, yZero,
                                chart, nextDataSetByIndexForRemoveX, (nextDataSetByIndexForRemoveX.dataSetOption as AreaRadarDataSetOption).mode, chart.plotConfig.isRotated)

                        fillShape.setListOfPath(generatedFill.listOfPath)
                    }
                }
            }
        } catch (e: Exception) {
            if (e.message != null) {
                Logger.error("merge anim", "error in updating next anim for addition")
            }

        }
    }

    /**
     * Builds the animators for the visible set just above each added set. Each runs from the
     * outline updateNextOldShapeForAddition left in oldShapeList to the final shape. With a
     * visible set below the added one, the final line and fill are regenerated with point counts
     * padded across the three layers. Otherwise only the fill is regenerated, with the added set
     * as its lower outline. As in the removal counterpart, the method returns right after the
     * first animated set that has a set below.
     */
    fun mergeStackAnimForNextOfAddedSet(chart: ZChart,
                                        addedSetListForNext: List<DataSet>,
                                        oldShapeList: List<IShape>,
                                        addedOldPreviousSetMap: Map<DataSet, DataSet?>,
                                        newStackedDataValues: Map<Int, Map<Int, LinkedHashMap<Int, EntryRenderInfo>>>): ZAnimatorSet {
        val animatorSet = ZAnimatorSet()
        try {
            val newRadarPlotObject = chart.plotObjects[ChartType.RADAR] as RadarPlotObject

            if (newRadarPlotObject.radarSeries == null || newRadarPlotObject.radarSeries.shapeList == null) {
                return animatorSet
            }
            for (nextSet in addedSetListForNext) {
                val toBeAnimated: DataSet = nextSet
                val toBeAnimatedIndex: Int = chart.data!!.getIndexOfDataSet(nextSet)
                // This is the nearest visible set below the added set, found while the added sets
                // were hidden.
                val toBeUsedAsPreviousOfRemoved = addedOldPreviousSetMap[nextSet]

                //calculate to be used as next index and data-set
                var toBeUsedAsNextForRemovedIndex = toBeAnimatedIndex
                var toBeUsedAsNextForRemoved: DataSet? = null
                // Scans upward in the final layout for the first visible set. When none is found,
                // this added set gets no animator.
                for (i in toBeAnimatedIndex + 1 until chart.data!!.dataSetCount) {
                    val nextDataSetByIndex = chart.data!!.getDataSetByIndex(i)
                    if (nextDataSetByIndex!!.isVisible) {
                        toBeUsedAsNextForRemovedIndex = i
                        toBeUsedAsNextForRemoved = nextDataSetByIndex
                        break
                    }
                }
                if (toBeUsedAsNextForRemoved != null) {
                    val shapeToBeAnimated: DataPathShape? = getShapeForObject(oldShapeList, toBeUsedAsNextForRemoved) as DataPathShape?

                    if (shapeToBeAnimated != null) {
                        val shapeToBeUsed = newRadarPlotObject.getShapeForObject(toBeUsedAsNextForRemoved) as DataPathShape
                        val fillShape: DataPathShape?
                        if (toBeUsedAsPreviousOfRemoved != null) {
                            val previousSetIndex = chart.data!!.getIndexOfDataSet(toBeUsedAsPreviousOfRemoved)
                            val toBeAnimatedRenderInfo = newStackedDataValues[getAxisIndex(toBeAnimated)]!![toBeAnimatedIndex]!!
                            val previousOfRemovedRenderInfo = newStackedDataValues[getAxisIndex(toBeUsedAsPreviousOfRemoved)]!![previousSetIndex]!!
                            val toBeUsedAsNextorRemovedRenderInfo = newStackedDataValues[getAxisIndex(toBeUsedAsNextForRemoved)]!![toBeUsedAsNextForRemovedIndex]!!
                            val toBeAnimatedRenderInfoXValuesFromXScale = renderInfoToAnyArray(toBeAnimatedRenderInfo.values, xFromRenderInfo)
                            val toBeUsedAsNextorRemovedRenderInfoXValuesFromXScale = renderInfoToAnyArray(toBeUsedAsNextorRemovedRenderInfo.values, xFromRenderInfo)
                            val previousOfRemovedRenderInfoXValuesFromXScale = renderInfoToAnyArray(previousOfRemovedRenderInfo.values, xFromRenderInfo)

                            val toBeAnimatedRenderInfoYValuesFromYScale = renderInfoToAnyArray(toBeAnimatedRenderInfo.values, yFromRenderInfo)
                            val toBeUsedAsNextorRemovedRenderInfoYValuesFromYScale = renderInfoToAnyArray(toBeUsedAsNextorRemovedRenderInfo.values, yFromRenderInfo)

                            val newYValuesFromXScale: MutableList<Any?> = mutableListOf()
                            val newYValuesFromYScale: MutableList<Any?> = mutableListOf()

                            // Pads the added set against the lower set, then the upper set against
                            // that. These points define the upper set's final line.
                            unionTwoArray(previousOfRemovedRenderInfoXValuesFromXScale, toBeAnimatedRenderInfoXValuesFromXScale,
                                    toBeAnimatedRenderInfoYValuesFromYScale, newYValuesFromXScale, newYValuesFromYScale)

                            unionTwoArray(newYValuesFromXScale.toTypedArray(), toBeUsedAsNextorRemovedRenderInfoXValuesFromXScale,
                                    toBeUsedAsNextorRemovedRenderInfoYValuesFromYScale, newYValuesFromXScale, newYValuesFromYScale)

                            val xValueArray1 = newYValuesFromXScale.toTypedArray()
                            val yValueArray1 = newYValuesFromYScale.toTypedArray()
                            //generated main line
                            val generatedLineShape = LineShapeGenerator.generateRadar(chart, toBeUsedAsNextForRemoved, xValueArray1, yValueArray1)!!
                            shapeToBeUsed.setListOfPath(generatedLineShape.listOfPath)
                            //handle fill
                            fillShape = LineAreaHelper.getFillShapeFromDataPathShape(shapeToBeUsed)

                            if (fillShape != null) {
                                // The fill's lower outline is the upper set padded against the
                                // lower set, then the added set padded against that, so the upper
                                // fill rests on the added set.
                                unionTwoArray(previousOfRemovedRenderInfoXValuesFromXScale,
                                        toBeUsedAsNextorRemovedRenderInfoXValuesFromXScale, toBeUsedAsNextorRemovedRenderInfoYValuesFromYScale, newYValuesFromXScale, newYValuesFromYScale)

                                val yBaseFromXAxisArray = newYValuesFromXScale.toTypedArray()

                                unionTwoArray(yBaseFromXAxisArray, toBeAnimatedRenderInfoXValuesFromXScale, toBeAnimatedRenderInfoYValuesFromYScale,
                                        newYValuesFromXScale, newYValuesFromYScale)

                                val xValueArray = newYValuesFromXScale.toTypedArray()
                                val yValueArray = newYValuesFromYScale.toTypedArray()

                                val fillShapeGen = LineShapeGenerator.generateStackFill(xValueArray1, xValueArray, yValueArray1,
                                        yValueArray, chart, toBeUsedAsNextForRemoved,
                                        (toBeUsedAsNextForRemoved.dataSetOption as AreaRadarDataSetOption).mode, chart.plotConfig.isRotated)

                                fillShape.setListOfPath(fillShapeGen.listOfPath)

                            }
                        } else {
                            //extend the fill of the set above down to y zero
                            val toBeAnimatedRenderInfo = newStackedDataValues[getAxisIndex(toBeAnimated)]!![toBeAnimatedIndex]!!
                            val toBeUsedAsNextorRemovedRenderInfo = newStackedDataValues[getAxisIndex(toBeUsedAsNextForRemoved)]!![toBeUsedAsNextForRemovedIndex]!!

                            val toBeAnimatedRenderInfoXValuesFromXScale = renderInfoToAnyArray(toBeAnimatedRenderInfo.values, xFromRenderInfo)
                            val toBeUsedAsNextorRemovedRenderInfoXValuesFromXScale = renderInfoToAnyArray(toBeUsedAsNextorRemovedRenderInfo.values, xFromRenderInfo)

                            fillShape = LineAreaHelper.getFillShapeFromDataPathShape(shapeToBeUsed)
                            if (fillShape != null) {
                                val newYValuesFromXScale: MutableList<Any?> = mutableListOf()
                                val newYValuesFromYScale: MutableList<Any?> = mutableListOf()
                                val toBeAnimatedRenderInfoYValuesFromYScale = renderInfoToAnyArray(toBeAnimatedRenderInfo.values, yFromRenderInfo)
                                val toBeUsedAsNextorRemovedRenderInfoYValuesFromYScale = renderInfoToAnyArray(toBeUsedAsNextorRemovedRenderInfo.values, yFromRenderInfo)

                                // With no set below, the added set's points, padded to the upper
                                // set's x counts, form the fill's lower outline. The line keeps
                                // its rebuilt path.
                                unionTwoArray(toBeUsedAsNextorRemovedRenderInfoXValuesFromXScale, toBeAnimatedRenderInfoXValuesFromXScale,
                                        toBeAnimatedRenderInfoYValuesFromYScale, newYValuesFromXScale, newYValuesFromYScale)

                                val xValueArray = newYValuesFromXScale.toTypedArray()
                                val yValueArray = newYValuesFromYScale.toTypedArray()

                                val fillShapeGen = LineShapeGenerator.generateStackFill(toBeUsedAsNextorRemovedRenderInfoXValuesFromXScale,
                                        xValueArray, toBeUsedAsNextorRemovedRenderInfoYValuesFromYScale, yValueArray, chart,
                                        toBeUsedAsNextForRemoved, (toBeUsedAsNextForRemoved.dataSetOption as AreaRadarDataSetOption).mode, chart.plotConfig.isRotated)
                                fillShape.setListOfPath(fillShapeGen.listOfPath)

                            }
                        }


                        //add animation
                        val animator = DataPathShapeAnimator(shapeToBeUsed)
                        animator.pathTo(shapeToBeAnimated.listOfPath, shapeToBeUsed.listOfPath)
                        animatorSet.animators.add(animator)
                        LineAreaHelper.setEnableForSubShapeExceptFill(shapeToBeUsed.subShapes!!, false)
                        val fillToBeAnimated = LineAreaHelper.getFillShapeFromDataPathShape(shapeToBeAnimated)
                        if (fillShape != null && fillToBeAnimated != null) {
                            val animatorFill = DataPathShapeAnimator(fillShape)
                            animatorFill.pathTo(fillToBeAnimated.listOfPath, fillShape.listOfPath)
                            animatorSet.animators.add(animatorFill)
                        }
                        // When a set lies below, processing stops after this first animated set.
                        // Later added sets in the list get no animator here.
                        if (toBeUsedAsPreviousOfRemoved != null) {
                            return animatorSet
                        }
                    }
                }
            }
        } catch (e: Exception) {
            if (e.message != null) {
                Logger.error("ad", "error in creating merge anim for next dataSet in addition")
            }

        }
        return animatorSet
    }

    /**
     * Maps each added set to the nearest visible set before it in dataSets, or to null when there
     * is none. A set not in dataSets has index -1, so the downTo range is empty and it maps to
     * null. mutableMapOf keeps insertion order, so the keys follow addedSets.
     */
    private fun getAddAndOldPreviousDatSetMap(dataSets: List<DataSet>, addedSets: List<DataSet>): MutableMap<DataSet, DataSet?> {
        val dataSetList: MutableMap<DataSet, DataSet?> = mutableMapOf()
        for (dataSet in addedSets) {
            var found = false
            val dataSetIndex = dataSets.indexOf(dataSet)
            for (i in dataSetIndex - 1 downTo 0) {
                val dataSetToBeUsedAsPreviousOfAddedSet = dataSets[i]
                if (dataSetToBeUsedAsPreviousOfAddedSet.isVisible) {
                    dataSetList[dataSet] = dataSetToBeUsedAsPreviousOfAddedSet
                    found = true
                    break
                }
            }
            if (!found)
                dataSetList[dataSet] = null
        }
        return dataSetList
    }

    //-----------------------------------non Stack---------------------------------------
    fun addDataSetsForNonStack(chart: ZChart, sets: List<DataSet>, duration: Double) {
        // Shows the added sets and rebuilds the chart. It then morphs the existing shapes from
        // their old paths and grows the added ones out of the chart centre. The old shape list
        // must be read before notifyDataSetChanged, because the plot object is read again
        // afterwards.
        chart.setTouchEnabled(false)
        chart.updateLastSelectedDataSet(null)
        for (set in sets) {
            set.isVisible = true
        }
        val oldRadarPlotObject = chart.plotObjects[ChartType.RADAR] as RadarPlotObject
        val oldShapeList = oldRadarPlotObject.radarSeries.shapeList

        chart.notifyDataSetChanged(false)
        val newRadarPlotObject = chart.plotObjects[ChartType.RADAR] as RadarPlotObject

        val newShapeList = newRadarPlotObject.radarSeries.shapeList
        // Receives the rebuilt shape list. The added sets' own shapes are looked up from the chart
        // inside.
        val set: ZAnimatorSet = addAnimByHeightMultiple(chart, sets, oldShapeList, newShapeList, duration)
        set.duration = duration
        set.listener = AddNonStackSetListener(chart, sets)
        set.start()
    }

    /**
     * Combines the LineAreaHelper morph of existing shapes with one grow-from-centre set per added
     * set. Everything runs under the given duration, with AddHeightMultipleListener as the
     * listener.
     */
    private fun addAnimByHeightMultiple(chart: ZChart, addedSets: List<DataSet>, oldShapes: List<IShape>,
                                        newShapes: List<IShape>, duration: Double): ZAnimatorSet {
        val animationList: MutableList<ZAnimator> = mutableListOf()
        animationList.add(LineAreaHelper.getHeightAnimationForExistingShape(chart, oldShapes, newShapes))
        val includeAnimation = getIncludeAnimationsByHeight(chart, addedSets)
        if (!includeAnimation.isEmpty()) {
            animationList.addAll(includeAnimation)
        }
        val animatorSet = ZAnimatorSet()
        animatorSet.animators.addAll(animationList)
        animatorSet.listener = AddHeightMultipleListener(chart)
        animatorSet.duration = duration
        return animatorSet
    }

    /**
     * Looks up each added set's shape in the rebuilt chart. A set with no shape still yields an
     * empty ZAnimatorSet, so the list holds one entry per added set.
     */
    private fun getIncludeAnimationsByHeight(chart: ZChart, addedSets: List<DataSet>): MutableList<ZAnimator> {
        val addedSetAnimatorList: MutableList<ZAnimator> = mutableListOf()

        for (set in addedSets) {
            // The cast to DataPathShape? passes an absent shape through as null, but throws for a
            // shape of another type.
            val addedShape: DataPathShape? = chart.getShapeForObject(set) as DataPathShape?
            val animatorSet = getHeightAnimForIncludedShape(addedShape, chart)
            addedSetAnimatorList.add(animatorSet)
        }
        return addedSetAnimatorList
    }

    /**
     * Animates a shape and its fill from a copy in which every path command sits at the chart
     * centre, so the series grows outward. Commands are rebuilt by type: move, line and cubic go
     * to the centre, and close stays a close. A null shape gives an empty ZAnimatorSet with no
     * listener.
     */
    fun getHeightAnimForIncludedShape(addedShape: DataPathShape?, chart: ZChart): ZAnimatorSet {
        addedShape?.let {
            val animatorList: MutableList<ZAnimator> = mutableListOf()
            //start from a copy of the path collapsed to the chart center
            val centerPointF = MPPointF.getInstance(chart.centerOffsets.x.toFloat(), chart.centerOffsets.y.toFloat())
            val tempPathShape = DataPathShape()

            // The temporary path gets one command for each recognised command of the real path.
            // That keeps the start and end lists aligned for the animator.
            for (i in it.listOfPath.indices) {
                if (it.listOfPath[i] is DataPathShape.LinePathObject) {
                    tempPathShape.lineTo(centerPointF.x, centerPointF.y)
                } else if (it.listOfPath[i] is DataPathShape.CubicPathObject) {
                    tempPathShape.cubicTo(centerPointF.x, centerPointF.y, centerPointF.x, centerPointF.y, centerPointF.x, centerPointF.y)
                } else if (it.listOfPath[i] is DataPathShape.MovePathObject) {
                    tempPathShape.moveTo(centerPointF.x, centerPointF.y)
                } else if (it.listOfPath[i] is DataPathShape.ClosePathObject) {
                    tempPathShape.close()
                }
            }
            val shapeAnimator = DataPathShapeAnimator(it)
            shapeAnimator.pathTo(tempPathShape.listOfPath, it.listOfPath)
            animatorList.add(shapeAnimator)

            // Sub-shapes other than the fill are switched off during growth. IncludedShapeListener
            // receives the shape.
            LineAreaHelper.setEnableForSubShapeExceptFill(it.subShapes!!, false)
            val fill = LineAreaHelper.getFillShapeFromDataPathShape(it)
            if (fill != null) {
                val tempFillPathShape = DataPathShape()
                for (i in fill.listOfPath.indices) {
                    if (fill.listOfPath[i] is DataPathShape.LinePathObject) {
                        tempFillPathShape.lineTo(centerPointF.x, centerPointF.y)
                    } else if (fill.listOfPath[i] is DataPathShape.CubicPathObject) {
                        tempFillPathShape.cubicTo(centerPointF.x, centerPointF.y, centerPointF.x,
                                centerPointF.y, centerPointF.x, centerPointF.y)
                    } else if (fill.listOfPath[i] is DataPathShape.MovePathObject) {
                        tempFillPathShape.moveTo(centerPointF.x, centerPointF.y)
                    } else if (fill.listOfPath[i] is DataPathShape.ClosePathObject) {
                        tempFillPathShape.close()
                    }
                }
                val fillShapeAnimator = DataPathShapeAnimator(fill)
                fillShapeAnimator.pathTo(tempFillPathShape.listOfPath, fill.listOfPath)
                animatorList.add(fillShapeAnimator)
            }
            val animatorSet = ZAnimatorSet()
            animatorSet.listener = IncludedShapeListener(addedShape)
            animatorSet.animators.addAll(animatorList)
            return animatorSet
        }
        return ZAnimatorSet()
    }

//endregion

    fun getInnerRadius(chart: ZChart): Float {
        // Scales the radius from PieHelper by innerRadiusPercent. For example, a radius of 200
        // with innerRadiusPercent 0.25 gives 50.
        val radius: Float = PieHelper.getRadius(chart)
        val radarPlotOption: RadarPlotOptions =
            chart.plotConfig.plotOptions[ChartType.RADAR] as RadarPlotOptions
        return radius * radarPlotOption.innerRadiusPercent
    }

    fun highlightEntries(chart: ZChart, selectedEntries: List<Entry>?, type: ChartType) {
        // A null or empty list clears entry highlights. Otherwise every entry is highlighted as
        // part of the data set that holds the first one.
        if (selectedEntries != null && !selectedEntries.isEmpty()) {
            val entry: Entry = selectedEntries[0]
            highlightShapes(selectedEntries, chart, type)
            chart.invalidate()
            chart.invalidate()
        } else {
            highlightShapes(null, chart, type)
            chart.invalidate()
        }
    }

    fun highlightDataSet(chart: ZChart, selectedSet: DataSet?, chartType: ChartType) {
        highlightDataSetShape(selectedSet, chart, chartType)
        chart.invalidate()
    }

    /**
     * Does nothing when the chart has no highlighter for this type. Between atStart and atEnd, a
     * null selection highlights every series. A selected set has its shape highlighted, and every
     * other shape is de-highlighted.
     */
    private fun highlightDataSetShape(selectedSet: DataSet?, chart: ZChart, chartType: ChartType) {
        val plotHighlighter = chart.getPlotHighlighter(chartType)
                ?: return

        plotHighlighter.atStart()

        val oldRadarPlotObject = chart.plotObjects[ChartType.RADAR] as RadarPlotObject
        val shapeList = oldRadarPlotObject.radarSeries.shapeList
        if (shapeList != null) {
            for (shape in shapeList) {
                val dataAbstractShape = shape as DataAbstractShape
                if (selectedSet != null) {
                    if (selectedSet == dataAbstractShape.data) {
                        plotHighlighter.highlightDataset(dataAbstractShape)
                    } else {
                        plotHighlighter.deHighlightDataset(dataAbstractShape)
                    }
                } else {
                    plotHighlighter.highlightDataset(dataAbstractShape)
                }
            }
        }
        plotHighlighter.atEnd()
    }

    /**
     * atEnd is called on both branches, so it follows every atStart. The first entry's data set is
     * used for all entries, and the !! throws when that entry belongs to no set.
     */
    private fun highlightShapes(entries: List<Entry>?, chart: ZChart, chartType: ChartType) {
        val plotHighlighter: IShapeHighlighter? = chart.getPlotHighlighter(chartType)
        if (plotHighlighter == null) {
            return
        }
        plotHighlighter.atStart()
        if (entries != null) {
            val selectedSet: DataSet? = chart.data!!.getDataSetForEntry(entries[0])
            val shapesToBeHighLighted: MutableList<IShape> = RadarHelper.getHighLightedShapes(selectedSet!!, entries, chart)
            for (shape: IShape in shapesToBeHighLighted) {
                plotHighlighter.highlightEntry(shape)
            }
            plotHighlighter.atEnd()
        } else {
            plotHighlighter.atEnd()
        }
    }

    /**
     * Creates one enlarged marker shape per entry, placed at the entry's plotted position.
     * Positions come from the chart's render values for the selected set, its x and its to value,
     * not from the entries themselves.
     */
    fun getHighLightedShapes(
        selectedSet: DataSet,
        entries: List<Entry>,
        chartBase: ZChart
    ): MutableList<IShape> {
        val p = MPPointF.getInstance()
        val center = MPPointF.getInstance()
        center.x = CommonHelper.getCenterOffsets(chartBase).x.toFloat()
        center.y = CommonHelper.getCenterOffsets(chartBase).y.toFloat()
        val xScale = chartBase.xAxis!!.zScale!!
        val yAxis = chartBase.getYAxis(getAxisIndex(selectedSet))!!
        val yScale = yAxis.zScale!!
        val dataSetOption = selectedSet.dataSetOption as AreaRadarDataSetOption
        val dataSetIndex = chartBase.data!!.getIndexOfDataSet(selectedSet)
        val newList: MutableList<IShape> = mutableListOf()

        //copy the marker properties and enlarge the marker drawn around the point
        var markerShapeProperties = dataSetOption.shapeProperties
        markerShapeProperties = markerShapeProperties.copy()
        val fs = markerShapeProperties.size
        val yValueRenderInfo = chartBase.finalYDataValues[getAxisIndex(selectedSet)]!!
        // On the copied properties, the marker grows by 30 in width and height. For example, a 10
        // by 10 marker becomes 40 by 40.
        val tempMargin = 30f
        fs.width = fs.width + tempMargin
        fs.height = fs.height + tempMargin
        for (e in entries) {
            // Entries whose y is null or NaN get no marker.
            if (chartBase.dataInfo.isYNullOrNan(e)) continue

            val xIndex = selectedSet.getEntryIndex(e)
            // x and y are outputs of the two scales. Utils.getXYPixelForChart combines them with
            // the centre and writes the pixel position into p.
            val x: Float = xScale.getRange(yValueRenderInfo[dataSetIndex]!![xIndex]!!.x).toFloat()
            // The to value goes through yAxis.coerceAtLeast before it is scaled.
            val y: Float = yScale.getRange(
                yAxis.coerceAtLeast(yValueRenderInfo[dataSetIndex]!![xIndex]!!.to)
            ).toFloat()

            Utils.getXYPixelForChart(true, center, false, p, x, y)
            val marker = MarkerShapeCreator.createMarkerAtCenter(
                markerShapeProperties,
                p.x,
                p.y,
                0F
            )
            newList.add(marker)
        }
        // Both pooled points are returned to MPPointF's pool after every marker is built.
        MPPointF.recycleInstance(p)
        MPPointF.recycleInstance(center)
        return newList
    }
}
