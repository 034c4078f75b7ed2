package com.zoho.iot.reports

import androidx.lifecycle.viewModelScope
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.reports.ReportsContract.ReportTableUiState
import com.zoho.iot.reports.newreportmethod.AggregationModuleProps
import com.zoho.iot.reports.newreportmethod.AggregationTimeSeries
import com.zoho.iot.reports.newreportmethod.CrossSectionTypeOne
import com.zoho.iot.reports.newreportmethod.CrossSectionTypeThree
import com.zoho.iot.reports.newreportmethod.CrossSectionTypeTwo
import com.zoho.iot.reports.newreportmethod.EmptyData
import com.zoho.iot.reports.newreportmethod.InstanceAggregation
import com.zoho.iot.reports.newreportmethod.InstanceRaw
import com.zoho.iot.reports.newreportmethod.PagingDataState
import com.zoho.iot.reports.newreportmethod.SummaryModuleProps
import com.zoho.iot.reports.newreportmethod.SummaryTimeSeries
import com.zoho.iot.reports.newreportmethod.ZIotReport
import com.zoho.iot.reports.newreportmethod.buildTableState
import com.zoho.iot.reports.newreportmethod.buildTableStateRaw
import com.zoho.iot.reports.newreportmethod.measureAndEntityCombinedHeader
import com.zoho.iot.reports.newreportmethod.parseHeaderAxis
import com.zoho.iot.utils.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

class ReportsViewModel : BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>() {

    private var xAxisSortOrder: String? = null
    private var selectedCvId: String = ""
    private var currentAnalyticsMode = "data_explorer"

    /**
     * Makes one API call for the selected toggle mode and posts the parsed report to the UI state.
     */
    private fun getReportModeDataCall(
        metaConfig: JSONObject,
        pageCountData: Int,
        perPageData: Int,
        reportType: String,
        analyticsMode: String
    ) {
        // Everything below runs on the IO dispatcher, so the uiState reads and the setState calls
        // happen off the main thread. Each call launches its own coroutine, so two quick toggles
        // can finish out of order and the later response wins.
        viewModelScope.launch(Dispatchers.IO) {
            // This records the mode before the request goes out, so it changes even if the call
            // then fails.
            currentAnalyticsMode = analyticsMode

            // An empty selected period falls back to "thisyear", and the same fallback is reused
            // further down when the aggregation view config is resolved. Both places must change
            // together.
            val activePeriod = uiState.value.selectedTimePeriod.ifEmpty { "thisyear" }
            val periodValue = "{\"key\":\"$activePeriod\"}"
            // A default group-by is only built in aggregation mode, and the mode match ignores
            // case. Every other mode sends an empty group-by.
            val defaultGroupBy = if (analyticsMode.equals("aggregation", ignoreCase = true)) {
                buildDefaultGroupByForPeriod(activePeriod, xAxisSortOrder)
            } else ""

            // The selected view id takes priority. When it is empty, the id held in the custom
            // view UI state is used, so the request never relies on an empty selected id while the
            // UI has one.
            val reportId = getSelectedCvId().ifEmpty { uiState.value.customViewTextUiState.selectedCVId }
            when (
                val response = getReportDataValueApi(
                    reportId = reportId,
                    page = pageCountData,
                    perPage = perPageData,
                    analyticsMode = analyticsMode,
                    period = periodValue,
                    groupBy = defaultGroupBy
                )
            ) {
                is Resource.Success -> {
                    logViewDataResponse("view-data[toggle:$analyticsMode]", response.result)
                    val responseJson = JSONObject(response.result.toString())

                    // ── 1. Parse info — live count lives at TOP LEVEL "info": {} ─────
                    // Fallback to reports_data/info only if top-level is absent
                    val info: JSONObject = responseJson.optJSONObject("info")
                        ?: responseJson.optJSONObject("reports_data")?.optJSONObject("info")
                        ?: JSONObject()
                    Log.e("Pagination", "[toggle:$analyticsMode] info=$info")

                    // This reads only the first entry of the meta "reports" array. getJSONArray
                    // and getJSONObject throw when the array is missing or empty, and that ends
                    // this coroutine without any state update.
                    val reportsArray = metaConfig.getJSONArray("reports")
                    val reportObj = reportsArray.getJSONObject(0)

                    // ── 2. Parse view_config from meta ────────────────────────
                    val viewConfig = reportObj.optJSONObject("view_config") ?: JSONObject()
                    val moduleType = viewConfig.optString("grouping_type")   // "time" | "module_props" | "cross_section"
                    val charttype = viewConfig.optString("matrix_view_type") ?: ""      // "type_1" | "type_2" | "type_3"
                    val rowColSwap = viewConfig.optBoolean("row_column_swap")
                    val reportDataObj = responseJson.optJSONObject("reports_data") ?: JSONObject()

                    // ── 3. LIVE pagination — info is always source of truth ───
                    val livePerPage   = info.optInt("per_page", 10)
                    val livePage      = info.optInt("page",     1)
                    // A missing count defaults to 100 and is passed on as pageCount. A response
                    // without info therefore reports 100 items on page 1 of 10 with no more
                    // records.
                    val liveCount     = info.optInt("count",    100)
                    val liveMoreRecs  = info.optBoolean("more_records", false)

                    // Sync ViewModel counters from server-confirmed values.
                    setPageCount(livePage)
                    setPerPageCount(livePerPage)

                    // ── 4. Build pagination meta ───────────────────────────────
                    val paginationMeta = ReportsContract.InfoMeta(
                        isMoreRecords = liveMoreRecs,
                        pageNo        = livePage,
                        pageSize      = livePerPage,
                        pageCount     = liveCount
                    )

                    // ── 5. Parse column headers + row data by mode ────────────
                    val report: ZIotReport = when (reportType) {

                        "tabulated" -> {
                            when (moduleType) {
                                "module_props" -> SummaryModuleProps(
                                    "",
                                    "",
                                    false,
                                    applyXAxisSortToTable(buildTableState(viewConfig, reportDataObj), xAxisSortOrder),
                                    PagingDataState.Idle,
                                    measureAndEntityCombinedHeader(reportObj.toString())
                                )
                                "time" -> {
                                    // Raw mode builds its table from the whole response plus the
                                    // meta config instead of view_config and reports_data. It also
                                    // passes extra header flags and skips the x-axis sort.
                                    if (analyticsMode == "raw") {
                                        InstanceRaw(
                                            "",
                                            "",
                                            false,
                                            buildTableStateRaw(metaConfig, responseJson),
                                            PagingDataState.Idle,
                                            measureAndEntityCombinedHeader(reportObj.toString(), true, true)
                                        )
                                    } else SummaryTimeSeries(
                                        "",
                                        "",
                                        false,
                                        applyXAxisSortToTable(buildTableState(viewConfig, reportDataObj), xAxisSortOrder),
                                        PagingDataState.Idle,
                                        measureAndEntityCombinedHeader(reportObj.toString())
                                    )
                                }

                                "cross_section" -> {
                                    when (charttype) {
                                        "type_1" -> CrossSectionTypeOne(
                                            "",
                                            "",
                                            false,
                                            applyXAxisSortToTable(buildTableState(viewConfig, reportDataObj), xAxisSortOrder),
                                            PagingDataState.Idle,
                                            parseHeaderAxis(reportObj.toString())
                                        )
                                        "type_2" -> {
                                            // Type 2 and type 3 differ only in the model class
                                            // they build. Both read the "categories" array, where
                                            // a missing array gives an empty list and non-string
                                            // entries are converted by optString.
                                            val categories = mutableListOf<String>()
                                            val headerAxis = parseHeaderAxis(reportObj.toString())
                                            val tableState = applyXAxisSortToTable(buildTableState(viewConfig, reportDataObj), xAxisSortOrder)
                                            val categoriesArray = reportDataObj.optJSONArray("categories") ?: JSONArray()
                                            for (i in 0 until categoriesArray.length()) {
                                                categories.add(categoriesArray.optString(i))
                                            }
                                            CrossSectionTypeTwo(
                                                "",
                                                "",
                                                false,
                                                tableState,
                                                PagingDataState.Idle,
                                                headerAxis,
                                                categories
                                            )
                                        }
                                        "type_3" -> {
                                            val categories = mutableListOf<String>()
                                            val headerAxis = parseHeaderAxis(reportObj.toString())
                                            val tableState = applyXAxisSortToTable(buildTableState(viewConfig, reportDataObj), xAxisSortOrder)
                                            val categoriesArray = reportDataObj.optJSONArray("categories") ?: JSONArray()
                                            for (i in 0 until categoriesArray.length()) {
                                                categories.add(categoriesArray.optString(i))
                                            }
                                            CrossSectionTypeThree(
                                                "",
                                                "",
                                                false,
                                                tableState,
                                                PagingDataState.Idle,
                                                headerAxis,
                                                categories
                                            )
                                        }
                                        else -> EmptyData("", "", false)
                                    }
                                }
                                else -> EmptyData("", "", false)
                            }
                        }

                        "aggregated" ->
                            if (moduleType == "module_props")
                                AggregationModuleProps(
                                    "",
                                    "",
                                    false,
                                    applyXAxisSortToTable(buildTableState(viewConfig, reportDataObj), xAxisSortOrder),
                                    PagingDataState.Idle,
                                    measureAndEntityCombinedHeader(reportObj.toString())
                                )
                            else if (moduleType == "time")
                                AggregationTimeSeries(
                                    "",
                                    "",
                                    false,
                                    applyXAxisSortToTable(buildTableState(viewConfig, reportDataObj), xAxisSortOrder),
                                    PagingDataState.Idle,
                                    measureAndEntityCombinedHeader(reportObj.toString())
                                )
                            else EmptyData("", "", false)
                        "data_explorer" -> {
                            if (analyticsMode == "raw") {
                                InstanceRaw(
                                    "",
                                    "",
                                    false,
                                    buildTableStateRaw(metaConfig, responseJson),
                                    PagingDataState.Idle,
                                    measureAndEntityCombinedHeader(reportObj.toString(), true, true)
                                )
                            }
                            else if (analyticsMode == "aggregation") {
                                // Resolve grouping from default/API config and persist it in report view_config.
                                val aggViewConfigRaw = responseJson.optJSONObject("view_config")
                                // The aggregation view config is first resolved from the meta
                                // config, the response's view_config and the active period. The
                                // user sort order is applied only afterwards, with no response
                                // config, so the response cannot override the user's sort.
                                val aggViewConfig = resolveAggregationViewConfig(
                                    metaViewConfig = viewConfig,
                                    responseViewConfig = aggViewConfigRaw,
                                    selectedPeriodKey = uiState.value.selectedTimePeriod.ifEmpty { "thisyear" }
                                )
                                val effectiveAggViewConfig = resolveEffectiveViewConfig(
                                    metaViewConfig = aggViewConfig,
                                    responseViewConfig = null,
                                    userSortOrder = xAxisSortOrder
                                )
                                // The view config is placed on a copy made from the serialized
                                // report, so metaConfig stays unchanged for later calls. The
                                // header parser then sees the same view config as the table
                                // builder.
                                val persistedReportObj = JSONObject(reportObj.toString()).apply {
                                    put("view_config", effectiveAggViewConfig)
                                }
                                InstanceAggregation(
                                    "",
                                    "",
                                    false,
                                    applyXAxisSortToTable(buildTableState(effectiveAggViewConfig, reportDataObj), xAxisSortOrder),
                                    PagingDataState.Idle,
                                    measureAndEntityCombinedHeader(persistedReportObj.toString(), false, true, reportDataObj)
                                )
                            }
                            else EmptyData("", "", false)
                        }

                        else -> EmptyData("", "", false)
                    }

                    // ── 6. Single atomic setState ─────────────────────────────
                    setState {
                        // The report, the loader flag and the pagination are set in a single copy,
                        // so the UI never shows a new table with old paging values.
                        copy(
                            reportTableUiState = ReportTableUiState.Success(report),
                            isInitialLoader    = false,
                            infoMeta           = paginationMeta   // ← LIVE from info{} block
                        )
                    }
                }

                is Resource.Failure -> {
                    // Both branches set the same Error state, with -1 as the second argument and
                    // the server code carried through.
                    if (response.code == "INVALID_URL_PATTERN") {
                        setState {
                            copy( reportTableUiState =
                                ReportTableUiState.Error(response.message, -1, response.code),
                                isInitialLoader = false
                            )
                        }

                    } else
                        setState {
                            copy( reportTableUiState =
                                ReportTableUiState.Error(response.message, -1, response.code),
                                isInitialLoader = false
                            )
                        }
                }
                // A Loading result leaves the state untouched, so any loader already showing stays
                // up.
                Resource.Loading   -> {}
                is Resource.NoData -> setState { copy(reportTableUiState = ReportTableUiState.Empty, isInitialLoader = false) }
                is Resource.Network -> setState { copy(reportTableUiState = ReportTableUiState.NoNetWork, isInitialLoader = false) }
            }
        }
    }

}
