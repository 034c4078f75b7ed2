/*
 * Builds the hierarchical input for the JavaScript pack layout from the chart's visible
 * packed-bubble data sets, and turns the packed result into plot shapes. Subclasses decide the
 * wire format and the callback that handles the packed answer. In tree mode each top-level entry
 * becomes a nested node. In flat mode only the leaves are collected, directly under the root.
 * Every node carries `indexArray`, the entry's position inside its data set followed by the child
 * indices down to that node.
 */
package com.drararex.core.js.plot.packedbubble

import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.PackedBubblePlotOption
import com.drararex.core.js.JSDataManager
import com.drararex.core.js.ValueCallBack
import com.drararex.core.shapeGenerator.PackedBubbleShapeGenerator
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAsDoubleOrNan

abstract class PackedBubbleDataManager(val zChart: ZChart) : JSDataManager {
    /**
     * This class only reads the map, passing it to the shape generator, so its contents come from
     * subclasses.
     */
    protected var packedEntryConfigMap: MutableMap<Int, MutableList<Map<*, *>>> = mutableMapOf()

    @JvmName("setOnShapesPreparedOnJsResponseFn") fun setOnShapesPreparedOnJsResponse(value: (() -> Unit)?) { onShapesPreparedOnJsResponse = value }
    /**
     * By default it redraws the chart once; it is cleared after the first run.
     */
    var onShapesPreparedOnJsResponse: (() -> Unit)? = {
        zChart.invalidate()
    }

    override fun getChart(): ZChart = zChart

    fun generatePlotShapeFromJsResponse() {
        PackedBubbleShapeGenerator.generatePlotShapes(zChart, packedEntryConfigMap)
        // Clearing the callback means later shape generations do not invoke it again until a new
        // one is set.
        onShapesPreparedOnJsResponse?.let {
            it.invoke()
            onShapesPreparedOnJsResponse = null
        }
    }

    abstract fun getDataInFormat(): Any

    abstract fun getOnDataPackedCallback(): ValueCallBack<Any>

    fun getPackecBubbleJSInputData(): HashMap<String, Any?> {
        val data = zChart.data
        // Missing chart data gives an empty list, so the root has no children.
        val dataSets = data?.getDataSetByType(ChartType.PACKED_BUBBLE) ?: arrayListOf()
        // Is null when no packed-bubble option is set; a null pack mode is not `FLAT`, so tree
        // mode is used.
        val plotOption = zChart.plotConfig.plotOptions[ChartType.PACKED_BUBBLE] as? PackedBubblePlotOption
        val childrenList = arrayListOf<Any?>()

        dataSets.forEachIndexed { i, dataSet: DataSet ->
            if (dataSet.isVisible) {
                // The index `j` of the entry within its data set starts each node's path.
                dataSet.values.forEachIndexed { j, entry ->

                    val parentIndexArray = arrayListOf<Any>(j)

                    if (plotOption?.packMode == PackedBubblePlotOption.PackMode.FLAT) {
                        traverseFlatTree(
                            rootEntry = entry as Entry,
                            setIndex = i,
                            rootArray = childrenList,
                            rootIndexArray = parentIndexArray,
                        )
                    } else {
                        // A top-level leaf that is hidden or has a non-numeric value yields null,
                        // and that null is still added here.
                        childrenList.add(
                            traverseTree(
                                rootEntry = entry as Entry,
                                setIndex = i,
                                rootIndexArray = parentIndexArray,
                            )
                        )
                    }
                }
            }
        }

        // The synthetic root uses `setIndex` -1 and an empty path, which tells it apart from data
        // nodes.
        return hashMapOf(
            "name" to "root",
            "children" to childrenList,
            "value" to null,
            "setIndex" to -1,
            "indexArray" to arrayListOf<Any>(),
        )
    }

    private fun traverseTree(
        rootEntry: Entry,
        setIndex: Int,
        rootIndexArray: ArrayList<Any>,
    ): HashMap<String, Any?>? {
        // Example: child 1 of entry 2 in set 0 gets `indexArray` [2, 1] and `setIndex` 0.
        if (rootEntry.childEntries.size == 0) {
            val value = getAsDoubleOrNan(zChart.dataInfo.getY(rootEntry))
            return if (rootEntry.isVisible && !value.isNaN()) {
                hashMapOf(
                    "name" to zChart.dataInfo.getX(rootEntry),
                    "value" to value,
                    "setIndex" to setIndex,
                    "indexArray" to rootIndexArray,
                )
            } else {
                null
            }
        }

        val childrenList = arrayListOf<Any>()
        rootEntry.childEntries.forEachIndexed { i, entry ->
            val indexArray = ArrayList(rootIndexArray)
            indexArray.add(i)

            traverseTree(
                rootEntry = entry as Entry,
                setIndex = setIndex,
                rootIndexArray = indexArray,
            )?.let {
                childrenList.add(it)
            }
        }

        // Visibility is checked only on leaves, so a parent whose leaves are all hidden is still
        // sent, with an empty children list.
        return hashMapOf(
            "name" to zChart.dataInfo.getX(rootEntry),
            "children" to childrenList,
            "setIndex" to setIndex,
            "value" to null,
            "indexArray" to rootIndexArray,
        )
    }

    private fun traverseFlatTree(
        rootEntry: Entry,
        setIndex: Int,
        rootArray: ArrayList<Any?>,
        rootIndexArray: ArrayList<Any>,
    ) {
        // Only visible leaves with a numeric value are appended to the shared root list; parents
        // add no node of their own.
        if (rootEntry.childEntries.size == 0) {
            val value = getAsDoubleOrNan(zChart.dataInfo.getY(rootEntry))
            if (rootEntry.isVisible && !value.isNaN()) {
                rootArray.add(
                    hashMapOf(
                        "name" to zChart.dataInfo.getX(rootEntry),
                        "value" to value,
                        "setIndex" to setIndex,
                        "indexArray" to rootIndexArray,
                    )
                )
            }
            return
        }

        // Recursion passes the same `rootArray`, so leaves from every depth end up as siblings.
        rootEntry.childEntries.forEachIndexed { i, entry ->
            val indexArray = ArrayList(rootIndexArray)
            indexArray.add(i)

            traverseFlatTree(
                rootEntry = entry as Entry,
                setIndex = setIndex,
                rootArray = rootArray,
                rootIndexArray = indexArray,
            )
        }
    }
}
