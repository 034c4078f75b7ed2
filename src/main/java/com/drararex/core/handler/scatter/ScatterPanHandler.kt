/*
 * Handles drags on scatter and bubble charts. Drags along the x direction clear the highlight or
 * scroll a zoomed plot, and drags along the value direction that start on a marker pull the
 * selected markers. BEGIN records the start point and any existing selection. The first UPDATE
 * fixes the pan direction and gathers the entries and shapes to move, and later UPDATEs shift
 * marker y by each scroll delta within what the operation type allows. At END the markers either
 * drop away with their entries removed or are animated back. isBeginHandled marks whether the
 * current gesture belongs to this class or to the superclass.
 */
package com.drararex.core.handler.scatter

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.MarkerShapeAnimator
import com.drararex.core.data.Entry
import com.drararex.core.handler.PlotScrollHandler
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.recognizer.ScrollEventRecognizer
import com.drararex.core.shape.IShape
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.utils.helpers.CommonHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

open class ScatterPanHandler : PlotScrollHandler() {

    private enum class PanType {
        Y_AXIS, X_AXIS, NONE
    }

    private enum class OperationType {
        DRILL, FILTER, BOTH, NONE
    }

    var chartBase: ZChart? = null
    private var type: ChartType? = null

    private var xDist: Float = 0f
    private var yDist: Float = 0f
    private var startX: Float = 0f
    private var startY: Float = 0f
    /**
     * Each moved entry's shape y when the vertical drag began; animateShapesToOriginalPoint reads
     * it to return the shapes.
     */
    private val intialScatterValue = HashMap<Entry, Float>()
    var selectedShapes = ArrayList<MarkerShape>()
    var selectedEntries = ArrayList<Entry>()
    /**
     * Set once on the first UPDATE of a gesture and reset only by the next BEGIN.
     */
    private var panType: PanType = PanType.NONE
    /**
     * DRILL lets shapes move only toward smaller y, FILTER only toward larger y, and BOTH either
     * way.
     */
    private var operationType: OperationType = OperationType.NONE
    private var selectedShape: MarkerShape? = null
    private var series: PlotSeries? = null
    /**
     * Running sum of distanceY over the vertical drag; at END a positive sum tries filtering, and
     * zero or negative returns the shapes.
     */
    private var distMoved: Float = 0.0f
    /**
     * True from a handled BEGIN until END, so later events with no shape still reach this handler.
     */
    private var isBeginHandled: Boolean = false

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        val scrollRecognizer = recognizer as ScrollEventRecognizer

        if (chartBase != chart) {
            chartBase = chart
        }

        // Drags that begin off any shape are left to plot scrolling for the whole gesture. Once
        // BEGIN has been handled, later events with no shape still come here.
        if (!isBeginHandled && (shape == null || scrollRecognizer.state != GestureState.BEGIN)) {
            super.execute(shape, chart, recognizer)
            return
        }
        when (scrollRecognizer.state) {
            GestureState.BEGIN -> {

                isBeginHandled = true
                panType = PanType.NONE
                operationType = OperationType.NONE
                selectedEntries.clear()
                selectedShapes.clear()
                // Any chart without a scatter entry in its plot options is treated as bubble; type
                // picks the data sets in getEntriesForSelectedXValue.
                type =
                    if (chart.plotConfig.plotOptions.containsKey(ChartType.SCATTER)) ChartType.SCATTER else ChartType.BUBBLE


                // A selection left by an earlier gesture becomes the set to drag; its first entry
                // must map to a MarkerShape.
                if (chartBase!!.lastSelectedEntries != null) {
                    selectedEntries.addAll(chartBase!!.lastSelectedEntries!!)
                    operationType = getOperationType(chart, selectedEntries)
                    selectedShape =
                        chartBase!!.getShapeForObject(selectedEntries[0]) as MarkerShape
                }

                startX = scrollRecognizer.x.toFloat()
                startY = scrollRecognizer.y.toFloat()

                intialScatterValue.clear()
            }

            GestureState.UPDATE -> {
                // The direction is fixed from the total displacement since BEGIN. For example, a
                // start of (100,200) and a current point of (110,260) give xDist 10 and yDist 60,
                // so an unrotated chart gets Y_AXIS.
                if (panType == PanType.NONE) {
                    xDist = Math.abs(startX - scrollRecognizer.x).toFloat()
                    yDist = Math.abs(startY - scrollRecognizer.y).toFloat()

                    panType = getPanType(xDist, yDist)

                    if (panType == PanType.Y_AXIS) {

                        // With no earlier selection, negative distanceY picks only the touched
                        // entry; otherwise every visible entry of the chart type at that x is
                        // picked.
                        if (selectedEntries.size == 0) {
                            selectedShape = shape as? MarkerShape
                            if (selectedShape == null) return
                            val entry = selectedShape!!.data as Entry

                            if (scrollRecognizer.distanceY < 0) {
                                selectedEntries.add(entry)
                            } else {
                                selectedEntries = getEntriesForSelectedXValue(chart, entry, type)
                            }
                            operationType = getOperationType(chart, selectedEntries)
                        }
                        selectedEntries.forEach { entry ->
                            selectedShapes.add(chartBase!!.getShapeForObject(entry) as MarkerShape)
                        }

                        prepareInitialValues(selectedShapes)
                        chart.selectEntryAndHighlight(null)
                    }
                }

                // X_AXIS gestures return here every time and never reach the vertical move code
                // below.
                if (panType == PanType.X_AXIS) {
                    if (chart.lastSelectedEntries != null && shape != null)
                        chartBase!!.selectEntryAndHighlight(null)

                    // Only a zoomed plot with no selection is scrolled by the superclass.
                    if (chart.lastSelectedEntries == null && (chart.viewPortHandler.scaleX != 1f || chart.viewPortHandler.scaleY != 1f)) {
                        super.execute(shape, chart, recognizer)
                        return
                    }
                    chartBase!!.invalidate()
                    return
                }
                // The step is added before the direction check, so the check sees where the drag
                // would lead.
                distMoved += scrollRecognizer.distanceY

                // Shapes follow the drag only in the direction the operation allows; otherwise the step is undone.
                if ((operationType == OperationType.BOTH || operationType == OperationType.DRILL) && distMoved < 0) {
                    moveShapes(selectedShapes, scrollRecognizer.distanceY)
                } else if ((operationType == OperationType.BOTH || operationType == OperationType.FILTER) && distMoved > 0) {
                    moveShapes(selectedShapes, scrollRecognizer.distanceY)
                } else {
                    // Undoes the net offset so the shapes snap back to their start. For example,
                    // with FILTER, distMoved 5 and a step of -8, distMoved becomes -3 and
                    // distToMove is -3 - (-8) = 5, so the shapes move by -5.
                    val distToMove = (distMoved - scrollRecognizer.distanceY).toDouble()
                    if (distToMove != 0.0) {
                        moveShapes(selectedShapes, -distToMove.toFloat())
                    }
                    distMoved = 0f
                }
                chartBase!!.invalidate()
            }

            GestureState.END -> {
                if (panType == PanType.Y_AXIS && selectedEntries.size != 0 && selectedShapes.size != 0) {
                    if (distMoved > 0) {
                        filterShapes()
                    } else
                        animateShapesToOriginalPoint()
                } else {
                    // Any other gesture ends through the superclass scroll handling.
                    super.execute(shape, chart, recognizer)
                }
                // selectedEntries and selectedShapes stay filled because the animation callbacks
                // started above still read them.
                distMoved = 0f
                selectedShape = null
                isBeginHandled = false
            }
            else -> {
            }
        }
    }


    /**
     * On a rotated chart the mapping is swapped. A tie (xDist == yDist) gives X_AXIS when rotated
     * and Y_AXIS otherwise.
     */
    private fun getPanType(xDist: Float, yDist: Float): PanType {

        return if (chartBase!!.plotConfig.isRotated) {
            if (xDist > yDist) {
                PanType.Y_AXIS
            } else {
                PanType.X_AXIS
            }
        } else {
            if (xDist > yDist) {
                PanType.X_AXIS
            } else {
                PanType.Y_AXIS
            }
        }
    }

    /**
     * Several entries give FILTER. A single entry gives BOTH when only one data set is visible or
     * no other entry shares its x, and DRILL otherwise. The list must be non-empty and the chart
     * data non-null.
     */
    private fun getOperationType(
        barlinechart: ZChart?,
        selectedEntries: List<Entry>
    ): OperationType {
        if (selectedEntries.size > 1)
            return OperationType.FILTER
        else if (barlinechart!!.data!!.visibleDataSetCount == 1 || barlinechart.dataInfo.getEntriesForX(
                selectedEntries[0]
            ).size == 1
        )
            return OperationType.BOTH
        else
            return OperationType.DRILL
    }

    /**
     * Records each shape's starting y keyed by its entry; if two shapes share an entry, the later
     * shape's y wins.
     */
    private fun prepareInitialValues(selectedShapes: List<MarkerShape>) {
        intialScatterValue.clear()
        selectedShapes.forEach { shape ->
            val entry = shape.data as Entry
            intialScatterValue.put(entry, shape.y)
        }
    }

    /**
     * Collects the visible entries at xValueEntry's x from each visible data set of the given
     * type; a null type throws.
     */
    private fun getEntriesForSelectedXValue(
        chartBase: ZChart?,
        xValueEntry: Entry,
        type: ChartType?
    ): ArrayList<Entry> {
        val entries = ArrayList<Entry>()
        val dataSets = chartBase!!.data!!.getDataSetByType(type!!)
        dataSets.forEach { dataSet ->
            if (dataSet.isVisible)
                entries.addAll(
                    chartBase.dataInfo.getVisibleEntriesForX(
                        dataSet,
                        xValueEntry
                    )
                )
        }
        return entries
    }

    /**
     * Only shifts y; redrawing is left to the caller.
     */
    private fun moveShapes(selectedShapes: List<MarkerShape>, distToMove: Float) {
        selectedShapes.forEach { shape ->
            shape.y += distToMove
        }
    }

    /**
     * Once the drag passes 30% of the content height, the selected shapes drop off the bottom
     * and their entries are removed; otherwise they are animated back to their start.
     * */
    protected fun filterShapes() {

        // For example, with a content height of 1000, a drag of 300 or more drops the shapes, and
        // anything less animates them back.
        if (distMoved >= chartBase!!.contentRect.height * 0.3f) {
            // Touch stays disabled while the shapes drop and is re-enabled in onAnimationEnd.
            chartBase!!.setTouchEnabled(false)

            val animatorList = ArrayList<ZAnimator>()
            val zAnimatorSet1 = ZAnimatorSet()

            selectedShapes.forEach { shape ->

                val animator1 = MarkerShapeAnimator(shape)
                // Animates from the current y to contentRect.bottom plus that y, which carries
                // each shape below the content area.
                animator1.yTo(shape.y, (chartBase!!.contentRect.bottom + shape.y).toFloat())
                animatorList.add(animator1)
            }

            zAnimatorSet1.animators = animatorList
            zAnimatorSet1.duration = 0.5
            // Only the first animator's updates trigger redraws, which is enough because every
            // animator shares the set's duration. At least one shape is required.
            val sampleAnimator1 = zAnimatorSet1.animators[0] as MarkerShapeAnimator
            sampleAnimator1.listener = object : ZAnimatorListenerAdapter() {

                override fun onAnimationUpdate(animator: ZAnimator) {
                    chartBase!!.invalidate()
                }

            }
            zAnimatorSet1.listener = object : ZAnimatorListenerAdapter() {
                // The entries are removed only after the drop animation finishes, so the falling
                // shapes stay drawable until then.
                override fun onAnimationEnd(animator: ZAnimator) {
                    chartBase!!.setTouchEnabled(true)
                    if (selectedEntries.size > 1) {
                        CommonHelper.removeEntries(chartBase!!, selectedEntries, 1.0)

                    } else {
                        CommonHelper.removeEntries(chartBase!!, selectedEntries, 1.0)
                    }
                }
            }
            zAnimatorSet1.start()
        } else {
            animateShapesToOriginalPoint()
        }
    }

    /**
     * Every selected shape needs a start y recorded by prepareInitialValues, otherwise the map
     * lookup throws.
     */
    protected fun animateShapesToOriginalPoint() {
        val animatorList = ArrayList<ZAnimator>()
        val zAnimatorSet1 = ZAnimatorSet()

        selectedShapes.forEach { shape ->
            val animator1 = MarkerShapeAnimator(shape)
            animator1.yTo(shape.y, intialScatterValue[shape.data as Entry]!!)
            animatorList.add(animator1)
        }

        zAnimatorSet1.animators = animatorList
        zAnimatorSet1.duration = 0.5
        val sampleAnimator1 = zAnimatorSet1.animators[0] as MarkerShapeAnimator
        sampleAnimator1.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                chartBase!!.invalidate()
                if (animator.animatedFraction == 1.0)
                    // Touch is turned back on when the first animator reports a fraction of
                    // exactly 1.0.
                    chartBase!!.setTouchEnabled(true)
            }
        }
        zAnimatorSet1.start()
    }
}
