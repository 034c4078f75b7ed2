/*
 * Handles scroll gestures on a box plot chart in one of two ways: it passes them to the base
 * scroll handler as a pan, or it treats them as a drill that stretches or shrinks one box along
 * its value axis. A gesture that BEGINs on a shape is claimed by this handler, and the first
 * UPDATE picks PAN or DRILL from the displacement since BEGIN. Later UPDATEs add to the running
 * drag totDist and feed it through drillBar, the bound checks and the narrowing of the other
 * boxes. The dragged entry's whisker and median lines move along interpolators that run from their
 * original coordinates to the bar edge toPoint. At END, a drag past the filter threshold removes
 * the entry or its data set with animation; otherwise animateTop restores the bar, lines and
 * widths, and all coordinates swap y/height for x/width when the plot config is rotated.
 */
package com.drararex.core.handler.boxplot

import com.drararex.core.animation.FloatAnimator
import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListener
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.BarShapeAnimator
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.handler.PlotScrollHandler
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.recognizer.ScrollEventRecognizer
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.BoxPlotObject
import com.drararex.core.shape.IShape
import com.drararex.core.shape.LineShape
import com.drararex.core.shape.WhiskerShape
import com.drararex.core.utils.Interpolator
import com.drararex.core.utils.InterpolatorInstanciator
import com.drararex.core.utils.helpers.BarHelper
import com.drararex.core.utils.helpers.BoxPlotHelper
import com.drararex.core.utils.helpers.CommonHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import kotlin.math.abs

/**
 * Pan and drill handler for box plot chart
 */
class BoxPlotPanHandler:PlotScrollHandler() {
    var barChart:ZChart?=null
    /**
     * Touch position recorded at BEGIN; the first UPDATE compares against it to choose the action.
     */
    private var previousX = 0f
    private var previousY = 0f
    private var xDist = 0f
    private var yDist = 0f
    /**
     * Bar geometry captured when a drill starts, in rotation-aware terms from BarHelper: start
     * coordinate (origTop), length along the value axis (origHeight) and half the cross-axis width
     * (origHalfWid); restoring and width scaling are measured against these.
     */
    private var origHeight = 0f
    private var origHalfWid = 0f
    private var origTop = 0f
    /**
     * Sum of drag distances along the drill axis since BEGIN, reset to 0 at BEGIN and END; it
     * decides clamping, width scaling and whether END removes the entry.
     */
    private var totDist = 0f
    private var action = Action.NONE
    /**
     * Signed limit for stretching the bar, replaced at each drill start by 0.3 of the bar length:
     * negative when not rotated, positive when rotated.
     */
    private var drillDist = -5000f
    /**
     * Coordinate of the bar edge that the whisker and median lines collapse onto: origTop +
     * origHeight when not rotated, origTop when rotated.
     */
    private var toPoint = 0f
    /**
     * Lets the clamped final step at the drill limit be applied once; it is re-armed as soon as a
     * move falls back inside the limit.
     */
    private var allowBarPan = true
    /**
     * Interpolators from each line's original coordinate to toPoint, built at drill start;
     * fraction 0 gives the original position and 1 gives toPoint.
     */
    var minStart: Interpolator<Float>? = null
    var minEnd: Interpolator<Float>? = null
    var minConnect: Interpolator<Float>? = null
    var maxStart: Interpolator<Float>? = null
    var maxEnd: Interpolator<Float>? = null
    var maxConnect: Interpolator<Float>? = null
    var medianStart: Interpolator<Float>? = null
    var medianEnd: Interpolator<Float>? = null
    /**
     * Whisker and median shapes of the entry being drilled, or null when the plot object has no
     * such shape for that entry.
     */
    private var minShape:WhiskerShape?=null
    private var maxShape:WhiskerShape?=null
    private var medianShape:LineShape?=null
    private var selectedShape:BarShape? = null
    /**
     * Set when the bar's signed length points the other way (height < 0 unrotated, width > 0
     * rotated); such bars change only their length, without moving their start coordinate.
     */
    private var filterTypeOnlyHeight:Boolean = false
    /**
     * Marks that BEGIN was taken by this handler, so updates whose shape is null stay here until
     * END.
     */
    private var isBeginHandled = false




    protected enum class Action {
        DRILL,
        PAN,
        NONE
    }

    /**
     * Dispatches on the scroll recognizer's state; the recognizer must be a ScrollEventRecognizer
     * or the cast throws.
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        if(barChart==null || barChart!==chart){
            barChart = chart
        }
        val gesRecog = recognizer as ScrollEventRecognizer
        // Gestures that did not start on a shape are left entirely to the base scroll handler.
        if(shape==null && !isBeginHandled) {
            super.execute(shape, chart, recognizer)
            return
        }
        when(gesRecog.state) {

            GestureState.UPDATE ->  {
                // The action is chosen once per gesture, at the first UPDATE after BEGIN.
                if(action==Action.NONE){
                    val rotated = chart.plotConfig.isRotated
                    val boxPlotObject = chart.plotObjects[ChartType.BOXPLOT] as BoxPlotObject
                    xDist = abs(previousX-gesRecog.x).toFloat()
                    yDist = abs((previousY - gesRecog.y)).toFloat()

                    // For example, unrotated with xDist 4 and yDist 12 gives DRILL; xDist 12 and
                    // yDist 4 gives PAN.
                    action = getRequiredActionType(xDist, yDist)
                    if(action==Action.DRILL && shape != null){
                        selectedShape = shape as BarShape
                        filterTypeOnlyHeight = false
                        // A bar whose length runs the other way is drilled by length only; see
                        // drillBar and checkBarDrillBound.
                        if((!barChart!!.plotConfig.isRotated && selectedShape!!.height<0) || (barChart!!.plotConfig.isRotated && selectedShape!!.width>0)){
                            filterTypeOnlyHeight = true
                        }
                        // Example: an unrotated bar of height 100 gives drillDist -30, so
                        // stretching stops after 30 px of accumulated drag.
                        drillDist = if (barChart!!.plotConfig.isRotated) 0.3f*Math.abs(selectedShape!!.width) else -0.3f*Math.abs(selectedShape!!.height)

                        origTop = getOrigStartValue(selectedShape!!)
                        origHeight = BarHelper.getHeight(barChart!!.plotConfig.isRotated,selectedShape!!)
                        origHalfWid = getOrigBarWidthHalf(selectedShape!!)
                        toPoint = if (!rotated) origTop+ origHeight else origTop
                        // The shapes are cleared before the lookup so that lines from a previously
                        // drilled entry are never moved.
                        minShape = null
                        maxShape = null
                        medianShape = null
                        prepareWhiskerShapesForDrill(boxPlotObject.whiskersShapes,boxPlotObject.medianShapes,selectedShape!!.data!!)
                        // Whisker and median lines collapse towards the bar edge while drilling
                        if (null != minShape) {
                            minStart = InterpolatorInstanciator.getInterpolator(if (rotated) minShape!!.startX else minShape!!.startY, toPoint)
                            minEnd = InterpolatorInstanciator.getInterpolator(if (rotated) minShape!!.endX else minShape!!.endY, toPoint)
                            minConnect = InterpolatorInstanciator.getInterpolator(if (rotated) minShape!!.connectToX else minShape!!.connectToY, toPoint)
                        }
                        if (null != maxShape) {
                            maxStart = InterpolatorInstanciator.getInterpolator(if (rotated) maxShape!!.startX else maxShape!!.startY, toPoint)
                            maxEnd = InterpolatorInstanciator.getInterpolator(if (rotated) maxShape!!.endX else maxShape!!.endY, toPoint)
                            maxConnect = InterpolatorInstanciator.getInterpolator(if (rotated) maxShape!!.connectToX else maxShape!!.connectToY, toPoint)
                        }
                        if (null != medianShape) {
                            medianStart = InterpolatorInstanciator.getInterpolator(if (rotated) medianShape!!.startX else medianShape!!.startY, toPoint)
                            medianEnd = InterpolatorInstanciator.getInterpolator(if (rotated) medianShape!!.endX else medianShape!!.endY, toPoint)
                        }
                    }
                }
                if(action==Action.DRILL && selectedShape!=null){

                    // Only the component along the value axis counts: distanceX when rotated,
                    // distanceY otherwise.
                    yDist = if (barChart!!.plotConfig.isRotated) gesRecog.distanceX else gesRecog.distanceY
                    totDist += yDist
                    // Moves stay inside the stretch limit, or go in the shrinking direction, and
                    // are applied directly. Example when unrotated with drillDist -30: totDist -25
                    // plus a move of -10 gives -35, so the else branch applies -10 + 5 = -5.
                    if(if (barChart!!.plotConfig.isRotated) totDist<drillDist else totDist>drillDist){
                        drillBar(selectedShape!!, yDist)
                        allowBarPan = true
                    }else{
                        // Only the part of this move that reaches the limit is applied, before
                        // totDist is pinned there.
                        yDist += drillDist-totDist
                        totDist = drillDist
                        if(allowBarPan){
                            drillBar(selectedShape!!, yDist)
                        }
                        allowBarPan = false
                    }
                    // First clamp the bar so it cannot flip past zero length, then resynchronise
                    // totDist with the bar's actual position.
                    checkBarDrillBound(selectedShape!!)
                    isBarReseted(selectedShape!!)
                    // Other boxes narrow only while the bar is stretched; volume falls from 1 at
                    // totDist 0 to 0 at the limit. Example: totDist -15 and drillDist -30 give
                    // volume 0.5, so each other box gets half its original half-width.
                    if(canChangeBarWidth(totDist)) {
                        val volume = 1 - (totDist) / drillDist
                        changeBarWidth(selectedShape, origHalfWid * volume)
                    }

                    barChart!!.invalidate()
                }
                else if(action==Action.PAN){
                    super.execute(shape, chart, recognizer)
                }
            }
            // Starting a gesture on a shape clears the previous selection, action and accumulated
            // distance.
            GestureState.BEGIN -> {
                isBeginHandled = true
                selectedShape = null
                action = Action.NONE
                previousX = gesRecog.x.toFloat()
                previousY = gesRecog.y.toFloat()
                totDist = 0f
            }
            GestureState.END ->
            {
                if (selectedShape != null) {
                    // Drilled far enough: remove the entry or its data set, otherwise restore the bar
                    if((barChart!!.data!!.dataSetCount==1 && barChart!!.data!!.visibleEntryCount>1 && canFilter(totDist,drillDist))
                            || (barChart!!.data!!.visibleDataSetCount>1 && canFilter(totDist,drillDist))) {
                        // The data set is needed only for the multi-data-set branch, where the
                        // whole set is removed instead of the single entry.
                        val dataSet: com.drararex.core.data.DataSet = barChart!!.data!!
                                .getDataSetForEntry(selectedShape!!.data as Entry)!!

                        if(barChart!!.data!!.dataSetCount>1){
                            barChart!!.selectDataSet(null)
                            removeShapes(dataSet)
                        }else {
                            barChart!!.selectEntry(null)
                            removeShapes(selectedShape!!)
                        }
                    } else {
                        // A released drill that did not reach the threshold restores the bar and
                        // clears the selection. A PAN that had a selected shape does nothing here.
                        if(action==Action.DRILL){

                            if(barChart!!.data!!.dataSetCount>1){
                                barChart!!.selectDataSet(null)
                            }else {
                                barChart!!.selectEntry(null)
                            }
                            animateTop()
                        }
                    }
                }else{
                    super.execute(shape, chart, recognizer)
                }
                // Reset for the next gesture; the other drill fields are recomputed when the next
                // drill starts.
                totDist = 0f
                isBeginHandled = false
            }
            else -> { }
        }
    }

    /**
     * Animates the selected bar back to origTop and origHeight over 0.3, together with its whisker
     * and median lines and the other boxes' widths. Touch is disabled until the set ends.
     */
    private fun  animateTop() {
        if (selectedShape != null) {
            val animator = ZAnimatorSet()
            barChart!!.setTouchEnabled(false)
            val rotated = barChart!!.plotConfig.isRotated
            val h: Float = BarHelper.getY(rotated,selectedShape!!)
            val origH: Float = BarHelper.getHeight(rotated,selectedShape!!)
            val height: BarShapeAnimator? = BarShapeAnimator(selectedShape!!)

            height!!.heightTo(origH, origHeight, rotated)
            height!!.yTo(h, origTop, rotated)
            height.duration = 0.3

            animator.animators.add(height)
            if (null != minShape || null != maxShape) {
                // Runs from the current length ratio up to 1, and the line fraction is 1 minus
                // that value. Example: current length 60 of 100 starts at fraction 0.4 and ends at
                // 0, the original positions.
                val opacityAnimation = FloatAnimator(origH/origHeight, 1f)
                opacityAnimation.setListener(object : ZAnimatorListener {
                    override fun onAnimationStart(animation: ZAnimator) {}
                    override fun onAnimationUpdate(animation: ZAnimator) {
                        interpolateComponent((1f - animation.animatedValue as Float).toDouble())
                        barChart!!.invalidate()
                    }

                    override fun onAnimationEnd(animation: ZAnimator) {}
                    override fun onAnimationCancel(animation: ZAnimator) {}
                })
                animator.animators.add(opacityAnimation)
            }
            // If the bar was stretched, totDist is animated back to 0, which brings volume back to
            // 1 and restores origHalfWid on the other boxes.
            if(canChangeBarWidth(totDist)){
                val opacityAnimation = FloatAnimator(totDist, 0f)
                opacityAnimation.setListener(object : ZAnimatorListener {
                    override fun onAnimationStart(animation: ZAnimator) {}
                    override fun onAnimationUpdate(animation: ZAnimator) {
                        var totDist = animation.animatedValue as Float
                        val volume = 1 - (totDist) / drillDist
                        changeBarWidth(selectedShape,origHalfWid*volume)
                    }

                    override fun onAnimationEnd(animation: ZAnimator) {}
                    override fun onAnimationCancel(animation: ZAnimator) {}
                })
                animator.animators.add(opacityAnimation)
            }
            animator.duration = 0.3
            animator.setListener(object : ZAnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: ZAnimator) {
                    barChart?.setTouchEnabled(true)
                }

                override fun onAnimationUpdate(animation: ZAnimator) {
                    barChart?.invalidate()
                }
            })
            animator.start()
        }
    }

    /**
     * Removes the entire data set through CommonHelper; used when the chart has more than one data
     * set.
     */
    private fun removeShapes(dataSet: com.drararex.core.data.DataSet) {
        CommonHelper.removeDataSet(barChart!!,dataSet,0.7)
    }

    /**
     * Animates the entry's bar and lines away with BoxPlotHelper's animators, then removes the
     * entry's data when the animation ends.
     */
    private fun removeShapes(barShape: BarShape) {
        val boxPlotObject = barChart!!.plotObjects[ChartType.BOXPLOT] as BoxPlotObject
        val animatorList: MutableList<ZAnimator> = BoxPlotHelper.getRemoveAnimatorForBoxEntryShapes(barShape, minShape, maxShape, medianShape,barChart!!.plotConfig.isRotated)
        val animator = ZAnimatorSet()
        animator.animators = animatorList
        // Component labels and sub-shapes are hidden at the start so they are not drawn over the
        // shapes while those shapes animate out.
        animator.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationStart(animation: ZAnimator) {
                super.onAnimationStart(animation)
                boxPlotObject.drawComponentLabelShapes(false)
                boxPlotObject.boxPlotSeries.drawSubShapes(false)
            }

            override fun onAnimationUpdate(animation: ZAnimator) {
                barChart!!.invalidate()
            }

            override fun onAnimationEnd(animation: ZAnimator) {
                super.onAnimationEnd(animation)
                val list: MutableList<Entry> = ArrayList<Entry>()
                list.add(barShape.data as Entry)
                CommonHelper.removeEntries(barChart!!, list, 0.7)
            }
        })
        animator.duration = 0.3
        animator.start()
    }

    /**
     * Applies one drag step to the bar's length, or to its start and length together, then moves
     * the lines by the fraction of length lost. Example: origHeight 100 and height 60 give
     * fraction 0.4. A stretched bar gives a negative fraction, which moves the lines past their
     * original positions.
     */
    private fun drillBar(shape: BarShape, distance:Float){
        val volume: Float
        if(barChart!!.plotConfig.isRotated){
            if(filterTypeOnlyHeight){
                shape.width = shape.width+ distance
            }else{
                shape.x = shape.x+ distance
                shape.width = shape.width- distance
            }
            volume = 1-shape.width/origHeight
        }else {
            if(filterTypeOnlyHeight){
                shape.height = shape.height+ distance
            }else{
                shape.y = shape.y+ distance
                shape.height = shape.height- distance
            }
            volume = 1-shape.height/origHeight
        }
        interpolateComponent(volume.toDouble())
    }

    private fun setBarValue(shape: BarShape, value:Float){
        if(barChart!!.plotConfig.isRotated){
            shape.x = value
        }else{
            shape.y = value
        }
    }

    /**
     * Recentres every box except the dragged one with half-width value around its current centre.
     * Example: centre 50 and value 10 give x 40 and width 20. If value has the opposite sign to
     * origHalfWid, the box collapses to zero width at its centre.
     */
    private fun changeBarWidth(barShape:BarShape?, value:Float){
        val boxPlotObject = barChart!!.plotObjects[ChartType.BOXPLOT] as BoxPlotObject?
        val boxPlotSeries = boxPlotObject!!.boxPlotSeries
        for(each in boxPlotSeries.shapeList){
            val currentBar = each as BarShape
            if (currentBar === barShape) {
                continue
            }
            if(barChart!!.plotConfig.isRotated){
                val d = currentBar.centerY()
                currentBar.y = d- value
                currentBar.height = 2*value
                if(origHalfWid<0){
                    if(currentBar.y<d) {
                        currentBar.y = d
                        currentBar.height = 0f
                    }
                }else{
                    if(currentBar.y>d) {
                        currentBar.y = d
                        currentBar.height = 0f
                    }
                }
            }else{
                val d = currentBar.centerX()
                currentBar.x = d- value
                currentBar.width = 2*value
                if(origHalfWid<0){
                    if(currentBar.x<d) {
                        currentBar.x = d
                        currentBar.width = 0f
                    }
                }else{
                    if(currentBar.x>d) {
                        currentBar.x = d
                        currentBar.width = 0f
                    }
                }
            }
        }
    }

    /**
     * Drill follows the value axis: vertical movement when unrotated, horizontal movement when
     * rotated. On a tie, unrotated gives DRILL and rotated gives PAN.
     */
    private fun getRequiredActionType(xdist:Float, ydist:Float): Action {
        return if(barChart!!.plotConfig.isRotated){
            if(xdist>ydist) Action.DRILL else Action.PAN
        } else{
            if(xdist>ydist) Action.PAN else Action.DRILL
        }
    }

    private fun getOrigStartValue(bar: BarShape):Float{
        return BarHelper.getY(barChart!!.plotConfig.isRotated,bar)
    }

    private fun getOrigBarWidthHalf(bar:BarShape):Float{
        return BarHelper.getWidth(barChart!!.plotConfig.isRotated,bar)/2
    }

    /**
     * Threshold for removal at END is 0.3 of the bar length, opposite in sign to drillDist.
     * Example: unrotated height 100 gives drillDist -30, so removal needs totDist >= 30.
     */
    private fun canFilter(totDist:Float,drillDist:Float):Boolean{
        return if(barChart!!.plotConfig.isRotated)
            totDist<= -drillDist
        else
            totDist>= -drillDist
    }

    /**
     * True only on the stretching side of totDist, the same side as drillDist.
     */
    private  fun canChangeBarWidth(totDist: Float):Boolean{
        return if(barChart!!.plotConfig.isRotated){
            totDist>0
        }else{
            totDist<0
        }
    }

    /**
     * Keeps the bar from passing zero length. A start-moving bar that reaches zero is pinned at
     * toPoint, and its lines are snapped there too.
     */
    private fun checkBarDrillBound(shape: BarShape) {
        if(barChart!!.plotConfig.isRotated){
            if(filterTypeOnlyHeight){
                if(shape.width<0){
                    shape.width = 0f
                }
            }else {
                if (shape.width > 0) {
                    shape.width = 0f
                    shape.x = toPoint
                    resetComponents()
                }
            }
        }else {
            if(filterTypeOnlyHeight) {
                if(shape.height>0){
                    shape.height = 0f
                }
            }else {
                if (shape.height < 0) {
                    shape.height = 0f
                    shape.y = toPoint
                    resetComponents()
                }
            }
        }
    }

    /**
     * Snaps every line coordinate of the drilled entry straight to toPoint, bypassing the
     * interpolators.
     */
    private fun resetComponents() {
        if (null != minShape) {
            BoxPlotHelper.setStart(barChart!!.plotConfig.isRotated,minShape!!, toPoint)
            BoxPlotHelper.setEnd(barChart!!.plotConfig.isRotated,minShape!!, toPoint)
            BoxPlotHelper.setConnect(barChart!!.plotConfig.isRotated,minShape!!, toPoint)
        }
        if (null != maxShape) {
            BoxPlotHelper.setStart(barChart!!.plotConfig.isRotated,maxShape!!, toPoint)
            BoxPlotHelper.setEnd(barChart!!.plotConfig.isRotated,maxShape!!, toPoint)
            BoxPlotHelper.setConnect(barChart!!.plotConfig.isRotated,maxShape!!, toPoint)
        }
        if (null != medianShape) {
            BoxPlotHelper.setStart(barChart!!.plotConfig.isRotated,medianShape!!, toPoint)
            BoxPlotHelper.setEnd(barChart!!.plotConfig.isRotated,medianShape!!, toPoint)
        }
    }

    /**
     * When the bar extends past its original edge, this recomputes totDist from the bar's real
     * position so that the limit, the width scaling and the END decisions match what is drawn.
     */
    private fun isBarReseted(shape: BarShape) {
        if(barChart!!.plotConfig.isRotated){
            if(filterTypeOnlyHeight){
                if(selectedShape!!.width>origHeight){
                    totDist = selectedShape!!.width-origHeight
                }
            }else{
                if(selectedShape!!.x>origTop){
                    totDist = shape.x-origTop
                }
            }
        }else {
            if(filterTypeOnlyHeight){
                if(selectedShape!!.height<origHeight){
                    totDist = (Math.abs(origHeight.toDouble())-Math.abs(shape.height)).toFloat()
                }
            }else{
                if(selectedShape!!.y<origTop){
                    totDist = shape.y-origTop
                }
            }
        }
    }

    /**
     * Finds the entry's shapes by identity on their data. A whisker labelled "min_whisker_line"
     * becomes minShape and any other matching whisker becomes maxShape; the search stops once both
     * are set, and the first matching median is used.
     */
    private fun prepareWhiskerShapesForDrill(
            whiskers: List<WhiskerShape>?, medians: List<LineShape>?, entry: Any) {
        if (null != whiskers) {
            for (each in whiskers) {
                if (each.data === entry) {
                    if (each.label == "min_whisker_line") {
                        minShape = each
                    } else {
                        maxShape = each
                    }
                }
                if(minShape != null && maxShape != null) break
            }
        }
        if (null != medians) {
            for (each in medians) {
                if (each.data === entry) {
                    medianShape = each
                    break
                }
            }
        }
    }

    private fun setStart(shape: LineShape, value: Float) {
        BoxPlotHelper.setStart(barChart!!.plotConfig.isRotated,shape, value)
    }

    private fun setEnd(shape: LineShape, value: Float) {
        BoxPlotHelper.setEnd(barChart!!.plotConfig.isRotated,shape, value)
    }

    private fun setConnect(shape: WhiskerShape, value: Float) {
        BoxPlotHelper.setConnect(barChart!!.plotConfig.isRotated,shape, value)
    }

    /**
     * Sets each line coordinate present to its interpolated value at fraction, where 0 is the
     * original position and 1 is toPoint. The interpolators must have been built for the current
     * shapes at drill start.
     */
    private fun interpolateComponent(fraction: Double) {
        if (null != minShape) {
            setStart(minShape!! as LineShape,minStart!!.interpolate(fraction)!!)
            setEnd(minShape!! as LineShape, minEnd!!.interpolate(fraction)!!)
            setConnect(minShape!!,minConnect!!.interpolate(fraction)!!)
        }
        if (null != maxShape) {
            setStart(maxShape!! as LineShape,maxStart!!.interpolate(fraction)!!)
            setEnd(maxShape!! as LineShape,maxEnd!!.interpolate(fraction)!!)
            setConnect(maxShape!!,maxConnect!!.interpolate(fraction)!!)
        }
        if (null != medianShape) {
            setStart(medianShape!!,medianStart!!.interpolate(fraction)!!)
            setEnd(medianShape!!,medianEnd!!.interpolate(fraction)!!)
        }
    }
}
