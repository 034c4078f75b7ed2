/*
 * Base for sunburst data managers that get their layout from a script. It turns the chart's
 * sunburst data sets into a nested tree of name, value and index-path maps under a synthetic
 * "root" node. generatePlotShapeFromJsResponse passes sunBurstEntryConfigMap to
 * SunBurstShapeGenerator and then fires the one-shot shape callback. Subclasses supply the data
 * format and the callback for the packed result. traverseIndexCounter is shared state that each
 * tree build mutates, so builds must not overlap.
 */
package com.drararex.core.js.plot.sunburst

import com.drararex.core.data.Entry
import com.drararex.core.js.JSDataManager
import com.drararex.core.js.ValueCallBack
import com.drararex.core.shapeGenerator.SunBurstShapeGenerator
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.isNullOrNan

abstract class SunBurstDataManager(val zChart: ZChart): JSDataManager {

    protected var sunBurstEntryConfigMap : MutableMap<Int, MutableList<MutableMap<String, Any>>> = linkedMapOf() //Data set and its Sunburst Entries
    val entryIndexPathMap : MutableMap<Entry, List<Int>> = linkedMapOf() //Data Entry and Its Index Path

    @JvmName("setOnShapesPreparedOnJsResponseFn") fun setOnShapesPreparedOnJsResponse(value: (() -> Unit)?) { onShapesPreparedOnJsResponse = value }
    /**
     * Defaults to invalidating the chart; after generatePlotShapeFromJsResponse runs it once, it
     * is set to null, so later shape builds do not redraw unless it is set again.
     */
    var onShapesPreparedOnJsResponse: (() -> Unit)? = {
        zChart.invalidate()
    }

    abstract fun getDataInFormat() : Any?
    abstract fun getOnDataPackedCallback() : ValueCallBack<Any>?

    override fun getChart() : ZChart {
        return zChart
    }

    /**
     * Called by SunBurstDataWrapper when it rebuilds shapes without calling the script.
     */
    fun generatePlotShapeFromJsResponse() {
            SunBurstShapeGenerator.generatePlotShapes(zChart , sunBurstEntryConfigMap)

        if (onShapesPreparedOnJsResponse != null) {
            onShapesPreparedOnJsResponse?.invoke()
            onShapesPreparedOnJsResponse = null
        }
    }

    /**
     * Running number handed to each child as its traverseIndex. It is shared across the recursion,
     * so nested calls continue from where deeper calls left it, and getSunburstJSInputData resets
     * it to 0 after each top-level entry.
     */
    var traverseIndexCounter = 0

    /**
     * Rebuilt on every read; the explicit JVM getter name keeps it from clashing with
     * getSunburstJSInputData, and zChart.data must be non-null or the !! throws.
     */
    val sunburstJSInputData: HashMap<String, Any?>
        @JvmName("sunburstJSInputDataGet") get() = getSunburstJSInputData()
    fun getSunburstJSInputData() : HashMap<String, Any?> {
        val chartData =  zChart.data!!

        val dataSet = chartData.getDataSetByType(ChartType.SUNBURST)
        val dataSetEntryList : ArrayList<Any?> = ArrayList()
        for (i in 0 until dataSet.size) {
            val set = dataSet[i]
            if (!set.isVisible) continue
            // idx counts every entry, including skipped ones, so a root's index path keeps its
            // position in set.values.
            var idx = 0
            for (ie in set.values) {
                val e = ie as Entry
                // A top-level entry with a null or NaN Y is left out together with its whole
                // subtree.
                if (zChart.dataInfo.isYNullOrNan(e)) {
                    idx++
                    continue
                }

                //First Sun Burst DataSet Entry
                val rootEntryIndex = ArrayList<Int>()
                rootEntryIndex.add(idx)
                traverseNewTreeForSunburst(e, i, rootEntryIndex, 0, dataSetEntryList, zChart)
                traverseIndexCounter = 0
                idx++
            }
        }

        // The synthetic root holds the visible top-level trees as children, with no value,
        // setIndex -1, an empty index path and traverseIndex -1.
        val sunburstChartEntriesMap: HashMap<String, Any?> = HashMap()
        sunburstChartEntriesMap["name"] = "root"
        sunburstChartEntriesMap["children"] = dataSetEntryList
        sunburstChartEntriesMap["value"] = null
        sunburstChartEntriesMap["setIndex"] = -1
        sunburstChartEntriesMap["indexArray"] = ArrayList<Any>()
        sunburstChartEntriesMap["traverseIndex"] = -1

        return sunburstChartEntriesMap
    }


    //Builds the node map of an entry and its non-null children
    private fun traverseTreeForSunburst(entry: Entry, setIndex : Int, indexArray: ArrayList<Int>, traverseIndex : Int, chart: ZChart): HashMap<String, Any?> {
        val sunburstChartEntriesMap: HashMap<String, Any?> = HashMap()
        sunburstChartEntriesMap["name"] = chart.dataInfo.getX(entry)
        sunburstChartEntriesMap["value"] = chart.dataInfo.getY(entry)
        sunburstChartEntriesMap["setIndex"] = setIndex
        sunburstChartEntriesMap["indexArray"] = indexArray
        sunburstChartEntriesMap["traverseIndex"] = traverseIndex

        if (entry.childEntries.size > 0) {
            val jsonFeedEntriesLeaf: ArrayList<Any?> = ArrayList()
            for (i in 0 until entry.childEntries.size) {
                //Put Sun burst entries leaf Entries
                val childEntry: Entry = entry.childEntries.get(i) as Entry
                if (chart.dataInfo.isYNullOrNan(childEntry)) continue

                val tempIndexArray: ArrayList<Int> = ArrayList(indexArray)
                tempIndexArray.add(i)
                jsonFeedEntriesLeaf.add(traverseTreeForSunburst(childEntry, setIndex, tempIndexArray, traverseIndexCounter, chart))

                traverseIndexCounter += 1
            }
            sunburstChartEntriesMap["children"] = jsonFeedEntriesLeaf
            traverseIndexCounter -= 1
        }
        return sunburstChartEntriesMap
    }

    //Builds the node map of an entry and adds it to the given list; hidden entries pass their children up instead
    private fun traverseNewTreeForSunburst(entry: Entry, setIndex : Int, indexArray: ArrayList<Int>, traverseIndex: Int, jsonInputArray: ArrayList<Any?>, chart: ZChart) {
        val sunburstChartEntriesMap: HashMap<String, Any?> = HashMap()
        sunburstChartEntriesMap["name"] = chart.dataInfo.getX(entry)
        sunburstChartEntriesMap["value"] = chart.dataInfo.getY(entry)
        sunburstChartEntriesMap["setIndex"] = setIndex
        sunburstChartEntriesMap["indexArray"] = indexArray
        sunburstChartEntriesMap["traverseIndex"] = traverseIndex

        if (entry.childEntries.size > 0) {
            val jsonFeedEntriesLeaf: ArrayList<Any?> = ArrayList()
            for (i in 0 until entry.childEntries.size) {
                //Put Sun burst entries leaf Entries
                val childEntry: Entry = entry.childEntries.get(i) as Entry
                // A child with a null or NaN Y is dropped with its subtree, but i still advances,
                // so index paths keep each child's original position; for example, [2, 0, 1] is
                // entry 2 of the set, then its child 0, then that child's child 1.
                if (chart.dataInfo.isYNullOrNan(childEntry)) continue

                val tempIndexArray: ArrayList<Int> = ArrayList(indexArray)
                tempIndexArray.add(i)
                // Each child either adds itself to this node's list or, if hidden, lifts its own
                // children into it.
                traverseNewTreeForSunburst(childEntry, setIndex, tempIndexArray, traverseIndexCounter, jsonFeedEntriesLeaf, chart)

                traverseIndexCounter += 1
            }
            sunburstChartEntriesMap["children"] = jsonFeedEntriesLeaf
            // Takes one step off the counter after the loop: for a root with children c0 and c1,
            // they get traverseIndex 0 and 1 and the counter ends at 1.
            traverseIndexCounter -= 1

            if (entry.isVisible) {
                sunburstChartEntriesMap["children"] = jsonFeedEntriesLeaf
            } else if (!entry.isVisible && jsonFeedEntriesLeaf.size > 0) {
                // A hidden entry adds nothing of its own, but its included children go straight
                // into the parent's list, one level up; a hidden entry with nothing to lift
                // disappears.
                jsonInputArray.addAll(jsonFeedEntriesLeaf)
            }
        }
        //Add the root to the array if it is a visible entry
        if (entry.isVisible) {
            jsonInputArray.add(sunburstChartEntriesMap)
        }
    }

    private fun traverseTree(entry: Entry, setIndex : Int, rootIndexArray: ArrayList<Any?>, chart: ZChart): HashMap<String, Any?>? {
        if (entry.childEntries.size == 0) {
            val v = chart.dataInfo.getY(entry)
            if (!entry.isVisible || v.isNullOrNan())
                return null

            val returnLeafNodeHashmap: HashMap<String, Any?> = HashMap<String, Any?>()

            returnLeafNodeHashmap["name"] =  chart.dataInfo.getX(entry)
            returnLeafNodeHashmap["value"] =  v
            returnLeafNodeHashmap["setIndex"] =  setIndex
            returnLeafNodeHashmap["indexArray"] =  rootIndexArray
            return returnLeafNodeHashmap
        }
        val jsonFeedEntriesLeaf: ArrayList<Any?> = ArrayList()
        for (i in 0 until entry!!.childEntries!!.size) {
            val childEntry = entry!!.childEntries!!.get(i) as Entry?
            if (childEntry == null) continue
            val indexArray: ArrayList<Any?> = ArrayList(rootIndexArray)

            indexArray.add(i)
            val entryJson = traverseTree(childEntry, setIndex, indexArray, chart)
            if (entryJson != null)
                jsonFeedEntriesLeaf.add(entryJson)
        }
        val returnEntryHashmap: HashMap<String, Any?> = HashMap<String, Any?>()
        returnEntryHashmap["name"]= chart.dataInfo.getX(entry)
        returnEntryHashmap["children"]= jsonFeedEntriesLeaf
        returnEntryHashmap["setIndex"]= setIndex
        returnEntryHashmap["value"]= null
        returnEntryHashmap["indexArray"]= rootIndexArray
        return returnEntryHashmap
    }
}
