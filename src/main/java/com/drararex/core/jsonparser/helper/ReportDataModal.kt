/*
 * Parses an optional JSON string into a map of view data. Each time that map is replaced, the
 * chart data object receives it and the model copies back that object's chart type.
 */
package com.drararex.core.jsonparser.helper

import com.drararex.core.jsonparser.utils.JsonObjectUtils
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class ReportDataModal(jsonString: String? = null) {

    var viewData: Map<String, Any?> = mutableMapOf()
        set(value) {
            dashboardChartData.viewData = value
            chartType = dashboardChartData.chartType
            field = value
        }

    @JvmName("setChartTypeFn") fun setChartType(value: DashboardsChartType) { chartType = value }
    @JvmName("getChartTypeFn") fun getChartType() = chartType
    var chartType: DashboardsChartType = DashboardsChartType.None

    var dashboardChartData = DashboardChartData()

    /**
     * This must stay below the dashboardChartData declaration: the viewData setter used here reads
     * that property, and the property is only initialized in declaration order.
     */
    init {
        // A null string becomes "{}", which gives an empty map. Malformed JSON throws from
        // decodeFromString.
        val json = jsonString ?: "{}"
        val jsonObject = Json.decodeFromString<JsonObject>(json)
        viewData = JsonObjectUtils.toMap(jsonObject).toMutableMap()
    }

}
