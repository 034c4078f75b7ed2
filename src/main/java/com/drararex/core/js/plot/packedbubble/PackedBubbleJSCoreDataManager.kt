package com.drararex.core.js.plot.packedbubble

import com.drararex.core.js.ValueCallBack
import com.drararex.core.viz.ZChart

/**
 * This class is responsible for converting all user supplied input to format which will be
 * supplied to JS web view to generate the data.
 * Data is sent as JS Obj and result also is returned as JS Obj. While the other actual web data
 * manager class send stringify version of the JS Obj and receives stringify form as the result which
 * needs to be parsed again to a Map.
 */
class PackedBubbleJSCoreDataManager(zChart: ZChart) : PackedBubbleDataManager(zChart) {

    override fun getOnDataPackedCallback(): ValueCallBack<Any> = onDataPacked

    override fun getJsFilesToBeLoaded(): ArrayList<String> {
        val filesToLoad = ArrayList<String>(1)
        // Both scripts are listed in order; the hierarchy library comes before the layout script
        // that uses it.
        filesToLoad.add("ZC-d3-hierarchy.v1.min")
        filesToLoad.add("ZC-PackedBubbleJSLayout")
        return filesToLoad
    }

    override fun getDataInFormat(): Any {
        return getPackecBubbleJSInputData()
    }

    private val onDataPacked = object : ValueCallBack<Any> {
        override fun onReceiveValue(value: Any) {
            // Cleared first so entries from a previous layout pass never mix with this response.
            packedEntryConfigMap.clear()
            (value as? List<*>)?.forEach { item ->
                (item as? Map<*, *>)?.let {
                    (it["setIndex"] as? Number)?.toInt()?.let { setIndex ->
                        packedEntryConfigMap.getOrPut(setIndex) {
                            mutableListOf<Map<*, *>>()
                        }.add(it)
                    }
                }
            }
            // Runs even when the response is not a list, so the plot is rebuilt from an empty map
            // rather than left with stale layout data.
            generatePlotShapeFromJsResponse()
        }
    }
}
