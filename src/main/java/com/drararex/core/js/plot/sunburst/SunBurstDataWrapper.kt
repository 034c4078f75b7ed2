/*
 * Connects a sunburst chart to its script loader. loadJSFiles loads the manager's script files
 * and, once they are ready, requests a layout from doPackLayout. After that, prepareShapes either
 * asks for a new layout or rebuilds shapes from the manager, and closeDataWrapper closes the
 * loader.
 */
package com.drararex.core.js.plot.sunburst

import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.SunBurstPlotOption
import com.drararex.core.js.JSLoader
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

internal class SunBurstDataWrapper(chart: ZChart) {

    private val jsDataSupplier: JSLoader
    private val sunBurstDataManager: SunBurstDataManager
    private val onInitCompletedCallBack : () -> Unit

    @JvmName("setOnShapesPreparedOnJsResponseFn") fun setOnShapesPreparedOnJsResponse(value: (() -> Unit)?) { onShapesPreparedOnJsResponse = value }
    var onShapesPreparedOnJsResponse: (() -> Unit)?
        get() = sunBurstDataManager.onShapesPreparedOnJsResponse
        set(value) { sunBurstDataManager.onShapesPreparedOnJsResponse = value }

    init {
        jsDataSupplier = chart.jsLoaderUnit!!(ChartType.SUNBURST)
        sunBurstDataManager = chart.sunBurstDataManager!!
        onInitCompletedCallBack = { callJSForData(true) }
    }

    fun loadJSFiles() {
        jsDataSupplier.init(sunBurstDataManager.getJsFilesToBeLoaded(), onInitCompletedCallBack)
    }

    /**
     * Does nothing until the loader reports ready, so loadJSFiles must have been called and must
     * have completed first; isNewData chooses a new layout over a rebuild.
     */
    fun prepareShapes(isNewData: Boolean) {
        if (jsDataSupplier.isReady)
            callJSForData(isNewData)
    }

    /**
     * Null when the entry has no recorded path.
     */
    fun getIndexPathListForEntry(entry : Entry) : List<Int>? {
        return sunBurstDataManager.entryIndexPathMap[entry]
    }

    private fun callJSForData(setPrefForNextFetch: Boolean) {
        if(setPrefForNextFetch){
            val sunBurstOption = sunBurstDataManager.getChart().plotConfig.plotOptions[ChartType.SUNBURST] as SunBurstPlotOption?
            val maxAngle = sunBurstOption!!.maxAngle
            val pack = Math.min(sunBurstDataManager.zChart.viewPortHandler.contentHeight(), sunBurstDataManager.zChart.viewPortHandler.contentWidth())
            // The data goes to doPackLayout with 1.0 and 1.0 as the other two arguments, and the
            // reply goes to the manager's packed-data callback.
            val jsDataPassParam: Array<Any?> = arrayOf(sunBurstDataManager.getDataInFormat(), 1.0, 1.0)
            jsDataSupplier.executeJSFunction("doPackLayout", jsDataPassParam, sunBurstDataManager.getOnDataPackedCallback())
        }
        else
            sunBurstDataManager.generatePlotShapeFromJsResponse()
    }


    fun closeDataWrapper(){
        jsDataSupplier.close()
    }
}
