/*
 * Drives the chain of asynchronous JavaScript calls that turns geo map content into plot shapes.
 * `loadJSFiles` starts the loader, and its completion runs `callJSForData(true)`. That run calls
 * `getFeatures`, then `initGeoObject`, then `getSVGPath` for the whole collection, then
 * `getSVGPath` once per feature. Each step is started from the previous step's callback, so the
 * order is fixed. All results are kept in `geoDataManager`, whose feature, path, shape and bound
 * maps the callbacks fill. After the last feature's path arrives, the manager generates the plot
 * shapes.
 */
package com.drararex.core.js.plot.geo

import com.drararex.core.js.JSLoader
import com.drararex.core.js.ValueCallBack
import com.drararex.core.utils.Logger
import com.drararex.core.utils.RectBound
import com.drararex.core.utils.SVGPath
import com.drararex.core.utils.helpers.GeoMapHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class GeoMapDataWrapper(chart: ZChart) {
    /**
     * The `!!` throws during construction if the chart has no loader factory; the factory is
     * called with `GEO_HEATMAP` to get this chart's loader.
     */
    private val jsDataSupplier: JSLoader = chart.jsLoaderUnit!!(ChartType.GEO_HEATMAP)
    /**
     * Also throws during construction when the chart has no geo data manager; every later step
     * reads and writes this shared instance.
     */
    val geoDataManager: GeoMapDataManager = chart.geoMapDataManager!!
    /**
     * The JVM name keeps this method from clashing with the property setter below, which compiles
     * to the same signature.
     */
    @JvmName("setOnShapesPreparedOnJsResponseFn") fun setOnShapesPreparedOnJsResponse(value: (() -> Unit)?) { onShapesPreparedOnJsResponse = value }
    /**
     * Has no backing field, so the wrapper and the manager always see the same one-shot callback.
     */
    var onShapesPreparedOnJsResponse: (() -> Unit)?
            get() = geoDataManager.onShapesPreparedOnJsResponse
            set(value) {
                geoDataManager.onShapesPreparedOnJsResponse = value
            }

    /**
     * Runs once the loader has finished loading its files, and always treats the content as new
     * data.
     */
    private val onInitCompletedCallBack: () -> Unit = {
        callJSForData(true)
    }

    fun loadJSFiles() {
        jsDataSupplier.init(geoDataManager.getJsFilesToBeLoaded(), onInitCompletedCallBack)
    }

    /**
     * Does nothing before the loader is ready; the first full run then comes from
     * `onInitCompletedCallBack` instead.
     */
    fun prepareShapes(isNewData: Boolean) {
        if (jsDataSupplier.isReady) callJSForData(isNewData)
    }

    /**
     * With `isNewData` false, no JavaScript is called and shapes are rebuilt from the maps the
     * manager already holds.
     */
    private fun callJSForData(isNewData: Boolean) {
        if (isNewData) {
            // Resets the manager before the content is reloaded, so the feature request below
            // works from the freshly loaded content.
            geoDataManager.resetDataManager()
            geoDataManager.loadGeoDataContent()
            jsDataSupplier.executeJSFunction(
                "getFeatures",
                data = arrayOf(geoDataManager.geoContentAfterExcludeFeatures),
                callBack = constructGeoMapJsCallCallBack(),
            )
        } else {
            geoDataManager.generatePlotShapeFromJsResponse()
        }
    }

    fun closeDataWrapper() {
        jsDataSupplier.close()
    }

    /**
     * First link of the chain: it receives the features, builds the feature map from them, and
     * only then starts `initGeoObject`.
     */
    private fun constructGeoMapJsCallCallBack(): ValueCallBack<Any> {
        return object : ValueCallBack<Any> {
            override fun onReceiveValue(value: Any) {
                // Stores the features in the manager before `loadFeatureMap` reads them.
                geoDataManager.onFeaturesCallBack.onReceiveValue(value)
                geoDataManager.loadFeatureMap()
                jsDataSupplier.executeJSFunction(
                    "initGeoObject",
                    data = geoDataManager.initGeoMapParameters,
                    callBack = getInitGeoCallBack(),
                )
            }
        }
    }

    /**
     * The result of `initGeoObject` is not read; its arrival only starts the path request for the
     * whole collection.
     */
    private fun getInitGeoCallBack(): ValueCallBack<Any> {
        return object : ValueCallBack<Any> {
            override fun onReceiveValue(value: Any) {
                jsDataSupplier.executeJSFunction(
                    "getSVGPath",
                    data = arrayOf(geoDataManager.featureCollection.toString()),
                    callBack = getSVGPathCallBackForFeatureCollection(),
                )
            }
        }
    }

    private fun getSVGPathCallBackForFeatureCollection(): ValueCallBack<Any> {
        return object : ValueCallBack<Any> {
            override fun onReceiveValue(value: Any) {
                // Only the last feature, found by counting, gets the callback that builds shapes,
                // so shapes are built after every path request has been sent; this relies on JS
                // answering in the order of the calls. An empty map sends no requests and builds
                // shapes at once.
                val totalEntry = geoDataManager.featureMap.size
                // Example: with three features, the first two get `getSVGPathCallBackForFeature`
                // and the third gets `getPrepareShapeCallBack`.
                if (totalEntry == 0) geoDataManager.generatePlotShapeFromJsResponse()
                var currentCount = 0
                geoDataManager.featureMap.forEach {
                    currentCount++
                    val params = arrayOf(it.value)
                    // The last feature's callback also triggers plot shape generation.
                    val onReceiveValue =
                        if (currentCount == totalEntry) getPrepareShapeCallBack(it.key) else getSVGPathCallBackForFeature(
                            it.key,
                        )
                    jsDataSupplier.executeJSFunction("getSVGPath", data = params, callBack = onReceiveValue)
                }
            }
        }
    }

    private fun getSVGPathCallBackForFeature(key: String): ValueCallBack<Any> {
        return object : ValueCallBack<Any> {
            override fun onReceiveValue(value: Any) {
                // The raw result is stored even when it is the text "null", which gets no shape
                // below.
                geoDataManager.featurePathStringMap[key] = value.toString()
                // The cast throws `ClassCastException` if the JavaScript result is not a `String`.
                val s = value as String
                if (s != null && s != "null") {
                    // Strip the surrounding quotes of the JS string result.
                    var removeQuote = s.replaceFirst("\"".toRegex(), "")
                    val nextQuoteIndex = removeQuote.lastIndexOf("\"")
                    if (nextQuoteIndex >= 0) removeQuote = removeQuote.substring(0, nextQuoteIndex)
                    val shape = SVGPath.parseToDataPathShape(removeQuote)
                    val rectBound = RectBound()
                    // Fills a fresh `RectBound` from the parsed shape, so each feature gets its
                    // own bound object.
                    GeoMapHelper.calcBound(shape, rectBound)
                    geoDataManager.featureShapeMap[key] = shape
                    geoDataManager.featureBoundMap[key] = rectBound
                } else {
                    // No shape or bound is stored for this key, so it is absent from both maps.
                    Logger.info("SVG PATH null for ", key)
                }
            }
        }
    }

    private fun getPrepareShapeCallBack(key: String): ValueCallBack<Any> {
        return object : ValueCallBack<Any> {
            override fun onReceiveValue(value: Any) {
                // Stores the last feature's shape first, so shape generation sees every path that
                // arrived before it.
                getSVGPathCallBackForFeature(key).onReceiveValue(value)
                geoDataManager.generatePlotShapeFromJsResponse()
            }
        }
    }
}
