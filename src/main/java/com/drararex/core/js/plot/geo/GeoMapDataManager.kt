/*
 * Prepares geo map data for a chart. It reads a geo JSON file named by the plot options' scope,
 * builds the arguments for a JS initialiser, and turns the JS reply into plot shapes.
 * loadGeoDataContent must run first, because the content, key and projection lookups all read the
 * parsed geoDataContentJsonObject. getGeoContentAfterExcludeFeatures returns that JSON with
 * excluded areas removed from objects.source.geometries; the exclusions come from the options and,
 * unless all areas are shown, from areas that no visible entry refers to. Subclasses fill the
 * feature maps through onFeaturesCallBack and loadFeatureMap, and generatePlotShapeFromJsResponse
 * then builds shapes and fires a one-shot hook.
 */
package com.drararex.core.js.plot.geo

import com.drararex.core.data.ChartData
import com.drararex.core.data.plotoption.GeoMapPlotOptions
import com.drararex.core.js.JSDataManager
import com.drararex.core.js.ValueCallBack
import com.drararex.core.shape.DataPathShape
import com.drararex.core.shapeGenerator.GeoMapShapeGenerator
import com.drararex.core.utils.Logger
import com.drararex.core.utils.PlatformUtils
import com.drararex.core.utils.RectBound
import com.drararex.core.utils.helpers.GeoMapHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

abstract class GeoMapDataManager(val zChart: ZChart) : JSDataManager {
    /**
     *  JS relates
     */
    var featureCollection: Any = Any()
    /**
     * These collections are filled by subclasses and cleared together by resetDataManager.
     */
    val featureMap: MutableMap<String, Any> = mutableMapOf()
    val featureKeys = mutableSetOf<String>()

    val featurePathStringMap: MutableMap<String, String> = mutableMapOf()
    val featureShapeMap: MutableMap<String, DataPathShape> = mutableMapOf()
    val featureBoundMap: MutableMap<String, RectBound> = mutableMapOf()
    /**
     * Raw text and parsed form of the geo file; both reset to an empty JSON object, so lookups on
     * a fresh manager find no geometries.
     */
    protected var geoDataContent: String = "{}"
    protected var geoDataContentJsonObject: JsonObject = JsonObject(mutableMapOf())
    /**
     * Setter named for Java callers, used to replace the one-shot hook below.
     */
    @JvmName("setOnShapesPreparedOnJsResponseFn") fun setOnShapesPreparedOnJsResponse(value: (() -> Unit)?) { onShapesPreparedOnJsResponse = value }
    /**
     * Defaults to redrawing the chart; generatePlotShapeFromJsResponse sets it to null after its
     * first run, so later responses skip it unless it is set again.
     */
    var onShapesPreparedOnJsResponse: (() -> Unit)? = {
        zChart.invalidate()
    }

    abstract val onFeaturesCallBack: ValueCallBack<Any>
    abstract fun loadFeatureMap()


    /**
     * The hook is not reset here, so a hook already consumed stays null.
     */
    fun resetDataManager() {
        featureCollection = Any()
        featureMap.clear()
        geoDataContent = "{}"
        geoDataContentJsonObject = JsonObject(mutableMapOf())
        featurePathStringMap.clear()
        featureShapeMap.clear()
        featureBoundMap.clear()
        featureKeys.clear()
    }

    fun loadGeoDataContent() {
        val config = getGeoMapPlotOptions()
        // Invalid JSON or a non-object root throws from here, because this method catches nothing.
        geoDataContent = PlatformUtils.readFileAsString(getGeoDataFileName(config), "json", zChart)
        geoDataContentJsonObject = Json.parseToJsonElement(geoDataContent).jsonObject
    }

    val geoContentAfterExcludeFeatures: String
        @JvmName("geoContentAfterExcludeFeaturesGet") get() = getGeoContentAfterExcludeFeatures()
    open fun getGeoContentAfterExcludeFeatures(): String {
        val config = getGeoMapPlotOptions()
        val excludeKeys = prepareExclusionKeys(config)
        // Appends keys of areas with no visible data entry, unless isAllAreas is set.
        updateExcludeKeys(zChart, excludeKeys)
        try {
            // JsonObject is immutable, so this copy and the remove and set helpers build new
            // objects, and geoDataContentJsonObject stays unchanged.
            var jsonContent = JsonObject(geoDataContentJsonObject)
            // Without an objects.source.geometries array, the unfiltered text is returned.
            var geometryItems = getJSONGeometryArray(jsonContent) ?: return geoDataContent
            // Only the first geometry matching each key is removed; for example, keys [A, B] over
            // geometries [A, A, B] leave [A].
            excludeKeys.forEach { excludeITem ->
                val index = geometryItems.indexOfFirst {
                    getKey(it.jsonObject, config) == excludeITem
                }
                if (index != -1)
                    geometryItems = geometryItems.remove(index)
            }
            jsonContent = setJSONGeometryArray(jsonContent, geometryItems)
            // On any exception, the original unfiltered text is returned after the catch.
            return jsonContent.toString()
        } catch (e: Exception) {
            Logger.error("GEOMAPDATA", "Error occured on parsing geo json data " + getGeoDataFileName(config))
        }
        return geoDataContent
    }

    val initGeoMapParameters: Array<Any>
        @JvmName("initGeoMapParametersGet") get() = getInitGeoMapParameters()
    /**
     * Arguments are passed positionally: the feature collection, the content rect's left, top,
     * width and height, then the projection name.
     */
    fun getInitGeoMapParameters(): Array<Any> {
        return arrayOf(
                getFeatureCollectionAsInitGeoParam(),
                zChart.viewPortHandler.getContentRect().left,
                zChart.viewPortHandler.getContentRect().top,
                zChart.viewPortHandler.getContentRect().width,
                zChart.viewPortHandler.getContentRect().height,
                getProjectionName())
    }

    open fun getFeatureCollectionAsInitGeoParam(): Any {
        // Defaults to the text of featureCollection; subclasses may override this to pass another
        // form.
        return featureCollection.toString()
    }


    val geoMapPlotOptions: GeoMapPlotOptions
        @JvmName("geoMapPlotOptionsGet") get() = getGeoMapPlotOptions()
    protected fun getGeoMapPlotOptions(): GeoMapPlotOptions {
        // Reads the options stored under GEO_HEATMAP; the cast throws if another type is stored
        // there.
        return (zChart.plotConfig.plotOptions[ChartType.GEO_HEATMAP]) as GeoMapPlotOptions
    }

    protected fun getGeoDataFileName(mapConfig: GeoMapPlotOptions): String {
        // String concatenation turns the scope into the name of the file that loadGeoDataContent
        // reads.
        return "" + mapConfig.scope
    }

    private fun prepareExclusionKeys(config: GeoMapPlotOptions): MutableList<String> {
        val excludeKeys: MutableList<String> = mutableListOf()
        if (!config.excludeAreas.isNullOrEmpty()) {
            config.excludeAreas!!.forEach { item ->
                val excludkey = if (config.mapKey == GeoMapPlotOptions.GeoMapKey.LATLONG || config.mapKey == GeoMapPlotOptions.GeoMapKey.LONGLAT) {
                    val arr = item as List<*>
                    "${arr[0]}-${arr[1]}"
                } else item.toString()
                excludeKeys.add(excludkey)
            }
        }
        return excludeKeys
    }

    // Unless all areas are shown, areas of the geo data that have no visible entry are excluded too.
    private fun updateExcludeKeys(chart: ZChart, excludekeys: MutableList<String>) {
        val plotoption = getGeoMapPlotOptions()
        if (plotoption.isAllAreas) {
            return
        }

        val geoJSONKeys = getGeoJSONKeys(plotoption)
        val dataGeoKeys = mutableMapOf<String, String>()

        val data = chart.data
        val dataSets = data?.dataSets
        // dataSets!! throws when the chart has no data or no data sets.
        val geoMapDataSets = ChartData.getVisibleDataSetByType(dataSets!!, ChartType.GEO_HEATMAP)

        for (geoDataSet in geoMapDataSets) {
            geoDataSet.values!!.forEach { entry ->
                val key = GeoMapHelper.getKey(chart.dataInfo, entry, plotoption)
                if (key != null) {
                    dataGeoKeys[key] = key
                }
            }
        }

        // For example, geo keys {A, B, C} with data keys {A} add B and C, skipping any key already
        // in the list.
        geoJSONKeys.keys.forEach { key ->
            if (dataGeoKeys[key] == null && !excludekeys.contains(key)) {
                // add to the exclude collection

                excludekeys.add(key)
            }
        }
    }

    /**
     * Maps each key to itself, used as a set; a parse error returns the keys gathered before it.
     */
    private fun getGeoJSONKeys(geoMapPlotOptions: GeoMapPlotOptions): Map<String, String> {
        val keys = mutableMapOf<String, String>()
        try {
            val geometryItems = getJSONGeometryArray(geoDataContentJsonObject)
            if (geometryItems != null) {
                for (i in 0 until geometryItems.size) {
                    val key = getKey(geometryItems[i].jsonObject, geoMapPlotOptions)
                    if (key != null) {
                        keys[key] = key
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error("GEOMAPDATA", "Error occured on parsing geo json data " + getGeoDataFileName(geoMapPlotOptions))
        }
        return keys
    }

    /**
     * Follows objects, then source, then geometries; a missing level gives null, and a wrong type
     * throws, is logged, and also gives null.
     */
    private fun getJSONGeometryArray(rootObject: JsonObject): JsonArray? {
        try {
            return rootObject["objects"]?.jsonObject?.let { objects ->
                objects["source"]?.jsonObject?.let { source ->
                    source["geometries"]?.jsonArray
                }
            }
        } catch (e: Exception) {
            Logger.error("GEOMAPDATA", "Error occured on fetching geometry from  json data " + getGeoDataFileName(getGeoMapPlotOptions()))
        }
        return null
    }

    /**
     * Rebuilds the path from the inside out because JsonObject is immutable; if objects or source
     * is missing, the root is returned unchanged.
     */
    private fun setJSONGeometryArray(rootObject: JsonObject, geometryArray: JsonArray): JsonObject {
        try {
            rootObject["objects"]?.jsonObject?.let { notmutableobjects ->
                notmutableobjects["source"]?.jsonObject?.let { notmutablesource ->

                    return rootObject.set("objects", notmutableobjects.set("source", notmutablesource.set("geometries", geometryArray)))
                }
            }
        } catch (e: Exception) {
            Logger.error("GEOMAPDATA", "Error occured on fetching geometry from  json data " + getGeoDataFileName(getGeoMapPlotOptions()))
        }
        return rootObject
    }

    /**
     * Same lookup as the JsonObject overload below, for a map whose properties value is itself a
     * map.
     */
    protected fun getKey(geometry: Map<*, Any>, mapConfig: GeoMapPlotOptions): String? {
        try {
            val properties = geometry["properties"] as? Map<*, Any> ?: return null
            if (mapConfig.mapKey == GeoMapPlotOptions.GeoMapKey.LATLONG || mapConfig.mapKey == GeoMapPlotOptions.GeoMapKey.LONGLAT) {
                val x = properties["latitude"].toString().toDouble()
                val y = properties["longitude"].toString().toDouble()
                return if (mapConfig.mapKey == GeoMapPlotOptions.GeoMapKey.LATLONG) "$x-$y" else "$y-$x"
            }
            return properties[mapConfig.mapKey.key].let { if (it is JsonPrimitive) it.content else it.toString() }.trimStart(*charArrayOf()).trimEnd(*charArrayOf())
        } catch (e: Exception) {
            Logger.error("GEOMAPDATA", "Error occured on fetching key from json data $geometry")
        }

        return null
    }

    private fun getKey(geometry: JsonObject, mapConfig: GeoMapPlotOptions): String? {
        try {
            val properties = geometry["properties"]?.jsonObject ?: return null
            if (mapConfig.mapKey == GeoMapPlotOptions.GeoMapKey.LATLONG || mapConfig.mapKey == GeoMapPlotOptions.GeoMapKey.LONGLAT) {
                // Latitude and longitude are parsed as doubles, so 12 becomes "12.0"; LATLONG then
                // gives "12.0-77.5" and LONGLAT gives "77.5-12.0".
                val x = properties["latitude"].toString().toDouble()
                val y = properties["longitude"].toString().toDouble()
                return if (mapConfig.mapKey == GeoMapPlotOptions.GeoMapKey.LATLONG) "$x-$y" else "$y-$x"
            }
            // A string primitive gives its unquoted content, other values give their JSON text,
            // and a missing property gives "null".
            return properties[mapConfig.mapKey.key].let { if (it is JsonPrimitive) it.content else it.toString() }.trimStart(*charArrayOf()).trimEnd(*charArrayOf())
        } catch (e: Exception) {
            Logger.error("GEOMAPDATA", "Error occured on fetching key from json data $geometry")
        }

        return null
    }

    open fun getProjectionName(): String {
        val geoMapPlotOptions = getGeoMapPlotOptions()
        // An explicit option is wrapped in double quotes to form a JS string literal; the file's
        // projection.name comes through toString, which keeps the JSON quotes of a string;
        // otherwise geoMercator is used.
        if (geoMapPlotOptions.projection != null) {
            return "\"${geoMapPlotOptions.projection}\""
        } else {
            try {


                val geoCharts = geoDataContentJsonObject["projection"]?.jsonObject
                if (geoCharts != null && geoCharts.containsKey("name")) {
                    return geoCharts["name"].toString()
                }
            } catch (e: Exception) {
                Logger.error("GEOMAPDATA", "Error occured on parsing geo json data " + getGeoDataFileName(geoMapPlotOptions))
            }
        }
        return "\"geoMercator\""
    }

    /**
     * Order: build shapes, notify preRenderCallBack, then run the one-shot hook and clear it.
     */
    fun generatePlotShapeFromJsResponse() {
        GeoMapShapeGenerator.generatePlotShapes(getChart(), this)

        zChart.plotConfig.preRenderCallBack?.onShapesPrepared(zChart, zChart.plotObjects)
        onShapesPreparedOnJsResponse?.invoke()
        onShapesPreparedOnJsResponse = null

    }

    override fun getChart(): ZChart {
        return zChart
    }
}
