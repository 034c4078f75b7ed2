package com.zoho.iot.reports

import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.reports.newreportmethod.AggregationModuleProps
import com.zoho.iot.reports.newreportmethod.AggregationTimeSeries
import com.zoho.iot.reports.newreportmethod.CrossSectionTypeOne
import com.zoho.iot.reports.newreportmethod.CrossSectionTypeThree
import com.zoho.iot.reports.newreportmethod.CrossSectionTypeTwo
import com.zoho.iot.reports.newreportmethod.InstanceAggregation
import com.zoho.iot.reports.newreportmethod.InstanceRaw
import com.zoho.iot.reports.newreportmethod.ReportRow
import com.zoho.iot.reports.newreportmethod.SummaryModuleProps
import com.zoho.iot.reports.newreportmethod.SummaryTimeSeries
import com.zoho.iot.reports.newreportmethod.TableState
import com.zoho.iot.reports.newreportmethod.ZIotReport
import com.zoho.iot.utils.Log
import org.json.JSONArray
import org.json.JSONObject

class ReportsViewModel(
    internal val dashBoardRepo: ApiRepository,
) : BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>() {

    private var currentAnalyticsMode: String = ""
    private var xAxisSortOrder: String? = "asc"

    /**
     * Builds the group_by JSON array string from the first xaxis entry in the meta view config.
     * Any missing or unusable entry falls back to the default group_by for the period.
     */
    private fun buildGroupByFromMetaXaxis(
        metaViewConfig: JSONObject,
        sortOrder: String?,
        fallbackPeriodKey: String,
    ): String {
        val xaxisArray = metaViewConfig.optJSONArray("xaxis")
        val firstXaxis = xaxisArray?.optJSONObject(0)
        val rawGroupBy = firstXaxis?.optJSONObject("group_by") ?: return buildDefaultGroupByForPeriod(fallbackPeriodKey, sortOrder)

        // A missing or blank type is treated as "time", which then requires a non-blank key.
        val groupByType = rawGroupBy.optString("type").ifBlank { "time" }
        // The copy is edited so the meta config passed in keeps its label and other display
        // fields.
        val cleanedGroupBy = JSONObject(rawGroupBy.toString()).apply {
            put("sort_order", sortOrder)
            remove("label")
            remove("parent_label")
            remove("is_pii")
            remove("is_sortable")
        }

        // Keep only id, type and entity_idx of field_info.
        rawGroupBy.optJSONObject("field_info")?.let { fieldInfo ->
            cleanedGroupBy.put("field_info", JSONObject().apply {
                put("id", fieldInfo.optString("id"))
                // A blank field_info type becomes "general" and a missing entity_idx becomes 0.
                put("type", fieldInfo.optString("type").ifBlank { "general" })
                put("entity_idx", fieldInfo.optInt("entity_idx", 0))
            })
        }

        val validGroupBy = when (groupByType) {
            "time" -> {
                if (cleanedGroupBy.optString("key").isNullOrBlank()) {
                    return buildDefaultGroupByForPeriod(fallbackPeriodKey, sortOrder)
                }
                true
            }
            "module_props" -> cleanedGroupBy.optJSONObject("field_info") != null
            else -> {
                cleanedGroupBy.optJSONObject("field_info") != null || !cleanedGroupBy.optString("key").isNullOrBlank()
            }
        }
        if (!validGroupBy) {
            return buildDefaultGroupByForPeriod(fallbackPeriodKey, sortOrder)
        }

        // The result has the shape [{"group_by":{...}}], holding a single entry.
        return JSONArray().put(JSONObject().put("group_by", cleanedGroupBy)).toString()
    }

    /**
     * Returns (range JSON, group_by JSON, analytics mode). All three are empty only when there is
     * no selected period, no sort order and no current mode.
     */
    private fun buildPaginationParams(metaViewConfig: JSONObject): Triple<String, String, String> {
        val mode = metaViewConfig.optString("analytics_mode")
        val hasMode = currentAnalyticsMode.isNotBlank()
        val timePeriod = uiState.value.selectedTimePeriod
        val hasTimePeriod = timePeriod.isNotBlank()

        if (!hasTimePeriod && xAxisSortOrder.isNullOrBlank() && !hasMode) {
            return Triple("", "", "")
        }

        // The mode set on this view model wins over the config's analytics_mode, and an empty
        // period falls back to "thisyear".
        val analyticsMode = currentAnalyticsMode.ifBlank { mode }
        val period = timePeriod.ifEmpty { "thisyear" }

        return when {
            analyticsMode.equals("raw", ignoreCase = true) -> {
                val rangeObj = JSONObject().apply {
                    put("key", period)
                    // In raw mode the sort order goes inside the range object, and group_by is
                    // empty.
                    xAxisSortOrder?.takeIf { it.isNotBlank() }?.let { put("sort_order", it) }
                }
                Triple(rangeObj.toString(), "", analyticsMode)
            }

            analyticsMode.equals("aggregation", ignoreCase = true) -> {
                // The period is put into the JSON text without escaping, so it must not contain
                // quotes.
                val rangeObj = """{"key":"$period"}"""
                // With a sort order set, build group_by from the meta's xaxis;
                // otherwise use the period's default group_by.
                val groupBy = if (!xAxisSortOrder.isNullOrBlank()) {
                    // The "asc" fallback never applies here because this branch already requires a
                    // non-blank sort order.
                    buildGroupByFromMetaXaxis(metaViewConfig, xAxisSortOrder ?: "asc", period)
                } else {
                    buildDefaultGroupByForPeriod(period, xAxisSortOrder)
                }
                Triple(rangeObj, groupBy, analyticsMode)
            }

            else -> {
                val summaryRangeObj = """{"key":"$period"}"""
                Triple(summaryRangeObj, "", analyticsMode)
            }
        }
    }

    /**
     * Returns the default bucket key for a period, or null for unknown periods such as
     * custom_range. It matches the period ignoring case.
     */
    internal fun defaultGroupByKeyForPeriod(periodKey: String): String? =
        when (periodKey.lowercase()) {
            "lasthour" -> "one_minute"
            "last24hours" -> "one_hour"
            "last7days" -> "day"
            "last30days" -> "day"
            "lastweek", "thisweek" -> "day"
            "lastmonth", "thismonth" -> "day"
            "lastyear", "thisyear" -> "month"
            "today" -> "one_hour"
            "yesterday" -> "one_hour"
            else -> null
        }

    /**
     * The maps are linked so the options keep their shortest-to-longest order. Unknown periods get
     * the hour-based options.
     */
    internal fun getGroupByOptionsForPeriod(periodKey: String): Map<String, String> =
        when (periodKey.lowercase()) {
            "lasthour" -> linkedMapOf(
                "one_minute" to "1M", "five_minute" to "5M",
                "fifteen_minute" to "15M", "thirty_minute" to "30M"
            )
            "last24hours", "today", "yesterday" -> linkedMapOf(
                "one_minute" to "1M", "five_minute" to "5M",
                "fifteen_minute" to "15M", "thirty_minute" to "30M",
                "one_hour" to "1H", "six_hour" to "6H", "twelve_hour" to "12H"
            )
            "last30days" -> linkedMapOf(
                "fifteen_minute" to "15M", "thirty_minute" to "30M",
                "one_hour" to "1H", "six_hour" to "6H", "twelve_hour" to "12H",
                "day" to "Day", "week" to "Week"
            )
            "last7days", "lastweek", "thisweek" -> linkedMapOf(
                "fifteen_minute" to "15M", "thirty_minute" to "30M",
                "one_hour" to "1H", "six_hour" to "6H", "twelve_hour" to "12H", "day" to "Day"
            )
            "lastmonth", "thismonth" -> linkedMapOf(
                "one_hour" to "1H", "six_hour" to "6H", "twelve_hour" to "12H",
                "day" to "Day", "week" to "Week"
            )
            "lastyear", "thisyear", "custom_range" -> linkedMapOf(
                "day" to "Day", "week" to "Week", "month" to "Month"
            )
            else -> linkedMapOf(
                "one_hour" to "1H", "six_hour" to "6H", "twelve_hour" to "12H"
            )
        }

    private fun groupByLabelForKey(key: String): String = when (key) {
        "one_minute" -> "1 Minute"
        "five_minute" -> "5 Minutes"
        "fifteen_minute" -> "15 Minutes"
        "thirty_minute" -> "30 Minutes"
        "one_hour" -> "Hourly"
        "six_hour" -> "6 Hours"
        "twelve_hour" -> "12 Hours"
        "day" -> "Daily"
        "week" -> "Weekly"
        "month" -> "Monthly"
        else -> key.replaceFirstChar { it.titlecase() }
    }

    private fun resolveAggregationViewConfig(
        metaViewConfig: JSONObject,
        responseViewConfig: JSONObject?,
        selectedPeriodKey: String,
    ): JSONObject {
        // The response config is used as-is, not copied, when its xaxis is non-empty.
        val responseHasXaxis = responseViewConfig?.optJSONArray("xaxis")?.length()?.let { it > 0 } == true
        if (responseHasXaxis) return responseViewConfig!!

        // With no xaxis in the response and no default key for the period, the meta config itself
        // is returned. Otherwise a copy is returned whose xaxis is replaced by one time group_by
        // for the default key.
        val defaultKey = defaultGroupByKeyForPeriod(selectedPeriodKey) ?: return metaViewConfig
        val label = groupByLabelForKey(defaultKey)

        val xaxisArray = JSONArray().apply {
            put(JSONObject().apply {
                put("group_by", JSONObject().apply {
                    put("label", label)
                    put("type", "time")
                    put("key", defaultKey)
                })
            })
        }

        return JSONObject(metaViewConfig.toString()).also {
            it.put("xaxis", xaxisArray)
        }
    }

    /**
     * Always returns a copy, so adding sort_order never changes either input. A group_by object is
     * created if the first xaxis entry lacks one.
     */
    private fun resolveEffectiveViewConfig(
        metaViewConfig: JSONObject,
        responseViewConfig: JSONObject?,
        userSortOrder: String?,
    ): JSONObject {
        val responseHasXaxis = responseViewConfig?.optJSONArray("xaxis")?.length()?.let { it > 0 } == true
        val effective = if (responseHasXaxis) {
            JSONObject(responseViewConfig!!.toString())
        } else {
            JSONObject(metaViewConfig.toString())
        }
        if (userSortOrder.isNullOrBlank()) return effective
        val xaxis = effective.optJSONArray("xaxis")
        // With no xaxis entries, or a first entry that is not an object, the config is returned
        // without any sort order.
        if (xaxis == null || xaxis.length() == 0) return effective
        val firstXaxis = xaxis.optJSONObject(0) ?: return effective
        val groupBy = firstXaxis.optJSONObject("group_by") ?: JSONObject().also {
            firstXaxis.put("group_by", it)
        }
        groupBy.put("sort_order", userSortOrder)
        return effective
    }

    /**
     * Returns null for report types that carry no TableState.
     */
    internal fun extractTableStateOrNull(report: ZIotReport): TableState? =
        when (report) {
            is InstanceAggregation -> report.dataState
            is InstanceRaw -> report.dataState
            is AggregationTimeSeries -> report.dataState
            is AggregationModuleProps -> report.dataState
            is SummaryTimeSeries -> report.dataState
            is SummaryModuleProps -> report.dataState
            is CrossSectionTypeOne -> report.dataState
            is CrossSectionTypeTwo -> report.dataState
            is CrossSectionTypeThree -> report.dataState
            else -> null
        }

    private fun applyXAxisSortToTable(table: TableState, sortOrder: String?): TableState {
        Log.e(
            "XAxisSort",
            "[sort] entry sortOrder=$sortOrder rows=${table.rows.size} leftCols=${table.leftColumns.map { it.label }} " +
                "firstRowLeftValues=${table.rows.firstOrNull()?.leftValues?.map { it.name }}"
        )
        // A null or blank sort order, or an empty table, returns the same TableState unchanged
        // instead of a copy.
        if (sortOrder.isNullOrBlank()) {
            Log.e("XAxisSort", "[sort] skip: sortOrder null/blank")
            return table
        }
        if (table.rows.isEmpty()) {
            Log.e("XAxisSort", "[sort] skip: no rows")
            return table
        }

        // Only the first 15 labels are logged, which keeps the log lines short on large tables.
        val before = table.rows.take(15).joinToString { it.leftValues.firstOrNull()?.name ?: "" }

        val comparator = Comparator<ReportRow> { row1, row2 ->
            val label1 = row1.leftValues.firstOrNull()?.name ?: ""
            val label2 = row2.leftValues.firstOrNull()?.name ?: ""
            compareTimeLabels(label1, label2)
        }

        // Sorting is always ascending; for "desc" (any case) the ascending list is reversed, so
        // rows with equal labels also swap their relative order.
        val sortedRows = table.rows.sortedWith(comparator)
        val finalRows = if (sortOrder.equals("desc", ignoreCase = true)) {
            sortedRows.reversed()
        } else {
            sortedRows
        }

        val after = finalRows.take(15).joinToString { it.leftValues.firstOrNull()?.name ?: "" }
        Log.e("XAxisSort", "[sort] before: $before")
        Log.e("XAxisSort", "[sort] after ($sortOrder): $after")

        return table.copy(rows = finalRows)
    }

    /**
     * Orders x-axis labels by meaning, not spelling: month names first, then weekday names, then
     * numbers, then text ignoring case. For example "Dec" vs "Feb" gives 11 - 1 = 10, so Feb sorts
     * first, and "10" vs "9" compares as 10.0 vs 9.0 rather than as strings.
     */
    private fun compareTimeLabels(a: String, b: String): Int {
        // Month abbreviations (e.g. Dec vs Feb would alphabetically wrongly place Dec first)
        val aMonth = monthIndex(a)
        val bMonth = monthIndex(b)
        // Both labels must match the same scheme. A mix such as "Mar" vs "5" falls through to the
        // later checks.
        if (aMonth >= 0 && bMonth >= 0) return aMonth - bMonth

        // Day-of-week abbreviations
        val aDow = dowIndex(a)
        val bDow = dowIndex(b)
        if (aDow >= 0 && bDow >= 0) return aDow - bDow

        // Numeric fallback (covers week numbers / hour numbers / day-of-month)
        val aNum = a.toDoubleOrNull()
        val bNum = b.toDoubleOrNull()
        if (aNum != null && bNum != null) return aNum.compareTo(bNum)

        // Last resort: case-insensitive string compare
        return a.compareTo(b, ignoreCase = true)
    }

    private fun monthIndex(s: String): Int {
        // Only the first three letters count after trimming, so "December", "dec" and " Dec 2023"
        // all map to 11. The same goes for weekday names.
        val key = s.trim().lowercase().take(3)
        return when (key) {
            "jan" -> 0; "feb" -> 1; "mar" -> 2; "apr" -> 3
            "may" -> 4; "jun" -> 5; "jul" -> 6; "aug" -> 7
            "sep" -> 8; "oct" -> 9; "nov" -> 10; "dec" -> 11
            else -> -1
        }
    }

    private fun dowIndex(s: String): Int {
        val key = s.trim().lowercase().take(3)
        return when (key) {
            "sun" -> 0; "mon" -> 1; "tue" -> 2; "wed" -> 3
            "thu" -> 4; "fri" -> 5; "sat" -> 6
            else -> -1
        }
    }

    private suspend fun getReportSeriesDataApi(
        reportId: String, period: String, groupBy: String,
        analyticsMode: String = "",
    ): Resource<*> =
        dashBoardRepo.getReportSeriesData(reportId, period, groupBy, analyticsMode)

}
