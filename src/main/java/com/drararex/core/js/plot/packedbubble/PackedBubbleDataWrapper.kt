/*
 * Connects the chart's packed-bubble JavaScript loader to its data manager. Every step silently
 * does nothing when the loader or the manager is missing. `loadJSFiles` starts the loader, and its
 * completion sends new data to `doPackLayout`. The manager's callback handles the answer; a call
 * for data that is not new only regenerates shapes from what the manager already holds.
 */
package com.drararex.core.js.plot.packedbubble

import com.drararex.core.js.JSLoader
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

class PackedBubbleDataWrapper(chart: ZChart) {
    /**
     * The safe call leaves this null, rather than throwing, when the chart has no loader factory.
     */
    private val jsDataSupplier: JSLoader? = chart.jsLoaderUnit?.invoke(ChartType.PACKED_BUBBLE)
    private val packedBubbleDataManager: PackedBubbleDataManager? = chart.packedBubbleDataManager
    /**
     * The JVM name avoids a clash with the property setter's generated method of the same
     * signature.
     */
    @JvmName("setOnShapesPreparedOnJsResponseFn") fun setOnShapesPreparedOnJsResponse(value: (() -> Unit)?) { onShapesPreparedOnJsResponse = value }
    var onShapesPreparedOnJsResponse: (() -> Unit)?
            get() = packedBubbleDataManager?.onShapesPreparedOnJsResponse
            set(value) {
                packedBubbleDataManager?.onShapesPreparedOnJsResponse = value
            }

    private val onInitCompletedCallBack: () -> Unit = {
        callJSForData(true)
    }

    fun loadJSFiles() {
        // Without a manager, `init` is never called, so the completion callback never runs.
        packedBubbleDataManager?.getJsFilesToBeLoaded()?.let { fileList ->
            jsDataSupplier?.init(fileList, onInitCompletedCallBack)
        }
    }

    fun prepareShapes(isNewData: Boolean) {
        // Before the loader is ready this does nothing; the first layout comes from
        // `onInitCompletedCallBack`.
        if (jsDataSupplier != null && jsDataSupplier.isReady) callJSForData(isNewData)
    }

    private fun callJSForData(isNewData: Boolean) {
        if (isNewData) {
            // The layout receives the formatted data and the chart's content size; without a
            // manager these fall back to an empty string and 0f.
            val js = packedBubbleDataManager?.getDataInFormat() ?: ""
            val width = packedBubbleDataManager?.zChart?.viewPortHandler?.contentWidth() ?: 0f
            val height = packedBubbleDataManager?.zChart?.viewPortHandler?.contentHeight() ?: 0f
            jsDataSupplier?.executeJSFunction(
                "doPackLayout",
                data = arrayOf(js, width, height),
                callBack = packedBubbleDataManager?.getOnDataPackedCallback(),
            )
        } else {
            packedBubbleDataManager?.generatePlotShapeFromJsResponse()
        }
    }

    fun closeDataWrapper() {
        jsDataSupplier?.close()
    }
}
