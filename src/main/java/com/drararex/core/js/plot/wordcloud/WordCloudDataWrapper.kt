/*
 * Drives the word-cloud JavaScript pipeline for one chart. New data first loads the manager's JS
 * files, and when they finish loading, onInitCompletedCallBack by default runs getPrepareData on
 * dataInFormat. The manager's callback then stores the response and rebuilds the shapes. Unchanged
 * data skips JavaScript and rebuilds shapes from the stored response.
 */
package com.drararex.core.js.plot.wordcloud

import com.drararex.core.js.JSLoader
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class WordCloudDataWrapper(
    chart: ZChart
) {

    /**
     * Throws at construction if the chart has no jsLoaderUnit.
     */
    var jsDataSupplier: JSLoader = chart.jsLoaderUnit!!(ChartType.WORD_CLOUD)

    @JvmName("setWordCloudDataManagerFn") fun setWordCloudDataManager(value: WordCloudDataManager) { wordCloudDataManager = value }
    /**
     * Throws at construction if the chart has no wordCloudDataManager.
     */
    var wordCloudDataManager: WordCloudDataManager = chart.wordCloudDataManager!!

    /**
     * Replacing this changes what follows file loading. Without the default, getPrepareData is
     * never called.
     */
    var onInitCompletedCallBack: ((Boolean) -> Unit)? = { invalidate ->
        callJSForData(invalidate)
    }

    @JvmName("setOnShapesPreparedOnJsResponseFn") fun setOnShapesPreparedOnJsResponse(value: (() -> Unit)?) { onShapesPreparedOnJsResponse = value }
    /**
     * Has no backing field. It reads and writes the current manager's property, so a value set
     * before the manager is swapped stays on the old manager.
     */
    var onShapesPreparedOnJsResponse: (() -> Unit)?
        set(value) {
            wordCloudDataManager.onShapesPreparedOnJsResponse = value
        }
        get() { return wordCloudDataManager.onShapesPreparedOnJsResponse }

    private fun loadJSFiles(invalidate: Boolean) {
        jsDataSupplier.init(
            wordCloudDataManager.getJsFilesToBeLoaded()
        ) {
            // Throws if the callback was set to null before loading completes.
            onInitCompletedCallBack!!(invalidate)
        }
    }

    fun prepareShapes(isNewData: Boolean, invalidate: Boolean) {
        if (isNewData) {
            loadJSFiles(invalidate)
        } else {
            // Reuses the last stored JavaScript response without calling JavaScript again.
            wordCloudDataManager.generatePlotShapeFromJsResponse(invalidate)
        }
    }

    private fun callJSForData(invalidate: Boolean) {
        jsDataSupplier.executeJSFunction(
            "getPrepareData",
            arrayOf(wordCloudDataManager.dataInFormat),
            wordCloudDataManager.getOnDataPackedCallback(invalidate)
        )
    }
}
