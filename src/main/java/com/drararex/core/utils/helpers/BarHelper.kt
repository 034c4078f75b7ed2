/*
 * Builds the animators that grow, shrink, realign and slide bar shapes when bar data sets or
 * entries are added or removed, and also drives bar highlighting. Most paths take the shape list
 * of chart.plotObjects[chartType] through getPlotSeries. They map each BarShape's Entry to its
 * DataSet and y-axis, and let the axis reverse flag and isGreaterThanBase choose the edge a
 * movement starts from. BarPlotOptions.isStack selects stacked or grouped handling, and old and
 * new shapes are paired by identity of their data object. Rotation-aware accessors swap x with y
 * and width with height, so one set of formulas serves both horizontal and vertical bars.
 */
package com.drararex.core.utils.helpers

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.BarShapeAnimator
import com.drararex.core.animation.shape.findXBarShapes
import com.drararex.core.animation.shape.getHeight as getShapeHeight
import com.drararex.core.animation.shape.getLeft
import com.drararex.core.animation.shape.getRight
import com.drararex.core.animation.shape.getTop
import com.drararex.core.animation.shape.getY as getShapeY
import com.drararex.core.animation.shape.setLeft
import com.drararex.core.animation.shape.setRight
import com.drararex.core.animation.shape.setTop
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.shape.AbstractShape
import com.drararex.core.shape.BarPlotObject
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.BoxPlotObject
import com.drararex.core.shape.IPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.WaterfallPlotObject
import com.drararex.core.utils.RectBound
import com.drararex.core.utils.Utils
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex
import io.dorlelio.geom.Rect
import kotlin.math.max
import kotlin.math.min

/**
 * Holds no state of its own. Every function works only on the chart, shapes and data sets passed
 * in, reading their geometry and in places changing it or their lists.
 */
object BarHelper {

    /**
     * Grows each given bar from zero extent out of a shared base edge at its x label. Bases are
     * computed from every BAR-type shape at each current label, but animators are made only for
     * the given shapes. Those shapes are disabled first and handed to
     * IncludeShapeByHeightAnimatorListener. A null or empty list returns a ZAnimatorSet with no
     * animators, no listener and no duration set.
     */
    fun getIncludeShapeByHeightAnimation(
        chart: ZChart,
        shapes: List<BarShape>?,
        duration: Double
    ): ZAnimatorSet {
        val animatorSet = ZAnimatorSet()
        // Scrolling is stopped before any positions are read, because the start and end values
        // below are all taken from the shapes' current geometry.
        chart.stopScroll()
        // Passed to every getY/getHeight call. For horizontal bars the value axis is then read
        // from x and width, and for vertical bars from y and height.
        val isRotated = chart.plotConfig.isRotated

        if (shapes != null) {
            val animators = mutableListOf<ZAnimator>()
            // Disable Animating Shapes
            for (bar in shapes) {
                bar.isEnabled = false
            }
            if (shapes.isNotEmpty()) {
                // barHeightMap holds each bar's position on the value axis (getY), not its height.
                // defaultBarHeightMap holds the bar's extent (getHeight), and defaultBaseMap the
                // position the bar starts growing from. All three are keyed by the bar's Entry.
                val barHeightMap = mutableMapOf<Entry, Float>()
                val defaultBarHeightMap = mutableMapOf<Entry, Float>()
                val defaultBaseMap = mutableMapOf<Entry, Float>()
                // Only labels in currentXStrings get a base. Each given shape must have its x
                // among them, because its base is read back with !! when its animator is built.
                val allXLabels = chart.dataInfo.currentXStrings
                val newBarEntries = arrayListOf<Entry>()


                for (xValue in allXLabels) {
                    val xBarShapes = findXBarShapes(chart, xValue, ChartType.BAR) ?: continue
                    // The entry list is reused for every label and cleared here, so the extremes
                    // computed below cover only the bars at the current label.
                    newBarEntries.clear()
                    // Get Y & Height Pair For Each XBarShape
                    for (barShape in xBarShapes) {
                        val entry = barShape.data as Entry
                        newBarEntries.add(entry)
                        barHeightMap[entry] = getY(isRotated, barShape)
                        defaultBarHeightMap[entry] = getHeight(isRotated, barShape)
                    }
                    // Get isUsingMinimumBase
                    var isUsingMinimumBase = false
                    // Both halves of the condition reduce to the axis reverse flag, so rotation
                    // does not change the result. The data set of the first entry at this label
                    // decides the flag for all bars there.
                    if (newBarEntries.size > 0) {
                        val set = chart.data!!.getDataSetForEntry(newBarEntries[0])!!
                        if (chart.getYAxis(set.getAxisIndex())!!.configs.reverse && !isRotated || chart.getYAxis(
                                set.getAxisIndex()
                            )!!.configs.reverse
                            && isRotated
                        ) {
                            isUsingMinimumBase = true
                        }
                    }

                    // Get Maximum & Minimum From Y
                    var maximumY = -Float.MAX_VALUE
                    var minimumY = Float.MAX_VALUE
                    // On a non-reversed axis, bars above base contribute their far edge y + height
                    // to maximumY, and the other bars contribute y to minimumY. A reversed axis
                    // swaps these roles. Example on a non-reversed axis: above-base bars at
                    // y=100,h=50 and y=60,h=40 give sums 150 and 100, so maximumY=150. A bar not
                    // above base at y=200 gives minimumY=200.
                    for (entry in newBarEntries) {
                        val set = chart.data?.getDataSetForEntry(entry) ?: continue
                        val yAxis = chart.getYAxis(set.getAxisIndex()) ?: continue
                        val isYValueGreaterThanBase = yAxis.isGreaterThanBase(chart.dataInfo.getY(entry))

                        // Update Maximum Y & Minimum Y
                        if (isUsingMinimumBase) {
                            if (!isYValueGreaterThanBase) {
                                val y = barHeightMap[entry]!!
                                val sum = y + defaultBarHeightMap[entry]!!
                                if (sum > maximumY) {
                                    maximumY = sum
                                }
                            } else {
                                val y = barHeightMap[entry]!!
                                if (y < minimumY) {
                                    minimumY = y
                                }
                            }
                        } else {
                            if (isYValueGreaterThanBase) {
                                val y = barHeightMap[entry]!!
                                val sum = y + defaultBarHeightMap[entry]!!
                                if (sum > maximumY) {
                                    maximumY = sum
                                }
                            } else {
                                val y = barHeightMap[entry]!!
                                if (y < minimumY) {
                                    minimumY = y
                                }
                            }
                        }

                    }
                    //DEFAULT MAX & MIN HEIGHT VALUES SET FOR ALL
                    for (entry in newBarEntries) {
                        // Each entry receives the extreme of its own side. That entry itself fed
                        // that extreme under the same null checks, so the ±Float.MAX_VALUE seeds
                        // never reach defaultBaseMap. Continuing the example, both upper bars
                        // start at 150 and the lower bar starts at 200.
                        val set = chart.data?.getDataSetForEntry(entry) ?: continue
                        val yAxis = chart.getYAxis(set.getAxisIndex()) ?: continue
                        val isGreaterThanBase = yAxis.isGreaterThanBase(chart.dataInfo.getY(entry))

                        // Update Default Map Content
                        if (isUsingMinimumBase) {
                            if (!isGreaterThanBase) {
                                defaultBaseMap[entry] = maximumY
                            } else {
                                defaultBaseMap[entry] = minimumY
                            }
                        } else {
                            if (isGreaterThanBase) {
                                defaultBaseMap[entry] = maximumY
                            } else {
                                defaultBaseMap[entry] = minimumY
                            }
                        }

                    }
                }

                // The extent runs from 0 to the bar's current extent, while the position runs from
                // the shared base to the bar's current position. The bar therefore appears to grow
                // out of the edge of its stack.
                for (barShape in shapes) {
                    val newHeight = getHeight(isRotated, barShape)
                    val animatable = barShape.data as Entry
                    val heightAnimator1 = BarShapeAnimator(barShape)

                    heightAnimator1.heightTo(0f, newHeight, isRotated)

                    val y2 = defaultBaseMap[animatable]!!
                    val y1 = barHeightMap[animatable]!!
                    heightAnimator1.yTo(y2, y1, isRotated)

                    animators.add(heightAnimator1)
                }

                animatorSet.animators = animators
                // The listener receives the same list that was disabled above.
                animatorSet.listener = IncludeShapeByHeightAnimatorListener(shapes, chart)
                animatorSet.duration = duration
            }
        }

        return animatorSet
    }

    /**
     * Grows each added stacked bar from an edge taken from the old layout. The default start is
     * the outermost edge of the added bars at its label. If a neighbour is found, the start
     * becomes the edge of the nearest old bar on the same side in an earlier visible set of the
     * same group and stack. Failing that, it searches for an old bar on the opposite side in that
     * group and stack, and then for an old bar in a later set. Non-stacked bars are handed to the
     * grouped variant before anything is disabled.
     */
    fun getNewIncludeShapeByHeightAnimation(
        chart: ZChart,
        addedShapes: List<BarShape>,
        oldShapes: List<IShape>,
        chartType: ChartType,
        duration: Double
    ): MutableList<ZAnimator> {

        chart.stopScroll()
        val plotObject = chart.plotConfig.plotOptions[chartType]
        // The plot options for chartType must be BarPlotOptions; any other type throws
        // ClassCastException here.
        if (!(plotObject as BarPlotOptions).isStack) {
            return getNewIncludeShapeByHeightAnimationForGroupedBar(
                chart = chart,
                addedShapes = addedShapes as MutableList<BarShape>,
                chartType = chartType,
                duration = duration
            )
        }
        val isRotated = chart.plotConfig.isRotated
        // chart.data must be non-null on the stacked path.
        val chartData = chart.data!!
        val animators = mutableListOf<ZAnimator>()

        if (addedShapes.isEmpty()) {
            return animators
        }
        // Disable Animating Bars
        for (shape in addedShapes) {
            shape.isEnabled = false
        }

        // <DataSetIndex,<groupNum,OldShapeList>
        val oldShapeDataSetMap = HashMap<Int, HashMap<Int, MutableList<BarShape>>>()
        // Groups the old shapes by data set index and then by that set's groupNo; the neighbour
        // lookups below read from this structure. Every old shape's entry must belong to a set in
        // chart.data, or the !! throws.
        for (shape in oldShapes) {
            val oldBarShape = shape as BarShape
            val set = chartData.getDataSetForEntry(oldBarShape.data as Entry)!!

            val setIndex = chartData.getIndexOfDataSet(set)
            var oldDataShapeGroupMap = oldShapeDataSetMap[setIndex]
            if (oldDataShapeGroupMap == null) {
                oldDataShapeGroupMap = HashMap()
                oldShapeDataSetMap[setIndex] = oldDataShapeGroupMap
            }

            var shapes = oldDataShapeGroupMap[set.groupNo]
            if (shapes == null) {
                shapes = mutableListOf()
                oldDataShapeGroupMap[set.groupNo] = shapes
            }

            shapes.add(oldBarShape)
        }

        if (addedShapes.isEmpty()) {
            return animators
        }

        val yValueMap = mutableMapOf<Entry, Float>()
        val allXLabels = chart.dataInfo.currentXStrings

        // Holds one slot per x label, seeded with NaN to mean that no added bar at this label has
        // been measured yet. The final value becomes the start position for added bars that find
        // no old neighbour.
        val yValueAndHeightMap = mutableMapOf<Any?, Float>()
        for (xValue in allXLabels) {
            val xBarShapes = findXBarShapes(chart, xValue, chartType)
            yValueAndHeightMap[xValue] = Float.NaN
            // findXBarShapes returns a fresh list, so retainAll narrows it to the added bars at
            // this label without touching the series list.
            xBarShapes.retainAll(addedShapes)
            val dataSetAndEntryMap = mutableMapOf<DataSet, MutableList<Entry>>()
            // Get Y & Height Pair For Each XBarShape
            for (barShape in xBarShapes) {
                val entry = barShape.data as Entry
                val set = chartData.getDataSetForEntry(entry) ?: continue
                val yAxis = chart.getYAxis(set.getAxisIndex()) ?: continue
                val isYValueGreaterThanBase = yAxis.isGreaterThanBase(chart.dataInfo.getY(entry))
                if (dataSetAndEntryMap[set] == null) {
                    dataSetAndEntryMap[set] = mutableListOf()
                }
                dataSetAndEntryMap[set]?.add(entry)
                var yValue = getY(chart.plotConfig.isRotated, barShape)
                var yHeight = getHeight(chart.plotConfig.isRotated, barShape)
                yValueMap[entry] = yValue
                //save the outermost barShape value in map
                var currentYValue = yValueAndHeightMap[xValue]!!
                // On a non-reversed axis, above-base bars keep the largest far edge y + height and
                // the other bars keep the smallest y. A reversed axis swaps which side uses the
                // far edge. Example on a non-reversed axis with added above-base bars at y=80,h=20
                // and y=60,h=20: the slot goes NaN → 100 → max(80, 100) = 100.
                if (yAxis.configs.reverse) {
                    if (isYValueGreaterThanBase) {
                        if (!currentYValue.isNaN()) {
                            // compare with the value stored earlier for this xValue
                            yValue = min(yValue, currentYValue)
                        }
                        yValueAndHeightMap[xValue] = yValue
                    } else if (!isYValueGreaterThanBase) {
                        yValue = yValue + yHeight
                        if (!currentYValue.isNaN()) {
                            yValue = max(yValue, currentYValue)
                        }
                        yValueAndHeightMap[xValue] = yValue

                    }
                } else {
                    if (isYValueGreaterThanBase) {
                        yValue += yHeight
                        if (!currentYValue.isNaN()) {
                            yValue = max(yValue, currentYValue)
                        }
                        yValueAndHeightMap[xValue] = yValue
                    } else if (!isYValueGreaterThanBase) {
                        if (!currentYValue.isNaN()) {
                            yValue = min(yValue, currentYValue)
                        }
                        yValueAndHeightMap[xValue] = yValue
                    }

                }

            }
            //check Y value that will be original place for this xValue list
            for (dataSet in dataSetAndEntryMap.keys) {

                val dataSetYAxis = chart.getYAxis(dataSet.getAxisIndex())!!
                var isUsingMinimumBase = false
                if (dataSetYAxis.configs.reverse && !isRotated || chart.getYAxis(dataSet.getAxisIndex())!!.configs.reverse
                    && isRotated
                ) {
                    isUsingMinimumBase = true
                }

                val entryList = dataSetAndEntryMap[dataSet]!!
                // Get Maximum & Minimum From Y
                var maximumY = -Float.MAX_VALUE
                var minimumY = Float.MAX_VALUE
                for (entry in entryList) {
                    val set = chartData.getDataSetForEntry(entry) ?: continue
                    val yAxis = chart.getYAxis(set.getAxisIndex()) ?: continue
                    val isYValueGreaterThanBase = yAxis.isGreaterThanBase(chart.dataInfo.getY(entry))

                    // Update Maximum Y & Minimum Y
                    if (isUsingMinimumBase) {
                        if (!isYValueGreaterThanBase) {
                            val y = yValueMap[entry]!!
                            if (y > maximumY) {
                                maximumY = y
                            }
                        } else {
                            val y = yValueMap[entry]!!
                            if (y < minimumY) {
                                minimumY = y
                            }
                        }
                    } else {
                        if (isYValueGreaterThanBase) {
                            val y = yValueMap[entry]!!
                            if (y > maximumY) {
                                maximumY = y
                            }
                        } else {
                            val y = yValueMap[entry]!!
                            if (y < minimumY) {
                                minimumY = y
                            }
                        }
                    }
                }
            }
        }
        for (barShape in addedShapes) {
            val newHeight = getHeight(isRotated, barShape)
            val entry = barShape.data as Entry
            val set = chartData.getDataSetForEntry(entry) ?: continue
            val yAxis = chart.getYAxis(set.getAxisIndex()) ?: continue
            val isInverted = yAxis.configs.reverse
            val isYValueGreaterThanBase = yAxis.isGreaterThanBase(chart.dataInfo.getY(entry))
            val toYValue = getY(isRotated, barShape)
            // Looks for an old bar at the same x and on the same side of the base, in an earlier
            // visible set of the same group and stack.
            var previousBar =
                getPreviousBarShape(chart, barShape, oldShapeDataSetMap, isYValueGreaterThanBase)
            val newBarShapeAnim = BarShapeAnimator(barShape)
            // The default start is this bar's label slot. The x value read through dataInfo.getX
            // must equal one of the labels iterated above, or the !! lookup throws.
            val toHeight = yValueAndHeightMap[chart.dataInfo.getX(entry)]!!
            newBarShapeAnim.yTo(toHeight, toYValue, isRotated)
            newBarShapeAnim.heightTo(0f, newHeight, isRotated)
            newBarShapeAnim.duration = duration

            animators.add(newBarShapeAnim)

            // If no such bar exists, every set of the same group and stack is searched from index
            // 0 for an old bar at the same x on the opposite side of the base.
            if (previousBar == null) {
                previousBar =
                    getPreviousOtherBarShape( chart, barShape, oldShapeDataSetMap, !isYValueGreaterThanBase)
            }
            // When a neighbour is found, yTo is called again with the neighbour's edge as the
            // start. On a non-inverted axis, an above-base bar starts from the neighbour's y and
            // other bars start from its y + height; an inverted axis swaps these. Example: a
            // neighbour at y=120,h=30 gives 120 for an above-base bar and 150 for the other side.
            if (previousBar != null) {
                val previousBarHeight = getHeight(isRotated, previousBar)
                val previousBarYValue = getY(isRotated, previousBar)
                if (isInverted) {
                    if (isYValueGreaterThanBase) {
                        newBarShapeAnim.yTo(previousBarHeight + previousBarYValue, toYValue, isRotated)
                    } else if (!isYValueGreaterThanBase) {
                        newBarShapeAnim.yTo(previousBarYValue, toYValue, isRotated)
                    }
                } else {
                    if (isYValueGreaterThanBase) {
                        newBarShapeAnim.yTo(previousBarYValue, toYValue, isRotated)
                    } else if (!isYValueGreaterThanBase) {
                        newBarShapeAnim.yTo(previousBarHeight + previousBarYValue, toYValue, isRotated)
                    }
                }
            } else {
                // As a last fallback, an old bar in a later set of the same group and stack, at
                // the same x and side, is used with the edges mirrored. On a non-inverted axis an
                // above-base bar starts at the neighbour's y + height, and other bars start at its
                // y. Example: a neighbour at y=200,h=40 gives 240 and 200. With no neighbour at
                // all, the label slot remains the start.
                val nextBar =
                    getNextBarShape(chart, barShape, oldShapeDataSetMap, isYValueGreaterThanBase)
                if (nextBar != null) {
                    val nextBarYVal = getY(isRotated, nextBar)
                    val nextBarHeight = getHeight(isRotated, nextBar)
                    if (isInverted) {
                        if (isYValueGreaterThanBase) {
                            newBarShapeAnim.yTo( nextBarYVal, toYValue, isRotated)
                        } else if (!isYValueGreaterThanBase) {
                            newBarShapeAnim.yTo( nextBarHeight + nextBarYVal, toYValue, isRotated)
                        }
                    } else {
                        if (isYValueGreaterThanBase) {
                            newBarShapeAnim.yTo( nextBarHeight + nextBarYVal, toYValue, isRotated)
                        } else if (!isYValueGreaterThanBase) {
                            newBarShapeAnim.yTo( nextBarYVal, toYValue, isRotated)
                        }
                    }
                }
            }

        }
        // Only the first animator carries the listener, and that listener receives the whole added
        // list.
        if (animators.isNotEmpty()) {
            animators[0].listener = NewIncludeShapeByHeightAnimatorListener(addedShapes)
        }
        return animators
    }

    /**
     * Grows each added grouped bar out of one base edge per y-axis at its label. The imported
     * findXBarShapes returns the label's added bars grouped by axis index, and key -1 is skipped.
     * Each axis's bars are folded through getBase into the outermost edge. Every bar on that axis
     * then moves from that edge to its own position while its extent grows from 0.
     */
    private fun getNewIncludeShapeByHeightAnimationForGroupedBar(
        chart: ZChart,
        addedShapes: MutableList<BarShape>,
        chartType: ChartType,
        duration: Double
    ): MutableList<ZAnimator> {
        val newShapesList = mutableListOf<BarShape>()
        for (addedShape in addedShapes) {
            newShapesList.add(addedShape)
        }
        val animators = mutableListOf<ZAnimator>()
        val chartData = chart.data!!
        val barSets = chartData.getDataSetByType(chartType)
        val isRotated = chart.plotConfig.isRotated
        // Map to hold filtered out bars for an axisIndex
        val axisFilteredBarMap = mutableMapOf<Int, MutableList<BarShape>>()
        // Map to store Y-Px position for individual axis
        val axisLevelFilteredYValueMap = mutableMapOf<Int, Float>()
        // Get All XLabels
        val allXLabels = chart.dataInfo.currentXStrings
        // Loop through all the labels
        for (xLabel in allXLabels) {
            // Get filtered out BarShapes for axisIndex
            val axisIndexBarShapeMap =
                findXBarShapes(
                    chart.dataInfo,
                    barSets,
                    newShapesList,
                    xLabel
                )
            // clear all map content
            axisFilteredBarMap.clear()
            axisLevelFilteredYValueMap.clear()
            // Identify YAxis and segregate them to add the removed shape to given list
            for (axisIndex in axisIndexBarShapeMap.keys) {
                // Index -1 is skipped here and again when animators are built, so bars under that
                // key get no animator.
                if (axisIndex == -1) {
                    continue
                }
                val yAxis = chart.getYAxis(axisIndex)!!
                if (axisFilteredBarMap[axisIndex] == null) {
                    axisFilteredBarMap[axisIndex] = mutableListOf()
                }
                val filteredBarShapes = axisIndexBarShapeMap[axisIndex]!!
                // newY starts as NaN, so getBase always accepts the first bar's edge. This
                // guarantees that axisLevelFilteredYValueMap holds a value for every axis with at
                // least one bar, which the !! read in the animator loop relies on. Example with
                // vertical, non-inverted, above-base bars at y=50,h=100 and y=90,h=80: the fold
                // goes NaN → 150 → 170.
                var newY = Float.NaN
                // Iterate through all the BarShapes corresponding to current Y-Axis
                for (barShape in filteredBarShapes) {
                    // add to the appropriate list
                    axisFilteredBarMap[axisIndex]!!.add(barShape)
                    val effectiveY = getBase(
                        shape = barShape,
                        prevBase = newY,
                        isInverted = yAxis.configs.reverse,
                        rotated = isRotated,
                        isYValGreaterThanBase = yAxis.isGreaterThanBase(
                            chart.dataInfo.getY(barShape.data as? Entry)
                        )
                    )
                    if (newY != effectiveY) {
                        newY = effectiveY
                        axisLevelFilteredYValueMap[axisIndex] = effectiveY

                    }

                }
            }
            // Create the animators for the bars at this label
            val orderedAxisIndices = axisIndexBarShapeMap.keys
            for (axisMapIndex in orderedAxisIndices) {
                if (axisMapIndex == -1) {
                    continue
                }
                val barShapes = axisIndexBarShapeMap[axisMapIndex]!!
                for (barShape in barShapes) {
                    val currentBarPosition = getShapeY(isRotated, barShape)
                    val newBarHeight = getShapeHeight(isRotated, barShape)
                    val newBarAnimation = BarShapeAnimator(barShape)
                    // Each bar starts at its axis's folded edge and ends at its own current
                    // position.
                    newBarAnimation.yTo(
                        axisLevelFilteredYValueMap[axisMapIndex]!!,
                        currentBarPosition,
                        isRotated
                    )
                    newBarAnimation.heightTo(
                        0f,
                        newBarHeight,
                        isRotated
                    )
                    newBarAnimation.duration = duration
                    animators.add(newBarAnimation)
                }
            }

        }
        if (animators.isNotEmpty()) {
            // Only the first animator carries the listener; an empty result gets no listener.
            animators[0].listener = NewIncludeShapeByHeightGroupedBarAnimatorListener(addedShapes)
        }
        return animators
    }

    /**
     * Collects animators for shapes added with whole data sets. For stacked bars, the realignment
     * and slide animators for bars already shown come first in the list. The grow-from-base
     * animators for the added shapes always follow. Each added shape must be a BarShape.
     */
    fun getBarSeriesAddAnimatorListDataSet(
        chart: ZChart,
        sets: List<DataSet>,
        addedShapes: List<IShape>,
        oldShapes: List<IShape>,
        chartType: ChartType,
        duration: Double
    ): MutableList<ZAnimator> {
        val animators = mutableListOf<ZAnimator>()
        val plotOption = chart.plotConfig.plotOptions[chartType]
        val isStacked = (plotOption as BarPlotOptions).isStack
        if (isStacked) {
            animators.addAll(
                getStackedBarSeriesIncludeAnimatorListForSet(
                    chart = chart,
                    sets = sets,
                    oldSeries = oldShapes,
                    duration = duration,
                    chartType = chartType
                )
            )
        }
        val newShapes = mutableListOf<BarShape>()
        for (shape in addedShapes) {
            newShapes.add(shape as BarShape)
        }
        animators.addAll(
            getNewIncludeShapeByHeightAnimation(
                chart = chart,
                oldShapes = oldShapes,
                chartType = chartType,
                addedShapes = newShapes,
                duration = duration
            )
        )
        return animators
    }

    /**
     * Moves bars that existed before into their new stacked positions and slides the remaining
     * bars in or out. Entries of the added sets are passed along, so their bars are excluded from
     * the slide-in; those bars grow from their base through getNewIncludeShapeByHeightAnimation
     * instead. In the returned list, slide animators come before realignment animators.
     */
    private fun getStackedBarSeriesIncludeAnimatorListForSet(
        chart: ZChart,
        sets: List<DataSet>,
        oldSeries: List<IShape>,
        duration: Double,
        chartType: ChartType
    ): MutableList<ZAnimator> {

        val labelUpdateAnimatorList = mutableListOf<ZAnimator>()
        val currentPlotObject = chart.plotObjects[chartType]
        val currentBarSeries = getPlotSeries(currentPlotObject, chartType)
        val newSeries = currentBarSeries.shapeList
        if (newSeries.isEmpty()) {
            // Enter & Exit Animation wont play with the empty series
            return labelUpdateAnimatorList
        }
        val barPlotOption = chart.plotConfig.plotOptions[chartType] as BarPlotOptions

        val newDataEntries = mutableListOf<Entry>()
        for (dataSet in sets) {
            // Each set's values must be non-null, or the !! throws.
            newDataEntries.addAll(dataSet.values!!)
        }

        val shapeHeightAnimationUpdateOfOldSeries =
            getAlignPreExistingShapeAnimByX(
                chart,
                oldSeries,
                newSeries,
                duration
            )
        val enterExitAnimList =
            getEnterExitAnimForExistingData(
                chart,
                newDataEntries,
                oldSeries,
                newSeries,
                duration
            )

        labelUpdateAnimatorList.addAll(enterExitAnimList)
        labelUpdateAnimatorList.addAll(shapeHeightAnimationUpdateOfOldSeries)
        return labelUpdateAnimatorList
    }

    /**
     * Collapses each given bar to zero extent on the value axis. A bar for which isHeightNegative
     * is true moves its position by its extent while shrinking; other bars keep their position.
     * Example: a vertical bar at y=100,h=40 has height > 0, so y runs 100 → 140 and the height
     * runs 40 → 0. A horizontal bar with width 40 keeps its x, while one with width -40 moves x by
     * -40.
     */
    fun getRemoveShapeByHeightAnimation(
        chart: ZChart,
        addedShapes: MutableList<BarShape>?,
        duration: Double
    ): ZAnimatorSet {
        chart.stopScroll()
        val isRotated = chart.plotConfig.isRotated
        val animatorSet = ZAnimatorSet()

        // A null or empty list returns an empty set with no duration applied.
        if (addedShapes == null || addedShapes.size == 0) {
            return animatorSet
        }

        var animators = mutableListOf<ZAnimator>()
        for (bar in addedShapes) {
            val heightAnimator1 = BarShapeAnimator(bar)
            val height = getHeight(isRotated, bar)
            val y1 = getY(isRotated, bar)
            val isHeightNegative = if (isRotated) height < 0 else height > 0
            heightAnimator1.heightTo(height, 0f, isRotated)
            heightAnimator1.yTo(y1, if (isHeightNegative) y1 + height else y1, isRotated)
            heightAnimator1.duration = duration
            animators.add(heightAnimator1)
        }
        animatorSet.animators = animators
        animatorSet.duration = duration

        return animatorSet
    }

    /**
     * Builds removal animators for whole data sets. Stacked bars move and shrink so the remaining
     * bars close the gap, while non-stacked bars simply collapse.
     */
    fun getBarSeriesRemovalAnimatorList(
        chart: ZChart,
        sets: List<DataSet>,
        duration: Double,
        chartType: ChartType
    ): MutableList<ZAnimator> {

        val animatorList = mutableListOf<ZAnimator>()
        val plotOption = chart.plotConfig.plotOptions[chartType] as BarPlotOptions
        if (plotOption.isStack) {
            val stackedSetAnimators =
                getStackSetsRemoveAnimator(chart, sets, chartType, duration)
            if (!stackedSetAnimators.isEmpty()) {
                animatorList.addAll(stackedSetAnimators)
            }
        } else {
            val heightAnimators = getBarHeightAnimatorList(chart, sets, chartType, duration)
            animatorList.addAll(heightAnimators)
        }


        return animatorList
    }

    /**
     * Applies the same collapse as getRemoveShapeByHeightAnimation to the current bars whose
     * entries belong to the given sets. Other bars get no animator.
     */
    private fun getBarHeightAnimatorList(
        chart: ZChart,
        sets: List<DataSet>,
        chartType: ChartType,
        duration: Double
    ): MutableList<ZAnimator> {

        val animatorList = mutableListOf<ZAnimator>()
        val isRotated = chart.plotConfig.isRotated
        val currentPlotObject = chart.plotObjects[chartType]
        val currentBarSeries = getPlotSeries(currentPlotObject, chartType)

        if (!currentBarSeries.shapeList.isEmpty()) {
            for (shape in currentBarSeries.shapeList) {
                val bar = shape as BarShape
                val entry = bar.data as Entry
                if (Utils.isEntryAvailableInDataSets(entry, sets)) {
                    val height = getHeight(isRotated, bar)
                    val y1 = getY(isRotated, bar)
                    val isHeightNegative = if (isRotated) height < 0 else height > 0
                    val heightAnim = BarShapeAnimator(bar)
                    heightAnim.yTo(y1, if (isHeightNegative) y1 + height else y1, isRotated)
                    heightAnim.heightTo(height, 0f, isRotated)
                    heightAnim.duration = duration
                    animatorList.add(heightAnim)
                }
            }
        }
        return animatorList
    }

    /**
     * Snapshots every current bar's position and extent, then lets
     * prepareStackSetRemoveInterpolateValues compute targets. Each bar that receives a target is
     * animated from its snapshot to that target. Removed bars end with zero extent, while kept
     * bars keep their extent and shift into the freed space.
     */
    private fun getStackSetsRemoveAnimator(
        chart: ZChart,
        toBeRemovedSets: List<DataSet>,
        chartType: ChartType,
        duration: Double
    ): MutableList<ZAnimator> {
        val stackedSeriesAnimators = mutableListOf<ZAnimator>()
        val currentBarYValue = mutableMapOf<Entry, Float>()
        val currentShapeHeightMap = mutableMapOf<Entry, Float>()
        val filterOutYPx = mutableMapOf<Entry, Float>()
        val filterOutHeightValues = mutableMapOf<Entry, Float>()

        val isRotated = chart.plotConfig.isRotated
        val currentPlotObject = chart.plotObjects[chartType]
        val currentBarSeries = getPlotSeries(currentPlotObject, chartType)

        if (currentBarSeries.shapeList.isEmpty()) {
            // Enter & Exit Animation wont play with the empty series
            return stackedSeriesAnimators
        }

        for (barShape in currentBarSeries.shapeList) {
            val bar = barShape as BarShape
            val entry = bar.data as Entry
            currentBarYValue[entry] = getY(isRotated, bar)
            currentShapeHeightMap[entry] = getHeight(isRotated, bar)
        }

        prepareStackSetRemoveInterpolateValues(
            chart = chart,
            initialHeight = currentShapeHeightMap,
            toBeRemovedSets = toBeRemovedSets,
            chartType = chartType,
            filterOutYPx = filterOutYPx,
            filterOutHeightValues = filterOutHeightValues
        )

        for (shape in currentBarSeries.shapeList) {
            val bar = shape as BarShape
            val entry = bar.data as Entry

            // Animate Only For The Specified Entries
            if (!filterOutYPx.containsKey(entry)) {
                continue
            }

            val heightAnimator = BarShapeAnimator(bar)
            heightAnimator.yTo(
                currentBarYValue[entry]!!, filterOutYPx[entry]!!,
                isRotated
            )
            heightAnimator.heightTo(
                currentShapeHeightMap[entry]!!,
                filterOutHeightValues[entry]!!,
                isRotated
            )

            heightAnimator.duration = duration //Control Animation Duration
            stackedSeriesAnimators.add(heightAnimator)
        }

        return stackedSeriesAnimators
    }

    /**
     * Realigns the series after data sets change. For a stacked addition, it returns the set from
     * retainOldShapeValuesAnim with BarSeriesAlignSetSecondAnimatorListener on the set. Otherwise
     * it wraps the realignment and slide animators in a new set with
     * BarSeriesAlignSetFirstAnimatorListener. A removal therefore always takes the second branch.
     */
    fun getBarSeriesAlignAnimatorListForSet(
        chart: ZChart,
        sets: List<DataSet>,
        oldSeries: List<IShape>,
        chartType: ChartType,
        duration: Double,
        isRemoval: Boolean
    ): ZAnimatorSet {

        val labelUpdateAnimatorList = mutableListOf<ZAnimator>()

        val currentPlotObject = chart.plotObjects[chartType]
        val currentBarSeries = getPlotSeries(currentPlotObject, chartType)
        val newSeries = currentBarSeries.shapeList
        val plotOption = chart.plotConfig.plotOptions[chartType] as BarPlotOptions
        //Retain 1:1 Mapping for Old and New
        if (plotOption.isStack && !isRemoval) {
            val shapeHeightAnimationUpdateSet =
                retainOldShapeValuesAnim(
                    chart,
                    oldSeries,
                    newSeries,
                    duration
                )
            if (!shapeHeightAnimationUpdateSet.animators.isEmpty()) {
                labelUpdateAnimatorList.add(shapeHeightAnimationUpdateSet)
            }
            // The set's listener is assigned even when the set has no animators. The last animator
            // inside keeps the RetainOldShapeValuesAnimatorListener set by
            // retainOldShapeValuesAnim.
            shapeHeightAnimationUpdateSet.listener =
                BarSeriesAlignSetSecondAnimatorListener(
                    chart,
                    chartType
                )
            return shapeHeightAnimationUpdateSet
        } else {
            val shapeHeightAnimationUpdateOfOldSeries =
                getAlignPreExistingShapeAnimByX(
                    chart = chart,
                    oldSeries = oldSeries,
                    newSeries = newSeries,
                    duration = duration
                )

            // addedEntries is null here, so every new bar without an old counterpart slides in
            // from outside the content rect.
            val alignPreExistingAndExitAnims =
                getEnterExitAnimForExistingData(
                    chart = chart,
                    addedEntries = null,
                    oldSeries = oldSeries,
                    newSeries = newSeries,
                    duration = duration
                )
            labelUpdateAnimatorList.addAll(shapeHeightAnimationUpdateOfOldSeries)
            labelUpdateAnimatorList.addAll(alignPreExistingAndExitAnims)

            val entryAnimSet = ZAnimatorSet()
            entryAnimSet.animators = labelUpdateAnimatorList
            entryAnimSet.duration = duration
            entryAnimSet.listener = BarSeriesAlignSetFirstAnimatorListener(
                chart,
                chartType
            )
            return entryAnimSet
        }

    }

    /**
     * Picks the bars whose entries are among the given ones and hands them to
     * CommonHelper.getInterpolateAlphaAnimation; no duration is passed. An empty entry list
     * returns before the series is looked up, and an empty series returns before the scan.
     */
    fun getBarEntriesRemoveAnimatorList(
        chart: ZChart,
        entries: List<Entry>,
        chartType: ChartType
    ): MutableList<ZAnimator> {

        val animatorList = mutableListOf<ZAnimator>()
        if (entries.isEmpty()) return animatorList

        val currentPlotObject = chart.plotObjects[chartType]
        val currentBarSeries = getPlotSeries(currentPlotObject, chartType)

        if (currentBarSeries.shapeList.isEmpty()) {
            return animatorList
        }
        val toBeRemovedShapes = mutableListOf<BarShape>()
        for (shape in currentBarSeries.shapeList) {
            val bar = shape as BarShape
            val entry = bar.data as Entry
            // List.contains compares entries with equals. This differs from the identity matching
            // used in getEquivalentOldShape.
            if (entries.contains(entry)) {
                toBeRemovedShapes.add(bar)
            }
        }
        animatorList.addAll(
            CommonHelper.getInterpolateAlphaAnimation(
                toBeRemovedShapes, 0.0, 0.0
            )
        )
        return animatorList
    }

    /**
     * Builds realignment and slide animators after entries change, and the given entries are
     * excluded from slide-in. Realignment animators come first and slide animators second; the
     * listener goes on the last element.
     */
    fun getBarSeriesAlignAnimatorListForEntry(
        chart: ZChart,
        entries: List<Entry>,
        oldSeries: List<IShape>,
        chartType: ChartType,
        duration: Double,
        isRemoval: Boolean
    ): MutableList<ZAnimator> {

        val labelUpdateAnimatorList = mutableListOf<ZAnimator>()
        val currentPlotObject = chart.plotObjects[chartType]
        val currentBarSeries = getPlotSeries(currentPlotObject, chartType)
        val newSeries = currentBarSeries.shapeList
        if (newSeries.isEmpty()) {
            return labelUpdateAnimatorList
        }

        val shapeHeightAnimationUpdateOfOldSeries =
            getAlignPreExistingShapeAnimByX(
                chart = chart,
                oldSeries = oldSeries,
                newSeries = newSeries,
                duration = duration
            )

        val alignPreExistingAndExitAnims =
            getEnterExitAnimForExistingData(
                chart = chart,
                addedEntries = entries, oldSeries = oldSeries,
                newSeries = newSeries, duration = duration
            )
        labelUpdateAnimatorList.addAll(shapeHeightAnimationUpdateOfOldSeries)
        labelUpdateAnimatorList.addAll(alignPreExistingAndExitAnims)

        // If both lists are empty, no listener is attached.
        labelUpdateAnimatorList.lastOrNull()?.listener =
            BarSeriesAlignEntryAnimatorListener(
                chart,
                chartType
            )

        return labelUpdateAnimatorList
    }

    /**
     * Builds grow-from-base animators for shapes added as entries, with
     * BarSeriesAddEntryAnimatorListener on the last animator. Stacked and grouped bars both go
     * through getNewIncludeShapeByHeightAnimation, which chooses its own path.
     */
    fun getBarSeriesAddAnimatorListEntry(
        chart: ZChart,
        entries: List<Entry>,
        addedShapes: List<IShape>,
        oldShapes: List<IShape>,
        chartType: ChartType,
        duration: Double
    ): MutableList<ZAnimator> {
        val animators = mutableListOf<ZAnimator>()
        val plotOption = chart.plotConfig.plotOptions[chartType]
        val isStacked = (plotOption as BarPlotOptions).isStack
        val newShapes = mutableListOf<BarShape>()
        for (shape in addedShapes) {
            newShapes.add(shape as BarShape)
        }
        val animatorsList = getNewIncludeShapeByHeightAnimation(
            chart = chart,
            oldShapes = oldShapes,
            chartType = chartType,
            addedShapes = newShapes,
            duration = duration
        )
        if (!animatorsList.isEmpty()) {
            animatorsList.last().listener = BarSeriesAddEntryAnimatorListener(
                chart,
                chartType
            )
        }
        animators.addAll(animatorsList)
        return animators
    }

    /**
     * Fills filterOutYPx and filterOutHeightValues with the end position and extent of each bar,
     * at each current label, that has a data set and axis. These are the values once the given
     * sets leave their stacks. Removed bars get extent 0 and kept bars keep their extent from
     * initialHeight. Both are shifted by the total extent of removed bars in the same stack that
     * lie between them and the base; that offset is written into a RectBound with setTop and read
     * back with getTop.
     */
    fun prepareStackSetRemoveInterpolateValues(
        chart: ZChart,
        toBeRemovedSets: List<DataSet>,
        initialHeight: Map<Entry, Float>,
        chartType: ChartType,
        filterOutYPx: MutableMap<Entry, Float>,
        filterOutHeightValues: MutableMap<Entry, Float>
    ) {
        val isRotated = chart.plotConfig.isRotated
        val chartData = chart.data!!
        val allXLabels = chart.dataInfo.currentXStrings

        val barSets = chartData.getDataSetByType(chartType)
        //Save each DataSet's stack number

        val setGroupMap = LinkedHashMap<DataSet, Int>()
        // Maps each valid bar set to its stackNo, which the offset helpers compare to keep sums
        // within one stack. If a set dropped by getValidDataSets has bars at a label, their !!
        // lookup throws.
        val setsToBeConsidered = Utils.getValidDataSets(barSets)
        for (dataSet in setsToBeConsidered) {
            setGroupMap[dataSet] = dataSet.stackNo
        }

        for (xLabel in allXLabels) {
            // FIND ALL RECTS AVAILABLE FOR THIS LABEL ACROSS ALL DATASETS
            val barRects = findXBarShapes(
                chart,
                xLabel,
                chartType
            )
            val barShapeHeightRange = RectBound()
            var isInverted = false
            // Inversion for every bar at the label comes from the axis of the first removed set,
            // so toBeRemovedSets must be non-empty.
            val axis = chart.getYAxis(toBeRemovedSets[0].getAxisIndex())
            if (axis != null) {
                val config = axis.configs
                isInverted = config?.reverse ?: false

            }
            for (bar in barRects) {
                val entry = bar.data as Entry

                val set = chart.data?.getDataSetForEntry(entry) ?: continue
                val yAxis = chart.getYAxis(set.getAxisIndex()) ?: continue
                val isGreaterThanBase = yAxis.isGreaterThanBase(chart.dataInfo.getY(entry))
                if (Utils.isEntryAvailableInDataSets(entry, toBeRemovedSets)) {
                    // Bars above base on a non-inverted axis, or not above base on an inverted
                    // one, take the positive-side offset. All other bars take the negative-side
                    // offset.
                    if (isGreaterThanBase && !isInverted || !isGreaterThanBase && isInverted) {
                        val offsetHeight = getTotalHeightInOtherPositiveFilteredEntries(
                            chart = chart,
                            xBarShapes = barRects,
                            removedSets = toBeRemovedSets,
                            currentXShape = bar,
                            setGroupMap = setGroupMap,
                            barSets = barSets
                        )
                        // Example: a vertical, non-inverted stack with its base at 120 has removed
                        // bar B at y=80,h=40 under kept bar A at y=50,h=30. No removed bar lies
                        // below B, so with a top of 0 its target is 80 + 40 + 0 = 120 with extent
                        // 0. A's offset is B's 40, so with a top of 40 it moves to 90, keeps
                        // extent 30, and ends at 120.
                        setTop(isRotated, barShapeHeightRange, offsetHeight)
                        // On this side, horizontal removed bars collapse from x plus the offset,
                        // and vertical ones collapse from y + height plus the offset.
                        if (isRotated)
                            filterOutYPx[entry] = (getY(isRotated, bar) + getTop(isRotated, barShapeHeightRange))
                        else
                            filterOutYPx[entry] = (getY(isRotated, bar) + getHeight(isRotated, bar) + getTop(
                                isRotated,
                                barShapeHeightRange
                            ))

                        filterOutHeightValues[entry] = 0f
                    } else {
                        val offsetHeight = getTotalHeightInOtherNegativeFilteredEntries(
                            barSets = barSets,
                            chart = chart,
                            xBarShapes = barRects,
                            removedSets = toBeRemovedSets,
                            currentXShape = bar,
                            setGroupMap = setGroupMap
                        )
                        setTop(isRotated, barShapeHeightRange, offsetHeight)
                        // Here the roles flip: horizontal removed bars collapse from x + width
                        // plus the offset, and vertical ones from y plus the offset. For vertical
                        // bars the offset comes back negative.
                        if (isRotated)
                            filterOutYPx[entry] =
                                getY(isRotated, bar) + getHeight(isRotated, bar) +
                                        getTop(isRotated, barShapeHeightRange)
                        else
                            filterOutYPx[entry] =
                                getY(isRotated, bar) + getTop(isRotated, barShapeHeightRange)

                        filterOutHeightValues[entry] = 0f
                    }
                } else {
                    // Keep the height and shift only the Y value of this bar
                    if (isGreaterThanBase && !isInverted || !isGreaterThanBase && isInverted) {
                        val offsetHeight = getTotalHeightInOtherPositiveFilteredEntries(
                            chart = chart,
                            xBarShapes = barRects,
                            removedSets = toBeRemovedSets,
                            currentXShape = bar,
                            setGroupMap = setGroupMap,
                            barSets = barSets
                        )
                        setTop(isRotated, barShapeHeightRange, offsetHeight)
                        // Kept bars shift by the offset and keep the extent captured in
                        // initialHeight, which must hold this bar's entry.
                        filterOutYPx[entry] = getTop(isRotated, barShapeHeightRange) + getY(isRotated, bar)
                        filterOutHeightValues[entry] = initialHeight[entry]!!
                    } else {
                        val offsetHeight = getTotalHeightInOtherNegativeFilteredEntries(
                            barSets = barSets,
                            chart = chart,
                            xBarShapes = barRects,
                            removedSets = toBeRemovedSets,
                            currentXShape = bar,
                            setGroupMap = setGroupMap
                        )
                        setTop(isRotated, barShapeHeightRange, offsetHeight)
                        filterOutYPx[entry] = getTop(isRotated, barShapeHeightRange) + getY(isRotated, bar)
                        filterOutHeightValues[entry] = initialHeight[entry]!!
                    }
                }
            }
        }
    }

    /**
     * Pairs each new bar with the old shape holding the same data object and animates it only
     * along the category direction. Old bars with no new counterpart are appended to newSeries and
     * slid out of the content rect. The listener on the last animator receives newSeries, those
     * exiting bars, oldSeries and the chart.
     */
    fun retainOldShapeValuesAnim(
        chart: ZChart,
        oldSeries: List<IShape>,
        newSeries: MutableList<IShape>,
        duration: Double
    ): ZAnimatorSet {

        chart.stopScroll()
        val animators = mutableListOf<ZAnimator>()
        val animatorSet = ZAnimatorSet()
        // If either list is empty, an empty set is returned, so no exiting bar is appended to
        // newSeries.
        if (oldSeries.isEmpty()) {
            return animatorSet
        }
        if (newSeries.isEmpty()) {
            return animatorSet
        }

        val isRotated = chart.plotConfig.isRotated
        val newSeriesSize = newSeries.size
        for (i in 0 until newSeriesSize) {

            if (i < newSeries.size) {
                val bar = newSeries[i] as BarShape
                val oldShapeI = getEquivalentOldShape(oldSeries, bar) as BarShape?
                if (oldShapeI != null) {
                    // Every field first gets an old-to-old range, which holds the value-direction
                    // fields at the old layout. The category-direction pair is then set again with
                    // the new value as its end.
                    val xAnimator = BarShapeAnimator(bar)
                    xAnimator.xTo(oldShapeI.x, oldShapeI.x)
                    xAnimator.yTo(oldShapeI.y, oldShapeI.y)
                    xAnimator.widthTo(oldShapeI.width, oldShapeI.width)
                    xAnimator.heightTo(oldShapeI.height, oldShapeI.height)
                    xAnimator.duration = duration
                    // Horizontal bars animate y and height, and vertical bars animate x and width.
                    // The old shape is then overwritten with the new values, so oldSeries, later
                    // handed to the listener, carries the new category position and thickness.
                    if (isRotated) {
                        xAnimator.yTo(oldShapeI.y, bar.y)
                        xAnimator.heightTo(oldShapeI.height, bar.height)
                        oldShapeI.y = bar.y
                        oldShapeI.height = bar.height
                    } else {
                        xAnimator.xTo(oldShapeI.x, bar.x)
                        xAnimator.widthTo(oldShapeI.width, bar.width)
                        oldShapeI.x = bar.x
                        oldShapeI.width = bar.width
                    }

                    animators.add(xAnimator)
                }
            }
        }

        // CREATE ANIMATION FOR OLD SHAPES FOR ADDED SERIES SHAPES
        //Animation To Play Out With Old Existing DataPoints
        //Avoid Disappearing Out Effect For Existing DataPoints
        val oldShapeNotPresent = mutableListOf<BarShape>()
        val oldSize = oldSeries.size
        for (i in 0 until oldSize) {
            val bar = oldSeries[i] as BarShape
            val equivalentNewBar = getEquivalentOldShape(newSeries, bar)
            if (equivalentNewBar == null) {
                // Exiting bars join newSeries, which in getBarSeriesAlignAnimatorListForSet is the
                // series' own shape list, so the exiting shape remains in that list while it
                // slides.
                newSeries.add(bar)
                oldShapeNotPresent.add(bar)
                val newBarAxisRange = RectBound(bar.bound)
                val oldXAnimationRange = RectBound(bar.bound)
                val entry = bar.data as Entry
                // The bar's x value is mapped to pixels by the x-axis scale. A bar at or beyond
                // the content rect's right edge exits to the right; any other bar exits to the
                // left. xAxis, its zScale and the entry's x value must be non-null.
                val xValuePx = chart.xAxis!!.zScale!!.getRange( chart.dataInfo.getX(entry)!!).toFloat()
                val rectF = chart.viewPortHandler.contentRect
                val axisRange = RectBound(
                    rectF.left.toFloat(), rectF.top.toFloat(),
                    rectF.right.toFloat(), rectF.bottom.toFloat()
                )
                // A right exit shifts both category-direction edges by the content right edge:
                // content 0..500 with the bar at 480..500 gives 980..1000. A left exit sets left =
                // contentLeft − barLeft − bar.width and right = contentLeft − barRight: content
                // left 20 with a bar at 30..50 gives −30 for both. Only the new left edge becomes
                // the animation target.
                if (xValuePx >= getRight(isRotated, axisRange)) {
                    setLeft(isRotated, oldXAnimationRange, (getLeft(isRotated, newBarAxisRange) + getRight(isRotated, axisRange)))
                    setRight(
                        isRotated, oldXAnimationRange, (getRight(isRotated, newBarAxisRange) + getRight(isRotated, axisRange))
                    )
                } else {
                    setLeft(
                        isRotated, oldXAnimationRange, getLeft(isRotated, axisRange) - getLeft(isRotated, newBarAxisRange) -
                                bar.width
                    )
                    setRight(
                        isRotated, oldXAnimationRange, getLeft(isRotated, axisRange) - getRight(isRotated, newBarAxisRange)
                    )
                }
                val newShape = bar
                val xAnimator = BarShapeAnimator(newShape)
                // Animates only the category-direction position, from its current value to the
                // computed left edge.
                xAnimator.xTo(getX(isRotated, newShape), getLeft(isRotated, oldXAnimationRange), isRotated)
                xAnimator.duration = duration
                animators.add(xAnimator)
            }
        }

        val listener = RetainOldShapeValuesAnimatorListener(
            newSeries,
            oldShapeNotPresent, oldSeries as MutableList<IShape>,chart
        )
        if (!animators.isEmpty()) animators.last().listener =
            listener
        animatorSet.animators = animators
        animatorSet.duration = duration
        return animatorSet
    }

    /**
     * Pairs each new bar with the old shape holding the same data object and animates x, y, width
     * and height from the old values to the new ones. Bars without a counterpart get no animator
     * here. If either list is empty, an empty list is returned.
     */
    fun getAlignPreExistingShapeAnimByX(
        chart: ZChart,
        oldSeries: List<IShape>,
        newSeries: List<IShape>,
        duration: Double
    ): MutableList<ZAnimator> {

        chart.stopScroll()

        val animators = mutableListOf<ZAnimator>()
        if (!oldSeries.isEmpty() && !newSeries.isEmpty()) {
            val newSeriesSize = newSeries.size
            for (i in 0 until newSeriesSize) {
                if (i < newSeries.size) {

                    val bar = newSeries[i] as BarShape
                    val oldShapeI = getEquivalentOldShape(oldSeries, bar)
                    if (oldShapeI != null) {
                        val equivalentShape = oldShapeI as BarShape
                        val xAnimator = BarShapeAnimator(bar)
                        xAnimator.xTo(equivalentShape.x, bar.x)
                        xAnimator.yTo(equivalentShape.y, bar.y)
                        xAnimator.widthTo(equivalentShape.width, bar.width)
                        xAnimator.heightTo(equivalentShape.height, bar.height)
                        xAnimator.duration = duration
                        animators.add(xAnimator)
                    }
                }
            }
        }

        return animators
    }

    /**
     * Builds slide animations for bars present on only one side of a layout change. New bars with
     * no old counterpart slide in from outside the content rect, unless their data is among
     * addedEntries. Old bars with no new counterpart are appended to newSeries and slide out. The
     * side is chosen by comparing each bar's x value, in the x-axis domain, with that of the first
     * old bar (for entering bars) or the first new bar (for exiting bars).
     */
    fun getEnterExitAnimForExistingData(
        chart: ZChart,
        addedEntries: List<Entry>?,
        oldSeries: List<IShape>,
        newSeries: MutableList<IShape>,
        duration: Double
    ): MutableList<ZAnimator> {

        chart.stopScroll()
        val animators = mutableListOf<ZAnimator>()
        if (!oldSeries.isEmpty()) {
            // A null addedEntries acts as an empty list, so no new bar is excluded from sliding
            // in.
            val newEntries: List<Any?> = addedEntries ?: mutableListOf()
            if (!newSeries.isEmpty()) {

                val oldShapeNotPresent = mutableListOf<BarShape>()
                val isRotated = chart.plotConfig.isRotated
                val contentRect = chart.viewPortHandler.contentRect
                val axisRange = RectBound(
                    contentRect.left.toFloat(), contentRect.top.toFloat(),
                    contentRect.right.toFloat(), contentRect.bottom.toFloat()
                )
                val xAxisDomainList = chart.xAxis!!.zScale!!.domain
                var minXVal: Any? = null
                val oldFirstShape = oldSeries.first() as? BarShape
                if (oldFirstShape != null) {
                    val entry = oldFirstShape.data as? Entry
                    // The reference x values are read from each list's first shape via the entry's
                    // value at xColumnIndex. A null reference makes isLeftSide false, so bars then
                    // use the right side.
                    minXVal = entry?.values?.get(chart.metaInfo.xColumnIndex)
                }
                var minXValNew: Any? = null
                val newFirstShape = newSeries.first() as? BarShape
                if (newFirstShape != null) {
                    val entry = newFirstShape.data as? Entry
                    minXValNew = entry?.values?.get(chart.metaInfo.xColumnIndex)
                }
                //ENTER & EXIT ANIMATION
                val listSize = newSeries.size
                for (i in 0 until listSize) {

                    if (i < newSeries.size) {

                        val bar = newSeries[i] as BarShape
                        val oldShape = getEquivalentOldShape(oldSeries, bar)
                        if ((oldShape as? BarShape) == null) {
                            if (!newEntries.contains(bar.data)) {
                                val hiddenRange = RectBound(bar.bound)
                                val entry = bar.data as? Entry
                                val currentXVal = entry?.values?.get(chart.metaInfo.xColumnIndex)
                                val leftSideOfXAxis = isLeftSide(
                                    xAxisDomainList,
                                    minXVal, currentXVal
                                )
                                // Entering from the left places the bar as far beyond the left
                                // edge as it was from the right edge. With content 0..500 and a
                                // bar at 100..140, leftTo is 400 and rightTo is 360, giving a
                                // start of −400..−360. Entering from the right shifts the bar by
                                // its distance from the left edge, giving a start of 600..640.
                                if (leftSideOfXAxis) {
                                    val leftTo = getRight(isRotated, axisRange) - getLeft(isRotated, hiddenRange)
                                    val rightTo = getRight(isRotated, axisRange) - getRight(isRotated, hiddenRange)
                                    setLeft(isRotated, hiddenRange, getLeft(isRotated, axisRange) - leftTo)
                                    setRight(
                                        isRotated, hiddenRange, getLeft(isRotated, axisRange) - rightTo
                                    )
                                } else {
                                    val leftTo = getLeft(isRotated, hiddenRange) - getLeft(isRotated, axisRange)
                                    val rightTo = getRight(isRotated, hiddenRange) - getLeft(isRotated, axisRange)
                                    setLeft(isRotated, hiddenRange, getRight(isRotated, axisRange) + leftTo)
                                    setRight(
                                        isRotated, hiddenRange, getRight(isRotated, axisRange) + rightTo
                                    )

                                }
                                val newShape = bar
                                val xAnimator =
                                    BarShapeAnimator(newShape)
                                // The bar moves from the hidden left edge to its own current
                                // category-direction position.
                                xAnimator.xTo(getLeft(isRotated, hiddenRange), getX(isRotated, newShape),
                                    isRotated)
                                xAnimator.duration = duration
                                animators.add(xAnimator)
                            }
                        }
                    }
                }


                // TO CREATE ANIMATION FOR OLD SHAPES FOR ADDED SERIES SHAPES

                for (i in 0 until oldSeries.size) {
                    val bar = oldSeries[i] as BarShape
                    val equivalentNewBar = getEquivalentOldShape(newSeries, bar) as BarShape?
                    if (equivalentNewBar == null) {
                        newSeries.add(bar)
                        oldShapeNotPresent.add(bar)
                        val newBarAxisRange = RectBound(bar.bound)
                        val oldXAnimationRange = RectBound(bar.bound)
                        var oldShapeWidth = 0f
                        // Thickness along the category direction: height for horizontal bars,
                        // width for vertical ones.
                        oldShapeWidth = if (isRotated) bar.height else bar.width
                        val entry = bar.data as? Entry
                        val currentXVal = entry?.values?.get(chart.metaInfo.xColumnIndex)
                        val leftSideOfXAxis = isLeftSide(
                            domain = xAxisDomainList,
                            minDomain = minXValNew,
                            currentDomain = currentXVal
                        )
                        // A left exit ends at contentLeft − barLeft − thickness: content left 0
                        // with a bar at 100 of thickness 40 ends at −140. A right exit adds the
                        // content right edge to both edges: 500 + 100 = 600.
                        if (leftSideOfXAxis) {
                            setLeft(
                                isRotated, oldXAnimationRange, getLeft(isRotated, axisRange) - getLeft(isRotated, newBarAxisRange) -
                                        oldShapeWidth
                            )
                            setRight(
                                isRotated, oldXAnimationRange, getLeft(isRotated, axisRange) - (getRight(isRotated, newBarAxisRange))
                            )
                        } else {
                            //SET JUST RIGHT OF CONTENT RECT ON RIGHT SIDE
                            setLeft(isRotated, oldXAnimationRange,
                                (getRight(isRotated, axisRange) + getLeft(isRotated, newBarAxisRange))
                            )
                            setRight(isRotated, oldXAnimationRange,
                                (getRight(isRotated, axisRange) + getRight(isRotated, newBarAxisRange))
                            )
                        }
                        val newShape = bar
                        val xAnimator = BarShapeAnimator(newShape)
                        xAnimator.xTo(getX(isRotated, newShape), getLeft(isRotated, oldXAnimationRange),
                            isRotated)
                        xAnimator.duration = duration
                        animators.add(xAnimator)
                    }
                }


                if (!animators.isEmpty()) animators.last().listener =
                    ExistingDataEnterExitAnimatorListener(
                        newSeries,
                        oldShapeNotPresent
                    )
            }
        }

        return animators
    }

    /**
     * Returns true when minDomain sits later in domain than currentDomain, meaning the current
     * value comes first. Example: domain [A, B, C] with minDomain B and currentDomain A gives 1 >
     * 0, so true. indexOf gives −1 for a value not in the domain, so an absent currentDomain with
     * a present minDomain counts as left side. A null on either side gives false.
     */
    fun isLeftSide(domain: List<Any?>, minDomain: Any?, currentDomain: Any?): Boolean {
        return if (minDomain == null  || currentDomain == null) {
            return false
        }else domain.indexOf(minDomain) > domain.indexOf(currentDomain)
    }

    /**
     * A non-empty list highlights its entries' bars and de-highlights the rest. Null highlights
     * every bar. An empty list changes nothing and does not invalidate the chart.
     */
    fun highlightEntries(
        chart: ZChart,
        selectedEntries: List<Entry>?,
        chartType: ChartType
    ) {
        if (selectedEntries != null && selectedEntries.isNotEmpty()) {
            val entry = selectedEntries[0]
            highlightShapes(selectedEntries, chart, chartType)
            chart.invalidate()
        } else if (selectedEntries == null) {
            highlightShapes(null, chart, chartType)
            chart.invalidate()
        }
    }


    /**
     * A null set passes null entries, which highlights every bar. chartType must be non-null.
     */
    fun highlightDataSet(chart: ZChart, selectedSet: DataSet?, chartType: ChartType?) {
        val entries = selectedSet?.values
        highlightShapes(entries, chart, chartType!!)
        chart.invalidate()

    }

    /**
     * Runs one highlight pass: atStart, then highlightEntry or deHighlightEntry for every bar of
     * the chartType series, then atEnd. Entries are matched with List.contains on the bar's data.
     * If there is no highlighter for chartType, nothing happens.
     */
    private fun highlightShapes(
        entries: List<Entry>?,
        chart: ZChart,
        chartType: ChartType
    ) {
        val plotHighlighter = chart.getPlotHighlighter(chartType)
        if (plotHighlighter == null) {
            return
        }else {
            plotHighlighter.atStart()
            val currentPlotObject = chart.plotObjects
            val currentBarSeries = getPlotSeries(currentPlotObject, chartType)
            val newSeries: MutableList<IShape> = currentBarSeries.shapeList
            for (shape in newSeries) {
                val bar = shape as BarShape
                if (entries == null || entries.contains(bar.data)) {
                    plotHighlighter.highlightEntry(bar)
                } else {
                    plotHighlighter.deHighlightEntry(bar)
                }
            }
            plotHighlighter.atEnd()
        }

    }

    // find all the xBarShapes for the xValue irrespective to any DataSet
    @JvmName("findXBarShapesOf")
    fun ZChart.findXBarShapes(label: Any, chartType: ChartType): ArrayList<BarShape> = findXBarShapes(this, label, chartType)

    /**
     * Returns a fresh list of the chartType bars whose entry x equals label, in series order.
     * Callers may narrow it freely, as getNewIncludeShapeByHeightAnimation does with retainAll.
     * Every shape must be a BarShape whose data is an Entry.
     */
    fun findXBarShapes(chart: ZChart, label: Any, chartType: ChartType): ArrayList<BarShape> {
        val barShapeList = arrayListOf<BarShape>()
        val currentPlotObject = chart.plotObjects[chartType]
        val currentBarSeries = getPlotSeries(currentPlotObject,chartType)
        val allBarShapes = currentBarSeries.shapeList

        for (shape in allBarShapes) {
            val barShape = shape as BarShape
            if (chart.dataInfo.getX(barShape.data as Entry) == label) {
                barShapeList.add(barShape)
            }

        }
        return barShapeList
    }

    // find plotSeries by plotObject class
    private fun getPlotSeries(
        plotObjects: Map<ChartType, IPlotObject>,
        chartType: ChartType
    ): PlotSeries {
        // This map-based overload is used by highlightShapes. An absent entry, or a chart type
        // other than BAR, BOXPLOT or WATERFALL, yields a new empty PlotSeries. A present object of
        // the wrong class throws on the nullable cast.
        return when (chartType) {
            ChartType.BAR -> {
                (plotObjects[chartType] as BarPlotObject?)?.barSeries ?: PlotSeries()
            }
            ChartType.BOXPLOT -> {
                (plotObjects[chartType] as BoxPlotObject?)?.boxPlotSeries ?: PlotSeries()
            }
            ChartType.WATERFALL -> {
                (plotObjects[chartType] as WaterfallPlotObject?)?.waterfallSeries ?: PlotSeries()
            }
            else -> PlotSeries()
        }
    }

    /**
     * Here a plot object of the wrong class yields a new empty PlotSeries through as?. That
     * fallback is not attached to the chart, so removals made on it do not change the chart.
     */
    fun getPlotSeries(plotObject: IPlotObject?, chartType: ChartType?): PlotSeries {
        return when (chartType) {
            ChartType.BAR -> (plotObject as? BarPlotObject)?.barSeries ?: PlotSeries()
            ChartType.BOXPLOT -> (plotObject as? BoxPlotObject)?.boxPlotSeries ?: PlotSeries()
            ChartType.WATERFALL -> (plotObject as? WaterfallPlotObject)?.waterfallSeries ?: PlotSeries()
            else -> PlotSeries()
        }
    }
    /**
     * Sums the extents of bars from removedSets at this label that share the current bar's stack
     * number and lie on the above-base side, or below base when inverted. A bar counts only if its
     * position is strictly beyond the current one: larger y for vertical bars, smaller x for
     * horizontal ones. The sum is negated for horizontal bars. Returns 0 when the current entry is
     * in none of barSets. Example: with removed B at y=80,h=40 under A at y=50, A's sum is 40.
     */
    fun getTotalHeightInOtherPositiveFilteredEntries(
        chart: ZChart,
        currentXShape: BarShape,
        xBarShapes: List<BarShape>,
        removedSets: List<DataSet>,
        barSets: List<DataSet>,
        setGroupMap: Map<DataSet, Int>
    ): Float {
        val isRotated = chart.plotConfig.isRotated
        val currentEntry = currentXShape.data as Entry
        val currentSet = barSets.getSetForEntry(currentEntry) ?: return 0f
        val currentMap = setGroupMap[currentSet]!!

        // Inversion comes from the first removed set's axis, so removedSets must be non-empty.
        val isInverted = chart.getYAxis(removedSets[0].getAxisIndex())?.configs?.reverse ?: false
        var offSetHeight = 0f
        for (shape in xBarShapes) {
            val bar = shape as BarShape
            val entry = bar.data as Entry

            if (!Utils.isEntryAvailableInDataSets(entry, removedSets)) {
                continue
            }
            val set = barSets.getSetForEntry(entry) ?: continue
            val axisIndex = set.getAxisIndex()

            val map = setGroupMap[set]!!
            var isGreaterThanBase = false
            val axis = chart.getYAxis(axisIndex)
            if (axis != null) {
                isGreaterThanBase = axis.isGreaterThanBase(chart.dataInfo.getY(entry)!!)
            }
            if (!isGreaterThanBase && !isInverted ||
                isGreaterThanBase && isInverted
            ) {
                continue
            }
            if (currentMap == map) {
                if (!isRotated && getY(isRotated, currentXShape) < getY(isRotated, bar)
                    || isRotated && getY(isRotated, currentXShape) > getY(isRotated, bar)
                ) {
                    offSetHeight += getHeight(isRotated, bar)
                }
            }
        }
        if (isRotated) return -offSetHeight
        return offSetHeight
    }

    /**
     * The mirror of the positive helper, working on the other side of the base. It counts removed
     * bars in the same stack whose y is smaller than the current bar's for vertical bars, or whose
     * x is larger for horizontal bars, and negates the sum for vertical bars. Example: below a
     * base at 120, with removed C at y=120,h=30 above kept D at y=150, D's sum is 30 and the
     * result is −30, which moves D up to 120.
     */
    fun getTotalHeightInOtherNegativeFilteredEntries(
        chart: ZChart,
        currentXShape: BarShape,
        xBarShapes: ArrayList<BarShape>,
        removedSets: List<DataSet>,
        barSets: List<DataSet>,
        setGroupMap: Map<DataSet, Int>
    ): Float {
        val isRotated = chart.plotConfig.isRotated
        val currentEntry = currentXShape.data as Entry
        val currentSet = barSets.getSetForEntry(currentEntry) ?: return 0f
        val currentMap = setGroupMap[currentSet]!!

        val isInverted = chart.getYAxis(removedSets[0].getAxisIndex())?.configs?.reverse ?: false

        var offSetHeight = 0f
        for (shape in xBarShapes) {
            val bar = shape as BarShape
            val entry = bar.data as Entry

            if (!Utils.isEntryAvailableInDataSets(entry, removedSets)) {
                continue
            }
            val set = barSets.getSetForEntry(entry) ?: continue
            val axisIndex = set.getAxisIndex()
            val map = setGroupMap[set]!!
            var isGreaterThanBase = false
            val axis = chart.getYAxis(axisIndex)
            if (axis != null) {
                isGreaterThanBase = axis.isGreaterThanBase(chart.dataInfo.getY(entry)!!)
            }
            if (isGreaterThanBase && !isInverted ||
                !isGreaterThanBase && isInverted
            ) {
                continue
            }
            if (currentMap == map) {
                if (!isRotated && getY(isRotated, currentXShape) > getY(isRotated, bar) ||
                    isRotated && getY(isRotated, currentXShape) < getY(isRotated, bar)) {
                    offSetHeight += getHeight(isRotated, bar)
                }
            }
        }
        if (!isRotated) return -offSetHeight
        return offSetHeight
    }


    // Function Returns set for a Entry when comparing from a list of Dataset
    private fun List<DataSet>.getSetForEntry(
        entry: Entry
    ): DataSet? {
        // Returns the first set in list order that contains the entry, or null when none does.
        for (set in this) {
            if (set.contains(entry)) {
                return set
            }
        }
        return null
    }

    /**
     * For every current bar whose entry belongs to any of the sets, either removes it from the
     * series list or disables it, depending on isRemoval. A bar matched by several sets is
     * collected more than once, but removeAll drops it all the same.
     */
    fun removeOrDisableBarShapesForDataSet(
        chart: ZChart,
        sets: List<DataSet>,
        chartType: ChartType,
        isRemoval: Boolean
    ) {
        val currentPlotObject = chart.plotObjects[chartType]
        val currentBarSeries = getPlotSeries(currentPlotObject, chartType)
        if (currentBarSeries.shapeList.isEmpty()) {
            return
        }
        // Store the shapes to be removed
        val shapesToBeRemoved = mutableListOf<BarShape>()

        for (shape in currentBarSeries.shapeList) {
            val bar = shape as BarShape
            for (set in sets) {
                if (set.contains(bar.data as Entry?)) {
                    if (isRemoval)
                        shapesToBeRemoved.add(bar)
                    else
                        bar.isEnabled = false
                }
            }
        }
        // remove shapes from current list
        currentBarSeries.shapeList.removeAll(shapesToBeRemoved)
    }

    /**
     * Works like the data-set version but matches entries with List.contains. An empty series
     * simply has nothing to scan.
     */
    fun removeOrDisableBarShapesForEntry(
        chart: ZChart,
        entries: List<Entry>,
        chartType: ChartType,
        isRemoval: Boolean
    ) {
        val currentPlotObject = chart.plotObjects[chartType]
        val currentBarSeries = getPlotSeries(currentPlotObject, chartType)
        val shapesToBeRemoved = mutableListOf<BarShape>()
        for (shape in currentBarSeries.shapeList) {
            val bar = shape as BarShape
            val entry = bar.data as Entry
            if (entries.contains(entry)) {
                if (isRemoval)
                    shapesToBeRemoved.add(bar)
                else
                    bar.isEnabled = false
            }
        }
        currentBarSeries.shapeList.removeAll(shapesToBeRemoved)
    }


    // Helper methods
    fun getEquivalentOldShape(series: List<IShape>, shape: AbstractShape): AbstractShape? {
        // Matches on reference identity of data rather than equals, so shapes pair only when they
        // hold the very same object. Returns the first such shape, or null. Callers also use it
        // with the roles swapped, to find a new shape for an old one.
        for (oldShape in series) {
            val old = oldShape as AbstractShape
            if (old.data === shape.data ) {
                return old
            }
        }
        return null
    }

    /**
     * Walks back through earlier visible sets of the same group and stack. At the first set with
     * old bars at the same x and on the same side, it returns the extreme of those bars. The local
     * isInverted holds plotConfig.isRotated. For an above-base vertical bar the smallest y wins,
     * and for a horizontal one the largest x; for bars on the other side the comparisons flip.
     */
    private fun getPreviousBarShape(
        chart: ZChart,
        barShape: BarShape,
        oldShapeDataSetMap: Map<Int, Map<Int, MutableList<BarShape>>>,
        isYPositive: Boolean
    ): BarShape? {

        var previousShape: BarShape? = null
        val chartData = chart.data!!
        val entry = barShape.data as Entry

        val currentXVal = chart.dataInfo.getX(entry)
        var set = chartData.getDataSetForEntry(entry)!!
        val groupNo = set.groupNo

        val oldShapesAtXVal = mutableListOf<BarShape>()
        val isInverted = chart.plotConfig.isRotated
        // Each pass either returns or moves to a strictly smaller set index, so the loop ends. set
        // advances to the visited set so that the next search starts behind it.
        while (true) {
            val prevSetIndex = getPreviousVisibleDataSetIndex(chart, set)
            // No previous Sets Available
            if (prevSetIndex == -1) return null
            val dataSetShapeGroupMap = oldShapeDataSetMap[prevSetIndex]
            // The inner map is keyed by groupNo as an Int.
            val oldShapes = if (dataSetShapeGroupMap.isNullOrEmpty()) null else dataSetShapeGroupMap[groupNo]
            if (!oldShapes.isNullOrEmpty()) {
                oldShapesAtXVal.clear()
                for (shape in oldShapes) {
                    val prevShapeEntry = shape.data as Entry
                    val prevSet = chart.data?.getDataSetForEntry(prevShapeEntry) ?: continue
                    val yAxis = chart.getYAxis(prevSet.getAxisIndex()) ?: continue
                    val isPrevYValGreaterThanBase = yAxis.isGreaterThanBase(chart.dataInfo.getY(prevShapeEntry))
                    //get all the barshape at same x values
                    if (chart.dataInfo.getX(prevShapeEntry) == currentXVal && (isYPositive && isPrevYValGreaterThanBase ||
                                !isYPositive && !isPrevYValGreaterThanBase)
                    ) {
                        oldShapesAtXVal.add(shape)
                    }
                }

                // Find the Closest Previous Rect For Current Rect
                for (previousBar in oldShapesAtXVal) {
                    if (previousShape == null) {
                        previousShape = previousBar
                    }
                    val closestYVal = getShapeY(isInverted, previousShape)
                    val previousBarYVal = getShapeY(isInverted, previousBar)
                    if (isYPositive) {
                        if (isInverted && closestYVal < previousBarYVal || !isInverted &&
                            closestYVal > previousBarYVal
                        ) {
                            previousShape = previousBar
                        }
                    } else {
                        if (isInverted && closestYVal > previousBarYVal || !isInverted &&
                            closestYVal < previousBarYVal
                        ) {
                            previousShape = previousBar
                        }
                    }
                }
                if (previousShape != null) {
                    return previousShape
                }
            }
            set = chartData.getDataSetByIndex(prevSetIndex)!!
        }
    }

    /**
     * Performs the same search as getPreviousBarShape for maps whose inner key is Any. groupNo is
     * converted to Double before the lookup, so only Double keys match; an Int key of equal value
     * does not equal a boxed Double.
     */
    fun getPreviousBarShapeDouble(
        chart: ZChart,
        barShape: BarShape,
        oldShapeDataSetMap: Map<Int, Map<Any, MutableList<BarShape>>>,
        isYPositive: Boolean
    ): BarShape? {

        var previousShape: BarShape? = null
        val chartData = chart.data!!
        val entry = barShape.data as Entry

        val currentXVal = chart.dataInfo.getX(entry)
        var set = chartData.getDataSetForEntry(entry)!!
        val groupNo = set.groupNo.toDouble()

        val oldShapesAtXVal = mutableListOf<BarShape>()
        val isInverted = chart.plotConfig.isRotated
        while (true) {
            val prevSetIndex = getPreviousVisibleDataSetIndex(chart, set)
            // No previous Sets Available
            if (prevSetIndex == -1) return null
            val dataSetShapeGroupMap = oldShapeDataSetMap[prevSetIndex]
            val oldShapes = if (dataSetShapeGroupMap.isNullOrEmpty()) null else dataSetShapeGroupMap[groupNo]
            if (!oldShapes.isNullOrEmpty()) {
                oldShapesAtXVal.clear()
                for (shape in oldShapes) {
                    val prevShapeEntry = shape.data as Entry
                    val prevSet = chart.data?.getDataSetForEntry(prevShapeEntry) ?: continue
                    val yAxis = chart.getYAxis(prevSet.getAxisIndex()) ?: continue
                    val isPrevYValGreaterThanBase = yAxis.isGreaterThanBase(chart.dataInfo.getY(prevShapeEntry))
                    //get all the barshape at same x values
                    if (chart.dataInfo.getX(prevShapeEntry) == currentXVal && (isYPositive && isPrevYValGreaterThanBase ||
                                !isYPositive && !isPrevYValGreaterThanBase)
                    ) {
                        oldShapesAtXVal.add(shape)
                    }
                }

                // Find the Closest Previous Rect For Current Rect
                for (previousBar in oldShapesAtXVal) {
                    if (previousShape == null) {
                        previousShape = previousBar
                    }
                    val closestYVal = getShapeY(isInverted, previousShape)
                    val previousBarYVal = getShapeY(isInverted, previousBar)
                    if (isYPositive) {
                        if (isInverted && closestYVal < previousBarYVal || !isInverted &&
                            closestYVal > previousBarYVal
                        ) {
                            previousShape = previousBar
                        }
                    } else {
                        if (isInverted && closestYVal > previousBarYVal || !isInverted &&
                            closestYVal < previousBarYVal
                        ) {
                            previousShape = previousBar
                        }
                    }
                }
                if (previousShape != null) {
                    return previousShape
                }
            }
            set = chartData.getDataSetByIndex(prevSetIndex)!!
        }
    }

    /**
     * Scans every set from index 0 in the same group and stack, including this bar's own set and
     * later ones, without checking visibility or x values. It returns the extreme on the requested
     * side from the first set that has any such bar. Here an above-base vertical bar picks the
     * largest y, the reverse of getPreviousBarShape. The inner key is groupNo as a Double.
     */
    fun getPreviousOtherBarShapeDouble(
        chart: ZChart,
        barShape: BarShape,
        oldShapeDataSetMap: Map<Int, Map<Any,MutableList<BarShape>>>,
        isYPositive: Boolean
    ): BarShape? {

        var previousShape: BarShape? = null
        val entry = barShape.data as Entry
        val chartData = chart.data!!
        val set = chartData.getDataSetForEntry(entry)!!
        val groupNo = set.groupNo.toDouble()

        val oldShapesAtXVal = mutableListOf<BarShape>()
        val isInverted = chart.plotConfig.isRotated
        val dataSetCount = chartData.dataSetCount
        var prevSetIndex = 0


        while (prevSetIndex < dataSetCount) {
            val prevSet = chart.data?.getDataSetByIndex(prevSetIndex)
            if (prevSet != null && prevSet.groupNo == set.groupNo && prevSet.stackNo == set.stackNo) {
                val dataSetShapeGroupMap = oldShapeDataSetMap[prevSetIndex]
                val oldShapes = if (dataSetShapeGroupMap.isNullOrEmpty()) null else dataSetShapeGroupMap[groupNo]
                if (!oldShapes.isNullOrEmpty()) {
                    oldShapesAtXVal.clear()
                    for (shape in oldShapes) {
                        val prevShapeEntry = shape.data as Entry
                        val prevShapeSet = chart.data?.getDataSetForEntry(prevShapeEntry) ?: continue
                        val yAxis = chart.getYAxis(prevShapeSet.getAxisIndex()) ?: continue
                        val isPrevYValGreaterThanBase = yAxis.isGreaterThanBase(chart.dataInfo.getY(prevShapeEntry))
                        if (isYPositive && isPrevYValGreaterThanBase || !isYPositive && !isPrevYValGreaterThanBase) {
                            oldShapesAtXVal.add(shape)
                        }
                    }

                    // Find the Closest Previous Rect For Current Rect
                    for (previousBar in oldShapesAtXVal) {
                        if (previousShape == null) {
                            previousShape = previousBar
                        }
                        val closestYVal = getShapeY(isInverted, previousShape)
                        val previousBarYVal = getShapeY(isInverted, previousBar)
                        if (isYPositive) {
                            if (isInverted && closestYVal > previousBarYVal || !isInverted &&
                                closestYVal < previousBarYVal
                            ) {
                                previousShape = previousBar
                            }
                        } else {
                            if (isInverted && closestYVal < previousBarYVal || !isInverted &&
                                closestYVal > previousBarYVal
                            ) {
                                previousShape = previousBar
                            }
                        }
                    }
                    if (previousShape != null) {
                        return previousShape
                    }
                }
            }
            prevSetIndex++
        }
        return null
    }

    /**
     * Scans the sets after this bar's own index in the same group and stack, without checking
     * visibility or x values. It returns the extreme on the requested side from the first set that
     * has any such bar; above-base vertical bars pick the largest y. The inner key is groupNo as a
     * Double.
     */
    fun getNextBarShapeDouble(
        chart: ZChart,
        barShape: BarShape,
        oldShapeDataSetMap: Map<Int, Map<Any,MutableList<BarShape>>>,
        isYPositive: Boolean
    ): BarShape? {

        var nextShape: BarShape? = null
        val chartData = chart.data!!
        val entry = barShape.data as Entry
        val set = chartData.getDataSetForEntry(entry)!!
        val groupNo = set.groupNo.toDouble()

        val oldShapesAtXVal = mutableListOf<BarShape>()

        val isInverted = chart.plotConfig.isRotated
        var prevSetIndex = chartData.getIndexOfDataSet(set)+1
        val dataSetCount = chartData.dataSetCount

        while (prevSetIndex < dataSetCount) {
            val prevSet = chart.data?.getDataSetByIndex(prevSetIndex)
            if (prevSet != null && prevSet.groupNo == set.groupNo && prevSet.stackNo == set.stackNo) {
                val dataSetShapeGroupMap = oldShapeDataSetMap[prevSetIndex]
                val oldShapes = if (dataSetShapeGroupMap.isNullOrEmpty()) null else dataSetShapeGroupMap[groupNo]
                if (!oldShapes.isNullOrEmpty()) {
                    oldShapesAtXVal.clear()
                    for (shape in oldShapes) {
                        val prevShapeEntry = shape.data as Entry
                        val prevShapeSet = chart.data?.getDataSetForEntry(prevShapeEntry) ?: continue
                        val yAxis = chart.getYAxis(prevShapeSet.getAxisIndex()) ?: continue
                        val isPrevYValGreaterThanBase = yAxis.isGreaterThanBase(chart.dataInfo.getY(prevShapeEntry))
                        if (isYPositive && isPrevYValGreaterThanBase || !isYPositive && !isPrevYValGreaterThanBase) {
                            oldShapesAtXVal.add(shape)
                        }
                    }

                    // Find the Closest Next Rect For Current Rect
                    for (nextBar in oldShapesAtXVal) {
                        if (nextShape == null) {
                            nextShape = nextBar
                        }
                        val closestYVal = getShapeY(isInverted, nextShape)
                        val nextBarYVal = getShapeY(isInverted, nextBar)
                        if (isYPositive) {
                            if (isInverted && closestYVal > nextBarYVal || !isInverted &&
                                closestYVal < nextBarYVal
                            ) {
                                nextShape = nextBar
                            }
                        } else {
                            if (isInverted && closestYVal < nextBarYVal || !isInverted &&
                                closestYVal > nextBarYVal
                            ) {
                                nextShape = nextBar
                            }
                        }
                    }
                    if (nextShape != null) {
                        return nextShape
                    }
                }
            }
            prevSetIndex++
        }
        return null
    }

    // Function To Return the previous Visible DataSet Index in the same group and stack
    private fun getPreviousVisibleDataSetIndex(chart: ZChart, set: DataSet): Int {
        // Returns the index of the closest earlier set that is visible and shares groupNo and
        // stackNo, or −1 when the set is first or no set qualifies. Example: with sets 0..3 in one
        // stack and set 2 hidden, starting from set 3 gives 1.
        val chartData = chart.data!!
        var setIndex = chartData.getIndexOfDataSet(set)

        if (setIndex == 0) return -1
        setIndex--
        while (true) {
            val chartDataIndex = chart.data!!.getDataSetByIndex(setIndex)
            if (!chartDataIndex!!.isVisible
                || set.groupNo != chartDataIndex.groupNo || set.stackNo != chartDataIndex.stackNo
            ) {
                val newIndex = setIndex - 1
                if (newIndex < 0) return -1
                setIndex = newIndex
                continue
            }
            return setIndex
        }
    }


    // Function Returns the Other Bars For a Y-Axis
    private fun getPreviousOtherBarShape(
        chart: ZChart,
        barShape: BarShape,
        oldShapeDataSetMap: Map<Int, Map<Int, MutableList<BarShape>>>,
        isYPositive: Boolean
    ): BarShape? {

        // getNewIncludeShapeByHeightAnimation uses this with the opposite side as a fallback. It
        // scans every set from index 0 in the same group and stack, including this bar's own set
        // and later ones, with no visibility check. Only old bars at the same x count, and the
        // first set with any such bar returns its extreme: the largest y for an above-base
        // vertical bar.
        val entry = barShape.data as Entry
        val chartData = chart.data!!
        val set = chartData.getDataSetForEntry(entry)!!
        val groupNo = set.groupNo
        val currentXVal = chart.dataInfo.getX(entry)

        var previousShape: BarShape? = null
        val oldShapesAtXVal = mutableListOf<BarShape>()
        val isInverted = chart.plotConfig.isRotated
        val dataSetCount = chartData.dataSetCount
        var prevSetIndex = 0

        while (prevSetIndex < dataSetCount) {
            val prevSet = chart.data?.getDataSetByIndex(prevSetIndex)
            if (prevSet != null && prevSet.groupNo == set.groupNo && prevSet.stackNo == set.stackNo) {
                val dataSetShapeGroupMap = oldShapeDataSetMap[prevSetIndex]
                val oldShapes = if (dataSetShapeGroupMap.isNullOrEmpty()) null else dataSetShapeGroupMap[groupNo]
                if (!oldShapes.isNullOrEmpty()) {
                    oldShapesAtXVal.clear()
                    for (shape in oldShapes) {
                        val prevShapeEntry = shape.data as Entry
                        val prevShapeSet = chart.data?.getDataSetForEntry(prevShapeEntry) ?: continue
                        val yAxis = chart.getYAxis(prevShapeSet.getAxisIndex()) ?: continue
                        val isPrevYValGreaterThanBase = yAxis.isGreaterThanBase(chart.dataInfo.getY(prevShapeEntry))
                        if (chart.dataInfo.getX(prevShapeEntry) == currentXVal && (isYPositive && isPrevYValGreaterThanBase || !isYPositive && !isPrevYValGreaterThanBase)) {
                            oldShapesAtXVal.add(shape)
                        }
                    }

                    // Find the Closest Previous Rect For Current Rect
                    for (previousBar in oldShapesAtXVal) {
                        if (previousShape == null) {
                            previousShape = previousBar
                        }
                        val closestYVal = getShapeY(isInverted, previousShape)
                        val previousBarYVal = getShapeY(isInverted, previousBar)
                        if (isYPositive) {
                            if (isInverted && closestYVal > previousBarYVal || !isInverted &&
                                closestYVal < previousBarYVal
                            ) {
                                previousShape = previousBar
                            }
                        } else {
                            if (isInverted && closestYVal < previousBarYVal || !isInverted &&
                                closestYVal > previousBarYVal
                            ) {
                                previousShape = previousBar
                            }
                        }
                    }
                    if (previousShape != null) {
                        return previousShape
                    }
                }
            }
            prevSetIndex++
        }
        return null
    }


    /**
     * Scans the sets after this bar's own index in the same group and stack, without a visibility
     * check, for old bars at the same x on the requested side. It returns the extreme from the
     * first set that has any: the largest y for an above-base vertical bar, the smallest x for a
     * horizontal one.
     */
    private fun getNextBarShape(
        chart: ZChart,
        barShape: BarShape,
        oldShapeDataSetMap: Map<Int, Map<Int, MutableList<BarShape>>>,
        isYPositive: Boolean
    ): BarShape? {

        val chartData = chart.data!!
        val entry = barShape.data as Entry

        val currentXVal = chart.dataInfo.getX(entry)
        val set = chartData.getDataSetForEntry(entry)!!
        val groupNo = set.groupNo

        var nextShape: BarShape? = null
        val oldShapesAtXVal = mutableListOf<BarShape>()

        val isInverted = chart.plotConfig.isRotated

        var prevSetIndex = chartData.getIndexOfDataSet(set) + 1
        val dataSetCount = chartData.dataSetCount

        while (prevSetIndex < dataSetCount) {
            val prevSet = chart.data?.getDataSetByIndex(prevSetIndex)
            if (prevSet != null && prevSet.groupNo == set.groupNo && prevSet.stackNo == set.stackNo) {
                val dataSetShapeGroupMap = oldShapeDataSetMap[prevSetIndex]
                val shapes = if (dataSetShapeGroupMap.isNullOrEmpty()) null else dataSetShapeGroupMap[groupNo]
                if (!shapes.isNullOrEmpty()) {
                    oldShapesAtXVal.clear()

                    for (shape in shapes) {
                        val prevShapeEntry = shape.data as Entry
                        val prevShapeSet = chart.data?.getDataSetForEntry(prevShapeEntry) ?: continue
                        val yAxis = chart.getYAxis(prevShapeSet.getAxisIndex()) ?: continue
                        val isPrevYValGreaterThanBase = yAxis.isGreaterThanBase(chart.dataInfo.getY(prevShapeEntry))
                        //get all the barshape at same x values
                        if (chart.dataInfo.getX(prevShapeEntry) == currentXVal && (isYPositive && isPrevYValGreaterThanBase ||
                                    !isYPositive && !isPrevYValGreaterThanBase)
                        ) {
                            oldShapesAtXVal.add(shape)
                        }
                    }

                    // Find the Closest Next Rect For Current Rect
                    for (nextBar in oldShapesAtXVal) {
                        if (nextShape == null) {
                            nextShape = nextBar
                        }
                        val closestYVal = getShapeY(isInverted, nextShape)
                        val nextBarYVal = getShapeY(isInverted, nextBar)
                        if (isYPositive) {
                            if (isInverted && closestYVal > nextBarYVal || !isInverted &&
                                closestYVal < nextBarYVal
                            ) {
                                nextShape = nextBar
                            }
                        } else {
                            if (isInverted && closestYVal < nextBarYVal || !isInverted &&
                                closestYVal > nextBarYVal
                            ) {
                                nextShape = nextBar
                            }
                        }
                    }
                    if (nextShape != null) {
                        return nextShape
                    }
                }
            }
            prevSetIndex++
        }
        return null
    }


    /**
     * When rotated, bar.y holds the position along the x direction; otherwise bar.x.
     * */
    fun getX(rotated: Boolean, bar: BarShape): Float {
        return if (rotated) bar.y
        else bar.x
    }

    /**
     * Writes the category-direction position: y for horizontal bars, x otherwise.
     */
    fun setX(rotated: Boolean, bar: BarShape, value: Float) {
        if (rotated) bar.y = value
        else bar.x = value
    }


    /**
     * Writes the category-direction thickness: height for horizontal bars, width otherwise.
     */
    fun setWidth(rotated: Boolean, bar: BarShape, value: Float) {
        if (rotated) {
            bar.height = value
        } else bar.width = value
    }


    /**
     * Reads the value-axis position: x for horizontal bars, y otherwise. The stacking formulas in
     * this object read positions through it.
     */
    fun getY(rotated: Boolean, bar: BarShape): Float {
        return if (rotated) bar.x
        else bar.y
    }

    fun setY(rotated: Boolean, bar: BarShape, value: Float) {
        if (rotated) bar.x = value
        else bar.y = value
    }

    /**
     * Reads the value-axis extent: width for horizontal bars, height otherwise.
     */
    fun getHeight(rotated: Boolean, bar: BarShape): Float {
        return if (rotated) bar.width
        else bar.height
    }

    /**
     * RectBound overload that reads width() or height() in the same way.
     */
    fun getHeight(rotated: Boolean, bar: RectBound): Float {
        return if (rotated) bar.width()
        else bar.height()
    }

    /**
     * Rect overload that picks the same dimension and converts it to Float.
     */
    fun getHeight(rotated: Boolean, bar: Rect): Float {
        return (if (rotated) bar.width
        else bar.height).toFloat()
    }

    /**
     * Reads the category-direction thickness: height for horizontal bars, width otherwise.
     */
    fun getWidth(rotated: Boolean, barShape: BarShape): Float {
        return if (rotated) {
            barShape.height
        } else barShape.width
    }

    /*
    * Center of the bar along the X axis direction
    * In Rotated Version It Represents Y Of The Bar
    * */
    fun getWidthCenter(rotated: Boolean, bar: BarShape): Float {
        return if (rotated) bar.centerY()
        else bar.centerX()
    }

    /**
     * Writes the value-axis extent: width for horizontal bars, height otherwise.
     */
    fun setHeight(rotated: Boolean, shape: BarShape, value: Float) {
        if (rotated) {
            shape.width = value
        } else shape.height = value
    }


    /**
     * x and y are given in the unrotated frame, with x along the category axis, and are swapped
     * before the bar's own contains for horizontal bars.
     */
    fun contains(bar: BarShape, rotated: Boolean, x: Float, y: Float): Boolean {
        return if (rotated) {
            bar.contains(y, x)
        } else bar.contains(x, y)
    }


    /**
     * For vertical bars this is true when the axis is not inverted and the value is not above
     * base, or when it is inverted and the value is above base. For horizontal bars it is true for
     * the other pairing: not inverted and above base, or inverted and not above base.
     */
    fun isLabelBelowPoint(
        rotated: Boolean, isInverted: Boolean, isGreaterThanBase: Boolean
    ): Boolean {

        return if (rotated)
            !isInverted && isGreaterThanBase || isInverted && !isGreaterThanBase
        else
            !isInverted && !isGreaterThanBase || isInverted && isGreaterThanBase

    }


    /**
     * Returns the outer edge of the bar when it lies beyond the previous base,
     * otherwise the previous base.
     * */
    fun getBase(
        shape: BarShape?,
        prevBase: Float,
        isInverted: Boolean,
        rotated: Boolean,
        isYValGreaterThanBase: Boolean
    ): Float {
        // Return The Previous Base If Bar Is Null
        var effectiveBase = prevBase
        // A null shape returns prevBase unchanged. A non-null shape's data must be an Entry, or
        // the cast throws ClassCastException.
        shape?.let { bars ->
            bars.data as Entry
            if (!rotated) {
                // Vertical bars above base on a non-inverted axis, or not above base on an
                // inverted one, offer their far edge y + height, and the largest offer wins. Other
                // bars offer y, and the smallest wins. A NaN base accepts the first offer, because
                // comparisons with NaN are false.
                if (isInverted && !isYValGreaterThanBase || !isInverted && isYValGreaterThanBase) {
                    val barYVal = bars.y + bars.height
                    if (barYVal > effectiveBase || effectiveBase.isNaN()) {
                        effectiveBase = barYVal
                    }
                } else {
                    val barYVal = bars.y
                    if (barYVal < effectiveBase || effectiveBase.isNaN()) {
                        effectiveBase = barYVal
                    }
                }
            } else {
                // Horizontal bars mirror this: the above-base side on a non-inverted axis offers x
                // and the smallest wins, while the other side offers x + width and the largest
                // wins. Example: bars at x=40 and x=30 on the first side fold NaN → 40 → 30.
                if (!isInverted && isYValGreaterThanBase || isInverted && !isYValGreaterThanBase) {
                    val barXVal = bars.x
                    if (barXVal < effectiveBase || effectiveBase.isNaN()) {
                        effectiveBase = barXVal
                    }
                } else {
                    val barXVal = bars.x + bars.width
                    if (barXVal > effectiveBase || effectiveBase.isNaN()) {
                        effectiveBase = barXVal
                    }
                }
            }
        }
        return effectiveBase
    }


}
