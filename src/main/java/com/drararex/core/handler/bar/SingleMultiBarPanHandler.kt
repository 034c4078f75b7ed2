/*
 * Handles scroll gestures on a bar or waterfall chart in three ways. Ordinary scrolling is
 * delegated to PlotScrollHandler. Dragging one bar along its value axis either narrows the other
 * bars or removes that bar. On a bar chart with a single visible data set that cannot scroll
 * further in the negative direction, a drag rubber-bands all bars to cycle the entry order.
 * execute is driven by the recognizer's BEGIN, UPDATE and END states: BEGIN resets per-gesture
 * fields, the first UPDATE picks DRILL or PAN from the dominant axis, later UPDATEs move shapes
 * directly, and END commits the change or animates back. The private fields carry state between
 * these calls, so the states must arrive in that order, and rotated layouts swap the x and y roles
 * throughout.
 */
package com.drararex.core.handler.bar

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.BarShapeAnimator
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
import com.drararex.core.shape.WaterfallPlotObject
import com.drararex.core.utils.helpers.BarHelper
import com.drararex.core.utils.helpers.CommonHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import kotlin.math.abs

/**
 * chartType selects which plot object and shape series the handler reads; only BAR and WATERFALL
 * yield shapes, and sorting is enabled only for BAR.
 */
class SingleMultiBarPanHandler (
    val chartType: ChartType = ChartType.BAR
) : PlotScrollHandler() {
    /**
     * The constructor property already compiles to a JVM getChartType(), so this function is
     * renamed on the JVM to avoid a signature clash; Kotlin callers still write getChartType().
     */
    @JvmName("getChartTypeFn") fun getChartType() = chartType

    /**
     * NONE means the gesture's direction is not decided yet; DRILL drags the touched bar; PAN
     * scrolls or rubber-bands the bars.
     */
    protected enum class Action {
        DRILL, PAN, NONE
    }

    private var barChart: ZChart? = null
    /**
     * Touch position at BEGIN, used only to choose the action on the first UPDATE.
     */
    private var previousX: Float = 0f
    private var previousY: Float = 0f
    /**
     * Accumulated drag along the bar's value axis during DRILL; its side of zero relative to
     * drillDist decides whether other bars narrow or the bar is removed at END.
     */
    private var totDist: Float = 0f
    private var xDist: Float = 0f
    private var yDist: Float = 0f
    private var action: Action = Action.NONE
    /**
     * Set at BEGIN so later events of the same gesture stay in this handler even when no shape is
     * under the finger; cleared at END.
     */
    private var isBeginHandled: Boolean = false
    private var selectedShape: BarShape? = null
    /**
     * Drag limit of 30% of the selected bar's length, negative in unrotated layout and positive
     * when rotated; recomputed for every drill.
     */
    private var drillDist: Float = -300f
    /**
     * Geometry of the selected bar captured when a drill starts, used to scale other bars and as
     * targets in animateTop.
     */
    private var origTop: Float = 0f
    private var origHalfWid: Float = 0f
    private var origHeight: Float = 0f
    /**
     * True when the bar's extent has the sign that lets the drag change only its size; otherwise
     * the drag moves the start edge and shrinks the extent so the far edge stays fixed.
     */
    private var filterTypeOnlyHeight: Boolean = false
    /**
     * Becomes false once a pan turns into a sort drag, which stops scrolling for the rest of the
     * gesture and routes END to the sort branch.
     */
    private var allowScroll: Boolean = true
    private var sortOrder: Boolean = true
    /**
     * Sum of the halved pan deltas since the sort drag began, compared against the content width
     * at END.
     */
    private var distMoved: Float = 0f
    /**
     * Lets the clamping step at drillDist move the bar exactly once, then blocks further movement
     * until the drag comes back inside the limit.
     */
    private var allowBarPan: Boolean = true
    private var allowSort: Boolean = false
    /**
     * Copy of data set 0's entries, filled at a BEGIN only while empty; it is the order restored
     * by the sort cycle, and removed entries are dropped from it.
     */
    private var entryArray: MutableList<Entry> = mutableListOf()
    /**
     * Counts completed sort swipes; reduced modulo 3 before use.
     */
    private var sortCycle: Int = 0

    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {

        // Kept in a field because the helpers and animation callbacks read the chart from it.
        if (barChart == null || barChart != chart) {
            barChart = chart
        }

        // The cast is unchecked, so a recognizer of another type throws ClassCastException.
        recognizer as ScrollEventRecognizer

        // A gesture that starts away from any bar is handled entirely by the plain scroll
        // behaviour.
        if (shape == null && !isBeginHandled) {
            super.execute(shape, chart, recognizer)
            return
        }


        when(recognizer.state) {
            GestureState.BEGIN -> {

                isBeginHandled = true

                allowScroll = true
                //Sorting is only allowed for bar charts with a single visible data set
                allowSort = chartType == ChartType.BAR && barChart!!.data!!.visibleDataSetCount == 1


                selectedShape = null
                action = Action.NONE

                if(entryArray.isEmpty()){
                    entryArray.addAll(barChart!!.data!!.getDataSetByIndex(0)!!.values!!)
                }

                previousX = recognizer.x.toFloat()
                previousY = recognizer.y.toFloat()
                totDist = 0f

            }
            GestureState.UPDATE -> {

                // The action is fixed once per gesture from the first movement. Example unrotated:
                // dx 12, dy 4 gives PAN; dx 3, dy 9 gives DRILL.
                if (action == Action.NONE) {
                    xDist = abs(previousX - recognizer.x).toFloat()
                    yDist = abs(previousY - recognizer.y).toFloat()

                    action = getRequiredActionType(xDist, yDist)

                    if (action == Action.DRILL) {

                        // With no shape under the finger this returns with action left as DRILL
                        // and selectedShape null, so later updates do nothing until END.
                        selectedShape = shape as BarShape? ?: return

                        filterTypeOnlyHeight = false
                        // Unrotated bars with negative height, or rotated bars with positive
                        // width, are dragged by changing only their extent.
                        if (!chart.plotConfig.isRotated && selectedShape !!.height < 0) {
                            filterTypeOnlyHeight = true
                        } else if (
                            chart.plotConfig.isRotated &&
                            selectedShape !!.width > 0
                        ) {
                            filterTypeOnlyHeight = true
                        }

                        // Example: an unrotated bar of height -200 gives drillDist -60; a rotated
                        // bar of width 150 gives 45.
                        drillDist = 0.3f * (
                                if (chart.plotConfig.isRotated)
                                    abs(selectedShape!!.width)
                                else
                                    -abs(selectedShape!!.height)
                        )

                        origTop = selectedShape !!.getOrigStartValue()
                        origHeight = BarHelper.getHeight( chart.plotConfig.isRotated, selectedShape!!)
                        origHalfWid = selectedShape!!.getOrigBarWidthHalf()
                    }
                }

                if (action == Action.DRILL && selectedShape != null) {

                    // Only movement along the value axis counts; it is stored in yDist even in
                    // rotated layout.
                    yDist = if (chart.plotConfig.isRotated) recognizer.distanceX else recognizer.distanceY
                    totDist += yDist

                    // Inside the limit the bar follows the finger. Past it the step is trimmed to
                    // land exactly on drillDist: with drillDist -60, totDist -50 and a step of
                    // -20, totDist reaches -70, so the step becomes -10 and totDist is set to -60.
                    if(
                        if (chart.plotConfig.isRotated) totDist < drillDist
                        else totDist > drillDist
                    ) {
                        drillBar(selectedShape!!, yDist)
                        allowBarPan = true
                    }
                    else {
                        yDist += drillDist - totDist
                        totDist = drillDist
                        if(allowBarPan) {
                            drillBar(selectedShape!!, yDist)
                        }
                        allowBarPan = false
                    }

                    // Keeps the bar from flipping past zero extent, then lets isBarReseted
                    // re-derive totDist from the geometry when the bar has moved past its original
                    // edge.
                    selectedShape!!.checkBarDrillBound()
                    selectedShape!!.isBarReseted()

                    // The fraction runs from 1 at totDist 0 to 0 at drillDist. For example,
                    // totDist -30 with drillDist -60 gives half of origHalfWid.
                    if (canChangeBarWidth(totDist)) {
                        val per = 1 - totDist / drillDist
                        changeBarWidth(selectedShape!!, per * origHalfWid)
                    }

                    chart.invalidate()

                }else if(action == Action.PAN) {

                    // Normal scrolling continues only until a sort drag begins.
                    if(allowScroll) {
                        super.execute(shape, chart, recognizer)
                    }

                    // At the start edge, further drag moves the bars themselves at half speed
                    // instead of scrolling.
                    if (!chart.canScrollHorizontally(-1) && allowSort) {

                        if(allowScroll) {
                            allowScroll = false
                        }


                        // Uses the same halved delta as panBars, so distMoved equals the bars'
                        // visual offset.
                        distMoved += if (chart.plotConfig.isRotated) recognizer.distanceY / 2 else recognizer.distanceX / 2

                        panBars(
                            (chart.plotObjects[chartType]!! as IPlotObject).getShapeList(),
                            if (chart.plotConfig.isRotated) recognizer.distanceY / 2
                            else recognizer.distanceX / 2
                        )
                        chart.invalidate()

                    }else{
                        chart.plotAffected()
                        chart.invalidate()
                    }

                }

            }
            GestureState.END -> {

                // allowScroll is false only when this gesture turned into a sort drag.
                if(!allowScroll){


                    // Example: with a content width of 1000, distMoved must exceed 200, which is
                    // about 400 of raw drag since only half is counted; a drag the other way gives
                    // a negative value and never sorts.
                    if (distMoved / chart.contentRect.width > 0.2f){
                        if(chart.data!!.dataSetCount == 1) {

                            chart.selectEntryAndHighlight(null)

                            // Cycle: 0 sorts ascending, 1 descending, 2 restores. sortOrder flips
                            // after each sort, so it is true again when the cycle returns to 0.
                            sortCycle %= 3

                            // Every third sort swipe restores the original entry order
                            if(sortCycle == 2){

                                // A fresh list is assigned so the data set does not share
                                // entryArray, which later removals still edit.
                                val entrys = mutableListOf<Entry>()

                                entryArray.forEach {
                                    entrys.add(it)
                                }

                                chart.data!!.getDataSetByIndex(0)!!.values = entrys
                                chart.notifyDataSetChanged(false)
                                animateAllNewBars()

                            }else {

                                val sortSign = if (sortOrder) 1 else -1

                                for (dataSet in chart.data!!.dataSets) {

                                    // The copy is sorted by y times sortSign, giving ascending
                                    // order for 1 and descending for -1; the cast requires y
                                    // values to be Double.
                                    val entries = dataSet.values.toMutableList()
                                    if (entries.size > 1) {
                                        entries.sortBy { (chart.dataInfo.getY(it) as Double) * sortSign }
                                    }
                                    dataSet.values = entries

                                }
                                chart.notifyDataSetChanged(false)
                                animateAllNewBars()

                                sortOrder = !sortOrder
                            }
                            sortCycle ++

                        }else{
                            // With more than one data set the swipe reorders nothing and the plot
                            // is only redrawn.
                            chart.plotAffected()
                            chart.invalidate()
                        }

                    }else{
                        chart.plotAffected()
                        chart.invalidate()
                    }

                    // Resets the sort drag so the next gesture scrolls normally.
                    distMoved = 0f
                    allowScroll = true

                }else {


                    // Drill gestures end here; without a selected bar the end is passed to the
                    // scroll behaviour.
                    if (selectedShape != null) {
                        // Removal needs canFilter and either one data set with more than one
                        // visible entry or more than one visible data set, so the only visible
                        // entry or data set is never removed.
                        if (
                            !(
                                    chart.data!!.dataSetCount == 1 &&
                                    chart.data!!.visibleEntryCount > 1 &&
                                    canFilter(totDist, drillDist)
                            ) &&
                            !(
                                    chart.data!!.visibleDataSetCount > 1 &&
                                    canFilter(totDist, drillDist)
                            )
                        ) {

                            // Otherwise the bar animates back to its captured geometry.
                            if (action == Action.DRILL) {
                                if (chart.data!!.dataSetCount > 1) {
                                    chart.selectDataSetAndHighlight(null)
                                } else {
                                    chart.selectEntryAndHighlight(null)
                                }
                                animateTop()
                            }

                        } else {

                            // With several data sets the selected bar's whole data set is removed;
                            // with one, just its entry.
                            val dataSet =
                                chart.data!!.getDataSetForEntry(selectedShape!!.data as Entry)
                            if (chart.data!!.dataSetCount > 1) {
                                chart.selectDataSetAndHighlight(null)
                                removeShapes(dataSet!!)
                            } else {
                                chart.selectEntryAndHighlight(null)
                                removeShapes(selectedShape!!.data as Entry)
                            }

                        }
                    } else {
                        super.execute(selectedShape, chart, recognizer)
                    }
                }

                // Ends the gesture; action and selectedShape are reset at the next BEGIN.
                totDist = 0f
                isBeginHandled = false

            }
            else -> {}
        }

    }

    /**
     * Animates the selected bar back to origHeight and origTop over 0.3. When other bars were
     * narrowed, it also restores their width through a throwaway BarShape whose animated width is
     * read as the drag distance. Touch stays disabled until an end listener fires.
     */
    private fun animateTop(){

        val chart = barChart!!

        if (selectedShape != null) {

            val animArray = mutableListOf<ZAnimator>()

            chart.setTouchEnabled(false)

            val yVal = BarHelper.getY(chart.plotConfig.isRotated, selectedShape!!)
            val height = BarHelper.getHeight(chart.plotConfig.isRotated, selectedShape!!)

            val topAnimator = BarShapeAnimator(selectedShape !!)
            topAnimator.heightTo(fromHeight = height, toHeight = origHeight, rotated = chart.plotConfig.isRotated)
            topAnimator.yTo(fromY = yVal, toY = origTop, rotated = chart.plotConfig.isRotated)
            topAnimator.duration = 0.3

            // The same narrowing formula as in UPDATE runs on each frame, so the other bars widen
            // back as the carried distance changes.
            if(canChangeBarWidth(totDist)){

                val barWidthShape = BarShape()
                barWidthShape.width = selectedShape!!.width

                val widthAnimator = BarShapeAnimator(barWidthShape)
                widthAnimator.widthTo(totDist,0F)
                widthAnimator.listener = object : ZAnimatorListenerAdapter() {

                    override fun onAnimationUpdate(animator: ZAnimator) {
                        val anySet = animator.getTarget() as BarShape
                        val per = 1 - anySet.width / drillDist
                        changeBarWidth(selectedShape !!, per * origHalfWid)
                    }

                    override fun onAnimationEnd(animator: ZAnimator) {
                        chart.setTouchEnabled(true)
                    }
                }
                widthAnimator.duration = 0.3

                animArray.add(widthAnimator)
            }

            animArray.add(topAnimator)

            val animatorSet = ZAnimatorSet()
            animatorSet.setAnimators(animArray)
            animatorSet.setDuration(0.3)
            animatorSet.setListener(object : ZAnimatorListenerAdapter() {
                override fun onAnimationUpdate(animator: ZAnimator) {
                    chart.invalidate()
                }
                override fun onAnimationEnd(animator: ZAnimator) {
                    chart.setTouchEnabled(true)
                }
            })
            animatorSet.start()

        }

    }

    /**
     * Replays a 0.7 grow-in animation on every bar after a sort or restore and blocks touch until
     * it ends.
     */
    private fun animateAllNewBars() {

        barChart!!.setTouchEnabled(false)

        val startItem = (barChart!!.plotObjects[chartType]!! as IPlotObject)
            .getShapeList()
            .map { it as BarShape }
            .toList()

        val anim = BarHelper.getIncludeShapeByHeightAnimation(barChart!!, startItem, 0.7)
        anim.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: ZAnimator) {
                super.onAnimationEnd(animator)

                barChart!!.setTouchEnabled(true)
            }
        }
        anim.start()


    }

    /**
     * Shrinks every bar whose entry belongs to dataSet over 0.3, then removes the data set from
     * the chart with a 0.7 animation.
     */
    private fun removeShapes(dataSet: DataSet) {

        val shapes = mutableListOf<BarShape>()

        val collection = (barChart!!.plotObjects[chartType]!! as IPlotObject).getShapeList()
        collection.forEach {

            val shape = it as BarShape
            val entry = shape.data as Entry

            if (dataSet.contains(entry)){
                shapes.add(shape)
            }

        }

        var rAnim = BarHelper.getRemoveShapeByHeightAnimation(barChart!!, shapes, 0.3)
        rAnim.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                barChart!!.invalidate()
            }
            override fun onAnimationEnd(animator: ZAnimator) {
                CommonHelper.removeDataSet(barChart!!, dataSet, 0.7)
            }
        }
        rAnim.start()

    }

    /**
     * The entry is also dropped from entryArray so a later restore does not bring it back. If no
     * shape maps to the entry, the removal animation runs on an empty list.
     */
    private fun removeShapes(entry: Entry) {

        val shapes = mutableListOf<BarShape>()

        val shape = barChart!!.getShapeForObject(entry) as? BarShape
        if (shape != null) {
            shapes.add(shape)
        }

        val rAnim = BarHelper.getRemoveShapeByHeightAnimation(barChart!!, shapes, 0.3)
        rAnim.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                barChart!!.invalidate()
            }
            override fun onAnimationEnd(animator: ZAnimator) {
                CommonHelper.removeEntry(barChart!!, entry, 0.7)
                entryArray.remove(entry)
            }
        }
        rAnim.start()

    }

    /**
     * Resizes every bar except barShape to a thickness of 2*value around its own center. For
     * example, an unrotated bar centered at x 100 with value 5 gets x 95 and width 10. When
     * value's sign differs from origHalfWid's, the bar collapses to zero thickness at its center
     * instead of inverting.
     */
    private fun changeBarWidth(barShape: BarShape, value: Float) {

        val collection = (barChart!!.plotObjects[chartType]!! as IPlotObject).getShapeList()
        collection.forEach {
            val anyShape = it as BarShape
            if ( anyShape != barShape) {
                if( barChart!!.plotConfig.isRotated ) {

                    val centerY = anyShape.centerY()
                    anyShape.y = centerY - value
                    anyShape.height = 2 * value
                    if(origHalfWid < 0) {
                        if( anyShape.y < centerY) {
                            anyShape.y = centerY
                            anyShape.height = 0f
                        }
                    }else{
                        if( anyShape.y > centerY) {
                            anyShape.y = centerY
                            anyShape.height = 0f
                        }
                    }

                }else{

                    val centerX = anyShape.centerX()
                    anyShape.x = centerX - value
                    anyShape.width = 2 * value
                    if(origHalfWid < 0) {
                        if( anyShape.x < centerX) {
                            anyShape.x = centerX
                            anyShape.width = 0f
                        }
                    }else{
                        if( anyShape.x > centerX) {
                            anyShape.x = centerX
                            anyShape.width = 0f
                        }
                    }

                }
            }
        }

    }

    /**
     * Movement across the category axis pans and movement along the value axis drills. Ties choose
     * DRILL unrotated and PAN rotated.
     */
    private fun getRequiredActionType(xDist: Float, yDist: Float): Action {
        return if( barChart!!.plotConfig.isRotated ) {
            if (xDist > yDist) Action.DRILL else Action.PAN
        }else {
            if (xDist > yDist) Action.PAN else Action.DRILL
        }
    }

    private fun BarShape.getOrigStartValue(): Float {
        return BarHelper.getY(barChart!!.plotConfig.isRotated, this)
    }
    private fun BarShape.getOrigBarWidthHalf(): Float {
        return BarHelper.getWidth(barChart!!.plotConfig.isRotated, this)/2
    }

    /**
     * True once totDist has passed the opposite of drillDist, meaning the bar was dragged against
     * the narrowing direction by at least 30% of its length. Example unrotated: drillDist -60
     * needs totDist of 60 or more.
     */
    private fun canFilter(totDist: Float , drillDist: Float): Boolean {
        return  if( barChart!!.plotConfig.isRotated ) {
            totDist <= -drillDist
        }else {
            totDist >= -drillDist
        }
    }

    /**
     * True while totDist lies on the same side of zero as drillDist, so the other bars narrow only
     * in that direction.
     */
    private fun canChangeBarWidth(totDist: Float): Boolean {
        return  if( barChart!!.plotConfig.isRotated ) {
            totDist > 0
        }else {
            totDist < 0
        }
    }

    /**
     * Applies one drag step: it either grows the extent alone, or shifts the start edge and
     * shrinks the extent by the same amount.
     */
    private fun drillBar(selectedShape: BarShape, dist: Float) {
        if( barChart!!.plotConfig.isRotated ) {
            if (filterTypeOnlyHeight) {
                selectedShape.width += dist
            } else {
                selectedShape.x += dist
                selectedShape.width -= dist
            }
        }else{
            if (filterTypeOnlyHeight) {
                selectedShape.height += dist
            } else {
                selectedShape.y += dist
                selectedShape.height -= dist
            }
        }
    }

    private fun setBarValue(selectedShape: BarShape, dist: Float) {
        if( barChart!!.plotConfig.isRotated ) {
            selectedShape.x = dist
        }else{
            selectedShape.y = dist
        }
    }

    /**
     * Clamps the bar's extent at zero so it cannot change sign; the side kept follows the layout
     * and filterTypeOnlyHeight.
     */
    private fun BarShape.checkBarDrillBound() {
        if( barChart!!.plotConfig.isRotated ) {
            if (filterTypeOnlyHeight) {
                if (width < 0) {
                    width = 0f
                }
            }else{
                if (width > 0) {
                    width = 0f
                }
            }
        }else{
            if (filterTypeOnlyHeight) {
                if (height > 0) {
                    height = 0f
                }
            } else {
                if (height < 0) {
                    height = 0f
                }
            }
        }
    }

    /**
     * When the bar has moved past its original edge or size, totDist is recomputed from the shape
     * rather than from summed deltas, keeping it in step with the bar after clamping.
     */
    private fun BarShape.isBarReseted() {

        if( barChart!!.plotConfig.isRotated ) {
            if (filterTypeOnlyHeight) {
                if (selectedShape!!.width > origHeight) {
                    totDist = selectedShape!!.width - origHeight
                }
            }else{
                if (selectedShape!!.x > origTop) {
                    totDist = this.x - origTop
                }
            }
        }else{
            if (filterTypeOnlyHeight) {
               if( selectedShape!!.height < origHeight) {
                   totDist = abs(origHeight) - abs(height)
               }
            }else{
                if( selectedShape!!.y < origTop) {
                    totDist = this.y - origTop
                }
            }
        }
    }

    /**
     * Shifts all bars along the category axis: x when unrotated, y when rotated.
     */
    private fun panBars(shapes: List<IShape>, panDist: Float) {
        if( barChart!!.plotConfig.isRotated ) {
            shapes.forEach { (it as BarShape).y += panDist }
        }else {
            shapes.forEach { (it as BarShape).x += panDist }
        }
    }

    /**
     * Other chart types get an empty list, so panning, narrowing and dataset removal affect no
     * shapes.
     */
    private fun IPlotObject.getShapeList():List<IShape>{

        return when(chartType){
            ChartType.BAR -> {
                (this as BarPlotObject).barSeries.shapeList
            }
            ChartType.WATERFALL -> {
                (this as WaterfallPlotObject).waterfallSeries.shapeList
            }
            else -> mutableListOf()
        }

    }

}
