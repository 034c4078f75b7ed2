/*
 * Turns a long press on a bar chart into a magnifier: on BEGIN the bars at the touched category
 * label are widened and every other bar is narrowed and greyed. Dragging then either moves that
 * magnified group to another label or switches to highlighting the whole data set under the
 * finger. execute reads the LongPressEventRecognizer state and drives the private animation
 * helpers, which share selectedEntries, widthReduceValue and the three animator fields. The
 * per-gesture fields are set on BEGIN, steered on UPDATE by the pan direction that first passes
 * minPan, and cleared on END, either in execute or through endGesture when the finger lifts with
 * no shape under it. Any running animator is ended before a new one starts.
 */
package com.drararex.core.handler.bar

import com.drararex.core.animation.FloatAnimator
import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.color.Colors
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.recognizer.LongPressEventRecognizer
import com.drararex.core.shape.BarShape
import com.drararex.core.shape.IShape
import com.drararex.core.utils.helpers.BarHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import kotlin.math.abs

/**
 * One instance keeps the gesture state between calls, so UPDATE and END only take effect after a
 * BEGIN on a bar has set isBeginHandled.
 */
class StackLongPressHandler : ChartEventHandler {
    /**
     * The chart of the latest execute call; the animation helpers read the bar series and request
     * redraws through it, so it must be set before any of them runs.
     */
    internal var zChart: ZChart? = null
    /**
     * Entries of the bars currently drawn widened; the geometry of magnifyInOut and magnifyIn is
     * computed relative to this list.
     */
    private var selectedEntries: MutableList<Entry> = mutableListOf()
    /**
     * Distance each side of a bar moves when it is widened or narrowed; set on BEGIN to a tenth of
     * the first bar's width.
     */
    private var widthReduceValue = 0F
    private var previouslySelectedDataSet: DataSet? = null
    private var previouslySelectedLabel: String? = null
    /**
     * Chooses at END between reversing the widening with magnifyIn and only restoring colours with
     * deHighlightDataset.
     */
    private var startedWithVerMagnify = false
    private var magnifyInOut: ZAnimator? = null
    private var magnifyIn: ZAnimator? = null
    private var magnifyOut: ZAnimator? = null
    /**
     * Gate for UPDATE, END and endGesture; true from a handled BEGIN until the state is reset.
     */
    private var isBeginHandled = false
    /**
     * Makes the vertical action run once on entering VERTICAL even when the data set has not
     * changed.
     */
    private var isVerticalMagnifyHandled = false

    /**
     * Summed absolute pan distances, counted only while the orientation is still NONE.
     */
    private var totPanHor = 0F
    private var totPanVer = 0F
    /**
     * Threshold the summed pan on one axis must exceed before an orientation is chosen.
     */
    private val minPan = 50F
    /**
     * NONE until the pan passes minPan; afterwards it switches between the two directions as the
     * finger crosses labels or data sets.
     */
    private var magnifierOrientation = Orientation.NONE

    enum class Orientation {
        NONE, VERTICAL,HORIZONTAL
    }


    /**
     * Only BEGIN, UPDATE and END are handled, and only when a shape is under the touch. A null
     * shape only ends a gesture that BEGIN has started.
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        // Compared by reference, so the helpers always work on the chart of the current event.
        if(zChart == null || zChart !== chart)
            zChart = chart

        if(shape != null || isBeginHandled) {
            if(shape != null) {
                // When a shape is given, the recognizer must be a LongPressEventRecognizer; after
                // this cast it is used as one for the rest of the block.
                recognizer as LongPressEventRecognizer
                 // The shape must be a BarShape; a bar whose data is not an Entry, or whose entry
                 // has no data set, is ignored for every gesture state.
                 val entry = (shape as BarShape).data as? Entry
                if (entry != null) {
                    // The chart's data must not be null here.
                    val dataSet = chart.data!!.getDataSetForEntry(entry)
                    if (dataSet != null) {
                        val plotSeries = BarHelper.getPlotSeries(chart.plotObjects[ChartType.BAR], ChartType.BAR)
                        when (recognizer.state) {
                            GestureState.BEGIN -> {
                                val opt = (chart.plotConfig.plotOptions[ChartType.BAR] as BarPlotOptions)
                                // Needs at least one shape in the series. Example: a first bar 20
                                // wide gives widthReduceValue 2, so magnifyOut widens selected
                                // bars to 24 and narrows others to 16.
                                widthReduceValue = 0.1F * BarHelper.getWidth(
                                        chart.plotConfig.isRotated,
                                        plotSeries.shapeList[0] as BarShape
                                )
                                isBeginHandled = true
                                // All three branches record the same starting state and run the
                                // same selection and animation; the branches for an already
                                // selected data set also recolour the selected bars first.
                                if (chart.lastSelectedDataSet == null) {
                                    startedWithVerMagnify = true;

                                    // The touched data set and label are the reference that UPDATE
                                    // compares against to detect a move to another data set or
                                    // label.
                                    previouslySelectedDataSet = dataSet
                                    previouslySelectedLabel = chart.dataInfo.getX(entry) as? String

                                    // Selects every enabled bar whose x value equals the touched
                                    // entry's, for example all segments of a stack at one label.
                                    selectedEntries = plotSeries.shapeList.filter { it.isEnabled && (it as BarShape).data.let { e ->
                                        chart.dataInfo.getX(e as Entry) == chart.dataInfo.getX(entry)
                                    } }.map { (it as BarShape).data as Entry}.toMutableList()
                                    // The selection is reported to the chart before the animation
                                    // starts; ending running animators first keeps an older
                                    // listener from setting the same bars' positions at the same
                                    // time.
                                    chart.selectEntry(selectedEntries)
                                    endRunningAnimation()
                                    magnifyOut(selectedEntries,chart.plotConfig.isRotated, 0.3)
                                } else if (chart.lastSelectedDataSet == dataSet) {
                                    startedWithVerMagnify = true;

                                    previouslySelectedDataSet = dataSet
                                    previouslySelectedLabel = chart.dataInfo.getX(entry) as? String

                                    // Also restores each selected bar's own colour. The colour
                                    // comes from that bar's data set at the index of that bar's
                                    // entry, since it may have been greyed by an earlier selection.
                                    selectedEntries = plotSeries.shapeList.filter { it.isEnabled && (it as BarShape).data.let { e ->
                                        chart.dataInfo.getX(e as Entry) == chart.dataInfo.getX(entry)
                                    } }.map { val color = chart.data!!.getDataSetForEntry((it as BarShape).data as Entry)!!.let { ds -> ds.getColor(ds.getEntryIndex((it as BarShape).data as Entry)).toRgb() }

                                        it.color = color
                                        it.data as Entry
                                    }.toMutableList()
                                    chart.selectEntry(selectedEntries)
                                    endRunningAnimation()
                                    magnifyOut(selectedEntries,chart.plotConfig.isRotated, 0.3)
                                } else {
                                    startedWithVerMagnify = true;

                                    previouslySelectedDataSet = dataSet
                                    previouslySelectedLabel = chart.dataInfo.getX(entry) as? String
                                    selectedEntries = plotSeries.shapeList.filter { it.isEnabled && (it as BarShape).data.let { e ->
                                        chart.dataInfo.getX(e as Entry) == chart.dataInfo.getX(entry)
                                    } }.map { val color = chart.data!!.getDataSetForEntry((it as BarShape).data as Entry)!!.let { ds -> ds.getColor(ds.getEntryIndex((it as BarShape).data as Entry)).toRgb() }

                                        it.color = color
                                        it.data as Entry
                                    }.toMutableList()
                                    chart.selectEntry(selectedEntries)
                                    endRunningAnimation()
                                    magnifyOut(selectedEntries,chart.plotConfig.isRotated, 0.3)
                                }
                            }
                            GestureState.UPDATE -> {
                                if(isBeginHandled) {
                                    // Non-String x values become null, so on such charts both
                                    // labels compare equal as null and a label change is never
                                    // detected.
                                    val xValue = chart.dataInfo.getX(entry) as? String?

                                    when (magnifierOrientation) {
                                        Orientation.NONE -> {
                                            totPanHor += abs(recognizer.distanceX)
                                            totPanVer += abs(recognizer.distanceY)
                                            // Horizontal wins when both totals pass in one update.
                                            // Example: distanceX of 20, 20 and 15 gives 55 > 50,
                                            // so HORIZONTAL; until then nothing is magnified.
                                            magnifierOrientation = if (totPanHor > minPan) Orientation.HORIZONTAL else (if (totPanVer > minPan) Orientation.VERTICAL else Orientation.NONE)
                                            // On a rotated chart the pan axes are swapped
                                            if (chart.plotConfig.isRotated && magnifierOrientation != Orientation.NONE) {
                                                magnifierOrientation = if (magnifierOrientation == Orientation.HORIZONTAL) Orientation.VERTICAL else Orientation.HORIZONTAL
                                            }
                                        }
                                        Orientation.HORIZONTAL -> {
                                            // Moving onto another data set within the same label,
                                            // such as another segment of the same stack, switches
                                            // to VERTICAL; clearing the flag lets the vertical
                                            // action run on this update.
                                            if (xValue == previouslySelectedLabel && previouslySelectedDataSet != dataSet) {
                                                magnifierOrientation = Orientation.VERTICAL
                                                isVerticalMagnifyHandled = false
                                            }
                                        }
                                        Orientation.VERTICAL -> {
                                            // previouslySelectedLabel still holds the old label,
                                            // so the horizontal action below also runs on this
                                            // same update.
                                            if (previouslySelectedLabel != xValue) {
                                                magnifierOrientation = Orientation.HORIZONTAL
                                                isVerticalMagnifyHandled = false
                                            }
                                        }
                                    }

                                    when (magnifierOrientation) {
                                        Orientation.HORIZONTAL -> {
                                            val entryLabel = chart.dataInfo.getX(entry) as? String?
                                            if (entryLabel != previouslySelectedLabel) {
                                                previouslySelectedLabel = entryLabel

                                                // Bars at the new label, collected into an ArrayList
                                                // because magnifyInOut takes one.
                                                val listEntry = plotSeries.shapeList.filter { it.isEnabled && (it as BarShape).data.let { e -> chart.dataInfo.getX(e as Entry) == entryLabel } }.map { (it as BarShape).data as Entry}.toCollection(ArrayList())
                                                endRunningAnimation()

                                                // The old selectedEntries must be passed before it
                                                // is replaced, since magnifyInOut shrinks those bars
                                                // and widens the new ones.
                                                magnifyInOut(selectedEntries,listEntry,chart.plotConfig.isRotated,0.3)
                                                selectedEntries = listEntry

                                                chart.selectEntry(selectedEntries)
                                            }
                                        }
                                        Orientation.VERTICAL -> {
                                            // Runs when the finger reaches another data set,
                                            // compared by reference, or on the first update after
                                            // entering VERTICAL.
                                            if (previouslySelectedDataSet !== dataSet || !isVerticalMagnifyHandled) {
                                                isVerticalMagnifyHandled = true
                                                previouslySelectedDataSet = dataSet

                                                // Each enabled bar of the data set gets the colour
                                                // the data set gives at the touched entry's index;
                                                // the collected list itself is not used further.
                                                val listEntry = plotSeries.shapeList.filter {
                                                    it.isEnabled && dataSet.contains(
                                                        (it as BarShape).data as Entry
                                                    )
                                                }.map {
                                                    val color = dataSet.let { ds -> ds.getColor(ds.getEntryIndex(entry)).toRgb() }
                                                    (it as BarShape).color = color
                                                    it.data as Entry
                                                }
                                                endRunningAnimation()
                                                if (startedWithVerMagnify) {
                                                    // previouslySelectedDataSet was just set to dataSet,
                                                    // so it is non-null here; bars outside it are
                                                    // greyed.
                                                    highlightDataset(previouslySelectedDataSet!!)
                                                    chart.invalidate()
                                                }
                                                chart.selectDataSet(dataSet)
                                            }
                                        }
                                        Orientation.NONE -> {
                                        }
                                    }
                                }
                            }
                            GestureState.END -> {
                                if (isBeginHandled) {
                                    // Clears the kind of selection the last UPDATE reported: data
                                    // set selection in VERTICAL, entry selection otherwise.
                                    if (magnifierOrientation == Orientation.VERTICAL) {
                                        chart.selectDataSet(null)
                                    } else {
                                        chart.selectEntry(null)
                                    }
                                    endRunningAnimation()

                                    if (startedWithVerMagnify) {
                                        // selectedEntries holds the bars widened last, by
                                        // magnifyOut or magnifyInOut, so magnifyIn returns them
                                        // and the narrowed bars to their base geometry.
                                        magnifyIn(selectedEntries, chart.plotConfig.isRotated, 0.3)
                                    } else {
                                        deHighlightDataset(previouslySelectedDataSet!!)
                                        chart.invalidate()
                                    }
                                    // Resets all per-gesture state so the next BEGIN starts clean;
                                    // isBeginHandled is cleared last.
                                    previouslySelectedDataSet = null
                                    previouslySelectedLabel = null
                                    magnifierOrientation = Orientation.NONE;
                                    isVerticalMagnifyHandled = false

                                    totPanVer = 0F
                                    totPanHor = 0F

                                    startedWithVerMagnify = false;
                                    isBeginHandled = false
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }

            } else if ((recognizer as? LongPressEventRecognizer)?.state == GestureState.END) {
                // Reached only when BEGIN was handled, as checked by the enclosing condition.
                endGesture(chart)
            }
        }

    }

    /**
     * Ends a started gesture when the finger lifts off with no shape under it, the same way END
     * does over a shape.
     */
    private fun endGesture(chart: ZChart) {
        // Performs the same steps as the END branch in execute, so a change to one needs the same
        // change in the other.
        if (magnifierOrientation == Orientation.VERTICAL) {
            chart.selectDataSet(null)
        } else {
            chart.selectEntry(null)
        }
        endRunningAnimation()

        if (startedWithVerMagnify) {
            magnifyIn(selectedEntries, chart.plotConfig.isRotated, 0.3)
        } else {
            deHighlightDataset(previouslySelectedDataSet!!)
            chart.invalidate()
        }
        previouslySelectedDataSet = null
        previouslySelectedLabel = null
        magnifierOrientation = Orientation.NONE;
        isVerticalMagnifyHandled = false

        totPanVer = 0F
        totPanHor = 0F

        startedWithVerMagnify = false;
        isBeginHandled = false
    }

    /**
     * Widens the bars of entries by widthReduceValue on each side and narrows and greys all
     * others, keeping each bar's centre.
     */
    private fun magnifyOut(entries:List<Entry>, rotated:Boolean, duration:Double) {
        val plotSeries = BarHelper.getPlotSeries(zChart!!.plotObjects[ChartType.BAR], ChartType.BAR)
        // A copy of the series list, so the animation keeps addressing the same shapes for its
        // whole run; the shapes themselves are shared with the chart.
        val shapeList = (plotSeries.shapeList).toMutableList()
        val startX = FloatArray(shapeList.size)
        val startW = FloatArray(shapeList.size)
        val endX = FloatArray(shapeList.size)
        val endW = FloatArray(shapeList.size)

        for (i in shapeList.indices) {
            val bs = shapeList[i] as BarShape
            // Example with width 20 and widthReduceValue 2: a bar at x 100 ends at x 102 with
            // width 16, while a selected bar ends at x 98 with width 24.
            if (!entries.contains(bs.data)) {
                bs.color = Colors.grey
                startX[i] = BarHelper.getX(rotated,bs)
                startW[i] = BarHelper.getWidth (rotated,bs)
                endX[i] =  BarHelper.getX(rotated,bs) + widthReduceValue
                endW[i] =  BarHelper.getWidth (rotated,bs) - (2 * widthReduceValue)
            }else{
                startX[i] = BarHelper.getX(rotated,bs)
                startW[i] = BarHelper.getWidth (rotated,bs)
                endX[i] =  BarHelper.getX(rotated,bs) - widthReduceValue
                endW[i] =  BarHelper.getWidth (rotated,bs) + (2 * widthReduceValue)
            }
        }

        // Runs from 0 to 1, and the listener uses animatedFraction as the interpolation weight.
        magnifyOut = FloatAnimator(0F, 1F)

        magnifyOut?.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                for (i in shapeList.indices) {
                    val animatedVal = animator.animatedFraction.toFloat()
                    val shape = shapeList[i] as BarShape

                    // Linear interpolation; at fraction 0.5 a start x of 100 and an end x of 98
                    // give 99.
                    BarHelper.setX(rotated,shape, (startX[i] * (1 - animatedVal)) + (endX[i] * animatedVal))
                    BarHelper.setWidth(rotated,shape, (startW[i] * (1 - animatedVal)) + (endW[i] * animatedVal))
                }
                zChart!!.invalidate()
            }

            // Writes the positions at the final fraction once more, without requesting a redraw.
            override fun onAnimationEnd(animator: ZAnimator) {
                for (i in shapeList.indices) {
                    val animatedVal = animator.animatedFraction.toFloat()
                    val shape = shapeList[i] as BarShape

                    BarHelper.setX(rotated,shape, (startX[i] * (1 - animatedVal)) + (endX[i] * animatedVal))
                    BarHelper.setWidth(rotated,shape, (startW[i] * (1 - animatedVal)) + (endW[i] * animatedVal))
                }
            }
        }

        magnifyOut?.duration = duration
        magnifyOut?.start()
    }

    /**
     * Moves the magnifier from the previous bars to the current ones: previous bars are greyed and
     * narrowed, current bars get back their data set colour and are widened, and all other bars
     * are greyed.
     */
    private fun magnifyInOut(previous:List<Entry>,current:ArrayList<Entry>,rotated:Boolean ,duration:Double) {
        val plotSeries = BarHelper.getPlotSeries(zChart!!.plotObjects[ChartType.BAR], ChartType.BAR)
        val shapeList = plotSeries.shapeList.toMutableList()
        // One slot per bar in either list; counter fills slots in shape-list order.
        val startX = FloatArray(current.count() + previous.count())
        val startW = FloatArray(current.count() + previous.count())

        // The first bar found in both lists is skipped once and keeps its size
        var oneIterFlag = false
        // Holds the next free slot in startX and startW; the animation listener recomputes it in
        // the same order to find each bar's start values.
        var counter = 0
        for (i in shapeList.indices) {
            val bs = shapeList[i] as BarShape
            // A bar in both lists takes up a slot but records no start values and is not resized.
            if(!oneIterFlag && previous.contains(bs.data) && current.contains(bs.data)){
                counter += 1
                oneIterFlag = true
            }else{
                if(previous.contains(bs.data)){
                    bs.color = Colors.grey
                    startX[counter] = BarHelper.getX(rotated,bs)
                    startW[counter] = BarHelper.getWidth (rotated,bs)
                    counter += 1
                }else if(current.contains(bs.data)){
                    val color = zChart!!.data!!.getDataSetForEntry(bs.data as Entry)!!.let { ds -> ds.getColor(ds.getEntryIndex(bs.data as Entry)).toRgb() }
                    bs.color = color
                    startX[counter] = BarHelper.getX(rotated,bs)
                    startW[counter] = BarHelper.getWidth (rotated,bs)
                    counter += 1
                }else{
                    bs.color = Colors.grey
                }
            }

        }

        // Animates an absolute offset from 0 to widthReduceValue rather than a fraction. Example
        // with widthReduceValue 2: a previous bar at x 98, width 24 ends at x 102, width 16, and a
        // current bar at x 102, width 16 ends at x 98, width 24.
        magnifyInOut  = FloatAnimator(0F, widthReduceValue)

        magnifyInOut?.listener =  object : ZAnimatorListenerAdapter(){
            override fun onAnimationUpdate(animator: ZAnimator) {
                // The value is read as a Float because this animator was built with Float bounds.
                val animatedVal = animator.animatedValue as Float
                // The shape list and both entry lists must be unchanged during the animation, or
                // the recomputed counter would no longer point at the slot filled for that bar.
                var oneIterFlag = false
                var counter = 0
                for (i in shapeList.indices) {
                    val bs = shapeList[i] as BarShape
                    if(!oneIterFlag && previous.contains(bs.data) && current.contains(bs.data)){
                        counter += 1
                        oneIterFlag = true
                    }else if(previous.contains(bs.data)){
                        BarHelper.setX(rotated,bs,(startX[counter]  + 2* animatedVal))
                        BarHelper.setWidth(rotated,bs,(startW[counter] - 4* animatedVal))
                        counter += 1
                    }else if(current.contains(bs.data)){
                        BarHelper.setX(rotated,bs,(startX[counter]  - 2* animatedVal))
                        BarHelper.setWidth(rotated,bs,(startW[counter] + 4* animatedVal))
                        counter += 1
                    }

                }
                zChart!!.invalidate()
            }

            // Repeats the update's geometry at the final value, without requesting a redraw.
            override fun onAnimationEnd(animator: ZAnimator) {
                val animatedVal = animator.animatedValue as Float
                var oneIterFlag = false
                var counter = 0
                for (i in shapeList.indices) {
                    val bs = shapeList[i] as BarShape
                    if(!oneIterFlag && previous.contains(bs.data) && current.contains(bs.data)){
                        counter += 1
                        oneIterFlag = true
                    }else if(previous.contains(bs.data)){
                        BarHelper.setX(rotated,bs,(startX[counter]  + 2* animatedVal))
                        BarHelper.setWidth(rotated,bs,(startW[counter] - 4* animatedVal))
                        counter += 1
                    }else if(current.contains(bs.data)){
                        BarHelper.setX(rotated,bs,(startX[counter]  - 2* animatedVal))
                        BarHelper.setWidth(rotated,bs,(startW[counter] + 4* animatedVal))
                        counter += 1
                    }
                }
            }
        }

        magnifyInOut?.duration = duration
        magnifyInOut?.start()
    }

    /**
     * Reverses magnifyOut: bars in entries shrink by widthReduceValue on each side, all others
     * widen by the same amount, and every bar gets back its data set colour.
     */
    private fun magnifyIn(entries:MutableList<Entry>, rotated:Boolean, duration:Double) {
        // Touch stays disabled on the chart until this animation reports a fraction of exactly
        // 1.0.
        zChart!!.setTouchEnabled(false)
        val plotSeries = BarHelper.getPlotSeries(zChart!!.plotObjects[ChartType.BAR], ChartType.BAR)
        val shapeList = plotSeries.shapeList.toMutableList()
        val startX = FloatArray(shapeList.size)
        val startW = FloatArray(shapeList.size)
        val endX = FloatArray(shapeList.size)
        val endW = FloatArray(shapeList.size)

        for (i in shapeList.indices) {
            val bs = shapeList[i] as BarShape
            // Example with widthReduceValue 2: a narrowed bar at x 102, width 16 returns to x 100,
            // width 20.
            if (!entries.contains(bs.data)) {
                val color = zChart!!.data!!.getDataSetForEntry(bs.data as Entry)!!.let { ds -> ds.getColor(ds.getEntryIndex(bs.data as Entry)).toRgb() }
                bs.color = color;
                startX[i] = BarHelper.getX(rotated,bs)
                startW[i] = BarHelper.getWidth (rotated,bs)
                endX[i] =  BarHelper.getX(rotated,bs) - widthReduceValue
                endW[i] =  BarHelper.getWidth (rotated,bs) + (2 * widthReduceValue)
            }else{
                val color = zChart!!.data!!.getDataSetForEntry(bs.data as Entry)!!.let { ds -> ds.getColor(ds.getEntryIndex(bs.data as Entry)).toRgb() }
                bs.color = color;
                startX[i] = BarHelper.getX(rotated,bs)
                startW[i] = BarHelper.getWidth (rotated,bs)
                endX[i] =  BarHelper.getX(rotated,bs) + widthReduceValue
                endW[i] =  BarHelper.getWidth (rotated,bs) - (2 * widthReduceValue)
            }
        }
        magnifyIn  = FloatAnimator(0F, 1F)

        magnifyIn?.listener = object :ZAnimatorListenerAdapter(){

            override fun onAnimationUpdate(animator: ZAnimator) {
                for (i in shapeList.indices) {
                    val animatedVal = animator.animatedFraction.toFloat()
                    val shape = shapeList[i] as BarShape

                    BarHelper.setX(rotated,shape, (startX[i] * (1 - animatedVal)) + (endX[i] * animatedVal))
                    BarHelper.setWidth(rotated,shape, (startW[i] * (1 - animatedVal)) + (endW[i] * animatedVal))
                }
                // Touch is turned back on only when the fraction is exactly 1.0, checked on both
                // update and end.
                if(animator.animatedFraction == 1.0){
                    zChart!!.setTouchEnabled(true)
                }
                zChart!!.invalidate()
            }

            override fun onAnimationEnd(animator: ZAnimator) {
                for (i in shapeList.indices) {
                    val animatedVal = animator.animatedFraction.toFloat()
                    val shape = shapeList[i] as BarShape

                    BarHelper.setX(rotated,shape, (startX[i] * (1 - animatedVal)) + (endX[i] * animatedVal))
                    BarHelper.setWidth(rotated,shape, (startW[i] * (1 - animatedVal)) + (endW[i] * animatedVal))

                }

                if(animator.animatedFraction == 1.0){
                    zChart!!.setTouchEnabled(true)
                }
            }
        }

        magnifyIn?.duration = duration
        magnifyIn?.start()
    }

    /**
     * Greys every bar not in set, leaving the colours of the set's own bars unchanged.
     */
    private fun highlightDataset(set: DataSet) {
        val plotSeries = BarHelper.getPlotSeries(zChart!!.plotObjects[ChartType.BAR], ChartType.BAR)
        plotSeries.shapeList.forEach {
            if (!set.contains((it as BarShape).data as Entry)) {
                it.color = Colors.grey
            }
        }
    }

    /**
     * Gives every bar outside set its own data set colour, taken at its entry's index.
     */
    private fun deHighlightDataset( set: DataSet) {
        val plotSeries = BarHelper.getPlotSeries(zChart!!.plotObjects[ChartType.BAR], ChartType.BAR)
        plotSeries.shapeList.forEach { shape ->
            if (!set.contains((shape as BarShape).data as Entry)) {
                val color = zChart!!.data!!.getDataSetForEntry(shape.data as Entry)!!.let { ds -> ds.getColor(ds.getEntryIndex(shape.data as Entry)).toRgb() }
                shape.color = color;
            }
        }
    }

    /**
     * Ends whichever of the three animators is running, so its listener stops setting bar
     * positions before another animation starts.
     */
    private fun endRunningAnimation() {
        magnifyOut?.let {
            if (it.isRunning)
                it.end()
        }

        magnifyInOut?.let {
            if (it.isRunning)
                it.end()
        }

        magnifyIn?.let {
            if (it.isRunning)
                it.end()
        }
    }
}
