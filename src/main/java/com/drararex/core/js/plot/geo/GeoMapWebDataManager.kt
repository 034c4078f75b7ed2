/*
 * Web variant of the geo data manager. It loads its logic from an HTML asset, and it wraps the geo
 * content in `JSON.stringify` so that `getFeatures` answers with a JSON string. It parses that
 * string into `featureCollection` and then indexes each feature by its key in `featureMap`.
 */
package com.drararex.core.js.plot.geo

import com.drararex.core.js.ValueCallBack
import com.drararex.core.utils.Logger
import com.drararex.core.viz.ZChart
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

class GeoMapWebDataManager(zChart: ZChart) : GeoMapDataManager(zChart) {

    /**
     * The getter builds a new callback object on every access. If parsing fails, the error is
     * logged and `featureCollection` keeps its previous value.
     */
    override val onFeaturesCallBack
        get() = object : ValueCallBack<Any> {
            override fun onReceiveValue(value: Any) {
                try {
                    val jsonEl = Json.parseToJsonElement(value as String)
                    featureCollection = jsonEl.jsonObject
                } catch (e: Exception) {
                    Logger.error("GeoMapERROR", " ON PARSING Geo Map DATA" + e)
                }
            }
        }

    override fun getJsFilesToBeLoaded(): ArrayList<String> =
        arrayListOf("file:///android_asset/ZC-GeoMapLayout.html")

    /**
     * The content is embedded as a JavaScript expression, so the JavaScript side receives it as a
     * string.
     */
    override fun getGeoContentAfterExcludeFeatures(): String =
        "JSON.stringify(${super.getGeoContentAfterExcludeFeatures()})"

    override fun loadFeatureMap() {
        try {
            // The cast throws if the collection is not a `JsonObject`; that exception is caught
            // below. A missing `"features"` entry leaves the map unchanged.
            val featureSet = (featureCollection as JsonObject)["features"]?.jsonArray
            if (featureSet != null) {
                val mapPlotOptions = geoMapPlotOptions
                for (el in featureSet) {
                    val feature = el.jsonObject
                    val key = getKey(feature, mapPlotOptions)
                    // A feature without a key is skipped; a repeated key replaces the earlier
                    // feature in `featureMap`.
                    if (key == null) {
                        Logger.info("IGNORING KEY ", feature.toString())
                    } else {
                        featureMap[key] = feature
                        featureKeys.add(key)
                    }
                }
            }
        } catch (e: Exception) {
            // An exception part way through the loop leaves the features already added in the
            // maps.
            Logger.error("GeoMap Data manager", "error occured on load feature map" + e)
        }
    }
}
