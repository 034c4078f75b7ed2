/*
 * Sends the sunburst input to a web layout page as a JSON string and rebuilds per-set entry lists
 * from the JSON text the page returns. getDataInFormat converts the input map with the
 * toJsonElement extensions below. The callback clears sunBurstEntryConfigMap, parses each node,
 * files a fresh entry map under its setIndex and then calls generatePlotShapeFromJsResponse. Only
 * String responses are read; a list response is printed and adds no entries.
 */
package com.drararex.core.js.plot.sunburst

import com.drararex.core.js.ValueCallBack
import com.drararex.core.viz.ZChart

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class SunBurstWebDataManager(chart: ZChart) : SunBurstDataManager(chart) {
    override fun getDataInFormat(): Any {
        // Requires sunburstJSInputData to be a Map; any other type makes the cast throw.
        return (sunburstJSInputData as Map<*, *>).toJsonElement().toString()
    }

    override fun getOnDataPackedCallback(): ValueCallBack<Any> {
        return onDataPacked
    }

    override fun getJsFilesToBeLoaded(): ArrayList<String> {
        return arrayListOf("file:///android_asset/ZC-SunBurstLayout.html")
    }

    private fun convertToIntArray(source: JsonArray): ArrayList<Int> {
        return source.mapTo(ArrayList(source.size)) { it.jsonPrimitive.int }
    }

    private val onDataPacked: ValueCallBack<Any> = object : ValueCallBack<Any> {
        override fun onReceiveValue(response: Any) {
            sunBurstEntryConfigMap.clear()
            if (response is MutableList<*>) {
                print(" Sunburst Response as List $response")
            }else if(response is String){
                val responseJson: JsonArray =  Json.parseToJsonElement(response).jsonArray
                for (x in responseJson.indices) {
                    val entryJson = responseJson[x].jsonObject
                    val setIndex: Int
                    val dataJson: JsonObject
                    // A node's data may arrive as an object or as an array, and for an array only
                    // its first element is read; setIndex is required in both forms.
                    if (entryJson["data"] is JsonArray) {
                         dataJson = entryJson["data"]!!.jsonArray[0].jsonObject
                        setIndex = (dataJson["setIndex"]!!.jsonPrimitive.int)
                    } else {
                        dataJson = entryJson["data"]!!.jsonObject
                        setIndex = dataJson["setIndex"]!!.jsonPrimitive.int
                    }

                    if (!sunBurstEntryConfigMap.containsKey(setIndex)) {
                        sunBurstEntryConfigMap[setIndex] = mutableListOf()
                    }

                    // The entry is a new map, so only the keys set below reach the plot. Layout
                    // numbers come from the node itself, while name, indexArray and traverseIndex
                    // come from its data; each absent number defaults to 0.
                    val entry : MutableMap<String, Any> = HashMap()
                    entry["name"] = dataJson["name"]?.jsonPrimitive?.content ?: ""
                    entry["value"] = entryJson["value"]?.jsonPrimitive?.double ?: 0.0
                    entry["x0"] = entryJson["x0"]?.jsonPrimitive?.double ?: 0.0
                    entry["x1"] = entryJson["x1"]?.jsonPrimitive?.double ?: 0.0
                    entry["y0"] = entryJson["y0"]?.jsonPrimitive?.double ?: 0.0
                    entry["y1"] = entryJson["y1"]?.jsonPrimitive?.double ?: 0.0
                    // Unlike the other fields, indexArray is required here, and each element must
                    // parse as an Int.
                    entry["indexArray"] = convertToIntArray(dataJson["indexArray"]!!.jsonArray)
                    entry["traverseIndex"] = dataJson["traverseIndex"]?.jsonPrimitive?.int ?: 0
                    entry["depth"] = entryJson["depth"]?.jsonPrimitive?.double ?: 0.0
                    sunBurstEntryConfigMap[setIndex]!!.add(entry)
                }
            }
            // Runs for every response; after a non-String response the map it reads is empty.
            generatePlotShapeFromJsResponse()
        }
    }

    /**
     * Entries with a non-String key or a null value are dropped. Values other than strings, maps
     * and lists are written as their toString text, so 2.5 becomes the JSON string "2.5" rather
     * than a number.
     */
    fun Map<*, *>.toJsonElement(): JsonElement {
        val result = mutableMapOf<String, JsonElement>()
        this.forEach { (key, value) ->
            if (key !is String || value == null) return@forEach

            val jsonValue: JsonElement = when (value) {
                is String -> JsonPrimitive(value)

                is Map<*, *> -> value.toJsonElement() // Recursive call

                is List<*> -> value.toJsonElement() // Recursive call for lists

                else -> JsonPrimitive(value.toString())
            }

            result[key] = jsonValue
        }
        return JsonObject(result)
    }

    /**
     * Same conversion for lists: null items are skipped, so [1, null, "a"] becomes ["1", "a"].
     */
    fun List<*>.toJsonElement(): JsonElement {
        val resultList = mutableListOf<JsonElement>()
        this.forEach { item ->
            if (item == null) return@forEach

            val jsonElement: JsonElement = when (item) {
                is String -> JsonPrimitive(item)
                is Map<*, *> -> item.toJsonElement() // Recursive call
                is List<*> -> item.toJsonElement() // Recursive call
                else -> JsonPrimitive(item.toString())
            }
            resultList.add(jsonElement)
        }
        return JsonArray(resultList)
    }
}
