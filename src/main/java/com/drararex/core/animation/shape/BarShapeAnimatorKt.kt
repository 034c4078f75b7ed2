/*
 * Drives the opening animation of bar charts and supplies accessors that respect rotation.
 * barInitialAnimation walks each x category and gets that category's bars grouped by y-axis index
 * from findXBarShapes. It regroups them by groupNo, works out a base per group with
 * BarHelper.getBase, and gives each bar an animator that moves it out from that base while its
 * height grows from 0. All the animators run in one ZAnimatorSet, which redraws the chart.
 */
@file:JvmName("BarShapeAnimatorKt")

package com.drararex.core.animation.shape

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.utils.RectBound
import com.drararex.core.utils.helpers.BarHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.DataInfo
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Returns the bars whose x value equals value, keyed by the y-axis index of each bar's data set in
 * insertion order. A null shape list yields only key -1 with an empty list, and bars whose data
 * set is not found in barSets are left out.
 */
fun findXBarShapes(dataInfo: DataInfo, barSets: List<DataSet>, barShapes: List<IShape>?, value: Any): MutableMap<Int, MutableList<BarShape>> {
    val map = LinkedHashMap<Int, MutableList<BarShape>>()
    if (barShapes == null) {
        map[-1] = ArrayList()
        return map
    } else {
        val listX = ArrayList<BarShape>()
        barShapes.forEach {
            val shape = it as BarShape
            val entry = shape.data as Entry
            if (dataInfo.getX(entry) == value) {
                listX.add(shape)
            }
        }
        listX.forEach {
            val dataSet = ChartData.getDataSetForEntry(barSets, it.data as Entry)
            if (dataSet != null) {
                if (!map.containsKey(getAxisIndex(dataSet))) {
                    map[getAxisIndex(dataSet)] = ArrayList()
                }
                map[getAxisIndex(dataSet)]!!.add(it)
            }
        }
        return map
    }
}

/**
 * Flat variant: scans the plot series of chartType and keeps every bar whose x equals label,
 * without grouping by axis.
 */
fun findXBarShapes(chart: ZChart, label: Any, chartType: ChartType): List<BarShape> {
    val list = ArrayList<BarShape>()
    val plotObject = chart.plotObjects[chartType]
    val barSeries = BarHelper.getPlotSeries(plotObject, chartType)
    barSeries.shapeList.forEach {
        val shape = it as BarShape
        if (chart.dataInfo.getX(shape.data as Entry?) == label) {
            list.add(shape)
        }
    }
    return list
}

/**
 * Each accessor below picks the field that plays the named role in vertical-bar terms; when
 * rotated, the value axis is x and the bar's extent is its width.
 */
fun getY(rotated: Boolean, bar: BarShape): Float {
    return if (rotated) bar.x else bar.y
}

fun getX(rotated: Boolean, bar: BarShape): Float {
    return if (rotated) bar.y else bar.x
}

fun getHeight(rotated: Boolean, bar: BarShape): Float {
    return if (rotated) bar.width else bar.height
}

fun getWidth(rotated: Boolean, bar: BarShape): Float {
    return if (rotated) bar.height else bar.width
}

/**
 * When rotated, the RectBound mapping turns the rect a quarter turn: left reads top, right reads
 * bottom, top reads right and bottom reads left, so getTop(true, r) returns r.right.
 */
fun getLeft(rotated: Boolean, bar: RectBound): Float {
    return if (rotated) bar.top else bar.left
}

fun setLeft(rotated: Boolean, bar: RectBound, value: Float) {
    if (rotated) bar.top = value else bar.left = value
}

fun getRight(rotated: Boolean, bar: RectBound): Float {
    return if (rotated) bar.bottom else bar.right
}

fun setRight(rotated: Boolean, bar: RectBound, value: Float) {
    if (rotated) bar.bottom = value else bar.right = value
}

fun getTop(rotated: Boolean, bar: RectBound): Float {
    return if (rotated) bar.right else bar.top
}

fun setTop(rotated: Boolean, bar: RectBound, value: Float) {
    if (rotated) bar.right = value else bar.top = value
}

fun getBottom(rotated: Boolean, bar: RectBound): Float {
    return if (rotated) bar.left else bar.bottom
}

fun setBottom(rotated: Boolean, bar: RectBound, value: Float) {
    if (rotated) bar.left = value else bar.bottom = value
}

fun getWidth(rotated: Boolean, bar: RectBound): Float {
    return if (rotated) bar.height() else bar.width()
}

fun setY(rotated: Boolean, bar: BarShape, value: Float) {
    if (rotated) bar.x = value else bar.y = value
}

fun barInitialAnimation(chart: ZChart, chartType: ChartType, duration: Double) {
    val plotSeries: PlotSeries = BarHelper.getPlotSeries(chart.plotObjects[chartType], chartType)
    val shapeList =
            plotSeries.shapeList.toMutableList()
    val animatorList = ArrayList<ZAnimator>()
    val dataSetByType = chart.data!!.getDataSetByType(chartType)
    val rotated = chart.plotConfig.isRotated
    val lastBase = LinkedHashMap<Int, MutableList<BarShape>>()
    val baseOfSets = LinkedHashMap<Int, Float>()

    // A chart without an x axis has no categories, so no animators are created and the set starts
    // empty.
    val xTickEntries = chart.xAxis?.currentCategories ?: ArrayList()
    xTickEntries.forEach { x ->
        val shapeListOfX = findXBarShapes(chart.dataInfo, dataSetByType, shapeList, x)

        // Grouping and bases are rebuilt for each category, so a groupNo only links bars of the
        // same x value.
        val shapeListOfSet = LinkedHashMap<Int, MutableList<BarShape>>()
        lastBase.clear()
        baseOfSets.clear()
        shapeListOfX.keys.forEach { axisIndex ->
            if (axisIndex == -1) {
            } else {
                val axis = chart.getYAxis(axisIndex)!!
                // Matched bars are dropped from the working copy so later categories scan fewer
                // shapes; plotSeries.shapeList itself stays as it was.
                shapeList.removeAll(shapeListOfX[axisIndex]!!)
                if (!lastBase.containsKey(axisIndex)) {
                    lastBase[axisIndex] = ArrayList()
                }
                shapeListOfX[axisIndex]!!.forEach {
                    val entry = it.data as? Entry
                    if (entry != null) {
                        val ds = ChartData.getDataSetForEntry(dataSetByType, entry)
                        if (ds != null) {
                            if (!shapeListOfSet.containsKey(ds.groupNo)) {
                                shapeListOfSet[ds.groupNo] = ArrayList()
                            }
                            shapeListOfSet[ds.groupNo]!!.add(it)
                        }
                    }
                }
                shapeListOfSet.keys.forEach { groupNo ->
                    val list = shapeListOfSet[groupNo]!!.filter { shapeListOfX[axisIndex]!!.contains(it) }
                    // NaN marks that no base has been found yet. Because NaN never equals itself,
                    // the first getBase result always goes into baseOfSets.
                    var base = Float.NaN
                    list.forEach {
                        lastBase[axisIndex]!!.add(it)
                        // remember the base the bars of this group start growing from
                        val previousBase = base
                        base = BarHelper.getBase(it, previousBase, axis.configs.reverse, rotated, axis.isGreaterThanBase(chart.dataInfo.getY(it.data as? Entry)))
                        if (base == previousBase) {
                            base = previousBase
                        } else {
                            baseOfSets[groupNo] = base
                        }
                    }
                }
            }
        }
        shapeListOfSet.keys.forEach { groupNo ->
            if (groupNo == -1) {
            } else {
                shapeListOfSet[groupNo]!!.forEach {
                    val y = getY(rotated, it)
                    val height = getHeight(rotated, it)
                    BarShapeAnimator(it).apply {
                        // Every bar of a group starts from the last base stored for that group;
                        // e.g. unrotated with base 200, y 120 and height 80, y animates from 200
                        // to 120 and height from 0 to 80.
                        this.yTo(baseOfSets[groupNo]!!.toFloat(), y, rotated)
                        this.heightTo(0f, height, rotated)
                        this.duration = duration
                        animatorList.add(this)
                    }
                }
            }
        }
    }
    // One listener serves the whole set: drawSubShapes(false) at start, drawSubShapes(true) and a
    // redraw at end, and a redraw on every update.
    val set = ZAnimatorSet().apply { this.animators = animatorList }
    set.listener = object : ZAnimatorListener {
        override fun onAnimationCancel(animator: ZAnimator) {}
        override fun onAnimationEnd(animator: ZAnimator) {
            plotSeries.drawSubShapes(true)
            chart.invalidate()
        }

        override fun onAnimationStart(animator: ZAnimator) {
            plotSeries.drawSubShapes(false)
        }

        override fun onAnimationUpdate(animator: ZAnimator) {
            chart.invalidate()
        }
    }
    set.duration = duration
    set.start()
}
