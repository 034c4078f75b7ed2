/*
 * Animates a sunburst chart while a long press is held: the pressed arc's ring slides out from the
 * centre, the other rings shrink, and everything is restored on release. execute follows the
 * gesture state: BEGIN snapshots every arc and its radii, BEGIN and UPDATE call sliceInOutDataSet
 * with the pressed entry, and END calls it with null. lastSelectedEntries must be updated only
 * after each sliceInOutDataSet call, because that method compares the new selection with the
 * previous one to decide what to re-animate.
 */
package com.drararex.core.handler.sunburst

import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.animation.shape.ArcShapeAnimator
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.SunBurstPlotObject
import com.drararex.core.utils.helpers.PieHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

/**
 * SunburstLongPressHandler
 *
 */
open class SunburstLongPressHandler : ChartEventHandler{

    /**
     * Arc under the finger; UPDATE compares its data with the new shape's data, so moving within
     * the same arc starts no new animation.
     */
    private var selectedShape: ArcShape? = null

    private val arcShapeMap = mutableMapOf<Entry, ArcShape>()

    /**
     * Copies of each arc's radii taken at BEGIN; these are the sizes arcs animate back to or
     * shrink from, because the live arcs change during animation.
     */
    private val origArcShapeMap = mutableMapOf<Entry, ArcShape>()

    /**
     * Holds at most one entry, the previous selection, which sliceInOutDataSet reads to find the
     * previously selected data set.
     */
    private val lastSelectedEntries = mutableListOf<Entry>()

    /**
     * Fraction removed from rings outside the selection: an original radius of 200 shrinks to 200
     * * (1 - 0.1) = 180.
     */
    private val RADIUS_PERCENT = 0.1f

    /**
     * Executor for sunburst chart gesture.
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        when (recognizer?.state) {
            GestureState.BEGIN -> {
                // The maps are rebuilt before animating, so the original radii are taken from the
                // arcs as they are when the press starts.
                prepareArcShapeMap(chart)
                val dataEntry = shape?.let { (it as ArcShape).data as Entry }
                // The cast throws if BEGIN arrives with a shape that is not an ArcShape.
                selectedShape = shape as ArcShape?
                sliceInOutDataSet(dataEntry, chart, arcShapeMap)
                // Must follow sliceInOutDataSet, which still needs the previous selection.
                updateLastSelectedEntries(dataEntry)
            }
            GestureState.UPDATE -> {
                if (shape != null) {
                    val isSameEntry = selectedShape?.data == (shape as ArcShape).data
                    if(!isSameEntry){
                        selectedShape = shape
                        val dataEntry = (shape as ArcShape).data as Entry
                        sliceInOutDataSet(dataEntry, chart,  arcShapeMap)
                        updateLastSelectedEntries(dataEntry)
                    }
                }
            }
            GestureState.END -> {
                selectedShape = null
                // A null entry restores all arcs, but only if something was selected before.
                sliceInOutDataSet(null, chart, arcShapeMap)
                updateLastSelectedEntries(null)
            }
            else -> {}
        }
    }

    private fun updateLastSelectedEntries(entry:Entry?){
        lastSelectedEntries.clear()
        if(entry != null)
            lastSelectedEntries.add(entry)
    }

    private fun prepareArcShapeMap(chart: ZChart){
        arcShapeMap.clear()
        origArcShapeMap.clear()
        val sunbursts = chart.plotObjects[ChartType.SUNBURST]
        // The !! throws if the chart has no sunburst plot object, and the cast below throws on any
        // shape that is not an arc.
        for(shape in (sunbursts as SunBurstPlotObject?)!!.sunburstSeries.shapeList){
            val arcShape = shape as ArcShape
            val dataEntry = arcShape.data
            arcShapeMap[dataEntry as Entry] = arcShape
            val arcShapeOrig = ArcShape()
            arcShapeOrig.data = dataEntry
            arcShapeOrig.innerArcRadius = arcShape.innerArcRadius
            arcShapeOrig.radius = arcShape.radius
            origArcShapeMap[dataEntry ] = arcShapeOrig
        }
    }

    fun getEntryFromIndexArray(currentEntry: Entry, indexOfEntry: Int): Entry{
        return currentEntry.childEntries[indexOfEntry] as Entry
    }


    //Returns the entries on the path from the root down to the given entry
    private fun getEntriesFromRoot(chart: ZChart, entry: Entry): List<Entry>{
        val entries = mutableListOf<Entry>()

        val ds = chart.data!!.getDataSetForChildEntry(entry)!!
        // Example: path [2, 0, 1] yields the data set's entry 2, then its child 0, then that
        // child's child 1, so three entries with the given entry last.
        val indexPathList = chart.sunBurstDataWrapper!!.getIndexPathListForEntry(entry) ?: listOf()
        var currentEntry = ds.getEntryForIndex(indexPathList[0] )
        entries.add(currentEntry!!)
        for(i in 1 until indexPathList.size){
            currentEntry = getEntryFromIndexArray(currentEntry!!, indexPathList[i])
            entries.add(currentEntry)
        }

        return entries
    }

    /**
     * Builds one animator per arc and runs them together, redrawing the chart on each frame; with
     * a null entry it returns arcs to their original layout, otherwise it fades and slides the
     * selection's data set and shrinks the rest.
     */
    fun sliceInOutDataSet(entry: Entry?, chart: ZChart, arcShapeMap: Map<Entry, ArcShape>, duration: Double = 1.0){
        val animatorSet = ZAnimatorSet()
        val animatorList = mutableListOf<ZAnimator>()

        var parents: List<Entry> = mutableListOf<Entry>()
        var dataSetOfSelection:DataSet? = null

        if(entry != null){
            dataSetOfSelection = chart.data!!.getDataSetForChildEntry(entry)!!

            parents = getEntriesFromRoot(chart, entry)
        }

        var lastSelectedDataSet:DataSet? = null
        if (lastSelectedEntries.isNotEmpty()) {
            val lastEntry = lastSelectedEntries[0]
            lastSelectedDataSet = chart.data!!.getDataSetForChildEntry(lastEntry)!!
        }

        for(arcKey in arcShapeMap.keys){

            val arcShape = arcShapeMap[arcKey] ?: continue

            val arcShapeOrig = origArcShapeMap[arcKey] ?: continue
            // Alpha is reset first so fading from an earlier selection does not carry over.
            arcShape.alpha = 1.0

            if (entry != null && dataSetOfSelection != null) {
                if(dataSetOfSelection!!.containsChildEntry(arcKey)) {
                    if (!parents.contains(arcKey)) {
                        arcShape.alpha = 0.5
                    } else {
                        // this entry is one of the selection entry parents, so it should not be faded.
                        arcShape.alpha = 1.0
                    }
                    // When the selection stays in the same data set, that ring is already slid
                    // out, so only its alpha changes.
                    if(lastSelectedDataSet != null && dataSetOfSelection == lastSelectedDataSet)
                        continue
                    // Every arc of the data set moves its centre by 40 along the mid angle of the
                    // data set's first arc, so the whole ring shifts in one direction.
                    val firstEntryKey = dataSetOfSelection!!.values!![0]
                    val firstEntry = arcShapeMap[firstEntryKey]!!
                    val midAngle = PieHelper.getMidAngle(firstEntry)
                    val point = PieHelper.getCenterForHighlight(chart.viewPortHandler.contentRect, midAngle, 40f)
                    val arcShapeAnimator = ArcShapeAnimator(arcShape)
                    arcShapeAnimator.centerTo(point.x.toFloat(), point.y.toFloat())
                    arcShapeAnimator.radiusTo(arcShape.radius, arcShapeOrig.radius)
                    arcShapeAnimator.innerRadiusTo(arcShape.innerArcRadius, arcShapeOrig.innerArcRadius)

                    animatorList.add(arcShapeAnimator)
                } else{
                    // Arcs outside the selected data set keep the default centre and shrink; an
                    // inner radius of zero stays zero.
                    val point = PieHelper.getCenterForHighlight(chart.viewPortHandler.contentRect)
                    val arcShapeAnimator = ArcShapeAnimator(arcShape)
                    arcShapeAnimator.centerTo(point.x.toFloat(), point.y.toFloat())
                    if (arcShape.innerArcRadius > 0)
                        arcShapeAnimator.innerRadiusTo(arcShape.innerArcRadius, arcShapeOrig.innerArcRadius * (1 - RADIUS_PERCENT))
                    arcShapeAnimator.radiusTo(arcShape.radius, arcShapeOrig.radius * (1 - RADIUS_PERCENT))
                    animatorList.add(arcShapeAnimator)
                }
            } else if (lastSelectedDataSet != null) {
                //Resetting: restore every arc to its original size after a previous selection
                val point = PieHelper.getCenterForHighlight(chart.viewPortHandler.contentRect)

                val arcShapeAnimator = ArcShapeAnimator(arcShape)
                arcShapeAnimator.centerTo(point.x.toFloat(), point.y.toFloat())
                arcShapeAnimator.radiusTo(arcShape.radius, arcShapeOrig.radius)
                arcShapeAnimator.innerRadiusTo(arcShape.innerArcRadius, arcShapeOrig.innerArcRadius)

                animatorList.add(arcShapeAnimator)
            }
        }

        animatorSet.animators = animatorList
        animatorSet.listener = object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                // Each animation frame triggers a redraw so the arc changes become visible.
                chart.invalidate()
            }

            override fun onAnimationStart(animator: ZAnimator) {

            }
        }

        animatorSet.duration = duration
        animatorSet.start()
    }
}
