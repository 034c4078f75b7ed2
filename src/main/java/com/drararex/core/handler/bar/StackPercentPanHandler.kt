/*
 * Turns scroll gestures on stacked bars into either a plain pan, handed to PlotScrollHandler, or a
 * drag along the value axis that reshapes bars live and then commits or springs back on release.
 * The first movement picks the mode. A drag first snapshots every bar's value-axis position and
 * extent into initialYPx/initialHeight. One of four target maps is then filled once per gesture,
 * and interpolateYHeightValues blends each bar between snapshot and target by the drag progress.
 * With a selected data set the drag filters to, or removes, that data set. Without one it drills
 * into, or removes, the column of bars sharing the touched bar's x value.
 */
package com.drararex.core.handler.bar

import com.drararex.core.animation.FloatAnimator
import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.BarShapeAnimator
import com.drararex.core.animation.shape.setY
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.handler.PlotScrollHandler
import com.drararex.core.handler.PlotZoomHandler
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.recognizer.ScrollEventRecognizer
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.utils.helpers.BarHelper.findXBarShapes
import com.drararex.core.utils.helpers.BarHelper.getHeight
import com.drararex.core.utils.helpers.BarHelper.getPlotSeries
import com.drararex.core.utils.helpers.BarHelper.getWidth
import com.drararex.core.utils.helpers.BarHelper.getY
import com.drararex.core.utils.helpers.BarHelper.setHeight
import com.drararex.core.utils.helpers.CommonHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAxisIndex
import com.drararex.core.viz.getPx
import kotlin.math.abs

/**
 * chartType chooses which data sets, plot options and shape series most lookups read; several
 * lookups use ChartType.BAR directly.
 */
class StackPercentPanHandler(var chartType: ChartType = ChartType.BAR) : PlotScrollHandler() {
    @JvmName("getChartTypeFn") fun getChartType() = chartType
    /**
     * Assigned on every execute call; the private helpers read it, so none of them can run before
     * execute has been called once.
     */
    private lateinit var barChart: ZChart

    /**
     * Touch position at BEGIN, used only on the first UPDATE to measure which axis moved more.
     */
    private var previousY: Float = 0f
    private var previousX: Float = 0f
    /**
     * Stays NONE until the first UPDATE decides it; BEGIN and END both reset it.
     */
    private var panOrientation: Action = Action.NONE

    /**
     * Starting limits for a full filter or drill drag; a drill on an unselected chart overwrites
     * both with 60% of the content height, and the fields keep that value for later gestures.
     */
    private var distToFilter = getPx(200f)
    private var distToDrill = getPx(300f)
    /**
     * True while the drag is under its limit; after the first update that reaches the limit it
     * turns false, so further updates held at the clamp skip re-applying the same full-progress
     * layout.
     */
    private var allowBarPan = true


    /**
     * Bars in the touched bar's column; null when the lookup matched nothing, and then every drill
     * branch is skipped.
     */
    private var sameXBarShapes: MutableList<BarShape>? = java.util.ArrayList()

    /**
     * Snapshot keyed by Entry, taken by prepareInitialValues when a drill starts; every
     * interpolation and every target calculation starts from these values, and a missing key makes
     * the !! reads throw.
     */
    private val initialYPx: MutableMap<Entry, Float> = mutableMapOf()
    private val initialHeight: MutableMap<Entry, Float> = mutableMapOf()

    /**
     * Data sets of chartType, refreshed at each BEGIN and used for visible counts and for drill-in
     * and filter-in.
     */
    private var dataSetForBar: List<DataSet> = mutableListOf()

    /**
     * Each pair of maps holds the target position and extent for one mode; an empty pair means
     * "not computed yet", which is why BEGIN and the back animations clear them.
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
     * Lets UPDATE and END act only after a BEGIN that reached this handler; once set, execute also
     * keeps handling events that carry no bar.
     */
    private var isBeginHandled: Boolean = false
    /**
     * -1 on rotated charts, multiplying each per-update distance so both orientations feed
     * totYDist with the sign this code expects.
     */
    private var invertYDist: Int = 1
    /**
     * Signed drag along the value axis summed over updates; negative values drive filter-in or
     * drill-in, positive values filter-out or drill-out, and the magnitude is clamped to the
     * active limit.
     */
    private var totYDist = 0f
    private var xDist = 0f
    private var yDist = 0f
    private var entryArray: MutableList<Entry>? = null
    /**
     * Copied from chart.lastSelectedDataSet at BEGIN only when that is non-null; cleared after a
     * committed filter or removal and when animateDataSetBack finishes.
     */
    private var selectedDataSet: DataSet? = null
    /**
     * Bar under the touch when a drill starts; drag updates are applied only while it is non-null.
     */
    private var selectedShape: BarShape? = null
    /**
     * Half of the touched bar's category-axis extent; it can be negative, and changeBarWidth
     * checks its sign.
     */
    private var origHalfWid = 0f

    /**
     * Routes each scroll event by gesture state: BEGIN resets per-gesture state, UPDATE picks an
     * orientation once and then reshapes bars or pans, and END commits or animates back before
     * resetting the totals.
     */
    override fun execute(
        elements: IShape?,
        chart: ZChart,
        recognizer: EventRecognizer?
    ) {
        // Rebinds when a different chart instance is passed, so the helpers always work on the
        // chart of the current event.
        if (!::barChart.isInitialized || barChart !== chart) {
            barChart = chart
        }
        // A gesture that starts away from any bar is handed to the plain scroll handler in full,
        // because isBeginHandled never becomes true for it.
        if (elements == null && !isBeginHandled) {
            super.execute(elements, chart, recognizer)
            return
        }

        // The cast fails for any recognizer that is not a ScrollEventRecognizer.
        val recognizerInner = recognizer as ScrollEventRecognizer
        val plotSeriesShape =
            getPlotSeries(chart.plotObjects[ChartType.BAR] as IPlotObject, ChartType.BAR)
        when (recognizerInner.state) {
            GestureState.BEGIN -> {
                selectedShape = null
                panOrientation = Action.NONE
                dataSetForBar = chart.data!!.getDataSetByType(chartType)
                if (entryArray == null) {
                    entryArray = dataSetForBar[0].values!!.toMutableList()
                }

                // A chart without a selection leaves the previous selectedDataSet value in place.
                if (chart.lastSelectedDataSet != null) {
                    selectedDataSet = chart.lastSelectedDataSet
                }
                previousX = recognizerInner.x.toFloat()
                previousY = recognizerInner.y.toFloat()
                // Targets are cleared so that this gesture recomputes them against a fresh
                // snapshot instead of reusing another gesture's layout.
                filterInYPxValues.clear()
                filterInHeightValues.clear()

                filterOutYPxValues.clear()
                filterOutHeightValues.clear()

                drillInYPxValues.clear()
                drillInHeightValues.clear()

                drillOutYPxValues.clear()
                drillOutHeightValues.clear()
                // Read once per gesture and applied to every UPDATE distance.
                invertYDist = if (chart.plotConfig.isRotated) -1 else 1
                isBeginHandled = true
            }
            GestureState.UPDATE -> {
                if (isBeginHandled) {
                    // The orientation is fixed by the first UPDATE and kept until END, so a drag
                    // that later bends keeps its mode.
                    if (panOrientation == Action.NONE) {
                        xDist = abs(previousX - recognizerInner.x).toFloat()
                        yDist = abs(previousY - recognizerInner.y).toFloat()
                        // Example on an unrotated chart: xDist 5 and yDist 12 give DRILL, while
                        // xDist 12 and yDist 5 give PAN.
                        panOrientation = getRequiredActionType(xDist, yDist)
                        // A drill needs a bar under the touch; without one selectedShape stays
                        // null, and neither the updates nor END change any bar.
                        if (panOrientation == Action.DRILL && elements != null) {
                            // Sub-shape drawing is switched off before any bar moves; each back
                            // animation switches it on again when it finishes.
                            plotSeriesShape.drawSubShapes(false)
                            // The snapshot must come before any target is built, because every
                            // target is computed from initialYPx and initialHeight.
                            prepareInitialValues()
                            selectedShape = elements as BarShape
                            // Column lookup and the limits apply only in drill mode, when no data
                            // set is selected.
                            if (selectedDataSet == null) {
                                val xStr = chart.dataInfo.getX(selectedShape!!.data as Entry) as String
                                sameXBarShapes = findXBarShapes(xStr)
                                // Both limits become 60% of the content height along the value
                                // axis; for example, 500 px of content gives 300 px.
                                distToDrill = getHeight(chart.plotConfig.isRotated, barChart.viewPortHandler.contentRect) * .6f
                                distToFilter = getHeight(chart.plotConfig.isRotated, barChart.viewPortHandler.contentRect) * .6f
                                origHalfWid = getOrigBarWidthHalf(selectedShape!!)
                            }
                        }
                    }

                    if (panOrientation == Action.DRILL && selectedShape != null) {
                        // Rotated charts use the horizontal distance, because the value axis is
                        // horizontal there; invertYDist then fixes the sign.
                        yDist =
                            ((if (chart.plotConfig.isRotated) recognizerInner.distanceX else recognizerInner.distanceY) * invertYDist).toFloat()
                        totYDist += yDist

                        if (selectedDataSet != null) {
                            // Filter-in progress is |totYDist| / limit; with a limit of 300,
                            // totYDist -150 gives 0.5 of the way toward the target.
                            if (totYDist < 0) {
                                if (abs(totYDist) < distToFilter) {
                                    val pct = abs(totYDist / distToFilter)
                                    filterInDataSetBars(selectedDataSet!!, pct)
                                    allowBarPan = true
                                } else if (abs(totYDist) >= distToFilter) {
                                    // Clamping keeps overshoot from piling up, so dragging back
                                    // responds at once instead of first paying off the extra
                                    // distance.
                                    totYDist = -distToFilter.toFloat()
                                    val currPct = abs(totYDist / distToFilter)
                                    if (allowBarPan)
                                        filterInDataSetBars(selectedDataSet!!, currPct)
                                    allowBarPan = false
                                }
                            } else if (totYDist > 0) {
                                if (totYDist < distToFilter) {
                                    val pct = abs(totYDist / distToFilter)
                                    filterOutDataSetBars(selectedDataSet!!, pct)
                                    allowBarPan = true
                                } else if (totYDist >= distToFilter) {
                                    totYDist = distToFilter.toFloat()
                                    if (allowBarPan)
                                        // distToFilter / distToFilter is 1 for a non-zero limit,
                                        // i.e. the full filter-out layout.
                                        filterOutDataSetBars(selectedDataSet!!, distToFilter / distToFilter)
                                    allowBarPan = false
                                }
                            }
                        } else if (sameXBarShapes != null) {
                            if (totYDist < 0) {
                                if (abs(totYDist) < distToDrill) {
                                    val pct = abs(totYDist / distToDrill)
                                    drillInXBars(sameXBarShapes!!, pct)
                                    allowBarPan = true
                                } else if (abs(totYDist) >= distToDrill) {
                                    yDist = distToDrill - abs(totYDist)
                                    totYDist = -distToDrill.toFloat()
                                    val currPct = abs(totYDist / distToDrill)
                                    if (allowBarPan)
                                        drillInXBars(sameXBarShapes!!, currPct)
                                    allowBarPan = false
                                }

                                // Bars outside the column narrow as drill-in grows: with totYDist
                                // -150 and a limit of 300, they get half of origHalfWid, and they
                                // vanish at the limit.
                                val percentage = 1 - (abs(totYDist / distToDrill))
                                changeBarWidth(sameXBarShapes!!, origHalfWid * percentage)
                            } else if (totYDist > 0) {
                                // Drill-out keeps the other bars at full width, undoing any
                                // narrowing left from a drill-in earlier in the same drag.
                                changeBarWidth(sameXBarShapes!!, origHalfWid)
                                if (totYDist < distToDrill) {
                                    drillOutXBars(sameXBarShapes!!, abs(totYDist / distToDrill))
                                    allowBarPan = true
                                } else if (totYDist >= distToDrill) {
                                    totYDist = distToDrill.toFloat()
                                    if (allowBarPan)
                                        drillOutXBars(sameXBarShapes!!, abs(totYDist / distToDrill))
                                    allowBarPan = false
                                }
                            }
                        }

                        // Redraw after every update, because the shapes were changed in place.
                        chart.invalidate()
                    } else if (panOrientation == Action.PAN) {
                        // Pan updates are passed unchanged to PlotScrollHandler.
                        super.execute(elements, chart, recognizer)
                    }
                }
            }
            GestureState.END -> {
                if (isBeginHandled) {
                    // On release, a drill drag either commits its action or animates from its
                    // current progress back to the snapshot.
                    if (panOrientation == Action.DRILL) {
                        if (selectedDataSet != null) {
                            if (totYDist < 0) {
                                // Commits when the drag ended less than 100 units short of the
                                // limit; with a limit of 300, -250 gives diff -50 and commits,
                                // while -150 gives -150 and springs back.
                                val diff = abs(totYDist) - distToFilter
                                // Filtering requires more than one visible data set; with just
                                // one, the bars spring back instead.
                                if (diff > -100 && chart.data!!.getVisibleDataSetCount(dataSetForBar) > 1) {
                                    chart.selectDataSet(null)
                                    filterInDataSet(selectedDataSet!!)
                                    selectedDataSet = null
                                } else {
                                    animateDataSetBack(selectedDataSet!!, filterInYPxValues, filterInHeightValues, abs(totYDist / distToFilter), 0f)
                                }
                            } else if (totYDist > 0) {
                                // Removal commits at 75% of the limit, for example at 225 or more
                                // when the limit is 300, and only while more than one data set
                                // stays visible.
                                val percentage = .75
                                if (totYDist < distToFilter * percentage) {
                                    animateDataSetBack(selectedDataSet!!, filterOutYPxValues, filterOutHeightValues, abs(totYDist / distToFilter), 0f)
                                } else if (chart.data!!.getVisibleDataSetCount(dataSetForBar) > 1) {
                                    chart.selectDataSet(null)
                                    // The selection is cleared first, then
                                    // CommonHelper.removeDataSet removes the data set with a 0.7
                                    // duration.
                                    CommonHelper.removeDataSet(chart, selectedDataSet!!, duration = .7)
                                    selectedDataSet = null
                                } else {
                                    animateDataSetBack(selectedDataSet!!, filterOutYPxValues, filterOutHeightValues, abs(totYDist / distToFilter), 0f)
                                }
                            }
                        } else if (sameXBarShapes != null) {
                            if (totYDist < 0) {
                                val percentage = .75
                                // Drill-in commits at 75% of the limit; below that the column
                                // springs back and the other bars regain their width.
                                if (abs(totYDist) >= distToDrill * percentage) {
                                    drillInEntries(sameXBarShapes!!)
                                } else {
                                    val animPct = abs(totYDist / distToDrill)
                                    animateEntriesBack(sameXBarShapes!!, drillInYPxValues, drillInHeightValues, animPct, 0f, true)
                                }
                            } else if (totYDist > 0) {
                                val percentage = .75
                                if (totYDist >= distToDrill * percentage) {
                                    // Drill-out clears the selection, then removes the column's
                                    // entries.
                                    chart.selectDataSet(null)
                                    drillOutEntries(sameXBarShapes!!)
                                } else {
                                    val animPct = abs(totYDist / distToDrill)
                                    // No width change is needed here, because drill-out kept every
                                    // other bar at full width.
                                    animateEntriesBack(sameXBarShapes!!, drillOutYPxValues, drillOutHeightValues, animPct, 0f, false)
                                }
                            }
                        }
                    } else {
                        // A NONE or PAN gesture lets PlotScrollHandler finish the scroll.
                        super.execute(elements, chart, recognizer)
                    }

                    // Reset only for a gesture that began here, so the next BEGIN starts with zero
                    // drag and no orientation.
                    totYDist = 0f
                    panOrientation = Action.NONE
                    isBeginHandled = false
                }
            }
            else -> {
            }
        }
    }

    /**
     * Runs a 0.4 animation of every bar from startPercentage of the way to the given targets down
     * to endPercentage; execute passes 0 as the end, which lands back on the snapshot.
     */
    private fun animateDataSetBack(dataSet: DataSet, toYPx: MutableMap<Entry, Float>,
                                   toHeight: MutableMap<Entry, Float>, startPercentage: Float,
                                   endPercentage: Float) {
        val barSeries = getPlotSeries(barChart.plotObjects[ChartType.BAR] as IPlotObject, ChartType.BAR)
        // Clears the selection and highlight before the bars move; selectedDataSet itself is
        // cleared only when the animation completes.
        barChart.selectDataSetAndHighlight(null)
        // Touch stays off until the update that completes the animation, so no new gesture can
        // begin while bars are still moving.
        barChart.touchEnabled = false
        val barShapes = mutableListOf<BarShape>()
        barSeries.shapeList.forEach {
            barShapes.add(it as BarShape)
        }

        // The animated value is used directly as interpolation progress; for example, start 0.6
        // and end 0 take each bar from 60% of the target back to its snapshot.
        val anim = FloatAnimator(startPercentage, endPercentage)
        anim.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                interpolateYHeightValues(barChart, barShapes, initialYPx, initialHeight, toYPx,
                        toHeight, animator.animatedValue as Float)

                // Runs on the update where the fraction reaches 1.0: the targets are cleared so
                // the next drag recomputes them, touch comes back on and sub-shapes are drawn
                // again.
                if (animator.animatedFraction == 1.0) {
                    selectedDataSet = null
                    toYPx.clear()
                    toHeight.clear()
                    barChart.touchEnabled = true
                    barSeries.drawSubShapes(true)
                }
                barChart.invalidate()
            }
        }
        anim.duration = 0.4
        anim.start()
    }

    /**
     * Same return animation as animateDataSetBack but limited to the given column bars; when
     * changeWid is set, the other bars also regain their width as progress falls.
     */
    private fun animateEntriesBack(barShapes: List<BarShape>, toYPx: MutableMap<Entry, Float>,
                                   toHeight: MutableMap<Entry, Float>, startPercentage: Float,
                                   endPercentage: Float, changeWid: Boolean) {
        barChart.touchEnabled = false
        val barSeries = getPlotSeries(barChart.plotObjects[ChartType.BAR] as IPlotObject, ChartType.BAR)
        val anim = FloatAnimator(startPercentage, endPercentage)
        anim.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                val animationFraction = animator.animatedValue as Float

                interpolateYHeightValues(barChart, barShapes, initialYPx, initialHeight, toYPx,
                        toHeight, animator.animatedValue as Float)

                if (changeWid)
                    // Width follows 1 minus progress, so at progress 0.5 the other bars have half
                    // of origHalfWid and at 0 they have all of it.
                    changeBarWidth(barShapes, origHalfWid * (1 - animationFraction))

                if (animator.animatedFraction == 1.0) {
                    toYPx.clear()
                    toHeight.clear()
                    barChart.touchEnabled = true
                    barSeries.drawSubShapes(true)
                }
                barChart.invalidate()
            }
        }
        anim.duration = 0.4
        anim.start()
    }

    /**
     * Animates every laid-out bar over 0.7 with touch off; y and height are driven so that y +
     * height is the same at both ends of their ranges, keeping each bar's far edge in place while
     * its start moves.
     */
    private fun animateAllNewBars() {

        barChart.touchEnabled = false
        val barSeries = getPlotSeries(barChart.plotObjects[ChartType.BAR] as IPlotObject, ChartType.BAR)

        val anim = ZAnimatorSet()
        val anims = mutableListOf<ZAnimator>()
        barSeries.shapeList.forEach {
            val bar = it as BarShape
            val barHeight = getHeight(barChart.plotConfig.isRotated, bar)
            val andY = getY(barChart.plotConfig.isRotated, bar)
            val andAnim = BarShapeAnimator(bar)
            // The y range runs between 0 and the bar's laid-out start, and the height range
            // between barHeight + andY and barHeight.
            andAnim.yTo(0f, andY, barChart.plotConfig.isRotated)
            andAnim.heightTo(barHeight + andY, barHeight, barChart.plotConfig.isRotated)
            anims.add(andAnim)
        }
        anim.animators = anims

        anim.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                barChart.invalidate()
                // Touch and sub-shape drawing come back on only when the whole animator set
                // completes.
                if (animator.animatedFraction == 1.0) {
                    barChart.touchEnabled = true
                    barSeries.drawSubShapes(true)
                }
            }
        }
        anim.duration = 0.7
        anim.start()
    }

    /**
     * Columns with no bar from dataSet fade to alpha 0 first; the other visible data sets are
     * removed after the fade ends, or at once when there is nothing to fade.
     */
    private fun filterInDataSet(dataSet: DataSet) {
        val shapesToAlpha = mutableListOf<BarShape>()
        barChart.dataInfo.currentXStrings.forEach {
            val xShapes = findXBarShapes(barChart, it, chartType)
            var found = false
            // A column counts as covered once any of its bars holds an entry of dataSet.
            xShapes.forEach {
                if (dataSet.contains(it.data as Entry)) {
                    found = true

                    return@forEach
                }
            }
            if (!found) {
                shapesToAlpha.addAll(xShapes)
            }
        }

        if (shapesToAlpha.isNotEmpty()) {
            val alphaSet = ZAnimatorSet()
            alphaSet.animators = CommonHelper.getInterpolateAlphaAnimation(shapesToAlpha, endAlpha = 0.0)
            alphaSet.duration = 0.4
            alphaSet.listener = object : ZAnimatorListenerAdapter() {
                // Removal waits for the end of the fade, so the emptied columns disappear together
                // with the removed data sets.
                override fun onAnimationEnd(animator: ZAnimator) {
                    val otherVisibleDataSets = mutableListOf<DataSet>()
                    dataSetForBar.forEach {
                        if (it != dataSet && it.isVisible) {
                            otherVisibleDataSets.add(it)
                        }
                    }
                    CommonHelper.removeDataSets(barChart, otherVisibleDataSets, duration = .7)
                }
            }
            alphaSet.start()
        } else {
            val otherVisibleDataSets = mutableListOf<DataSet>()
            dataSetForBar.forEach {
                if (it != dataSet && it.isVisible)
                    otherVisibleDataSets.add(it)
            }
            CommonHelper.removeDataSets(barChart, otherVisibleDataSets, duration = .7)
        }
    }

    /**
     * Commits a drill-in: each data set keeps only the entry it shares with the column, the chart
     * is switched to other handlers and to unstacked bars, and it is then laid out again and
     * animated.
     */
    private fun drillInEntries(shapes: List<BarShape>) {
        dataSetForBar.forEach {
            var found = false
            shapes.forEach { shape ->
                if (it.contains(shape.data as Entry)) {
                    // it is the outer data set here, because the inner lambda names its own
                    // parameter shape; the data set's values are replaced by a one-entry list.
                    it.values = mutableListOf(shape.data as Entry)
                    found = true
                    return@forEach
                }
            }
            // Data sets without an entry in the column are hidden rather than removed.
            if (!found) {
                it.isVisible = false
            }
        }

        // Replaces the chart's scroll, tap, pinch and long-press handlers, so later scroll events
        // on this chart go to SingleMultiBarPanHandler.
        barChart.plotConfig.apply {
            scrollEventListener.handler = SingleMultiBarPanHandler()
            tapEventListener.handler = MultiStackBarTapHandler()
            pinchEventListener.handler = PlotZoomHandler()
            longPressEventListener.handler = SingleMultiBarLongPressHandler()
            (plotOptions[chartType] as BarPlotOptions).apply {
                barMaxWidPx = 170f
                barMinWidPx = 100f
                barSpacePx = 10f
                stack = false
            }
        }

        // The order matters: clear the selection, lay out the reduced data again, then animate,
        // because animateAllNewBars reads the freshly laid-out shapes.
        barChart.selectDataSet(null)
        barChart.notifyDataSetChanged(true)

        animateAllNewBars()

    }

    /**
     * Collects the entries of the column's bars plus, for hidden data sets, their entries at the
     * same x value, and removes all of them with a 0.7 duration.
     */
    private fun drillOutEntries(barShapes: List<BarShape>) {
        val shapes = mutableListOf<Entry>()
        barShapes.forEach {
            shapes.add(it.data as Entry)
        }

        val size = shapes.size
        if (size > 0) {
            // The x value comes from the first entry; for example, three visible bars plus one
            // hidden data set holding an entry at that x lead to four removed entries.
            val xStr = barChart.dataInfo.getX(shapes[0]) as String
            val dataSets = barChart.data!!.getDataSetByType(chartType)
            dataSets.forEach { dataSet ->
                if (!dataSet.isVisible) {
                    shapes.addAll(barChart.dataInfo.getEntriesForX(dataSet, xStr))
                }
            }
        }
        // Called even when the column is empty, in which case it receives an empty list.
        CommonHelper.removeEntries(barChart, shapes, duration = .7)
    }

    /**
     * Scans the chartType series and returns the bars whose x value equals xValue; it returns
     * null, not an empty list, when nothing matches.
     */
    private fun findXBarShapes(xValue: String): MutableList<BarShape>? {
        var xBarShapes: MutableList<BarShape>? = null
        val plotSeries = getPlotSeries(barChart.plotObjects[chartType] as IPlotObject, chartType)
        plotSeries.shapeList.forEach {
            val barShape = it as BarShape
            if (barChart.dataInfo.getX(barShape.data as Entry) == xValue) {
                if (xBarShapes == null)
                    xBarShapes = mutableListOf()

                xBarShapes!!.add(barShape)
            }
        }
        return xBarShapes
    }

    /**
     * Resizes every bar not in barShape along the category axis to 2 * value, centred on its
     * current centre: x and width when upright, y and height when rotated; for example, centre 100
     * and value 5 give start 95 and extent 10.
     */
    private fun changeBarWidth(barShape: List<BarShape>, value: Float) {
        val plotSeries = getPlotSeries(barChart.plotObjects[ChartType.BAR] as IPlotObject, ChartType.BAR)
        plotSeries.shapeList.forEach {
            val bar = it as BarShape
            if (!barShape.contains(bar)) {
                if (barChart.plotConfig.isRotated) {
                    // The centre is read before y changes, so the resize stays symmetric about the
                    // old centre.
                    val centerY = bar.centerY()
                    bar.y = centerY - value
                    bar.height = 2 * value

                    // If the new start lands on the side of the centre that the sign of
                    // origHalfWid does not allow, the bar collapses to zero extent at its centre.
                    if (origHalfWid < 0) {
                        if (bar.y < centerY) {
                            bar.y = centerY
                            bar.height = 0f
                        }
                    } else {
                        if (bar.y > centerY) {
                            bar.y = centerY
                            bar.height = 0f
                        }
                    }
                } else {
                    // Same as the rotated case, using x and width.
                    val centerX = bar.centerX()
                    bar.x = centerX - value
                    bar.width = 2 * value

                    if (origHalfWid < 0) {
                        if (bar.x < centerX) {
                            bar.x = centerX
                            bar.width = 0f
                        }
                    } else {
                        if (bar.x > centerX) {
                            bar.x = centerX
                            bar.width = 0f
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the drill-in targets once per gesture, then interpolates the column toward them. The
     * bar reaching furthest along the value axis keeps its far end and stretches by distToDrill,
     * while the other bars slide by distToDrill.
     */
    private fun drillInXBars(barShapes: List<BarShape>, percentage: Float) {
        // Empty maps mean this is the first drill-in update of the gesture.
        if (drillInYPxValues.isEmpty() && drillInHeightValues.isEmpty()) {
            // Upright charts look for the largest y + height; rotated charts look for the smallest
            // x.
            var maxOrMinY = if (barChart.plotConfig.isRotated) Float.MAX_VALUE else -Float.MAX_VALUE
            var maxOrMinYBar: BarShape? = null
            for (barShape in barShapes) {
                if (maxOrMinYBar == null)
                    maxOrMinYBar = barShape
                val y = if (barChart.plotConfig.isRotated) barShape.x else barShape.y + barShape.height
                if (!barChart.plotConfig.isRotated && y > maxOrMinY) {
                    maxOrMinY = y
                    maxOrMinYBar = barShape
                } else if (barChart.plotConfig.isRotated && y < maxOrMinY) {
                    maxOrMinY = y
                    maxOrMinYBar = barShape
                }
            }

            // Rotated case, moving in the opposite direction: the extreme bar grows by distToDrill
            // from a fixed start if its width is positive, or shrinks from a shifted start if not;
            // the other bars shift by +distToDrill.
            if (barChart.plotConfig.isRotated) {
                barShapes.forEach {
                    if (it.data === maxOrMinYBar!!.data) {
                        val e = it.data as Entry
                        if (it.width > 0) {
                            drillInYPxValues[e] = initialYPx[e]!!
                            drillInHeightValues[e] = initialHeight[e]!! + distToDrill
                        } else {
                            drillInYPxValues[e] = initialYPx[e]!! + distToDrill
                            drillInHeightValues[e] = initialHeight[e]!! - distToDrill
                        }
                    } else {
                        val e = it.data as Entry
                        drillInYPxValues[e] = initialYPx[e]!! + distToDrill
                        drillInHeightValues[e] = initialHeight[e]!!
                    }
                }

            } else {
                barShapes.forEach {
                    // Example with distToDrill 300: extreme bar y 400, h 100 gets target y 100, h
                    // 400, and its end at 500 stays put; at progress 0.5 it is y 250, h 250.
                    if (it.data === maxOrMinYBar!!.data) {
                        val e = it.data as Entry
                        if (it.height < 0) {
                            drillInYPxValues[e] = initialYPx[e]!!
                            drillInHeightValues[e] = initialHeight[e]!! - distToDrill
                        } else {
                            drillInYPxValues[e] = initialYPx[e]!! - distToDrill
                            drillInHeightValues[e] = initialHeight[e]!! + distToDrill
                        }
                    } else {
                        val e = it.data as Entry
                        drillInYPxValues[e] = initialYPx[e]!! - distToDrill
                        drillInHeightValues[e] = initialHeight[e]!!
                    }
                }
            }
        }

        // Interpolates over sameXBarShapes, which is the list execute passes in as barShapes.
        interpolateYHeightValues(barChart, sameXBarShapes!!, initialYPx, initialHeight, drillInYPxValues,
                drillInHeightValues, percentage)
    }

    /**
     * Drill-out target: every column bar collapses to zero extent at the column's far edge, the
     * largest initial y + height when upright or the smallest initial y when rotated.
     */
    private fun drillOutXBars(barShapes: List<BarShape>, percentage: Float) {
        var maxY = if (barChart.plotConfig.isRotated) Float.MAX_VALUE else -Float.MAX_VALUE
        // Example: bars at y 300, h 100 and y 200, h 100 give an edge of 400, so both targets
        // become y 400, h 0.
        if (drillOutYPxValues.isEmpty() && drillOutHeightValues.isEmpty()) {
            barShapes.forEach {
                val y = if (barChart.plotConfig.isRotated) {
                    initialYPx[it.data]!!
                } else {
                    initialYPx[it.data]!! + initialHeight[it.data]!!
                }
                if (!barChart.plotConfig.isRotated && y > maxY) {
                    maxY = y
                } else if (barChart.plotConfig.isRotated && y < maxY) {
                    maxY = y
                }
            }


            // Every bar in the column gets the same edge, so at full progress the column shrinks
            // to a single line.
            barShapes.forEach {
                val entry = it.data as Entry
                drillOutYPxValues[entry] = maxY
                drillOutHeightValues[entry] = 0f
            }
        }

        interpolateYHeightValues(barChart, barShapes, initialYPx, initialHeight, drillOutYPxValues,
                drillOutHeightValues, percentage)
    }

    /**
     * Filter-in targets, built once per gesture: in each column, the bar of dataSet stretches over
     * the column's whole initial span and the other bars collapse to zero at whichever edge they
     * lie toward.
     */
    private fun filterInDataSetBars(dataSet: DataSet, percentage: Float) {
        if (filterInYPxValues.isEmpty() && filterInHeightValues.isEmpty()) {
            barChart.dataInfo.currentXStrings.forEach {xStr ->
                val xBarShapes = findXBarShapes(barChart, xStr, chartType)
                // The helper's result may be null, and such columns are skipped.
                if (xBarShapes == null) {
                    return@forEach
                }

                // isTop true returns the smallest edge and false the largest, so maxYPx holds the
                // smaller value; for example, a column spanning 100 to 400 gives maxYPx 100 and
                // minYPx 400.
                val maxYPx = xBarShapes.getMinYPxOrMaxYPxForBarShapes(true)
                val minYPx = xBarShapes.getMinYPxOrMaxYPxForBarShapes(false)

                // Only the first bar of dataSet in a column is used; columns without one get no
                // targets, and interpolation leaves them unchanged.
                var shapeBasedOnData: BarShape? = null
                for (barShape in xBarShapes) {
                    if (dataSet.contains(barShape.data as Entry)) {
                        shapeBasedOnData = barShape
                        break
                    }
                }

                if (shapeBasedOnData != null) {
                    xBarShapes.forEach { barShape ->
                        val e = barShape.data as Entry
                        // With the span 100 to 400, a positive bar gets y 100, h 300; a
                        // negative-extent bar gets y 400, h -300, so it keeps its direction.
                        if (e === shapeBasedOnData.data) {
                            if (initialHeight[e]!! < 0) {
                                filterInYPxValues[e] = minYPx
                                filterInHeightValues[e] = maxYPx - minYPx
                            } else {
                                filterInYPxValues[e] = maxYPx
                                filterInHeightValues[e] = minYPx - maxYPx
                            }
                        } else {
                            val initialShapeYPx = getY(barChart.plotConfig.isRotated, barShape)
                            val shapeBasedOnHeight = getY(barChart.plotConfig.isRotated, shapeBasedOnData)
                            // A bar that starts before the data set's bar collapses at the smaller
                            // edge, and one that starts after collapses at the larger edge.
                            if (initialShapeYPx < shapeBasedOnHeight) {
                                filterInYPxValues[e] = maxYPx
                                filterInHeightValues[e] = 0f
                            } else {
                                filterInYPxValues[e] = minYPx
                                filterInHeightValues[e] = 0f
                            }
                        }
                    }
                }

            }
        }

        // Interpolates over every bar of the series; only bars with targets move.
        val plotSeriesShape = getPlotSeries(barChart.plotObjects[chartType] as IPlotObject, chartType)
        val shapes = mutableListOf<BarShape>()
        plotSeriesShape.shapeList.forEach {
            shapes.add(it as BarShape)
        }

        interpolateYHeightValues(barChart, shapes, initialYPx, initialHeight,
                filterInYPxValues, filterInHeightValues, percentage)
    }

    /**
     * Filter-out targets, built once per gesture: in each column, the bars of dataSet collapse to
     * zero, and the other bars are placed by their cumulative share of the column total while
     * keeping their snapshot extent.
     */
    private fun filterOutDataSetBars(dataSet: DataSet, percentage: Float) {
        if (filterOutYPxValues.isEmpty() && filterOutHeightValues.isEmpty()) {
            // The reverse flag of the data set's y axis decides whether a bar is placed at the
            // start or the end of its cumulative range.
            val yAxis = barChart.getYAxis(dataSet.getAxisIndex())
            val isYAxisReverse = yAxis!!.configs.reverse
            val filteredDataSetBarShapes = mutableListOf<Entry>()
            barChart.dataInfo.currentXStrings.forEach {xStr ->
                val xBarShapes = findXBarShapes(barChart, xStr, chartType)
                if (xBarShapes == null) {
                    return@forEach
                }
                // NaN and negative values count as 0, so they add nothing to the total and get no
                // target.
                var totalVal = 0.0
                xBarShapes.forEach { barShape ->
                    val e = barShape.data as Entry
                    var y = barChart.dataInfo.getY(e) as Double
                    if (y.isNaN() || y < 0) {
                        y = 0.0
                    }
                    totalVal += y
                }

                // The list holds one column's entries from dataSet and is reused for each column.
                filteredDataSetBarShapes.clear()

                // Remaining bars are stacked again by their share of the column total
                var accPercent = 0.0
                // Example with values 20, 30 and 50, where 30 belongs to dataSet: total 100; the
                // 20 bar maps getRange(20) and the 50 bar maps getRange(70) on a non-reversed
                // axis, while the 30 bar is only collected.
                xBarShapes.forEach { barShape ->
                    val e = barShape.data as Entry
                    var y = barChart.dataInfo.getY(e) as Double
                    if (y.isNaN() || y < 0) {
                        y = 0.0
                    }

                    var forPercent = 0.0
                    if (y != 0.0 && totalVal != 0.0)
                        forPercent = y / totalVal * 100

                    if (dataSet.contains(e)) {
                        filteredDataSetBarShapes.add(e)
                    } else {
                        // Bars with a zero share get no target and stay where they are.
                        if (forPercent > 0) {
                            val yAxis = barChart.getYAxis(dataSet.getAxisIndex())
                            val interpolator = yAxis!!.zScale!!
                            // On a reversed axis the pixel for the start of the cumulative range
                            // is used; otherwise the pixel for its end.
                            val endPx = if (isYAxisReverse) {
                                interpolator.getRange(accPercent)
                            } else {
                                interpolator.getRange(accPercent + forPercent)
                            }

                            filterOutYPxValues[e] = endPx.toFloat()
                            // Only the position changes; the extent stays as in the snapshot.
                            filterOutHeightValues[e] = initialHeight[e]!!

                            // Accumulated only for bars outside dataSet, so their shares are
                            // stacked without dataSet's own share.
                            accPercent += forPercent
                        }
                    }
                }

                // Among dataSet's bars, the furthest far end of those on one side of zero and the
                // nearest start of those on the other give the points where they collapse; which
                // side is which depends on the axis reverse flag.
                var maxY = -Float.MAX_VALUE
                var minY = Float.MAX_VALUE
                filteredDataSetBarShapes.forEach { barShape ->
                    var y: Float
                    if (isYAxisReverse) {
                        if ((barChart.dataInfo.getY(barShape) as Double) < 0) {
                            y = initialYPx[barShape]!! + initialHeight[barShape]!!
                            if (y > maxY) {
                                maxY = y
                            }
                        } else {
                            y = initialYPx[barShape]!!
                            if (y < minY) {
                                minY = y
                            }
                        }
                    } else {
                        if (barChart.dataInfo.getY(barShape) as Double > 0) {
                            y = initialYPx[barShape]!! + initialHeight[barShape]!!
                            if (y > maxY) {
                                maxY = y
                            }
                        } else {
                            y = initialYPx[barShape]!!
                            if (y < minY) {
                                minY = y
                            }
                        }
                    }
                }
                // A lone positive bar on a non-reversed axis collapses at its own y + height with
                // extent 0.
                filteredDataSetBarShapes.forEach { barShape ->
                    if (isYAxisReverse) {
                        if ((barChart.dataInfo.getY(barShape) as Double) < 0) {
                            filterOutYPxValues[barShape] = maxY
                        } else {
                            filterOutYPxValues[barShape] = minY
                        }
                    } else {
                        if (barChart.dataInfo.getY(barShape) as Double > 0) {
                            filterOutYPxValues[barShape] = maxY
                        } else {
                            filterOutYPxValues[barShape] = minY
                        }
                    }
                    filterOutHeightValues[barShape] = 0f
                }
            }

        }

        // Interpolates over every bar of the series; only bars with targets move.
        val plotSeriesShape = getPlotSeries(barChart.plotObjects[chartType] as IPlotObject, chartType)
        val shapes = mutableListOf<BarShape>()
        plotSeriesShape.shapeList.forEach {
            shapes.add(it as BarShape)
        }

        interpolateYHeightValues(barChart, shapes, initialYPx, initialHeight,
                filterOutYPxValues, filterOutHeightValues, percentage)
    }

    /**
     * Returns the smallest (isTop) or largest edge of the receiver bars in the snapshot, taking y
     * + height as the start for negative extents; an empty list returns the starting extreme of
     * Float.MAX_VALUE or -Float.MAX_VALUE.
     */
    private fun List<BarShape>.getMinYPxOrMaxYPxForBarShapes(isTop: Boolean): Float {
        var y = if (isTop) {
            Float.MAX_VALUE
        } else {
            -Float.MAX_VALUE
        }
        this.forEach {
            val e = it.data
            val initYPx = initialYPx[e]!!
            val iniHeight = initialHeight[e]!!
            if (isTop) {
                // For a negative extent, for example y 400 and h -100, the bar spans 300 to 400,
                // so 300 is its smaller edge.
                val currEndY: Float = (if (iniHeight < 0) initYPx + iniHeight else initYPx)
                if (currEndY < y) {
                    y = currEndY
                }
            } else {
                val currEndY: Float = (if (iniHeight < 0) initYPx else initYPx + iniHeight)
                if (currEndY > y) {
                    y = currEndY
                }
            }
        }
        return y
    }

    /**
     * Clears the snapshot and refills it with every bar of the chartType series, measured along
     * the value axis of the current orientation.
     */
    private fun prepareInitialValues() {
        initialYPx.clear()
        initialHeight.clear()
        val plotSeriesShape = getPlotSeries(barChart.plotObjects[chartType] as IPlotObject, chartType)
        plotSeriesShape.shapeList.forEach {
            val bar = it as BarShape
            val e = bar.data as Entry
            initialYPx[e] = getY(barChart.plotConfig.isRotated, bar)
            initialHeight[e] = getHeight(barChart.plotConfig.isRotated, bar)
        }
    }

    /**
     * The larger movement along the value axis means DRILL: y on upright charts, x on rotated
     * ones. A tie gives DRILL when upright and PAN when rotated, including a first update with no
     * movement.
     */
    private fun getRequiredActionType(xDist: Float, yDist: Float): Action {
        return if (barChart.plotConfig.isRotated) {
            if (xDist > yDist) Action.DRILL else Action.PAN
        } else {
            if (xDist > yDist) Action.PAN else Action.DRILL
        }
    }

    /**
     * Half of the bar's category-axis extent, which is negative if that extent is negative.
     */
    private fun getOrigBarWidthHalf(bar: BarShape): Float {
        return getWidth(barChart.plotConfig.isRotated, bar) / 2
    }

    /**
     * NONE means the orientation has not been decided yet.
     */
    enum class Action {
        DRILL, PAN, NONE
    }

    /**
     * Moves each bar that has a target by linear blending: value = initial * (1 - percentage) +
     * final * percentage, applied to both position and extent.
     */
    fun interpolateYHeightValues(chart: ZChart, barShapes: List<BarShape>, initialYPx: Map<Entry, Float>,
                                          initialHeight: Map<Entry, Float>, finalYPx: Map<Entry, Float>,
                                          finalHeight: Map<Entry, Float>, percentage: Float) {

        barShapes.forEach { barShape ->
            val bar = barShape
            val e = bar.data as Entry
            // Bars without a target are skipped; a bar with a target must also have snapshot and
            // height entries, or the !! reads throw.
            if (finalYPx.containsKey(e)) {
                val initYPx = initialYPx[e]!!
                val initHeight = initialHeight[e]!!
                val finYPx = finalYPx[e]!!
                val finHeight = finalHeight[e]!!
                // Example: initial y 400, final 100 and percentage 0.25 give 400 * 0.75 + 100 *
                // 0.25 = 325.
                setY(chart.plotConfig.isRotated, bar, initYPx * (1 - percentage) + finYPx * percentage)
                setHeight(chart.plotConfig.isRotated, bar, initHeight * (1 - percentage) + finHeight * percentage)
            }
        }
    }
}
