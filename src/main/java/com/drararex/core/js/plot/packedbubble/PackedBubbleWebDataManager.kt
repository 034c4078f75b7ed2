/*
 * Turns the chart's packed bubble data sets into a JSON tree string for a web page layout, and
 * reads the laid-out circles back into packedEntryConfigMap. getDataInFormat walks each visible
 * data set's entries. It keeps their nesting through traverseTree, or in FLAT pack mode lifts
 * every leaf to the top level through traverseFlatTree, then serializes the result with the
 * toJsonElement extensions. The page's answer comes back through onDataPacked, which groups the
 * circles by setIndex before generatePlotShapeFromJsResponse runs. Each node carries indexArray,
 * the path of child positions starting at its top-level entry.
 */
package com.drararex.core.js.plot.packedbubble

import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.PackedBubblePlotOption
import com.drararex.core.js.ValueCallBack
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.isNullOrNan
import com.drararex.core.viz.ZChart

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

/**
 * This class is responsible for converting all user supplied input to format which will be
 * supplied to JS web view to generate the data.
 */
class PackedBubbleWebDataManager(zChart: ZChart) : PackedBubbleDataManager(zChart) {

    /**
     * Hands out the same callback object on every call.
     */
    override fun getOnDataPackedCallback(): ValueCallBack<Any> = onDataPacked

    /**
     * One HTML asset holds the layout page, so the list has exactly one entry.
     */
    override fun getJsFilesToBeLoaded(): ArrayList<String> {
        val filesToLoad = ArrayList<String>(1)
        filesToLoad.add("file:///android_asset/ZC-PackedBubbleLayout.html")
        return filesToLoad
    }

    override fun getDataInFormat(): Any {
        // Throws if the chart has no data. setIndex is the position in this list whether or not
        // the set is visible, so hiding a set does not renumber the others.
        val packedBubbleDataSets = zChart.data!!.getDataSetByType(ChartType.PACKED_BUBBLE)
        val packedBubbleOptions: PackedBubblePlotOption? =
            zChart.plotConfig.plotOptions[ChartType.PACKED_BUBBLE] as? PackedBubblePlotOption

        val rootArray = ArrayList<Any?>()
        packedBubbleDataSets.forEachIndexed { setIndex, packedDataSet ->
            if (packedDataSet.isVisible) {
                packedDataSet.values.forEachIndexed { valueIndex, value ->
                    val rootIndexArray = ArrayList<Any>()
                    rootIndexArray.add(valueIndex)
                    // Any mode other than FLAT, including missing options, keeps the hierarchy.
                    if (packedBubbleOptions?.packMode == PackedBubblePlotOption.PackMode.FLAT) {
                        traverseFlatTree(value, setIndex, rootArray, rootIndexArray)
                    } else {
                        // traverseTree can return null for a hidden or valueless leaf;
                        // toJsonElement drops null items when serializing rootArray.
                        rootArray.add(traverseTree(value, setIndex, rootIndexArray))
                    }
                }
            }
        }
        val root = HashMap<String, Any?>()
        root["name"] = "root"
        root["children"] = rootArray
        // toJsonElement skips null values, so the root is sent with no "value" key.
        root["value"] = null
        root["setIndex"] = -1
        root["indexArray"] = ArrayList<Any>()
        // Every primitive is written as a JSON string, so setIndex -1 becomes "-1".
        return root.toJsonElement().toString()
    }

    /**
     * Builds a JsonObject recursively. It drops entries with non-String keys or null values,
     * recurses into maps and lists, and writes any other value as its toString text.
     */
    fun Map<*, *>.toJsonElement(): JsonElement{
        val map = LinkedHashMap<String, JsonElement>()
        map@for((key, value) in this) {
            val jsonKey = key as? String ?: continue@map
            val jsonValue = value ?: continue@map

            if (jsonValue is Map<*, *>) {
                map[jsonKey] = jsonValue.toJsonElement()
            } else if (jsonValue is List<*>) {
                map[jsonKey] = jsonValue.toJsonElement()
            } else {
                map[jsonKey] = JsonPrimitive(jsonValue.toString())
            }
        }
        return JsonObject(map)
    }

    /**
     * Same rules as the map version, except that null items are dropped.
     */
    fun List<*>.toJsonElement(): JsonElement {
        val array = ArrayList<JsonElement>()
        for (item in this) {
            val jsonItem = item ?: continue

            if (jsonItem is Map<*, *>) {
                array.add(jsonItem.toJsonElement())
            } else if (jsonItem is List<*>) {
                array.add(jsonItem.toJsonElement())
            } else {
                array.add(JsonPrimitive(jsonItem.toString()))
            }
        }
        return JsonArray(array)
    }

    /**
     * Returns a leaf map for a visible entry with a usable y value, null for any other leaf, and a
     * group map for an entry with children. A group map is kept even when none of its children
     * survive, leaving an empty children list. Example: a grandchild at position 1 of child 0 of
     * top-level entry 2 gets indexArray [2, 0, 1].
     */
    private fun traverseTree(packedDataSet: Entry, setIndex: Int, rootIndexArray: ArrayList<Any>): HashMap<String, Any?>? {
        if (packedDataSet.childEntries.size == 0) {
            val yValue = zChart.dataInfo.getY(packedDataSet)
            if (packedDataSet.isVisible && !yValue.isNullOrNan()) {
                val valueMap = HashMap<String, Any?>()
                valueMap["name"] = zChart.dataInfo.getX(packedDataSet)
                valueMap["value"] = yValue
                valueMap["setIndex"] = setIndex
                valueMap["indexArray"] = rootIndexArray
                return valueMap
            }
            return null
        } else {
            val children = mutableListOf<Any>()
            for (i in packedDataSet.childEntries.indices) {
                val packedChildDataSet: Entry = packedDataSet.childEntries[i]
                // Each child gets its own copy, so siblings never share or extend the parent's
                // path.
                val internalIndexArray = ArrayList<Any>(rootIndexArray)
                internalIndexArray.add(i)
                val child = traverseTree(packedChildDataSet, setIndex, internalIndexArray)
                child?.let {
                    children.add(it)
                }
            }
            val root = HashMap<String, Any?>()
            root["name"] = zChart.dataInfo.getX(packedDataSet)
            root["children"] = children
            root["setIndex"] = setIndex
            // Groups carry null here, which toJsonElement leaves out.
            root["value"] = null
            root["indexArray"] = rootIndexArray
            return root
        }
    }

    // Flattens the entry tree so that every visible leaf entry is added to rootArray as a top level node.
    private fun traverseFlatTree(
        packedDataSet: Entry, setIndex: Int, rootArray: ArrayList<Any?>,
        rootIndexArray: ArrayList<Any>
    ) {
        // Only leaves are emitted; group entries add no node themselves, but their positions still
        // appear in each leaf's indexArray.
        if (packedDataSet.childEntries.size == 0) {
            val yValue = zChart.dataInfo.getY(packedDataSet)
            if (packedDataSet.isVisible && !yValue.isNullOrNan()) {
                val valueMap = HashMap<String, Any?>()
                valueMap["name"] = zChart.dataInfo.getX(packedDataSet).toString()
                // The check above ensures yValue is not null here.
                valueMap["value"] = yValue!!
                valueMap["setIndex"] = setIndex
                valueMap["indexArray"] = rootIndexArray
                rootArray.add(valueMap)
            }
            return
        } else {
            for (i in packedDataSet.childEntries.indices) {
                val packedChildDataSet: Entry = packedDataSet.childEntries[i]
                val internalIndexArray = ArrayList<Any>(rootIndexArray)
                internalIndexArray.add(i)
                traverseFlatTree(packedChildDataSet, setIndex, rootArray, internalIndexArray)
            }
        }
    }

    private val onDataPacked = object : ValueCallBack<Any> {
        override fun onReceiveValue(value: Any) {
            packedEntryConfigMap.clear()
            // Only a String response is parsed; a list or any other type is just printed, leaving
            // packedEntryConfigMap empty.
            if (!value.isNullOrNan()) {
                if (value is MutableList<*>) {
                    print(" Response as List " + value)
                    for (item in value) {
                        print(" Response Obj " + item)
                    }
                } else if (value is String) {
                    value.let {
                        // Expects a JSON array of objects. Malformed text, a non-object item, or a
                        // missing setIndex or indexArray throws here.
                        val jsonArray = Json.parseToJsonElement(it).jsonArray
                        for (i in 0 until jsonArray.size) {
                            val item = jsonArray[i]
                            val jsonObject = item as JsonObject
                            val map = HashMap<String, Any?>()
                            val setIndex = jsonObject["setIndex"]!!.jsonPrimitive.int
                            // Creates the list for a set before its first circle is added.
                            if(!packedEntryConfigMap.containsKey(setIndex)){
                                packedEntryConfigMap[setIndex] = mutableListOf()
                            }
                            jsonObject["name"]?.let {
                                map["name"] = it.jsonPrimitive.content
                            }

                            // A missing radius or coordinate falls back to 0.0, so every stored
                            // circle has numeric geometry.
                            map["radius"] = jsonObject["radius"]?.jsonPrimitive?.double?:0.0
                            map["x"] = jsonObject["x"]?.jsonPrimitive?.double ?: 0.0
                            map["y"] = jsonObject["y"]?.jsonPrimitive?.double ?: 0.0
                            // A non numeric value may arrive as the string "null", which can't be read as a double.
                            map["value"] = if(jsonObject["value"]  == null){ Double.NaN } else if(jsonObject["value"]!!.jsonPrimitive.content == "null"){
                                Double.NaN
                            } else {
                                jsonObject["value"]!!.jsonPrimitive.double
                            }
                            // Stored as Ints, one per step of the entry's path.
                            map["indexArray"] = convertToIntArray(jsonObject["indexArray"]!!.jsonArray)
                            packedEntryConfigMap[setIndex]!!.add(map)
                        }
                    }
                } else {
                    print(" Response " + value)
                }
            }
            // Runs after every response, so shapes are rebuilt even when nothing was parsed.
            generatePlotShapeFromJsResponse()
        }

    }

    /**
     * Each item must be a primitive that reads as an Int, otherwise this throws.
     */
    private fun convertToIntArray(source: JsonArray): ArrayList<Int>{
        return ArrayList<Int>(source.size).apply {
            for (item in source) {
                add(item.jsonPrimitive.int )
            }
        }
    }

}
