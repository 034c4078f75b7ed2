/*
 * Handles taps on a sunburst chart: a tap selects the tapped arc's entry, animates the arcs around
 * it and highlights the path from its root, while tapping the selected entry again or empty space
 * clears the selection. If drillEntry holds an entry, the tap instead drills out one level and
 * nothing else happens. Arc animation is delegated to SunBurstHelper and highlighting to the
 * chart, which keeps the current selection in lastSelectedEntries.
 */
package com.drararex.core.handler.sunburst

import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.SunBurstPlotObject
import com.drararex.core.utils.helpers.SunBurstHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

/**
 * SunburstSliceOutTapHandler
 *
 */
class SunburstSliceOutTapHandler : ChartEventHandler {

    var drillEntry:MutableList<Entry> = mutableListOf<Entry>() //use this to track the selected Entry, when drilling lets user drill back

    /**
     * Executor for sunburst chart gesture.
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {

        // Drilling out replaces drillEntry with the parent of its last entry, leaving it empty
        // once a root entry is reached, so repeated taps step up one level at a time.
        if(drillEntry.isNotEmpty()){
            //Drill out the chart
            val drillOutEntry = drillEntry.last()
            val currentDataSet = chart.data!!.getDataSetForChildEntry(drillOutEntry)!!
            val parentEntry = getParentEntry(chart, drillOutEntry, currentDataSet)
            drillEntry.clear()
            if(parentEntry != null)
                drillEntry.add(parentEntry)
            SunBurstHelper.doSunBurstDataSetDrillOutAnimation(chart, parentEntry, currentDataSet, 1.0 )
            return
        }
        val dataEntry = if(shape != null) {
            val ent = (shape as ArcShape).data as Entry
            // A tap on an already selected entry is treated like a tap on empty space, with null
            // as the entry.
            if (chart.lastSelectedEntries != null && chart.lastSelectedEntries!!.isNotEmpty()){
                if(chart.lastSelectedEntries!!.contains(ent)) {
                    null
                } else {
                    ent
                }
            } else {
                ent
            }
        }else{
            null
        }
        val arcShapeMap = mutableMapOf<Entry, ArcShape>()
        val sunburstPot = chart.plotObjects[ChartType.SUNBURST]
        val existingShapes = (sunburstPot as SunBurstPlotObject?)!!.sunburstSeries.shapeList
        for(shape in existingShapes){
            val arcShape = shape as ArcShape
            val arcEntry = arcShape.data as Entry
            arcShapeMap.put(arcEntry, arcShape)
        }

        SunBurstHelper.sliceInOutDataSet(dataEntry, chart, arcShapeMap)

        if (shape != null) {
            val arcShape = shape as ArcShape
            val dataEntry: Entry = arcShape.data as Entry

            val pathForEntry = chart.sunBurstDataWrapper?.getIndexPathListForEntry(dataEntry)
            if(pathForEntry != null){
                val entries = mutableListOf<Entry>()
                var currentEntry: Entry?

                //Follow the path
                val currentDataSet = chart.data!!.getDataSetForChildEntry(dataEntry)!!
                println("Entry  " + chart.dataInfo.getX(dataEntry))
                // Same check as above: tapping the selected entry clears the highlight instead of
                // selecting it again.
                if(chart.lastSelectedEntries != null && chart.lastSelectedEntries!!.contains(arcShape?.data)){
                    chart.selectEntryAndHighlight(null)
                    return
                }
                // The first index picks a top-level entry of the data set and each later index
                // picks a child, so entries runs from the root to the tapped entry.
                currentEntry = currentDataSet.getEntryForIndex(pathForEntry[0])

                entries.add(currentEntry!!)
                for (i in 1 until pathForEntry.size) {
                    currentEntry = getEntryFromIndexArray(currentEntry!!, pathForEntry[i])
                    entries.add(currentEntry!!)
                }
                chart.selectEntryAndHighlight(entries)
            }
        } else {
            chart.selectEntryAndHighlight(null)
        }
    }

    fun getEntryFromIndexArray(currentEntry: Entry, indexOfEntry: Int): Entry{
        return currentEntry.childEntries[indexOfEntry] as Entry
    }

    /**
     * Walks every index of the path except the last; for path [1, 3, 0] it takes data set entry 1,
     * then its child 3, and returns that. A path of size one, or no path, gives null.
     */
    private fun getParentEntry(chart:ZChart, inputEntry: Entry, ds: DataSet ): Entry?{
        var parentEntry: Entry? = null
        val indexPath = chart.sunBurstDataWrapper?.getIndexPathListForEntry(inputEntry)
        if (indexPath != null && indexPath.size > 1){
            for(i in 0 until indexPath.size - 1){
                parentEntry = getEntryFromIndexArray(parentEntry, indexPath[i], ds)
            }
        }
        return parentEntry
    }

    private fun getEntryFromIndexArray(currentEntry: Entry?, indexOfEntry: Int, ds: DataSet): Entry?{

        if(currentEntry == null){//This should be a root entry.
            return ds.getEntryForIndex(indexOfEntry)
        }
        return currentEntry.childEntries[indexOfEntry] as Entry
    }
}
