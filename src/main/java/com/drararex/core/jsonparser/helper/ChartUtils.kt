/*
 * Turns a report JSON string into a chart container and supplies helpers that read from that JSON
 * and from the report model. getJSON parses the string into a ReportDataModal, prepares it and
 * initializes the container, then fills the meta-info column list with the x column first and the
 * y columns after it. The formatter getters each decode the raw string again through getMetaData,
 * read the "axes" and "columns" entries and hand one column map to FormatterUtils. Color strings
 * from the report are turned into Color values by parseColor, which updateColorAxis uses for
 * legend colors.
 */
package com.drararex.core.jsonparser.helper

import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.color.RgbColor
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.configs.LegendConfig
import com.drararex.core.configs.PlotConfig
import com.drararex.core.data.DataSet
import com.drararex.core.data.property.Range
import com.drararex.core.jsonparser.formatter.FormatterUtils
import com.drararex.core.jsonparser.formatter.LabelTickFormatter
import com.drararex.core.jsonparser.model.ZCChartContainer
import com.drararex.core.jsonparser.utils.JsonObjectUtils
import com.drararex.core.scale.ZDataType
import com.drararex.core.viz.ChartType

import java.io.IOException

import kotlin.math.roundToInt

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * A singleton whose only state is the mutable colorAxisColors list, which every caller shares.
 */
object ChartUtils {
    @Throws(IOException::class)
    fun getJSON(s: String): ZCChartContainer {
        val reportData = ReportDataModal(s)
        prepareData(reportData)
        val container = ZCChartContainer()
        initializeChart(container, reportData.chartType, reportData, false)

        // initializeChart is expected to have set container.chart; if it is null, this line throws
        // a NullPointerException.
        val chartConfig = container.chart!!.xAxisConfig
        val xMetaInfo = ColumnInfo()
        xMetaInfo.columnName = chartConfig.axisTitle
        xMetaInfo.dataType = chartConfig._dataType
        xMetaInfo.dataIndex = 0
        xMetaInfo.dataType =
            when (reportData.dashboardChartData.xAxis?.formatter?.dataType) {
                DataType.Numeric -> ZDataType.LINEAR
                DataType.Time -> ZDataType.DATETIME
                else -> ZDataType.ORDINAL
            }
        // The formatter the ColumnInfo already holds is kept when the report supplies none.
        xMetaInfo.dateTimeFormatter =
            reportData.dashboardChartData.xAxis?.formatter?.dateTimeFormatter
                ?: xMetaInfo.dateTimeFormatter
        // The x column is the first column added, so xColumnIndex 0 refers to it.
        container.chart?.chartConfig?.metaInfo?.columns?.add(xMetaInfo)
        container.chart?.chartConfig?.metaInfo?.xColumnIndex = 0

        //Y-Meta Info
        container.chart?.yAxisConfigs?.forEachIndexed { index, yAxis ->
            val yMetaInfo = ColumnInfo()
            yMetaInfo.columnName = yAxis.axisTitle
            yMetaInfo.dataType = yAxis._dataType
            yMetaInfo.dataIndex = 1
            container.chart?.chartConfig?.metaInfo?.columns?.add(yMetaInfo)
            // Column 0 is the x column, so each y axis gets a one-element list holding index + 1.
            // For example, two y axes give [[1], [2]].
            container.chart?.chartConfig?.metaInfo?.yColumnIndex?.add(mutableListOf(index + 1))
        }

        // With no y axes, a placeholder ordinal column with an empty name is added, so that
        // yColumnIndex still holds [[1]].
        if (container.chart!!.yAxisConfigs.isEmpty()) {
            val yMetaInfo = ColumnInfo()
            yMetaInfo.columnName = ""
            yMetaInfo.dataType = ZDataType.ORDINAL
            yMetaInfo.dataIndex = 1
            container.chart?.chartConfig?.metaInfo?.columns?.add(yMetaInfo)
            container.chart?.chartConfig?.metaInfo?.yColumnIndex?.add(mutableListOf(1))
        }
        return container
    }

    /**
     * The first entry of axes.x is used as the column index, and 0 when it is absent. If "columns"
     * is missing, a default LabelTickFormatter is returned. An index past the end of the columns
     * list throws.
     */
    fun getXValueFormatter(jsonString: String): LabelTickFormatter {
        val metaData = getMetaData(jsonString)
        val axes = metaData["axes"] as? Map<*, *>
        val arrayIndex = (axes?.get("x") as? ArrayList<Int>)?.firstOrNull()
        val xColumnIndex = arrayIndex ?: 0
        val columnData = (metaData["columns"] as? ArrayList<*>)
        if (columnData != null) {
            return FormatterUtils.getValueFormatter(columnData[xColumnIndex] as Map<String, Any?>)
        }

        return LabelTickFormatter()
    }

    /**
     * yAxisArrayIndex picks one entry of axes.y, and the first number in that entry is the column
     * index. For example, axes.y = [[1],[2,3]] with yAxisArrayIndex 1 gives column 2. When axes.y
     * is absent, column 0 is used.
     */
    fun getYValueFormatter(jsonString: String, yAxisArrayIndex: Int): LabelTickFormatter {
        val metaData = getMetaData(jsonString)
        val axes = metaData["axes"] as? Map<*,*>
        val xColumnIndex = if ( (axes?.get("y") as? ArrayList<*>) != null) {
            ((axes?.get("y") as? ArrayList<*>)?.get(yAxisArrayIndex) as ArrayList<*>).get(0) as Number
        } else {
            0
        }
        val indexColumnData = xColumnIndex.toInt()
        val columnData = (metaData["columns"] as? ArrayList<*>)
        if (columnData != null) {
            return FormatterUtils.getValueFormatter(columnData[indexColumnData] as Map<String, Any?>)
        }

        return LabelTickFormatter()
    }

    /**
     * Decodes the whole string, converts it to a map and reads chartJSON.metadata. If either key
     * is missing or is not a map, an empty map is returned. Malformed JSON makes decodeFromString
     * throw.
     */
    fun getMetaData(jsonString: String): Map<String, Any?> {
        val jsonObject = Json.decodeFromString<JsonObject>(jsonString)
        val data = JsonObjectUtils.toMap(jsonObject).toMutableMap()["chartJSON"] as? Map<*,*>
        return data?.get("metadata") as? Map<String, Any?> ?: emptyMap()
    }

    /**
     * Takes every column index in every axes.y entry, in order. For example, [[1],[2,3]] gives
     * formatters for columns 1, 2 and 3. If "columns" is absent, the list stays empty.
     */
    fun getYValueFormatterList(jsonString: String): ArrayList<LabelTickFormatter> {
        val metaData = getMetaData(jsonString)

        val formatList = ArrayList<LabelTickFormatter>()

        val axes = metaData["axes"] as? Map<*, *>
        if ((axes?.get("y") as? ArrayList<*>) != null) {
            (axes?.get("y") as? ArrayList<*>)?.forEach {
                (it as ArrayList<*>).forEach {item->
                    val indexColumnData = (item as Number).toInt()
                    // fmt only carries the index; the list receives the formatter that
                    // FormatterUtils returns.
                    val fmt = LabelTickFormatter()
                    fmt.dataIndex = indexColumnData
                    val columnData = (metaData["columns"] as? ArrayList<*>)
                    columnData?.let {
                        formatList.add(FormatterUtils.getValueFormatter(columnData[fmt.dataIndex!!] as Map<String, Any?>))
                    }

                }
            }
        }

        return formatList
    }

    /**
     * Builds an mDataSets array with an empty object at position 0 and the first data set's object
     * at position 1. Chart, data and dataSets must be non-null, and dataSets must not be empty.
     */
    fun getDataObject(container: ZCChartContainer): JsonObject = buildJsonObject {
        putJsonArray("mDataSets") {
            addJsonObject { }
            add(getDataSetObject(container.chart!!.data!!.dataSets!![0])())
        }
    }

    /**
     * The returned lambda builds the JSON each time it is called, reading src at that moment. It
     * fails if src.chartType is null at that time.
     */
    fun getDataSetObject(src: DataSet): () -> JsonObject {
        val dataSetObject = {
            buildJsonObject {
                put("chartType", src.chartType!!.toString())
                putJsonArray("yAxisColumnIndex") {
                    src.yAxisColumnIndex.forEach { add(it) }
                }
            }
        }
        val emptyObject = buildJsonObject { }
        buildJsonArray {
            addJsonObject { dataSetObject }
            addJsonObject { emptyObject }
        }
        return dataSetObject
    }

    /**
     * Maps each colorAxis type to the legend type of the same name and parses each color string
     * with parseColor. Null colors or stops become empty lists, and the ranges are copied into
     * Range(from, to) values.
     */
    fun updateColorAxis(legendData: LegendConfig, reportData: ReportDataModal) {
        reportData.dashboardChartData.colorAxis.let { colorAxis ->
            legendData.legendType = when (colorAxis.type) {
                LegendType.DISCRETE -> LegendConfig.Type.DISCRETE
                LegendType.DISCRETE_CONTINUES -> LegendConfig.Type.DISCRETE_CONTINUES
                LegendType.LINEAR -> LegendConfig.Type.LINEAR
                LegendType.LINEAR_RANGE -> LegendConfig.Type.LINEAR_RANGE
            }
            legendData.colors = colorAxis.colors?.map { parseColor(it) }?.toMutableList() ?: arrayListOf()
            legendData.stops = colorAxis.stops ?: arrayListOf()
            val range = mutableListOf<Range>()
            colorAxis.range?.forEach {
                range.add(Range(it.from,it.to))
            }
            legendData.ranges = range
        }
    }

    /**
     * Only Combo charts have their drawOrder replaced; other types keep whatever drawOrder is
     * already set. The new order lists only the types present in plotOptions, in this fixed
     * sequence. For example, plotOptions with BAR and LINE give [LINE, BAR].
     */
    fun setupDrawOrder(plotConfig: PlotConfig, chartType: DashboardsChartType) {
        if (chartType == DashboardsChartType.Combo) {
            val reversedOrder = arrayListOf<ChartType>()
            if (plotConfig.plotOptions.keys.contains(ChartType.AREA_RANGE)) reversedOrder.add(ChartType.AREA_RANGE)
            if (plotConfig.plotOptions.keys.contains(ChartType.LINE)) reversedOrder.add(ChartType.LINE)
            if (plotConfig.plotOptions.keys.contains(ChartType.AREA)) reversedOrder.add(ChartType.AREA)
            if (plotConfig.plotOptions.keys.contains(ChartType.BAR)) reversedOrder.add(ChartType.BAR)
            if (plotConfig.plotOptions.keys.contains(ChartType.BUBBLE)) reversedOrder.add(ChartType.BUBBLE)
            if (plotConfig.plotOptions.keys.contains(ChartType.SCATTER)) reversedOrder.add(ChartType.SCATTER)
            if (plotConfig.plotOptions.keys.contains(ChartType.BUBBLE_PIE)) reversedOrder.add(ChartType.BUBBLE_PIE)
            if (plotConfig.plotOptions.keys.contains(ChartType.WATERFALL)) reversedOrder.add(ChartType.WATERFALL)
            if (plotConfig.plotOptions.keys.contains(ChartType.BOXPLOT)) reversedOrder.add(ChartType.BOXPLOT)
            if (plotConfig.plotOptions.keys.contains(ChartType.BAR_RANGE)) reversedOrder.add(ChartType.BAR_RANGE)
            plotConfig.drawOrder = reversedOrder
        }
    }

    /**
     * The JvmName keeps this function's JVM signature from clashing with the getter that the
     * colorAxisColors property generates.
     */
    @JvmName("getColorAxisColorsFn") fun getColorAxisColors() = colorAxisColors
    /**
     * The list is mutable and lives on the singleton, so any change is seen by every caller.
     */
    var colorAxisColors = arrayListOf("#eca3f5", "#fdbaf8", "#b0efeb", "#edffa9", "#ffbe0f", "#fa1e0e", "#bd2000", "#8c0000")

    fun parseColor(colorList: List<String>): MutableList<Color> {
        return colorList.map {
            parseColor(it)
        }.toMutableList()
    }

    /**
     * The cases are tested in order by substring, so the first match wins. For example, "darkred"
     * gives red, and "rgba" must be tested before "rgb" because it contains "rgb". Anything
     * unmatched gives blue.
     */
    fun parseColor(color: String): Color {
        return when {
            color.contains("red") -> Colors.red
            color.contains("white") -> Colors.white
            color.contains("black") -> Colors.black
            color.contains("yellow") -> Colors.yellow
            color.contains("blue") -> Colors.blue
            color.contains("grey") -> Colors.grey
            color.contains("green") -> Colors.green
            color.contains("orange") -> Colors.orange
            color.contains("pink") -> Colors.pink
            color.contains("transparent") -> Colors.transparent
            color.contains("coral") -> Colors.coral
            color.contains("olive") -> Colors.olive
            //For RGBA Color
            color.contains("rgba") -> {
                // The values are trimmed and parsed as floats, and only the first three are used,
                // so alpha is ignored. For example, "rgba(10.6, 20, 30, 0.5)" becomes 11, 20, 30.
                // A non-numeric part throws NumberFormatException.
                val colorData = color.removePrefix("rgba").removePrefix("(").removeSuffix(")").split(",").map {
                    it.trim().toFloat()
                }
                getRGBFromColor(
                    ReportHelperFunctions.getToFloat(colorData[0]),
                    ReportHelperFunctions.getToFloat(colorData[1]),
                    ReportHelperFunctions.getToFloat(colorData[2])
                )
            }
            //For RGB Color
            color.contains("rgb") -> {
                // The channels are parsed as integers, so a decimal value such as "rgb(1.5, 2, 3)"
                // throws NumberFormatException.
                val colorData = color.removePrefix("rgb").removePrefix("(").removeSuffix(")").split(",").map {
                    it.trim().toInt()
                }
                Colors.rgb(
                    ReportHelperFunctions.getToInt(colorData[0]),
                    ReportHelperFunctions.getToInt(colorData[1]),
                    ReportHelperFunctions.getToInt(colorData[2])
                )
            }

            // Short hex form "#abc" is expanded to "#aabbcc"
            color.length == 4 && color.contains("#") -> {
                val formattedColor = color.removePrefix("#").split("").joinToString("") {
                    it + it
                }
                Colors.rgb("#$formattedColor")
            }
            // Any other string containing "#" is passed unchanged to Colors.rgb.
            color.contains("#") -> Colors.rgb(color)
            else -> Colors.blue
        }
    }

    /**
     * Each channel is rounded to the nearest integer, and roundToInt rounds halves up, so 127.5
     * becomes 128.
     */
    private fun getRGBFromColor(red: Float, green: Float, blue: Float) : RgbColor {
        return Colors.rgb(red.roundToInt(), green.roundToInt(), blue.roundToInt())
    }
}
