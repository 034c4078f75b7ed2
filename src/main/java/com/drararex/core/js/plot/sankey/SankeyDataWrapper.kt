/*
 * Drives Sankey layout through a script loader. For new data it loads the manager's script files,
 * and the completion callback sends data, sizes and options to doPackLayout, whose reply goes to
 * the manager's callback. For old data it only rebuilds shapes from the manager. Node index,
 * visibility and circular-link queries read the manager's state.
 */
package com.drararex.core.js.plot.sankey

import com.drararex.core.js.JSLoader
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart

internal class SankeyDataWrapper (
        chart : ZChart) {
    var jsDataSupplier : JSLoader
    var sankeyDataManager: SankeyDataManager
    /**
     * Called with the invalidate flag once the scripts have loaded; it must be non-null at that
     * point, because loadJSFiles invokes it with !!.
     */
    var onInitCompletedCallBack : (( invalidate : Boolean) -> Unit)?
            = { invalidate : Boolean -> callJSForData(invalidate) }

    @JvmName("setOnShapesPreparedOnJsResponseFn") fun setOnShapesPreparedOnJsResponse(value: (() -> Unit)?) { onShapesPreparedOnJsResponse = value }
    /**
     * Stored on the manager, so setting it here sets the callback that the manager runs after it
     * builds shapes.
     */
    var onShapesPreparedOnJsResponse: (() -> Unit)?
        get() = sankeyDataManager.onShapesPreparedOnJsResponse
        set(value) {
            sankeyDataManager.onShapesPreparedOnJsResponse = value
        }

    init {
        jsDataSupplier = chart.jsLoaderUnit!!(ChartType.SANKEY)
        sankeyDataManager = chart.sankeyDataManager!!
        sankeyDataManager.prepareNodeOrder()
    }

    private fun loadJSFiles(invalidate : Boolean){
        jsDataSupplier.init(sankeyDataManager.getJsFilesToBeLoaded(), {
            onInitCompletedCallBack!!.invoke(invalidate)
        })
    }

    /**
     * isNewData true reloads the scripts and asks them for a new layout; false skips the script
     * and rebuilds shapes from the manager; invalidate is passed through either way.
     */
    fun prepareShapes(isNewData : Boolean, invalidate : Boolean) {
        if (isNewData)
            loadJSFiles(invalidate)
        else{
            sankeyDataManager.generatePlotShapeFromJsResponse(invalidate)
        }
    }


    private fun callJSForData(invalidate: Boolean) {
        val data = sankeyDataManager.getDataInFormat()
        val sizeAndPaddingData = sankeyDataManager.getSizeData()
        val populateSankeyOption = sankeyDataManager.getSankeyOptions()
        var jsDataPassParam: Array<Any?> = arrayOf(data, sizeAndPaddingData, populateSankeyOption)
        jsDataSupplier.executeJSFunction(
                "doPackLayout",
                jsDataPassParam,
                sankeyDataManager.getOnDataPackedCallback(invalidate)
        )
    }

    /**
     * Returns the name's position in initialNodeOrder; a null or unknown name gives 0, the same as
     * the first node.
     */
    fun getNodeIndex(nodeName: String?): Int {
        return if (nodeName != null && sankeyDataManager.initialNodeOrder.contains(nodeName)) {
            sankeyDataManager.initialNodeOrder.indexOf(nodeName!!)
        } else 0
    }

    fun isNodeVisible(nodeName: String?): Boolean {
        return nodeName != null && sankeyDataManager.currentVisibleNodes.contains(nodeName)
    }

    fun containsCircularLink(): Boolean {
        return sankeyDataManager.containsCircularLink
    }

    companion object {
        const val STRAIGHT_LINK = "STRAIGHT_LINK"
        const val CIRCULAR_LINK = "CIRCULAR_LINK"
    }


}
