package com.zoho.iot.reports

import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.reports.newreportmethod.AggregationModuleProps
import com.zoho.iot.reports.newreportmethod.AggregationTimeSeries
import com.zoho.iot.reports.newreportmethod.CrossSectionTypeOne
import com.zoho.iot.reports.newreportmethod.CrossSectionTypeThree
import com.zoho.iot.reports.newreportmethod.CrossSectionTypeTwo
import com.zoho.iot.reports.newreportmethod.EmptyData
import com.zoho.iot.reports.newreportmethod.InstanceAggregation
import com.zoho.iot.reports.newreportmethod.InstanceRaw
import com.zoho.iot.reports.newreportmethod.LargeData
import com.zoho.iot.reports.newreportmethod.PagingDataState
import com.zoho.iot.reports.newreportmethod.SummaryModuleProps
import com.zoho.iot.reports.newreportmethod.SummaryTimeSeries
import com.zoho.iot.reports.newreportmethod.ZIotReport
import com.zoho.iot.reports.newreportmethod.buildTableState
import com.zoho.iot.reports.newreportmethod.buildTableStateRaw
import com.zoho.iot.reports.newreportmethod.measureAndEntityCombinedHeader
import com.zoho.iot.reports.newreportmethod.parseHeaderAxis
import com.zoho.iot.utils.Log
import org.json.JSONArray
import org.json.JSONObject

class ReportsViewModel :
    BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>(ReportsContract.ReportUiState()) {
    private var perPageCount: Int = 0
    private var xAxisSortOrder: String = ""
    private var pageCount: Int = 0
    private var currentAnalyticsMode: String = ""

    fun parserMeta(
        metaConfig: JSONObject,
        rawResult: Any?,
        reportType: String
    ): Parsed {
        // A String is parsed as JSON; any other value, null included, goes through toString()
        // first, so a null result parses the text "null" and throws JSONException. Malformed input
        // throws here as well, before any parsing work starts.
        val resp = when (rawResult) {
            is JSONObject -> rawResult
            is String -> JSONObject(rawResult)
            else -> JSONObject(rawResult.toString())
        }
        // Paging info may sit at the top level or nested under reports_data; the top-level object
        // wins, and an empty object makes every paging field fall back to its default.
        val info = resp.optJSONObject("info") ?: (resp.optJSONObject("reports_data")?.optJSONObject("info") ?: JSONObject())

        // Parse meta and resolve the effective view config
        val reports = metaConfig.getJSONArray("reports")
        // Only the first meta report is read. An empty or missing "reports" array throws, so the
        // caller must pass meta with at least one report.
        val report0 = reports.getJSONObject(0)

        val responseViewConfig = resp.optJSONObject("view_config")
        val metaViewConfig = report0.optJSONObject("view_config") ?: JSONObject()

        // The effective view config merges the meta config with the one in the response, and
        // xAxisSortOrder is passed in so the field value can take part in that choice.
        val viewConfig = resolveEffectiveViewConfig(metaViewConfig, responseViewConfig, xAxisSortOrder)

        // Read sort_order from the effective view_config x axis; fall back to the xAxisSortOrder field.
        val metaXAxis0 = viewConfig.optJSONArray("xaxis")?.optJSONObject(0)
        // A blank or absent sort_order counts as unset, so the field value is used; the field
        // itself is never written in this method.
        val metaSortOrder = metaXAxis0?.optJSONObject("group_by")?.optString("sort_order")?.takeIf { it.isNotBlank() } ?: xAxisSortOrder
        Log.e("XAxisSort", "[parseMeta] effectiveSortOrder=$metaSortOrder xAxisSortOrder(field)=$xAxisSortOrder")

        // The meta report is copied through its string form before view_config is replaced, so
        // metaConfig stays unchanged and the header parsers see the effective config instead of
        // the meta one.
        val reportData = JSONObject(report0.toString()).apply {
            put("view_config", viewConfig)
        }.toString()

        val groupingType = viewConfig.optString("grouping_type", "")
        // optString with a default never returns null, so the trailing elvis never applies.
        val matrixViewType = viewConfig.optString("matrix_view_type", "") ?: ""

        // Decide mode; prefer currentAnalyticsMode when it is set
        val metaMode = viewConfig.optString("analytics_mode", "")
        // A non-blank currentAnalyticsMode overrides the config. Parsed still returns metaMode, so
        // callers see the config value even when the override chose the branch.
        val analyticsMode = if (currentAnalyticsMode.isNotBlank()) currentAnalyticsMode else metaMode

        // Detect rows/columns swap flag early
        val rowColumnSwap = viewConfig.optBoolean("row_column_swap", false)

        // reports_data from RESPONSE
        val reportsData = resp.optJSONObject("reports_data") ?: JSONObject()

        // Extract period from report JSON
        val yaxisObject = viewConfig.optJSONObject("yaxis")
        val periodObj = yaxisObject?.optJSONObject("period")
        // An empty key or label means "not set"; apiPeriod below is built whenever the period
        // object exists, even with all of its strings empty.
        val apiPeriodKey = periodObj?.optString("key") ?: ""
        val apiPeriodLabel = periodObj?.optString("label") ?: ""
        val customRangeObj = periodObj?.optJSONObject("custom_range")
        val fromObj = customRangeObj?.optJSONObject("from")
        val toObj = customRangeObj?.optJSONObject("to")
        val customFrom = fromObj?.optString("value") ?: ""
        val customTo = toObj?.optString("value") ?: ""

        // widget_style from the meta report
        val widgetStyle = report0.optString("widget_style", "")

        // Basic content flag
        val hasData = (viewConfig.optJSONArray("xaxis")?.length() ?: 0) > 0

        // Extract xAxis group_by from view_config
        val xAxisArray = viewConfig.optJSONArray("xaxis")
        val firstXAxis = xAxisArray?.optJSONObject(0)
        val groupByObj = firstXAxis?.optJSONObject("group_by")
        // The group-by is reported only when the first x axis entry carries a group_by object; a
        // non-object first entry yields null.
        val apiXAxisGroupBy = if (xAxisArray != null && firstXAxis != null && groupByObj != null) {
            ReportsContract.ApiXAxisGroupBy(
                key = groupByObj.optString("key", ""),
                type = groupByObj.optString("type", ""),
                label = groupByObj.optString("label", "")
            )
        } else null

        // Extract period from report JSON
        val apiPeriod = if (periodObj != null) {
            ReportsContract.ApiPeriod(
                key = apiPeriodKey,
                label = apiPeriodLabel,
                customRange = ReportsContract.CustomRangePeriod(customFrom, customTo)
            )
        } else null

        // Paging info
        val perPage = info.optInt("per_page", 10)
        // Defaults apply only when info lacks the key. For example, an empty info gives page 1,
        // perPage 10, count 100 and moreRecords false.
        val page = info.optInt("page", 1)
        val totalCount = info.optInt("count", 100)
        val moreRecords = info.optBoolean("more_records", false)
        val pagingInfo = ReportsContract.InfoMeta(
            moreRecords = moreRecords,
            page = page,
            perPage = perPage,
            count = totalCount
        )
        // The paging state is kept on the view model so later page requests can continue from this
        // response.
        pageCount = page
        perPageCount = perPage

        // The pair reportType / groupingType (or analyticsMode for data_explorer) selects the
        // report class; any unknown combination renders EmptyData instead of throwing.
        val report: ZIotReport = when (reportType) {
            "aggregated" -> {
                when (groupingType) {
                    "module_props" -> {
                        // Aggregated tables take their rows from reports_data in the response and
                        // are then reordered by the effective x axis sort order.
                        val tableState = applyXAxisSortToTable(buildTableState(viewConfig, reportsData), metaSortOrder)
                        AggregationModuleProps(
                            moduleName = "",
                            titleName = "",
                            widgetHasData = false,
                            table = tableState,
                            pagingDataState = PagingDataState.Idle,
                            headerAxis = measureAndEntityCombinedHeader(reportData)
                        )
                    }
                    "time" -> {
                        val table = applyXAxisSortToTable(buildTableState(viewConfig, reportsData), metaSortOrder)
                        AggregationTimeSeries(
                            moduleName = "",
                            titleName = "",
                            widgetHasData = false,
                            table = table,
                            pagingDataState = PagingDataState.Idle,
                            headerAxis = measureAndEntityCombinedHeader(reportData)
                        )
                    }
                    else -> EmptyData(moduleName = "", titleName = "", widgetHasData = false)
                }
            }

            "data_explorer" -> {
                // Data explorer branches on analyticsMode rather than grouping_type, so the
                // currentAnalyticsMode override changes the shape of the table built here.
                when (analyticsMode) {
                    "raw" -> {
                        // Raw tables are built from the full meta and response objects, not from
                        // the effective view config, and no x axis sort is applied to them.
                        val table = buildTableStateRaw(metaConfig, resp)
                        InstanceRaw(
                            moduleName = "",
                            titleName = "",
                            widgetHasData = false,
                            table = table,
                            pagingDataState = PagingDataState.Idle,
                            headerAxis = measureAndEntityCombinedHeader(reportData, isRaw = true, isDataExplorer = true)
                        )
                    }
                    "aggregation" -> {
                        val table = applyXAxisSortToTable(buildTableState(viewConfig, reportsData), metaSortOrder)
                        InstanceAggregation(
                            moduleName = "",
                            titleName = "",
                            widgetHasData = false,
                            table = table,
                            pagingDataState = PagingDataState.Idle,
                            headerAxis = measureAndEntityCombinedHeader(reportData, isDataExplorer = true)
                        )
                    }
                    else -> EmptyData(moduleName = "", titleName = "", widgetHasData = false)
                }
            }

            "tabulated" -> {
                when (groupingType) {
                    "module_props" -> {
                        // Summary Module Props
                        val tableState = applyXAxisSortToTable(buildTableState(viewConfig, reportsData), metaSortOrder)
                        SummaryModuleProps(
                            moduleName = "",
                            titleName = "",
                            widgetHasData = false,
                            table = tableState,
                            pagingDataState = PagingDataState.Idle,
                            headerAxis = measureAndEntityCombinedHeader(reportData)
                        )
                    }
                    "time" -> {
                        // A tabulated time report in raw mode renders as a data explorer raw
                        // instance, with the same header flags as the data_explorer raw branch.
                        if (analyticsMode == "raw") {
                            val table = buildTableStateRaw(metaConfig, resp)
                            InstanceRaw(
                                moduleName = "",
                                titleName = "",
                                widgetHasData = false,
                                table = table,
                                pagingDataState = PagingDataState.Idle,
                                headerAxis = measureAndEntityCombinedHeader(reportData, isRaw = true, isDataExplorer = true)
                            )
                        } else {
                            val table = applyXAxisSortToTable(buildTableState(viewConfig, reportsData), metaSortOrder)
                            SummaryTimeSeries(
                                moduleName = "",
                                titleName = "",
                                widgetHasData = false,
                                table = table,
                                pagingDataState = PagingDataState.Idle,
                                headerAxis = measureAndEntityCombinedHeader(reportData)
                            )
                        }
                    }
                    "cross_section" -> {
                        // Only type_1, type_2 and type_3 matrix views render; any other value,
                        // including an absent one, renders EmptyData.
                        when (matrixViewType) {
                            "type_1" -> {
                                val categories = reportsData.optJSONArray("categories") ?: JSONArray()
                                // Too many categories: show the large-data placeholder instead
                                if (categories.length() <= 400) {
                                    val table = applyXAxisSortToTable(buildTableState(viewConfig, reportsData), metaSortOrder)
                                    CrossSectionTypeOne(
                                        moduleName = "",
                                        titleName = "",
                                        widgetHasData = false,
                                        table = table,
                                        pagingDataState = PagingDataState.Idle,
                                        headerAxisData = parseHeaderAxis(reportData)
                                    )
                                } else {
                                    // LargeData receives reportType as its title, unlike every
                                    // other branch here, which passes an empty title.
                                    LargeData(moduleName = "", titleName = reportType, widgetHasData = false)
                                }
                            }
                            "type_2" -> {
                                val categories = reportsData.optJSONArray("categories") ?: JSONArray()
                                // Too many categories: show the large-data placeholder instead
                                if (categories.length() <= 400) {
                                    // Category labels keep the response order. optString turns a
                                    // non-string entry into its text form and a null entry into an
                                    // empty string.
                                    val headerCategories = mutableListOf<String>()
                                    val headerAxis = parseHeaderAxis(reportData)
                                    val table = applyXAxisSortToTable(buildTableState(viewConfig, reportsData), metaSortOrder)
                                    (0 until categories.length()).forEach { idx ->
                                        headerCategories.add(categories.optString(idx))
                                    }
                                    CrossSectionTypeTwo(
                                        moduleName = "",
                                        titleName = "",
                                        widgetHasData = false,
                                        table = table,
                                        pagingDataState = PagingDataState.Idle,
                                        headerAxisData = headerAxis,
                                        categories = headerCategories
                                    )
                                } else {
                                    LargeData(moduleName = "", titleName = reportType, widgetHasData = false)
                                }
                            }
                            "type_3" -> {
                                val categories = reportsData.optJSONArray("categories") ?: JSONArray()
                                // Too many categories: show the large-data placeholder instead
                                if (categories.length() <= 400) {
                                    val headerCategories = mutableListOf<String>()
                                    val headerAxis = parseHeaderAxis(reportData)
                                    val table = applyXAxisSortToTable(buildTableState(viewConfig, reportsData), metaSortOrder)
                                    (0 until categories.length()).forEach { idx ->
                                        headerCategories.add(categories.optString(idx))
                                    }
                                    CrossSectionTypeThree(
                                        moduleName = "",
                                        titleName = "",
                                        widgetHasData = false,
                                        table = table,
                                        pagingDataState = PagingDataState.Idle,
                                        headerAxisData = headerAxis,
                                        categories = headerCategories
                                    )
                                } else {
                                    LargeData(moduleName = "", titleName = reportType, widgetHasData = false)
                                }
                            }
                            else -> EmptyData(moduleName = "", titleName = "", widgetHasData = false)
                        }
                    }
                    else -> EmptyData(moduleName = "", titleName = "", widgetHasData = false)
                }
            }

            else -> EmptyData(moduleName = "", titleName = "", widgetHasData = false)
        }

        // Both hasData and apiXAxisGroupBy come from the effective view config; hasData is true
        // whenever xaxis has at least one entry, even if the response holds no rows.
        return Parsed(report, pagingInfo, apiPeriodKey, apiPeriodLabel, widgetStyle, hasData, metaMode, apiXAxisGroupBy, apiPeriod)
    }

}
