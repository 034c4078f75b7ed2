/*
 * Holds one chart series: its row data, type, formatter, axis column order, tooltip settings and
 * enabled state. The explicit Fn-named methods carry @JvmName so they do not clash with the JVM
 * accessors Kotlin generates for the matching properties. Two views can share state: enabled and
 * isEnabled read and write the same value, and copy() shares its lists with the original.
 */
package com.drararex.core.jsonparser.helper

import com.drararex.core.color.Color
import com.drararex.core.data.Entry
import com.drararex.core.jsonparser.formatter.LabelTickFormatter
import kotlinx.serialization.json.JsonObject

class Series {
    companion object {
        const val MEDIAN_INDEX = "medianIndex"
        const val WHISKER_INDEX = "whiskerIndex"
        const val IS_CASCADE_INDEX = "isCascadeIndex"
        const val BUBBLE_PIE_VAL_INDEX = "bubblePieVal"
    }

    var name: String = ""
    /**
     * The first y-axis column order entry, or null when that list is empty.
     */
    val axisIndex: Int?
        get() = yaxiscolumnorder.firstOrNull()
    var isSegmented: Boolean = false
    @JvmName("setChartTypeFn") fun setChartType(value: DashboardsChartType) { chartType = value }
    @JvmName("getChartTypeFn") fun getChartType() = chartType
    var chartType: DashboardsChartType = DashboardsChartType.None
    var filterValue: Any? = null
    @JvmName("getDataFormatterFn") fun getDataFormatter() = dataFormatter
    var dataFormatter: LabelTickFormatter? = null
    @JvmName("getDataTypeFn") fun getDataType() = dataType
    val dataType: DataType
        get() = dataFormatter?.dataType ?: DataType.None
    var tooltipOrder: ArrayList<Int> = ArrayList()
    var toolTipFormatters: ArrayList<Map<String, Any?>> = ArrayList()
    var tooltipOperation: ArrayList<String> = ArrayList()
    @JvmName("getDataSetIndexFn") fun getDataSetIndex() = dataSetIndex
    var dataSetIndex: Int = 0
    /**
     * Has no backing field of its own; reads and writes go to isEnabled.
     */
    var enabled: Boolean
        @JvmName("enabledGet") get() = isEnabled
        @JvmName("enabledSet") set(value) { isEnabled = value }
    @JvmName("isEnabledFn") fun isEnabled() = isEnabled
    @JvmName("setEnabledFn") fun setEnabled(value: Boolean) { isEnabled = value }
    var isEnabled: Boolean = true
    @JvmName("setDataFn") fun setData(value: ArrayList<ArrayList<Any?>>) { data = value }
    @JvmName("getDataFn") fun getData() = data
    var data: ArrayList<ArrayList<Any?>> = ArrayList()
    /**
     * These are private and only carried across by copy().
     */
    private var min: Double? = null
    private var max: Double? = null
    private var average: Double? = null
    private var sum: Double? = null
    var dataIndices: HashMap<String, Int> = HashMap()
    var yaxiscolumnorder: ArrayList<Int> = arrayListOf()
    var yindex: Int? = null
    var zindex: Int? = null
    @JvmName("setColorFn") fun setColor(value: Color?) { color = value }
    var color: Color? = null
    var chartEntries: ArrayList<Entry> = arrayListOf()
    val count: Int
        get() = data.size

    /**
     * Shallow copy: data, tooltipOrder, tooltipOperation, yaxiscolumnorder and chartEntries are
     * assigned by reference, so mutating them through either series affects both.
     * toolTipFormatters, dataIndices and color are not copied and start at their defaults.
     */
    fun copy(): Series {
        val series = Series()
        series.name = name
        series.isSegmented = isSegmented
        series.chartType = chartType
        series.filterValue = filterValue
        series.dataFormatter = dataFormatter
        series.tooltipOperation = tooltipOperation
        series.dataSetIndex = dataSetIndex
        series.data = data
        series.max = max
        series.min = min
        series.average = average
        series.sum = sum
        series.tooltipOrder = tooltipOrder
        series.yaxiscolumnorder = yaxiscolumnorder
        series.yindex = yindex
        series.zindex = zindex
        series.chartEntries = chartEntries
        series.isEnabled = isEnabled
        return series
    }
}
