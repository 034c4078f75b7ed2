/*
 * Turns a scroll gesture on a bubble pie chart into either plain scrolling or a vertical drag of
 * arc shapes that ends in a filter or drilldown step. On BEGIN, execute records the start point
 * and any selection the chart already holds. On the first UPDATE it fixes the pan direction from
 * how far the finger moved on each axis. A vertical pan gathers the selected entries' arc shapes,
 * stores each one's starting centerY in initialScatterValue, and shifts them by each distanceY,
 * keeping the running total in distMoved. On END a positive total goes to filterShapes and any
 * other total to drillShapes, and both animate from the stored positions; horizontal pans and
 * gestures that begin with no shape go to the PlotScrollHandler superclass.
 */
package com.drararex.core.handler.bubblePie

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.ArcShapeAnimator
import com.drararex.core.color.Color
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.handler.PlotScrollHandler
import com.drararex.core.jsonparser.helper.ReportHelperFunctions
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.recognizer.ScrollEventRecognizer
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.BubblePiePlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.utils.helpers.CommonHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import kotlin.math.abs

class BubblePiePanEventHandler : PlotScrollHandler() {
    var chartBase: ZChart? = null// current object
    private var distMoved: Float = 0.toFloat()// distance moved

    private var startX: Float = 0.toFloat()
    private var startY: Float = 0.toFloat()
    /**
     * Set at BEGIN and cleared at END. While it is true, calls with a null shape still enter the
     * state machine, so a drag keeps going after the finger leaves the shape.
     */
    private var isBeginHandled: Boolean = false
    /**
     * Starting centerY of each dragged shape, keyed by its entry and filled by
     * prepareInitialValues. The return animations read it with !!, so every dragged shape needs a
     * stored value.
     */
    private val initialScatterValue = HashMap<Entry, Float>()
    /**
     * Both lists are cleared at every BEGIN, so they only hold the current gesture's selection.
     */
    var selectedShapes = ArrayList<ArcShape>()
    var selectedEntries = ArrayList<Entry>()

    private var panOrientation = PanType.NONE// pan direction

    /**
     * Decides which drag direction may move the shapes.
     */
    private var operationType = OperationType.NONE

    /**
     * Moves the shapes and handles the drilldown and filter
     * @param shape   shape to handle
     * @param chart    current chart
     * @param recognizer recognizer
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {

        // A null recognizer, or one of another type, makes this cast throw.
        val pInfo = recognizer as ScrollEventRecognizer

        if (shape == null && !isBeginHandled) {
            super.execute(shape, chart, recognizer)
            return
        }

        when (pInfo.state) {

            GestureState.BEGIN -> {
                isBeginHandled = true
                panOrientation = PanType.NONE
                operationType = OperationType.NONE
                selectedEntries.clear()
                selectedShapes.clear()

                // Tracks the chart of the current gesture, since later calls and the animation
                // callbacks only use chartBase.
                if (chartBase == null || chartBase != chart) {
                    chartBase = chart
                }

                // An existing chart selection becomes the set of entries that a vertical drag will
                // move.
                if (chartBase!!.lastSelectedEntries != null) {
                    selectedEntries.addAll(chartBase!!.lastSelectedEntries!!)
                    operationType = getOperationType(chartBase, selectedEntries)
                }

                startX = pInfo.x.toFloat()
                startY = pInfo.y.toFloat()
                initialScatterValue.clear()

            }
            GestureState.UPDATE -> {
                // The direction is chosen only once, from the absolute offset to the start point,
                // and it holds until the next BEGIN.
                if (panOrientation == PanType.NONE) {
                    panOrientation = getPanType(abs(ReportHelperFunctions.getToFloat((startX - pInfo.x))), abs(ReportHelperFunctions.getToFloat(startY - pInfo.y)))

                    if (panOrientation == PanType.Y_AXIS) {
                        // With no prior selection, every visible entry that shares the touched
                        // entry's x value moves together. With no shape under the finger, nothing
                        // is selected.
                        if (selectedEntries.size == 0) {
                            val entry = (shape as? ArcShape)?.data as? Entry
                            selectedEntries = if (entry == null) {
                                ArrayList()
                            } else if (pInfo.distanceY < 0) {
                                getEntriesForSelectedXValue(chartBase, entry)
                            } else {
                                getEntriesForSelectedXValue(chartBase, entry)
                            }
                            operationType = getOperationType(chartBase, selectedEntries)

                        } else {
                            // With a prior selection, every shape in the series gets the color the
                            // chart gives its entry before the drag starts.
                            val bubblePieObj = (chart.getPlotObjects()[ChartType.BUBBLE_PIE] as BubblePiePlotObject)
                            val bubblePieSeries = bubblePieObj.bubblePieSeries

                            if(bubblePieSeries!=null)
                            {
                                colorAllShapes(chartBase,bubblePieSeries)
                            }


                        }

                        // This runs only on the first UPDATE of a vertical pan, so each selected
                        // entry adds its shape once.
                        for (entry in selectedEntries) {
                            selectedShapes.add(chartBase!!.getShapeForObject(entry) as ArcShape)
                        }
                        // The positions are stored before any move, so the END animations can
                        // return the shapes to where they started.
                        prepareInitialValues(selectedShapes)
                        // The drag takes over the selection, so the chart's own selection and
                        // highlights are cleared.
                        chart.selectEntry(null)
                        chart.highlightShapes.clear()

                    } else {

                        val bubblePieObj = (chart.getPlotObjects()[ChartType.BUBBLE_PIE] as BubblePiePlotObject)
                        val bubblePieSeries = bubblePieObj.bubblePieSeries

                        if(bubblePieSeries!=null)
                        {
                            colorAllShapes(chartBase,bubblePieSeries)
                        }


                    }
                }

                if (panOrientation == PanType.X_AXIS) {
                    if (chart.lastSelectedEntries != null && shape != null) {
                        chart.highlightShapes.clear()
                        chartBase!!.selectEntry(null)
                    }
                    // Scrolling is handed to the superclass only when nothing is selected and the
                    // chart is zoomed on either axis. At scaleX 1 and scaleY 1 the chart only
                    // redraws.
                    if (chart.lastSelectedEntries == null && (chart.getViewPortHandler()
                                    .scaleX != 1f || chart.getViewPortHandler().scaleY != 1f)) {
                        super.execute(shape, chart, recognizer)
                    } else {
                        chartBase!!.invalidate()
                    }

                    return
                } else {
                    // A negative total counts toward drilldown and a positive one toward filter.
                    distMoved += pInfo.distanceY

                    // getOperationType always returns BOTH, so the shapes follow the finger
                    // whenever the total is not zero.
                    if ((operationType == OperationType.BOTH || operationType == OperationType.DRILL) && distMoved < 0) {
                        moveShapes(selectedShapes, pInfo.distanceY)

                    } else if ((operationType == OperationType.BOTH || operationType == OperationType.FILTER) && distMoved > 0) {
                        moveShapes(selectedShapes, pInfo.distanceY)
                    } else {
                        // correction is the total before this step. For example, with a total of 5
                        // and distanceY of -5 the new total is 0, so the shapes move by -5 back to
                        // their start and the total is reset.
                        val correction = distMoved - pInfo.distanceY
                        if (correction != 0f) {
                            moveShapes(selectedShapes, -correction.toFloat())
                        }
                        distMoved = 0f
                    }

                }

                chartBase!!.invalidate()

                return
            }
            GestureState.END -> {

                // Only a vertical pan with shapes ends in filter or drilldown. A total of exactly
                // 0 goes to drillShapes, which animates the shapes back.
                if (panOrientation == PanType.Y_AXIS && selectedEntries.size != 0 && selectedShapes.size != 0) {
                    if (distMoved > 0f) {
                        filterShapes()  // filter event

                    } else {
                        drillShapes()  // drilldown event
                    }



                } else {
                    super.execute(shape, chart, recognizer)
                }
                // panOrientation and operationType are not reset here. They are reset at the next
                // BEGIN.
                distMoved = 0f
                isBeginHandled = false
                return
            }
            null -> TODO()
        }
    }

    /**
     * The larger offset wins. For example, xDist 10 and yDist 4 on an unrotated chart give X_AXIS.
     * A tie gives Y_AXIS unrotated and X_AXIS rotated, because rotation swaps the two results.
     */
    private fun getPanType(xDist: Float, yDist: Float): PanType {
        return if (chartBase!!.getPlotConfig().isRotated) {
            if (xDist > yDist)
                PanType.Y_AXIS
            else
                PanType.X_AXIS
        } else {
            if (xDist > yDist)
                PanType.X_AXIS
            else
                PanType.Y_AXIS
        }
    }

    private enum class PanType {
        Y_AXIS, X_AXIS, NONE
    }


    /**
     * Returns BOTH for any input, so drags in both directions are allowed.
     */
    private fun getOperationType(barlinechart: ZChart?, selectedEntries: List<Entry>): OperationType {
        return OperationType.BOTH
    }

    /**
     * Each shape's data must be an Entry, or the cast throws.
     */
    private fun prepareInitialValues(selectedShapes: List<ArcShape>) {
        initialScatterValue.clear()
        for (shape in selectedShapes) {
            val value = (shape.data as Entry)
            initialScatterValue[value] = shape.centerY
        }
    }

    /**
     * Collects, from every visible bubble pie data set, the visible entries that match the given
     * entry's x. The chart and its data must both be non-null.
     */
    private fun getEntriesForSelectedXValue(chartBase: ZChart?, xValueEntry: Entry): ArrayList<Entry> {
        val selectedScatterEntries = ArrayList<Entry>()
        for (dataSet in chartBase!!.data!!.getDataSetByType(ChartType.BUBBLE_PIE)) {
            if (dataSet.isVisible) {
                selectedScatterEntries.addAll(chartBase.getDataInfo().getVisibleEntriesForX(dataSet, xValueEntry))
            }
        }
        return selectedScatterEntries
    }

    /**
     * Only centerY changes, so the shapes move vertically and keep their x position.
     */
    private fun moveShapes(selectedShapes: List<ArcShape>, distToMove: Float) {

        for (shape in selectedShapes) {
            shape.centerY = shape.centerY + distToMove
        }

    }

    // filter shapes if portion scrolled is more  than 30% of content rect
    protected fun filterShapes() {

        // The threshold is 30% of the content rect height. Example: with a rect 600 high, shapes
        // dragged 180 or more are animated off and their entries removed, while shorter drags
        // animate back to their stored positions.
        if (distMoved >= chartBase!!.getContentRect().height * .30f) {

            //disable touch while animating
            chartBase!!.setTouchEnabled(false)
            // A drag past the threshold slides each shape down by the content rect's bottom. Touch
            // stays disabled until the whole set ends.
            val animatorSet = ZAnimatorSet()
            val animators = ArrayList<ZAnimator>()
            for (shape in selectedShapes) {

                val animator = ArcShapeAnimator(shape)

                animator.centerTo(shape.centerX, shape.centerY, shape.centerX, (shape.centerY + chartBase!!.getContentRect().bottom).toFloat())
                animators.add(animator)

            }

            animatorSet.animators = animators

            animatorSet.duration = 0.5

            (animatorSet.animators[0] as ArcShapeAnimator).listener = object : ZAnimatorListenerAdapter() {
                override fun onAnimationUpdate(animator: ZAnimator) {
                    chartBase!!.invalidate()
                }
            }
            animatorSet.listener = object : ZAnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: ZAnimator) {
                    super.onAnimationEnd(animator)
                    chartBase!!.setTouchEnabled(true)

                    // More than one entry is removed with removeEntries, and a single one with
                    // removeEntry.
                    if (selectedEntries.size > 1)
                        CommonHelper.removeEntries(chartBase!!, selectedEntries, 1.0)
                    else
                        CommonHelper.removeEntry(chartBase!!, selectedEntries[0], 1.0)

                }
            }
            animatorSet.start()
        } else {


            // A shorter drag animates each shape back to its stored centerY.
            val animatorSet = ZAnimatorSet()
            val animators = ArrayList<ZAnimator>()
            for (shape in selectedShapes) {

                val animator = ArcShapeAnimator(shape)

                // The !! throws if a shape's entry has no stored start position.
                animator.centerTo(shape.centerX, shape.centerY, shape.centerX, this.initialScatterValue[shape.data]!!.toFloat())
                animators.add(animator)

            }

            animatorSet.animators = animators

            animatorSet.duration = 0.5
            (animatorSet.animators[0] as ArcShapeAnimator).listener = object : ZAnimatorListenerAdapter() {
                override fun onAnimationUpdate(animator: ZAnimator) {
                    chartBase!!.invalidate()
                    // Touch is turned back on when the first animator reports a fraction of
                    // exactly 1.0.
                    if (animator.animatedFraction == 1.0) {
                        chartBase!!.setTouchEnabled(true)
                    }
                }
            }
            animatorSet.start()
        }

    }

    // animate the selected shapes back to their initial positions
    protected fun drillShapes() {
        // Animates the selected shapes back to their stored positions with the same 0.5 duration
        // and first-animator redraw as the filter branch. No other drilldown action runs here.
        val animatorSet = ZAnimatorSet()
        val animators = ArrayList<ZAnimator>()
        for (shape in selectedShapes) {

            val animator = ArcShapeAnimator(shape)

            animator.centerTo(shape.centerX, shape.centerY, shape.centerX, this.initialScatterValue[shape.data]!!.toFloat())
            animators.add(animator)

        }

        animatorSet.animators = animators

        animatorSet.duration = 0.5
        (animatorSet.animators[0] as ArcShapeAnimator).listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                chartBase!!.invalidate()
                if (animator.animatedFraction == 1.0) {
                    chartBase!!.setTouchEnabled(true)
                }
            }
        }
        animatorSet.start()
    }

    private enum class OperationType {
        DRILL, FILTER, BOTH, NONE
    }

    /**
     * Sets each shape in the series to the color the chart returns for its entry and data set.
     * Every shape must be an ArcShape whose data is an Entry.
     */
    fun colorAllShapes(chartBase: ZChart?,series:PlotSeries)
    {
        if (series.shapeList !== null) {
            val shapeList = series.shapeList
            val size = shapeList.size
            for (i in 0 until size) {
                val shape = shapeList[i] as ArcShape

                val entry = shape.data as Entry

                val dataSet: DataSet?
                dataSet = if (chartBase != null && chartBase.data != null)
                    // dataSet stays null when the chart or its data is null, and getColor below is
                    // still called with that null.
                    chartBase.data!!.getDataSetForEntry(entry)
                else null

                val color = chartBase!!.getColor(dataSet, entry)
                // The result of toRgb is cast to Color before it is applied, so a value of any
                // other type throws.
                shape.setColor(color.toRgb() as Color)
            }
        }


    }
}
