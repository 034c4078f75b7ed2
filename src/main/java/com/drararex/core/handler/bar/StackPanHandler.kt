/*
 * Implements a drag gesture on stacked bar and waterfall charts that either scrolls the plot or,
 * when it starts on a bar and moves mainly along the value axis, previews a drill or a filter by
 * interpolating bar geometry. execute receives the BEGIN, UPDATE and END states from a
 * ScrollEventRecognizer. BEGIN resets per-gesture state. The first UPDATE picks PAN or DRILL and
 * snapshots every bar's position and length. Later updates turn the accumulated drag into a 0..1
 * fraction between that snapshot and lazily built target maps. END either commits through
 * CommonHelper or animates the bars back to the snapshot.
 */
package com.drararex.core.handler.bar

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.BarShapeAnimator
import com.drararex.core.animation.shape.findXBarShapes
import com.drararex.core.animation.shape.getHeight
import com.drararex.core.animation.shape.getWidth
import com.drararex.core.animation.shape.getY
import com.drararex.core.animation.shape.setY
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.handler.PlotScrollHandler
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.recognizer.ScrollEventRecognizer
import com.drararex.core.shape.BarPlotObject
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.WaterfallPlotObject
import com.drararex.core.utils.Logger
import com.drararex.core.utils.RectBound
import com.drararex.core.utils.helpers.BarHelper
import com.drararex.core.utils.helpers.CommonHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getPx
import kotlin.math.abs

/**
 * A PAN gesture is handed to PlotScrollHandler. The DRILL path works only on the PlotSeries that
 * getPlotSeries returns for chartType, so only BAR and WATERFALL have shapes to move.
 */
open class StackPanHandler(var chartType: ChartType = ChartType.BAR) : PlotScrollHandler() {
    /**
     * The Kotlin property chartType already produces a JVM getter named getChartType, so this
     * function needs a different JVM name to avoid a signature clash.
     */
    @JvmName("getChartTypeFn") fun getChartType() = chartType

    private lateinit var barChart: ZChart
    /**
     * Set at BEGIN and cleared at END. UPDATE and END do nothing without it, and while it is set,
     * execute keeps running even when no shape is under the finger.
     */
    private var isBeginHandled: Boolean = false
    /**
     * Half of the touched bar's width across the category axis, captured when a drill starts.
     * changeBarWidth scales it down as the drag grows and uses its sign to decide which side to
     * clamp on.
     */
    private var origHalfWid: Float = 0.0f
    /**
     * The gesture's start point. The first UPDATE measures its displacement from here to decide
     * between PAN and DRILL.
     */
    private var previousX: Float = 0.0f
    private var previousY: Float = 0.0f
    private var selectedDataSet: DataSet? = null
    private var selectedShape: BarShape? = null
    /**
     * The signed drag distance along the value axis, summed over every UPDATE since the drill
     * started. Its sign picks in versus out, and its size divided by distToDrill or distToFilter
     * gives the interpolation fraction. It is reset to 0 at END.
     */
    private var totYDist: Float = 0.0f
    private var xDist: Float = 0.0f
    private var yDist: Float = 0.0f
    /**
     * Stays NONE until the first UPDATE after BEGIN, then remains fixed for the rest of the
     * gesture.
     */
    private var panOrientation: Action = Action.NONE
    /**
     * These default pixel thresholds apply only in filter mode. In drill mode both are replaced by
     * 60% of the content height.
     */
    private var distToFilter = 200.0f.getPx()
    private var distToDrill = 300.0f.getPx()
    /**
     * Set to false once a drag reaches its threshold. The clamped end frame is then applied only
     * once, and it becomes true again when the drag falls back under the threshold.
     */
    private var allowBarPan = true
    /**
     * Set to -1 for rotated charts so the per-event distance is negated before it is added to
     * totYDist.
     */
    private var invertYDist: Int = 1
    /**
     * The bars that share the touched bar's x label. These move during a drill; every other bar
     * only narrows.
     */
    private var sameXBarShapes: List<BarShape> = mutableListOf()
    private var entryArray: MutableList<Entry> = mutableListOf()

    /**
     * Each bar's value-axis position and length at the moment a drill started, keyed by Entry.
     * Every interpolation starts from these, and the animate-back paths return to them at fraction
     * 0.
     */
    private val intialYPx: MutableMap<Entry, Float> = mutableMapOf()
    private val intialHeight: MutableMap<Entry, Float> = mutableMapOf()

    private var dataSetForBar: List<DataSet> = mutableListOf()

    /**
     * Target geometry for each of the four previews: drill in, drill out, filter in and filter
     * out. Each pair is filled the first time its preview runs in a gesture, so later updates only
     * interpolate. The maps are emptied at BEGIN and when an animate-back finishes.
     */
    private val drillInYPxValues: MutableMap<Entry, Float> = mutableMapOf()
    private val drillInHeightValues: MutableMap<Entry, Float> = mutableMapOf()
    private val drillOutYPxValues: MutableMap<Entry, Float> = mutableMapOf()
    private val drillOutHeightValues: MutableMap<Entry, Float> = mutableMapOf()
    private val filterInYPxValues: MutableMap<Entry, Float> = mutableMapOf()
    private val filterInHeightValues: MutableMap<Entry, Float> = mutableMapOf()
    private val filterOutYPxValues: MutableMap<Entry, Float> = mutableMapOf()
    private val filterOutHeightValues: MutableMap<Entry, Float> = mutableMapOf()

    /**
     * The recognizer is cast unconditionally to ScrollEventRecognizer, so any other recognizer
     * type throws ClassCastException.
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        barChart = chart
        val sRecognizer = recognizer as ScrollEventRecognizer
        // no bar touched and no gesture in progress, then use the parent's execute
        if (shape == null && !isBeginHandled) {
            super.execute(shape, chart, recognizer)
            return
        }
        // The viewport's content rectangle is copied into a float RectBound so BarHelper.getHeight
        // can measure the drill distance along the value axis.
        val rect = chart.viewPortHandler.contentRect
        val contentRect = RectBound(rect.left.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat())
        val plotSeries = getPlotSeries(chart.plotObjects[chartType], chartType)
        when (sRecognizer.state) {
            GestureState.BEGIN -> {
                selectedShape = null
                panOrientation = Action.NONE
                // Caches the data sets of this chart type. At END, getVisibleDataSetCount uses
                // them to refuse removing the last visible one.
                dataSetForBar = chart.data!!.getDataSetByType(chartType)
                // entryArray is filled from data set 0 only once, on the first BEGIN where it is
                // empty, and it is kept across gestures.
                if (entryArray.isEmpty()) {
                    val dataSet = chart.data!!.getDataSetByIndex(0)!!
                    val entries = dataSet.values!!
                    entryArray.addAll(entries)
                }
                // A data set already selected on the chart switches the gesture into filter mode.
                // With no selection, the gesture is a drill on one x category.
                chart.lastSelectedDataSet.let {
                    selectedDataSet = chart.lastSelectedDataSet
                }
                previousX = sRecognizer.x.toFloat()
                previousY = sRecognizer.y.toFloat()
                filterInYPxValues.clear()
                filterInHeightValues.clear()
                filterOutYPxValues.clear()
                filterOutHeightValues.clear()
                drillInYPxValues.clear()
                drillInHeightValues.clear()
                drillOutYPxValues.clear()
                drillOutHeightValues.clear()
                // When rotated, the value axis is horizontal, so a rightward drag has to count
                // like an upward drag does on a vertical chart.
                invertYDist = if (!chart.plotConfig.isRotated) 1 else -1
                isBeginHandled = true
            }
            GestureState.UPDATE -> {
                if (!isBeginHandled) {
                    return
                }
                // Only the first UPDATE classifies the gesture. It uses the total displacement
                // from the BEGIN point, not the per-event distance.
                if (panOrientation == Action.NONE) {
                    xDist = abs(previousX - sRecognizer.x).toFloat()
                    yDist = abs(previousY - sRecognizer.y).toFloat()
                    panOrientation = getRequiredActionType(xDist, yDist)
                    // A drill needs a bar under the finger. If shape is null, panOrientation stays
                    // DRILL, but selectedShape stays null, so later updates do nothing.
                    if (panOrientation == Action.DRILL && shape != null) {
                        plotSeries.drawSubShapes(false)
                        // Sub-shapes are hidden and the current geometry is captured before any
                        // bar moves. All later interpolation is measured from this snapshot.
                        prepareInitialValues()
                        selectedShape = shape as BarShape
                        if (selectedDataSet == null) {
                            val entry = chart.dataInfo.getX(selectedShape!!.data as Entry) as String
                            sameXBarShapes = findXBarShapes(entry)
                            // Example: a content height of 1000 px gives 600 px for both
                            // distances. The commit point at 75% is then 450 px.
                            distToDrill = 0.6f * BarHelper.getHeight(chart.plotConfig.isRotated, contentRect)
                            distToFilter = 0.6f * BarHelper.getHeight(chart.plotConfig.isRotated, contentRect)
                            origHalfWid = getOrigBarWidthHalf(selectedShape!!)
                        }
                    }
                }
                if (panOrientation == Action.DRILL && selectedShape != null) {
                    // Uses the recognizer's per-event distance along the value axis, not the total
                    // from the start point, which is why it is summed into totYDist.
                    yDist = (if (chart.plotConfig.isRotated) sRecognizer.distanceX else sRecognizer.distanceY) * invertYDist
                    totYDist += yDist
                    val orig = selectedDataSet
                    if (orig != null) {
                        // Filter mode. A negative total previews filter in (keeping only the
                        // selected data set), and a positive total previews filter out. Example:
                        // with a 600 px threshold, a total of -150 gives the fraction 0.25.
                        if (totYDist < 0) {
                            if (abs(totYDist) < distToFilter) {
                                filterInDataSetBars(orig, abs(totYDist / distToFilter))
                                allowBarPan = true
                            } else if (abs(totYDist) >= distToFilter) {
                                // The total is clamped, so dragging past the threshold cannot push
                                // the fraction above 1. Dragging back afterwards starts reducing
                                // it right away.
                                totYDist = -distToFilter
                                if (allowBarPan) {
                                    filterInDataSetBars(
                                        orig,
                                        abs(totYDist / distToFilter)
                                    )
                                }
                                allowBarPan = false
                            }
                        } else if (totYDist > 0) {
                            if (totYDist < distToFilter) {
                                filterOutDataSetBars(orig, abs(totYDist / distToFilter))
                                allowBarPan = true
                            } else if (totYDist >= distToFilter) {
                                totYDist = distToFilter
                                if (allowBarPan) {
                                    filterOutDataSetBars(
                                        orig,
                                        abs(totYDist / distToFilter)
                                    )
                                }
                                allowBarPan = false
                            }
                        }
                    } else {
                        // Drill mode on the bars at the touched x. Drill-in also narrows every
                        // other bar in proportion to the same fraction.
                        if (totYDist < 0) {
                            if (abs(totYDist) < distToDrill) {
                                drillInXBars(sameXBarShapes, abs(totYDist / distToDrill))
                                allowBarPan = true
                            } else if (abs(totYDist) >= distToDrill) {
                                yDist = distToDrill - abs(totYDist)
                                totYDist = -distToDrill
                                if (allowBarPan) {
                                    drillInXBars(
                                        sameXBarShapes,
                                        abs(totYDist / distToDrill)
                                    )
                                }
                                allowBarPan = false
                            }
                            // Example: with origHalfWid 20 and the total at -300 of 600, the other
                            // bars get half-width 10. At the threshold they reach 0.
                            changeBarWidth(sameXBarShapes, origHalfWid * (1 - abs(totYDist / distToDrill)))
                        }
                        else if (totYDist > 0) {
                            // Drill-out restores the full width of the other bars, so reversing
                            // from a drill-in does not leave them narrowed.
                            changeBarWidth(sameXBarShapes, origHalfWid)
                            if (totYDist < distToDrill) {
                                drillOutXBars(sameXBarShapes, abs(totYDist / distToDrill))
                                allowBarPan = true
                            } else if (totYDist >= distToDrill) {
                                totYDist = distToDrill
                                if (allowBarPan) {
                                    drillOutXBars(sameXBarShapes, abs(totYDist / distToDrill))
                                }
                                allowBarPan = false
                            }
                        }
                    }
                    chart.invalidate()
                } else if (panOrientation == Action.PAN) {
                    super.execute(shape, chart, recognizer)
                }
            }
            GestureState.END -> {
                if (!isBeginHandled) {
                    return
                }
                // Filter and drill changes commit only when the drag was long enough on release.
                // Otherwise, the bars animate from the current fraction back to the snapshot.
                if (panOrientation == Action.DRILL) {
                    if (selectedDataSet != null) { // filter the selected data set in or out
                        if (totYDist < 0) {
                            // Filter-in commits once the drag got within 100 px of distToFilter.
                            // Example: with 600 px, any total beyond -500 commits. It is refused
                            // when only one data set of this type is visible.
                            if ((abs(totYDist) - distToFilter) > -100) {
                                if ((chart.data!!.getVisibleDataSetCount(dataSetForBar)) > 1) {
                                    chart.selectDataSet(null)
                                    filterInDataSet(selectedDataSet!!)
                                    selectedDataSet = null
                                } else {
                                    animateDataSetBack(
                                            selectedDataSet!!,
                                            filterInYPxValues, filterInHeightValues,
                                            abs(totYDist / distToFilter),
                                            0f
                                    )
                                }
                            } else {
                                animateDataSetBack(
                                        selectedDataSet!!,
                                        filterInYPxValues, filterInHeightValues,
                                        abs(totYDist / distToFilter),
                                        0f
                                )
                            }

                        } else if (totYDist > 0) {
                            // Filter-out needs 75% of the threshold, for example 150 of 200 px.
                            // Removing the data set is also refused when it is the last one
                            // visible.
                            if (totYDist >= distToFilter * 0.75) {
                                if ((chart.data!!.getVisibleDataSetCount(dataSetForBar)) > 1) {
                                    chart.selectDataSet(null)
                                    CommonHelper.removeDataSets(chart, mutableListOf(selectedDataSet!!), 0.6)
                                    selectedDataSet = null
                                } else {
                                    animateDataSetBack(
                                            selectedDataSet!!,
                                            filterOutYPxValues,
                                            filterOutHeightValues,
                                            abs(totYDist / distToFilter),
                                            0f
                                    )
                                }
                            } else {
                                animateDataSetBack(
                                        selectedDataSet!!,
                                        filterOutYPxValues,
                                        filterOutHeightValues,
                                        abs(totYDist / distToFilter),
                                        0f
                                )
                            }
                        }
                    } else if (sameXBarShapes != null) {
                        if (totYDist < 0) {
                            // A release at or beyond 75% of distToDrill calls the overridable
                            // drillInEntries. Otherwise, the bars and the narrowed widths spring
                            // back.
                            if (abs(totYDist) >= distToDrill * 0.75) {
                                drillInEntries(sameXBarShapes)
                            } else {
                                animateEntriesBack(
                                        sameXBarShapes,
                                        drillInYPxValues,
                                        drillInHeightValues,
                                        abs(totYDist / distToDrill),
                                        0f,
                                        true
                                )
                            }
                        } else if (totYDist > 0) {
                            // A drill-out commit clears the chart's selection first, then removes
                            // the entries at this x.
                            if (totYDist >= distToDrill * 0.75) {
                                chart.selectDataSet(null)
                                drillOutEntries(sameXBarShapes)
                            } else {
                                animateEntriesBack(
                                        sameXBarShapes,
                                        drillOutYPxValues,
                                        drillOutHeightValues,
                                        abs(totYDist / distToDrill),
                                        0f,
                                        false
                                )
                            }
                        }
                    }
                } else {
                    super.execute(shape, chart, recognizer)
                }
                // Reset runs after every handled END, whatever the branch. A total of exactly zero
                // commits nothing and starts no animation.
                totYDist = 0f
                allowBarPan = true
                panOrientation = Action.NONE
                isBeginHandled = false
            }
            else -> {
            }
        }
    }

    /**
     * startPercentage is the fraction the bars currently show. It is carried in the width of a
     * throwaway BarShape, and BarShapeAnimator animates it to endPercentage over 0.4. Each frame
     * re-interpolates all series shapes between the initial snapshot and the given targets. Touch
     * is disabled until the end callback, which clears the selection and the targets and turns
     * sub-shape drawing back on.
     */
    private fun animateDataSetBack(
            dataSet: DataSet,
            toYPxValues: MutableMap<Entry, Float>,
            toHeightValues: MutableMap<Entry, Float>,
            startPercentage: Float,
            endPercentage: Float
    ) {
        val plotSeries = getPlotSeries(barChart.plotObjects[chartType], chartType)
        barChart.selectDataSetAndHighlight(null)
        barChart.touchEnabled = false
        val shapesForAnimation = ArrayList<BarShape>(plotSeries.shapeList.size).apply {
            plotSeries.shapeList.forEach { shape ->
                shape as BarShape
                add(shape)
            }
        }
        // The temporary shape is never drawn. Its width only holds the interpolation fraction
        // between animator frames.
        val tempBarShapeForAnimation = BarShape().apply {
            width = startPercentage
        }
        val animator = BarShapeAnimator(tempBarShapeForAnimation).apply {
            widthTo(startPercentage, endPercentage)
            listener = object : ZAnimatorListener {
                override fun onAnimationUpdate(animator: ZAnimator) {
                    // The animated width is read back as the fraction. Example: halfway through an
                    // animation from 0.8 to 0, it is about 0.4, subject to the animator's easing.
                    val barShape = (animator.target as BarShape).width

                    interpolateYHeightValues(barChart, shapesForAnimation, intialYPx, intialHeight, toYPxValues, toHeightValues, barShape)
                    barChart.invalidate()
                }

                override fun onAnimationEnd(animator: ZAnimator) {
                    selectedDataSet = null
                    toYPxValues.clear()
                    toHeightValues.clear()
                    barChart.touchEnabled = true
                    plotSeries.drawSubShapes(true)
                }

                override fun onAnimationCancel(animator: ZAnimator) {}

                override fun onAnimationStart(animator: ZAnimator) {}

            }
            duration = 0.4
        }
        animator.start()
    }

    /**
     * Works like animateDataSetBack, but it moves only the given bars and keeps the chart
     * selection. When changeWid is true, it also widens the other bars back toward origHalfWid,
     * since fraction 0 means full width.
     */
    private fun animateEntriesBack(
            barShapes: List<BarShape>,
            toYPxValues: MutableMap<Entry, Float>,
            toHeightValues: MutableMap<Entry, Float>,
            startPercentage: Float,
            endPercentage: Float,
            changeWid: Boolean
    ) {
        barChart.touchEnabled = false
        val plotSeries = getPlotSeries(barChart.plotObjects[chartType], chartType)
        val tempBarShapeForAnimation = BarShape().apply {
            width = startPercentage
        }
        val animator = BarShapeAnimator(tempBarShapeForAnimation).apply {
            widthTo(startPercentage, endPercentage)
            listener = object : ZAnimatorListener {
                override fun onAnimationUpdate(animator: ZAnimator) {
                    val barShape = (animator.target as BarShape).width
                    interpolateYHeightValues(barChart, barShapes, intialYPx, intialHeight, toYPxValues, toHeightValues, barShape)
                    if (changeWid) {
                        changeBarWidth(barShapes, origHalfWid * (1 - barShape))
                    }
                    barChart.invalidate()
                }

                override fun onAnimationEnd(animator: ZAnimator) {
                    toYPxValues.clear()
                    toHeightValues.clear()
                    barChart.touchEnabled = true
                    plotSeries.drawSubShapes(true)
                }

                override fun onAnimationCancel(animator: ZAnimator) {}

                override fun onAnimationStart(animator: ZAnimator) {}
            }
            duration = 0.4
        }
        animator.start()
    }

    /**
     * Bars at x labels with no bar from datSet are faded to alpha 0. Then every other visible data
     * set of this chart type is removed, so only datSet stays.
     */
    private fun filterInDataSet(datSet: DataSet) {
        val bars = mutableListOf<BarShape>().apply {
            // The labelled continue skips the whole x label as soon as any of its bars belongs to
            // datSet. Only the bars of x labels without one are added for fading.
            l@ for (xLabel in barChart.dataInfo.getCurrentXStrings()) {
                val shapes = findXBarShapes(barChart, xLabel, chartType)
                shapes?.let {
                    s@ for (barShape in shapes) {
                        if (datSet.contains(barShape.data as Entry?)) {
                            continue@l
                        }
                    }
                    addAll(shapes)
                }
            }
        }
        // With nothing to fade, the other data sets are removed immediately, with 0.8 instead of
        // 0.6 passed to removeDataSets.
        if (bars.isNotEmpty()) {
            val animators = CommonHelper.getInterpolateAlphaAnimation(bars, endAlpha = 0.0)
            val animatorSet = ZAnimatorSet().apply {
                setAnimators(animators)
                duration = 0.4
                listener = object : ZAnimatorListener {
                    override fun onAnimationUpdate(animator: ZAnimator) {
                        barChart.invalidate()
                    }

                    // The removal waits until the fade finishes, so the faded bars are not removed
                    // while still visible.
                    override fun onAnimationEnd(animator: ZAnimator) {
                        val dataSetToRemove = mutableListOf<DataSet>().apply {
                            dataSetForBar.forEach { dataSet ->
                                if (dataSet != datSet && dataSet.isVisible) {
                                    add(dataSet)
                                }
                            }
                        }
                        CommonHelper.removeDataSets(barChart, dataSetToRemove, 0.6)
                    }

                    override fun onAnimationCancel(animator: ZAnimator) {}

                    override fun onAnimationStart(animator: ZAnimator) {}

                }
            }
            animatorSet.start()
        } else {
            val dataSetToRemove = mutableListOf<DataSet>().apply {
                dataSetForBar.forEach { dataSet ->
                    if (dataSet != datSet && dataSet.isVisible) {
                        this.add(dataSet)
                    }
                }
            }
            CommonHelper.removeDataSets(barChart, dataSetToRemove, 0.8)
        }
    }

    /**
     * An extension point for committing a drill-in. The default only logs and animates the bars
     * back with their widths restored, so a subclass must override it to actually drill.
     */
    protected open fun drillInEntries(shapes: List<BarShape>) {
        Logger.info("drill cancelled", "extend drillInEntries method in stackPanHandler to write your own drill logic")
        animateEntriesBack(sameXBarShapes, drillInYPxValues, drillInHeightValues, abs(totYDist / distToDrill), 0f, true)
    }

    /**
     * The entries to remove are the dragged bars' entries plus those at the same x in hidden data
     * sets of this type, found from the first entry's x label. With no shapes, removeEntries gets
     * an empty list.
     */
    private fun drillOutEntries(shapes: List<BarShape>) {
        val entries = mutableListOf<Entry>().apply {
            shapes.forEach { bar ->
                add(bar.data as Entry)
            }
        }
        if (entries.size > 0) {
            val trueXString = barChart.dataInfo.getX(entries[0]) as String
            barChart.data!!.getDataSetByType(chartType).forEach { dataSet ->
                if (!dataSet.isVisible) {
                    entries.addAll(barChart.dataInfo.getEntriesForX(dataSet, trueXString))
                }
            }
        }
        CommonHelper.removeEntries(barChart, entries, 0.8)
    }

    /**
     * Compares each series shape's x value from dataInfo with the label using ==, which is
     * equality, so it collects every bar stacked on that category.
     */
    private fun findXBarShapes(xString: String): List<BarShape> {
        val plotSeries = getPlotSeries(barChart.plotObjects[chartType], chartType)
        return mutableListOf<BarShape>().apply {
            plotSeries.shapeList.forEach { shape ->
                shape as BarShape
                if (barChart.dataInfo.getX(shape.data as Entry) == xString) {
                    add(shape)
                }
            }
        }
    }

    /**
     * Every bar not in barShape is resized around its own centre to a half-width of value, along x
     * normally or along y when rotated. Once value changes sign compared with origHalfWid, the bar
     * collapses to zero size at its centre instead of flipping.
     */
    private fun changeBarWidth(barShape: List<BarShape>, value: Float) {
        val plotSeries = getPlotSeries(barChart.plotObjects[chartType], chartType)
        plotSeries.shapeList.forEach { shape ->
            shape as BarShape
            if (shape !in barShape) {
                if (barChart.plotConfig.isRotated) {
                    val orig = shape.centerY()
                    shape.y = shape.centerY() - value
                    shape.height = value * 2
                    // Example: origHalfWid 20 and value -2. Then y is centre+2, which is greater
                    // than the centre, so the bar collapses to height 0.
                    if (origHalfWid < 0) {
                        if (shape.y < orig) {
                            shape.y = orig
                            shape.height = 0f
                        }
                    } else {
                        if (shape.y > orig) {
                            shape.y = orig
                            shape.height = 0f
                        }
                    }
                } else {
                    val orig = shape.centerX()
                    shape.x = shape.centerX() - value
                    shape.width = value * 2
                    if (origHalfWid < 0) {
                        if (shape.x < orig) {
                            shape.x = orig
                            shape.width = 0f
                        }
                    } else {
                        if (shape.x > orig) {
                            shape.x = orig
                            shape.width = 0f
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the drill-in targets once per gesture, then interpolates them by percentage. A seed
     * bar lengthens by distToDrill while the others shift by the same amount, so the stack grows
     * along the value axis.
     */
    private fun drillInXBars(barShapes: List<BarShape>, percentage: Float) {
        if (drillInYPxValues.isEmpty() && drillInHeightValues.isEmpty()) {
            // Unrotated charts look for the largest y+height and rotated charts for the smallest
            // x, so the starting extreme differs by orientation.
            var profit = -Float.MAX_VALUE
            var seed: BarShape? = null
            if (barChart.plotConfig.isRotated) {
                profit = Float.MAX_VALUE
            }
            barShapes.forEach { shape ->
                if (seed == null) {
                    seed = shape
                }
                // Example (unrotated): bars with y+height of 300, 230 and 150 make the 300 bar the
                // seed.
                val value = if (barChart.plotConfig.isRotated) shape.x else shape.y + shape.height
                if ((!barChart.plotConfig.isRotated && value > profit) || (barChart.plotConfig.isRotated && value < profit)) {
                    seed = shape
                    profit = value
                }
            }
            // In the rotated case, a seed with positive width keeps its start and gains
            // distToDrill in length. A seed with non-positive width moves by distToDrill and loses
            // the same length. Every other bar moves by distToDrill at its own length.
            if (barChart.plotConfig.isRotated) {
                barShapes.forEach { shape ->
                    if (shape.data == seed!!.data) {
                        val barEntry = shape.data as Entry
                        if (shape.width > 0) {
                            drillInYPxValues[barEntry] = intialYPx[barEntry]!!
                            drillInHeightValues[barEntry] = intialHeight[barEntry]!! + distToDrill
                        } else {
                            drillInYPxValues[barEntry] = intialYPx[barEntry]!! + distToDrill
                            drillInHeightValues[barEntry] = intialHeight[barEntry]!! - distToDrill
                        }
                    } else {
                        val barEntry = shape.data as Entry
                        drillInYPxValues[barEntry] = intialYPx[barEntry]!! + distToDrill
                        drillInHeightValues[barEntry] = intialHeight[barEntry]!!
                    }
                }
            } else {
                // In the unrotated case, a bar counts as the seed if it holds the seed's data or
                // ends at the same extreme edge. A positive seed moves up by distToDrill and grows
                // by the same amount, so its far edge stays in place. A negative one keeps y and
                // shrinks.
                barShapes.forEach { shape ->
                    if (shape.data != seed!!.data && (shape.y + shape.height) != profit) {
                        val barEntry = shape.data as Entry
                        drillInYPxValues[barEntry] = intialYPx[barEntry]!! - distToDrill
                        drillInHeightValues[barEntry] = intialHeight[barEntry]!!
                    } else {
                        val barEntry = shape.data as Entry
                        if (shape.height < 0) {
                            drillInYPxValues[barEntry] = intialYPx[barEntry]!!
                            drillInHeightValues[barEntry] = intialHeight[barEntry]!! - distToDrill
                        } else {
                            drillInYPxValues[barEntry] = intialYPx[barEntry]!! - distToDrill
                            drillInHeightValues[barEntry] = intialHeight[barEntry]!! + distToDrill
                        }
                    }
                }
            }
        }
        interpolateYHeightValues(barChart, sameXBarShapes, intialYPx, intialHeight, drillInYPxValues, drillInHeightValues, percentage)
        barChart.invalidate()
    }

    /**
     * Builds drill-out targets once per gesture. Each dragged bar collapses to zero length at one
     * shared edge: the largest y+height of the snapshot when unrotated, or the smallest y when
     * rotated.
     */
    private fun drillOutXBars(barShapes: List<BarShape>, percentage: Float) {
        var yToReach = -Float.MAX_VALUE

        if (barChart.plotConfig.isRotated) {
            yToReach = Float.MAX_VALUE
        }
        if (drillOutYPxValues.isEmpty() && drillOutHeightValues.isEmpty()) {
            barShapes.forEach { barShape ->
                val y = if (barChart.plotConfig.isRotated) {
                    intialYPx[barShape.data]!!
                } else {
                    intialYPx[barShape.data]!! + intialHeight[barShape.data]!!
                }
                if ((!barChart.plotConfig.isRotated && y > yToReach) || (barChart.plotConfig.isRotated && y < yToReach)) {
                    yToReach = y
                }
            }
            barShapes.forEach { shape ->
                val entry = shape.data as Entry
                drillOutYPxValues[entry] = yToReach
                drillOutHeightValues[entry] = 0f
            }
        }
        interpolateYHeightValues(barChart, barShapes, intialYPx, intialHeight, drillOutYPxValues, drillOutHeightValues, percentage)
        barChart.invalidate()
    }

    /**
     * Builds filter-in targets once per gesture for every current x label. Within the selected
     * data set's group, or for all bars when there are no bar groups, the selected bar grows to
     * span the whole stack and the others collapse to its two ends. All series shapes are then
     * interpolated by percentage.
     */
    private fun filterInDataSetBars(dataSet: DataSet, percentage: Float) {
        if (filterInYPxValues.isEmpty() && filterInHeightValues.isEmpty()) {
            val xStrings = barChart.dataInfo.getCurrentXStrings()
            val data = barChart.data!!
            xStrings.forEach { xString ->

                val orig = dataSet.groupNo
                val shapesOnX = findXBarShapes(barChart, xString, chartType)
                // Example: getY values of 100, 150 and 230 with heights of 50, 80 and 70 give 100
                // for true and 300 for false. The selected middle bar then targets y 100 with
                // height 200.
                val maxValue = getMinYPxOrMaxYPxForBarShapes(shapesOnX, true)
                val minValue = getMinYPxOrMaxYPxForBarShapes(shapesOnX, false)
                // the bar of the selected data set on this x; x values without one are skipped
                val selectedShape = shapesOnX.firstOrNull { dataSet.contains(it.data as Entry) } ?: return@forEach
                shapesOnX.forEach { shape ->
                    val entry = shape.data as Entry
                    // getDataSetForEntry is force-unwrapped, so any bar whose entry maps to no
                    // data set throws while targets are being built.
                    if (data.getCurrentBarGroup().isEmpty() || data.getDataSetForEntry(entry)!!.groupNo == orig) {
                        if (entry == selectedShape.data) {
                            if (intialHeight[entry]!! < 0) {
                                filterInYPxValues[entry] = minValue
                                filterInHeightValues[entry] = maxValue - minValue
                            } else {
                                filterInYPxValues[entry] = maxValue
                                filterInHeightValues[entry] = minValue - maxValue
                            }
                        } else {
                            // Bars with a smaller current getY than the selected bar collapse to
                            // zero height at the getMax=true edge. All others collapse at the
                            // opposite edge.
                            if (getY(barChart.plotConfig.isRotated, shape) < getY(barChart.plotConfig.isRotated, selectedShape)) {
                                filterInYPxValues[entry] = maxValue
                                filterInHeightValues[entry] = 0f
                            } else {
                                filterInYPxValues[entry] = minValue
                                filterInHeightValues[entry] = 0f
                            }
                        }
                    }
                }
            }
        }
        val plotSeries = getPlotSeries(barChart.plotObjects[chartType], chartType)
        val shapesForAnimation = ArrayList<BarShape>(plotSeries.shapeList.size).apply {
            plotSeries.shapeList.forEach { shape ->
                shape as BarShape
                this.add(shape)
            }
        }
        interpolateYHeightValues(barChart, shapesForAnimation, intialYPx, intialHeight, filterInYPxValues, filterInHeightValues, percentage)
        barChart.invalidate()
    }

    /**
     * The filter-out targets come from BarHelper.prepareStackSetRemoveInterpolateValues, which is
     * given the snapshot heights. Unlike filter-in, this function does not invalidate the chart
     * itself; the caller in execute does.
     */
    private fun filterOutDataSetBars(dataSet: DataSet, percentage: Float) {
        if (filterOutYPxValues.isEmpty() && filterOutHeightValues.isEmpty()) {
            val dataSetList = mutableListOf<DataSet>().apply {
                add(dataSet)
            }
            BarHelper.prepareStackSetRemoveInterpolateValues(
                    barChart, dataSetList, intialHeight, chartType,
                    filterOutYPxValues, filterOutHeightValues
            )
        }

        val plotSeries = getPlotSeries(barChart.plotObjects[chartType], chartType)
        val shapesForAnimation = ArrayList<BarShape>().apply {
            plotSeries.shapeList.forEach { shape ->
                shape as BarShape
                this.add(shape)
            }
        }
        interpolateYHeightValues(barChart, shapesForAnimation, intialYPx, intialHeight, filterOutYPxValues, filterOutHeightValues, percentage)
    }

    /**
     * With getMax=true, it returns the smallest start edge among the shapes, taking y+height for
     * negative heights. Otherwise, it returns the largest end edge. Both read only the snapshot
     * maps, so every shape must have been captured by prepareInitialValues. For an empty list, it
     * returns Float.MAX_VALUE or -Float.MAX_VALUE.
     */
    private fun getMinYPxOrMaxYPxForBarShapes(shapes: List<BarShape>, getMax: Boolean): Float {
        var yToReach = -Float.MAX_VALUE
        if (getMax) {
            yToReach = Float.MAX_VALUE
        }
        shapes.forEach { shape ->
            val entry = shape.data
            val y = intialYPx[entry]!!
            val height = intialHeight[entry]!!
            if (getMax) {
                val yPx = if (height < 0) {
                    y + height
                } else {
                    y
                }
                if (yPx < yToReach) {
                    yToReach = yPx
                }
            } else {
                val yPx = if (height < 0) {
                    y
                } else {
                    y + height
                }
                if (yPx > yToReach) {
                    yToReach = yPx
                }
            }
        }
        return yToReach
    }

    /**
     * Records getY and getHeight, which depend on orientation, for every series shape. Every
     * interpolation reads these maps with !!, so this must run before any drill or filter preview.
     */
    private fun prepareInitialValues() {
        intialYPx.clear()
        intialHeight.clear()
        val plotSeries = getPlotSeries(barChart.plotObjects[chartType], chartType)
        plotSeries.shapeList.forEach { shape ->
            shape as BarShape
            intialYPx[shape.data as Entry] = getY(barChart.plotConfig.isRotated, shape)
            intialHeight[shape.data as Entry] = getHeight(barChart.plotConfig.isRotated, shape)
        }
    }

    /**
     * The dominant axis decides the action. Example (unrotated): xDist 10 and yDist 30 give DRILL.
     * When rotated, the choice is reversed. Ties go to DRILL unrotated and PAN rotated.
     */
    private fun getRequiredActionType(xDist: Float, yDist: Float): Action {
        return if (barChart.plotConfig.isRotated) {
            if (xDist > yDist) {
                Action.DRILL
            } else {
                Action.PAN
            }
        } else {
            if (xDist > yDist) {
                Action.PAN
            } else {
                Action.DRILL
            }
        }
    }

    /**
     * getWidth measures the category-axis extent for the given orientation, and this halves it.
     * The result sets the full width that changeBarWidth restores.
     */
    private fun getOrigBarWidthHalf(bar: BarShape): Float {
        return getWidth(barChart.plotConfig.isRotated, bar) / 2
    }

    /**
     * An unknown type or a missing plot object yields a new PlotSeries, so all shape loops work on
     * that object instead of failing.
     */
    private fun getPlotSeries(plotObject: IPlotObject?, chartType: ChartType?): PlotSeries = when (chartType) {
        ChartType.BAR -> (plotObject as BarPlotObject?)?.barSeries ?: PlotSeries()
        ChartType.WATERFALL -> (plotObject as WaterfallPlotObject?)?.getWaterfallSeries() ?: PlotSeries()
        else -> PlotSeries()
    }

    /**
     * Linear blend for each bar: y = initial·(1−p) + target·p, and the same for length. Example:
     * initial y 100, target 40 and p 0.25 give 85. Bars without a target in finalYPx are left
     * untouched. Any bar that has a target also needs snapshot entries and a finalHeight entry,
     * because all of them are read with !!.
     */
    fun interpolateYHeightValues(chart: ZChart, barShapes: List<BarShape>, intialYPx: Map<Entry, Float>, initialHeight: Map<Entry, Float>, finalYPx: Map<Entry, Float>, finalHeight: Map<Entry, Float>, percentage: Float) {
        barShapes.forEach { shape ->
            val entry = shape.data as Entry
            if (finalYPx.containsKey(entry)) {
                val initialY = intialYPx[entry]!!
                val initialH = initialHeight[entry]!!
                val filterInY = finalYPx[entry]!!
                val filterInH = finalHeight[entry]!!
                setY(
                        chart.plotConfig.isRotated,
                        shape,
                        initialY * (1 - percentage) + filterInY * percentage
                )
                BarHelper.setHeight(
                        chart.plotConfig.isRotated,
                        shape,
                        initialH * (1 - percentage) + filterInH * percentage
                )
            }
        }
    }

    /**
     * NONE means the gesture has not yet been classified.
     */
    enum class Action {
        DRILL, PAN, NONE
    }
}
