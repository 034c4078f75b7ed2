/*
 * Supplies the web-layout side of a Sankey chart: the asset page to load, the node and link data
 * as JSON text, the padding and content size, and the node width, padding and alignment. Once a
 * script answer has been stored, generatePlotShapeFromJsResponse parses it, notifies the chart's
 * pre-render callback and the one-shot shape callback, and redraws if asked.
 */
package com.drararex.core.js.plot.sankey

import android.util.Log
import com.drararex.core.data.plotoption.SankeyPlotOption
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import org.json.JSONArray
import org.json.JSONObject

class SankeyWebDataManager(chart : ZChart): SankeyDataManager(chart) {

    override fun getJsFilesToBeLoaded(): ArrayList<String> {
        val jsFiles = ArrayList<String>(1)
        jsFiles.add("file:///android_asset/ZC-SankeyLayout.html")
        return jsFiles
    }


    /**
     * Each visible entry becomes a link from its X name to its Y name, weighted by the value at
     * the plot option's sizeIndex, and each name gets an id in order of first appearance. For
     * entries A→B 5, A→C 3 and B→C 2, the nodes are A, B, C with ids 0, 1, 2 and the links are
     * 0→1, 0→2 and 1→2. With no data or a negative sizeIndex the empty object itself is returned;
     * otherwise the JSON is returned as text.
     */
    override fun getDataInFormat(): Any {
        val gson = JSONObject()

        try {
            val chartData = zchart.data

            val plotOption = zchart.plotConfig.plotOptions[ChartType.SANKEY] as SankeyPlotOption

            if(chartData == null || plotOption.sizeIndex < 0) return gson

            val sankeySelDataIndex = plotOption.sizeIndex

            val dataSet = chartData.getDataSetByType(ChartType.SANKEY)
            for (i in 0 until dataSet.size) {
                val set = dataSet[i]
                if (!set.isVisible) continue
                var nodes = JSONArray()
                var links = JSONArray()
                val nodeMap = HashMap<String, Int>()
                var uniqueId = -1
                for (j in 0 until set.entryCount) {
                    val e = set.getEntryForIndex(j)
                    if (!e!!.isVisible) {
                        continue
                    }
                    val xVal = zchart.dataInfo.getX(e)

                    val xString = if (xVal is String) xVal else null
                    val sankeyNodeTarget = zchart.dataInfo.getY(e)
                    val yString = if (sankeyNodeTarget is String) sankeyNodeTarget else null
                    // The value is printed and then parsed, so a null or non-numeric value becomes
                    // NaN and the entry is skipped below.
                    val sankeyNodeWeight = "${zchart.dataInfo.getValue(e, sankeySelDataIndex)}".toDoubleOrNull() ?: Double.NaN

                    if (xString == null || yString == null || sankeyNodeWeight.isNaN()) {
                        continue
                    }
                    if (!nodeMap.containsKey(xString)) {
                        val node = JSONObject()
                        node.put("name", xString)
                        nodes.put(node)
                        uniqueId++
                        nodeMap[xString] = uniqueId
                    }
                    if (!nodeMap.containsKey(yString)) {
                        val node = JSONObject()
                        node.put("name", yString)
                        nodes.put(node)
                        uniqueId++
                        nodeMap[yString] = uniqueId
                    }
                    val link = JSONObject()
                    link.put("source", nodeMap[xString])
                    link.put("target", nodeMap[yString])
                    link.put("value", sankeyNodeWeight)
                    // index keeps the entry's position in the set, counting any hidden and skipped
                    // entries before it.
                    link.put("index", j)
                    links.put(link)
                }
                gson.put("nodes", nodes)
                gson.put("links", links)
            }
        } catch (e: Exception) {
            // A failure, such as the Sankey plot option being missing or of another type, is
            // logged, and whatever was built so far is returned as text.
            Log.e("SankeyWebDataManager", "error getDataInFormat $e")
        }
        return "$gson"
    }

    /**
     * Returns [[padding, padding], [contentWidth, contentHeight]], with both padding slots holding
     * outerPaddingInDp; a missing Sankey plot option makes the cast throw to the caller.
     */
    override fun getSizeData(): ArrayList<Any> {
        val sizeData = ArrayList<Any>()

        val plotOption = zchart.plotConfig.plotOptions[ChartType.SANKEY] as SankeyPlotOption

        val padding = ArrayList<Any>()
        padding.add(plotOption.outerPaddingInDp)
        padding.add(plotOption.outerPaddingInDp)

        val containerSize = ArrayList<Any>()
        //content size truncated to whole pixels
        containerSize.add(zchart.viewPortHandler.contentWidth().toInt())
        containerSize.add(zchart.viewPortHandler.contentHeight().toInt())
        sizeData.add(padding)
        sizeData.add(containerSize)
        return sizeData
    }

    override fun getSankeyOptions(): Any {
        val sankeyOptions = JSONObject()
        try {
            // Without a Sankey plot option, zero node width and padding with JUSTIFY alignment are
            // returned as a JSONObject rather than as text.
            val plotOption = zchart.plotConfig.plotOptions[ChartType.SANKEY] as SankeyPlotOption? ?: run {
                sankeyOptions.put("nodeWidth", 0)
                sankeyOptions.put("nodePadding", 0)
                sankeyOptions.put("align", SankeyPlotOption.NodeAlignOption.JUSTIFY)
                return sankeyOptions
            }
            sankeyOptions.put("nodeWidth", plotOption.maxNodeWidthInPx)
            sankeyOptions.put("nodePadding", plotOption.nodePaddingInDp)
            sankeyOptions.put("align", plotOption.alignOption)
        } catch (e: Exception) {
            Log.e("SankeyWebDataManager", "error getSankeyOptions $e")
        }
        return "$sankeyOptions"
    }

    /**
     * Reached without a new script call when the wrapper gets isNewData false. The shape callback
     * runs at most once and is then cleared, so a later call triggers it only if it is set again.
     */
    override fun generatePlotShapeFromJsResponse(invalidate : Boolean) {
        parseData(prevPreparedJson)
        val preRenderCallBack = zchart.plotConfig.preRenderCallBack
        preRenderCallBack?.onShapesPrepared(zchart, zchart.plotObjects)
        if (onShapesPreparedOnJsResponse != null) {
            onShapesPreparedOnJsResponse?.invoke()
            onShapesPreparedOnJsResponse = null
        }
        if(invalidate)
            zchart.invalidate()
    }

}
