/*
 * Supplies the sunburst input and two script names to a JavaScript engine, then turns the engine's
 * packed node list back into per-set entry lists. The callback clears sunBurstEntryConfigMap and
 * files each node map under its data's setIndex. It rewrites name, traverseIndex and indexArray
 * onto the node as whole-number types, and only then calls generatePlotShapeFromJsResponse.
 */
package com.drararex.core.js.plot.sunburst

import com.drararex.core.js.ValueCallBack
import com.drararex.core.viz.ZChart

class SunBurstJSCoreDataManager(chart: ZChart) : SunBurstDataManager(chart) {

    override fun getJsFilesToBeLoaded(): ArrayList<String> {
        return arrayListOf("ZC-d3-hierarchy.v1.min", "ZC-sunburstclass")
    }

    override fun getDataInFormat(): Any {
        return sunburstJSInputData
    }

    override fun getOnDataPackedCallback(): ValueCallBack<Any> {
        return onDataPacked
    }

    private fun convertToIntArray(source: List<Double>): ArrayList<Int> {
        return source.mapTo(ArrayList(source.size)) { it.toInt() }
    }

    private val onDataPacked = object : ValueCallBack<Any> {
        override fun onReceiveValue(response: Any) {
            sunBurstEntryConfigMap.clear()
            val responseList: MutableList<MutableMap<String, Any>> = response as MutableList<MutableMap<String, Any>>
            for (x in responseList.indices) {
                val entry: MutableMap<String, Any> = responseList[x].toMutableMap()
                val data = entry["data"] as Map<String, Any>
                // Numbers come back as Double, so setIndex must be present and a Double or this
                // cast throws; toInt truncates, so 2.0 becomes 2.
                val setIndex = (data["setIndex"]!! as Double).toInt()
                if (!sunBurstEntryConfigMap.containsKey(setIndex)) {
                    sunBurstEntryConfigMap[setIndex] = mutableListOf()
                }
                entry["name"] = data["name"] as? String ?: ""
                entry["traverseIndex"] = (data["traverseIndex"] as? Double ?: 0.0).toInt()
                // A missing indexArray yields an empty list, and [0.0, 3.0] becomes [0, 3].
                val indexArray: MutableList<Double> = data["indexArray"] as? MutableList<Double> ?: arrayListOf()
                entry["indexArray"] = convertToIntArray(indexArray)
                sunBurstEntryConfigMap[setIndex]!!.add(entry)
            }
            generatePlotShapeFromJsResponse()
        }
    }
}
