/*
 * Abstract base that turns JavaScript word-cloud responses into plot shapes for its chart. A
 * callback from getOnDataPackedCallback stores each received value in prevPreparedJson and then
 * asks the subclass to build shapes from it. Subclasses supply dataInFormat and the shape
 * generation, and onShapesPreparedOnJsResponse redraws the chart by default. Extension helpers
 * convert nested maps, lists and arrays into kotlinx JSON elements.
 */
package com.drararex.core.js.plot.wordcloud

import com.drararex.core.js.JSDataManager
import com.drararex.core.js.ValueCallBack
import com.drararex.core.viz.ZChart
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

abstract class WordCloudDataManager(
    val zChart: ZChart,
): JSDataManager {

    protected var prevPreparedJson: Any? = null

    /**
     * JvmName gives this setter its own JVM name, so it does not clash with the property's
     * generated setter, which has the same signature.
     */
    @JvmName("setOnShapesPreparedOnJsResponseFn") fun setOnShapesPreparedOnJsResponse(value: (() -> Unit)?) { onShapesPreparedOnJsResponse = value }
    /**
     * Defaults to invalidating the chart so it redraws; callers may replace it or set it to null.
     */
    var onShapesPreparedOnJsResponse: (() -> Unit)? = {
        zChart.invalidate()
    }

    abstract val dataInFormat: Any?

    abstract fun generatePlotShapeFromJsResponse(invalidate: Boolean)

    fun getOnDataPackedCallback(invalidate: Boolean): ValueCallBack<Any> {
        // Each call makes a new callback that captures this invalidate flag.
        return WordCloudValueCallBack(invalidate, this)
    }

    override fun getChart(): ZChart {
        return this.zChart
    }

    private class WordCloudValueCallBack(
        val invalidate: Boolean,
        val wordCloudDataManager: WordCloudDataManager,
    ): ValueCallBack<Any> {
        override fun onReceiveValue(value: Any) {
            wordCloudDataManager.apply {
                // The response is stored before shapes are generated, so the subclass reads the
                // latest value through prevPreparedJson.
                prevPreparedJson = value
                generatePlotShapeFromJsResponse(invalidate)
            }
        }
    }

    /**
     * Entries with non-String keys or null values are dropped. Int, Float and Double stay numeric,
     * and anything else, such as Long or Boolean, becomes its string form. For example, "a" to 1,
     * 2 to "x" and "b" to null give {"a":1}.
     */
    fun Map<*, *>.toJsonElement(): JsonElement = JsonObject(
        this.entries.mapNotNull { (key, value) ->
            if (key is String && value != null)
                return@mapNotNull key to when (value) {
                    is Map<*, *> -> value.toJsonElement()
                    is List<*> -> value.toJsonElement()
                    is Array<*> -> value.toJsonElement()
                    is Int -> JsonPrimitive(value)
                    is Float -> JsonPrimitive(value)
                    is Double -> JsonPrimitive(value)
                    else -> JsonPrimitive(value.toString())
                }
            // Reaching this line means the entry is skipped by mapNotNull.
            null
        }.toMap()
    )

    // Null elements are kept as null entries in the resulting array.
    @Suppress("UNCHECKED_CAST")
    fun List<*>.toJsonElement(): JsonElement = JsonArray(
        this.map { value ->
            value ?: return@map null
            // Converts elements with the same rules that Map values use.
            when (value) {
                is Map<*, *> -> value.toJsonElement()
                is List<*> -> value.toJsonElement()
                is Array<*> -> value.toJsonElement()
                is Int -> JsonPrimitive(value)
                is Float -> JsonPrimitive(value)
                is Double -> JsonPrimitive(value)
                else -> JsonPrimitive(value.toString())
            }
        } as List<JsonElement>
    )

    // Null elements are kept as null entries in the resulting array.
    @Suppress("UNCHECKED_CAST")
    fun Array<*>.toJsonElement(): JsonElement = JsonArray(
        this.map { value ->
            value ?: return@map null
            // Converts elements with the same rules as the List version. Nested arrays recurse
            // here.
            when (value) {
                is Map<*, *> -> value.toJsonElement()
                is List<*> -> value.toJsonElement()
                is Array<*> -> value.toJsonElement()
                is Int -> JsonPrimitive(value)
                is Float -> JsonPrimitive(value)
                is Double -> JsonPrimitive(value)
                else -> JsonPrimitive(value.toString())
            }
        } as List<JsonElement>
    )
}
