package com.zoho.iot.reports

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodDropDownMenu
import com.zoho.iot.enums.ReportTypes
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.reports.reportchart.ReportChartSeriesUiState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Screen-level state holder for reports. Every event updates ReportUiState through setState, and
 * network work is started from here, either directly or through the fetch helpers.
 */
class ReportsViewModel :
    BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>() {

    /**
     * Single entry point for UI events. Handlers that return early, on a duplicate selection or an
     * invalid sort order, leave the state exactly as it was.
     */
    override suspend fun handleEvent(events: ReportsContract.Event) {
        when (events) {
            is ReportsContract.Event.HideGlobalBanner -> {
                // Hiding the banner also stores false under "refreshed" in shared preferences.
                Prefs.putBoolean("refreshed", false)
                setState {
                    copy(
                        shouldShowGlobalBanner = false
                    )
                }
            }

            is ReportsContract.Event.GlobalRefresh -> {
                // An individual report reloads only its own data. Other category types reload the
                // category list and the default report together.
                if (uiState.value.reportCategoryType == ReportTypes.individual) {
                    fetchReportData()
                } else {
                    fetchReportCategoryAndDefaultReportParallel()
                }
            }

            is ReportsContract.Event.ChangeGroupExpand -> {
                changeGroupExpand(events.cvKey, events.groupTitle)
            }

            is ReportsContract.Event.CustomViewMenuItemClicked -> {
                // Switching custom views restarts paging: pageCount becomes 1 and perPageCount 0.
                // The previous view's category and group-by selections are cleared before the new
                // data is fetched.
                pageCount = 1
                perPageCount = 0
                setState {
                    copy(
                        reportType = events.reportType,
                        customViewTextUiState = this.customViewTextUiState.copy(
                            menuItemText = events.menuItemText,
                            selectedCVId = events.menuItemId
                        ),
                        openAddDashBoard = false,
                        isUIRenderCompleted = false,
                        selectedCategoryKey = null,
                        selectedGroupByKey = ""
                    )
                }
                fetchReportData()
            }

            is ReportsContract.Event.ShowGlobalBanner -> {
                // The banner message and API name are stored with the visibility flag, so the UI
                // reads all three from one state update.
                setState { copy(shouldShowGlobalBanner = true, globalBannerMessage = events.message, globalBannerApiName = events.apiName) }
            }

            is ReportsContract.Event.FavouriteAction -> {
                favouriteApi(
                    events.id,
                    events.titleId,
                    events.groupTitle,
                    events.isFav,
                    events.reportItemData
                )
            }

            is ReportsContract.Event.MakeMeDefault -> {
                callDefaultActionApi(events.cvId, events.cvTitle, events.cvHeader)
            }

            is ReportsContract.Event.CustomViewListExpand -> {
                changeCvExpandCollapse(events.cvKey)
            }

            is ReportsContract.Event.NonModuleFavouriteAction -> {
                favouriteApi(
                    events.id,
                    events.titleId,
                    events.groupTitle,
                    events.isFav,
                    events.reportItemData
                )
            }

            is ReportsContract.Event.OnNextApiCall -> {
                // The next page is one more than the page the server last reported in infoMeta.
                // For example, pageCount 3 requests page 4 with the same perPage.
                val page = uiState.value.infoMeta.pageCount + 1
                val perPage = uiState.value.infoMeta.perPage
                // Build params based on current config and view selection
                val reportsArr = viewConfigData.optJSONArray("reports")
                // Only the first entry of "reports" in viewConfigData is consulted, for both the
                // config check and the pagination parameters.
                val report = reportsArr?.optJSONObject(0)
                val vCfg = report?.optJSONObject("view_config")
                val reportType = report?.optString("report_type") ?: ""
                val isPartialMeta = vCfg?.optBoolean("\$partial_meta") ?: false
                // A missing view_config and a partial one are treated alike. The table is not put
                // into Loading, and the metadata state becomes a CONFIG_MIS error.
                if (vCfg == null || isPartialMeta) {
                    setState {
                        copy(
                            reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                "Configuration Missing",
                                -1,
                                "CONFIG_MIS"
                            )
                        )
                    }
                } else {
                    // The table shows Loading and the render flag is cleared before the request,
                    // so the old page is not shown as current.
                    setState { copy(isUIRenderCompleted = false, reportTableUiState = ReportsContract.ReportTableUiState.Loading) }
                    // Period, group-by and analytics mode come from viewConfigData. The request
                    // itself sends the view config held in the current Success metadata.
                    val (periodKey, groupByKey, modeForPagination) = buildPaginationParams(vCfg)
                    Log.e(
                        "Pagination",
                        "[Next] page=$page perPage=$perPage mode='$modeForPagination' period=${periodKey} groupBy=${groupByKey} currentAnalyticsMode='$currentAnalyticsMode'"
                    )
                    val currentMetaState = uiState.value.reportMetaDataState
                    // Without Success metadata no request is sent. The table stays in the Loading
                    // state set just above.
                    if (currentMetaState is ReportsContract.ReportMetaDataState.Success) {
                        getReportDataCall(
                            currentMetaState.metaData.viewConfig,
                            page,
                            perPage,
                            currentMetaState.metaData.reportType,
                            periodKey,
                            groupByKey,
                            modeForPagination
                        )
                    }
                }
            }

            is ReportsContract.Event.OnPreviousApiCall -> {
                // The previous page is one less than infoMeta.pageCount. For example, pageCount 3
                // requests page 2 with the same perPage.
                val page = uiState.value.infoMeta.pageCount - 1
                val perPage = uiState.value.infoMeta.perPage
                // Build params based on current config and view selection
                val reportsArr = viewConfigData.optJSONArray("reports")
                val report = reportsArr?.optJSONObject(0)
                val vCfg = report?.optJSONObject("view_config")
                val reportType = report?.optString("report_type") ?: ""
                val isPartialMeta = vCfg?.optBoolean("\$partial_meta") ?: false
                // Same config rule as for the next page. This branch also lowers
                // pullRefreshInProgress.
                if (vCfg == null || isPartialMeta) {
                    setState {
                        copy(
                            reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                "Configuration Missing",
                                -1,
                                "CONFIG_MIS"
                            ),
                            pullRefreshInProgress = false
                        )
                    }
                } else {
                    setState { copy(isUIRenderCompleted = false, reportTableUiState = ReportsContract.ReportTableUiState.Loading) }
                    // Parameters are built exactly as for the next page, so both directions query
                    // the same period and grouping.
                    val (periodKey, groupByKey, modeForPagination) = buildPaginationParams(vCfg)
                    Log.e(
                        "Pagination",
                        "[Prev] page=$page perPage=$perPage mode='$modeForPagination' period=${periodKey} groupBy=${groupByKey} currentAnalyticsMode='$currentAnalyticsMode'"
                    )
                    val currentMetaState = uiState.value.reportMetaDataState
                    if (currentMetaState is ReportsContract.ReportMetaDataState.Success) {
                        getReportDataCall(
                            currentMetaState.metaData.viewConfig,
                            page,
                            perPage,
                            currentMetaState.metaData.reportType,
                            periodKey,
                            groupByKey,
                            modeForPagination
                        )
                    }
                }
            }

            is ReportsContract.Event.ShowCustomPeriod -> {
                setState {
                    copy(
                        openCustomPeriod = true
                    )
                }
            }

            is ReportsContract.Event.DownloadButtonClick -> {
                setState {
                    copy(
                        openDownLoadBottomSheetDialog = true
                    )
                }
            }

            is ReportsContract.Event.UserDownLoadConfirmation -> {
                // A non-empty protect code sends the passcode payload. Otherwise the default
                // SendRequestData body is sent.
                if (events.protectCode.isNotEmpty()) {
                    val data = mapOf(
                        "data" to ReportsContract.SendRequestDataWithPasscode(
                            passcode = events.protectCode
                        )
                    )
                    // The Gson round trip turns the {"data": ...} map into a JsonObject, the body
                    // type that exportReportMethod takes.
                    val json = Gson().toJson(data)
                    val requestBody = Gson().fromJson(json, JsonObject()::class.java)
                    // The export always targets the custom view selected in UI state, not the
                    // selectedCvId field.
                    exportReportMethod(uiState.value.customViewTextUiState.selectedCVId, requestBody)
                } else {
                    val data = mapOf(
                        "data" to ReportsContract.SendRequestData()
                    )
                    val json = Gson().toJson(data)
                    val requestBody = Gson().fromJson(json, JsonObject()::class.java)
                    exportReportMethod(uiState.value.customViewTextUiState.selectedCVId, requestBody)
                }
            }

            is ReportsContract.Event.UserDownLoadConfirmationDismiss -> {
                setState {
                    copy(
                        openDownLoadBottomSheetDialog = false
                    )
                }
            }

            is ReportsContract.Event.UserDownLoadFile -> {
                downloadReportData(events.fileId, events.exportId)
            }

            is ReportsContract.Event.ResetExport -> {
                setState {
                    copy(
                        exportUiState = ReportsContract.ExportUiState.Idle
                    )
                }
            }

            is ReportsContract.Event.CustomDashboardSearchOn -> {
                // When search is turned off, the previous search result is reset to Idle first, so
                // reopening search starts empty.
                if (!events.isSearching) {
                    setState {
                        copy(
                            customViewTextUiState = this.customViewTextUiState.copy(
                                customViewSearchResult = CustomViewSearchResult.Idle
                            )
                        )
                    }
                }
                // The report search flag and the custom view list search flag are switched
                // together, so the two search UIs stay in step.
                setState {
                    copy(
                        isSearchingReports = events.isSearching,
                        // Also toggle category/cv list search UI
                        customViewTextUiState = this.customViewTextUiState.copy(
                            customViewSearchOn = events.isSearching
                        )
                    )
                }
            }

            is ReportsContract.Event.CustomDashboardSearchText -> {
                doSearchCustomView(events.query)
            }

            is ReportsContract.Event.ShowBottomSheet -> {
                setState {
                    copy(
                        openAddDashBoard = true
                    )
                }
            }

            is ReportsContract.Event.HideBottomSheet -> {
                setState {
                    copy(
                        openAddDashBoard = false
                    )
                }
            }

            is ReportsContract.Event.OnCustomViewRefresh -> {
                fetchReportCategoryAndDefaultReportParallel()
            }

            is ReportsContract.Event.OnRefresh -> {
                // The selectedCvId field takes priority over the custom view id in UI state. The
                // UI value is used only when the field is empty.
                val cv = if (selectedCvId.isNotEmpty()) selectedCvId else uiState.value.customViewTextUiState.selectedCVId
                val hasCvId = cv.isNotEmpty()
                // Branches are tried in order and the first match wins. A non-empty view id always
                // takes the first branch. With no view id, an empty or null individualParamString
                // reloads the category list and the default report together. If neither holds,
                // nothing happens.
                when {
                    hasCvId -> {
                        setState {
                            // Loading keeps the current reportType, and pullRefreshInProgress is
                            // raised. Every Failure, NoData and Network branch below lowers it
                            // again.
                            copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Loading(uiState.value.reportType), pullRefreshInProgress = true)
                        }
                        // The metadata request runs on the IO dispatcher, so the refresh does not
                        // block the caller of handleEvent.
                        viewModelScope.launch(Dispatchers.IO) {
                            when (val result = getReportDataApi(cv)) {
                                is Resource.Failure -> {
                                    // Both branches write the same error state. The server code is
                                    // kept in the Error so the UI can tell INVALID_URL_PATTERN
                                    // apart from other failures.
                                    if (result.code == "INVALID_URL_PATTERN")
                                        setState {
                                            copy(
                                                reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                    result.message, -1, result.code
                                                ),
                                                pullRefreshInProgress = false
                                            )
                                        }
                                    else {
                                        setState {
                                            copy(
                                                reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                    result.message, -1, result.code
                                                ),
                                                pullRefreshInProgress = false
                                            )
                                        }
                                    }
                                }

                                // Loading is an intermediate result, and the Loading state set
                                // before the launch stays in place.
                                Resource.Loading -> {
                                    // Do Nothing
                                }

                                Resource.NoData -> {
                                    setState {
                                        copy(
                                            reportMetaDataState = ReportsContract.ReportMetaDataState.Empty,
                                            pullRefreshInProgress = false
                                        )
                                    }
                                }

                                is Resource.Network -> {
                                    setState {
                                        copy(
                                            reportMetaDataState = ReportsContract.ReportMetaDataState.NoNetWork,
                                            pullRefreshInProgress = false
                                        )
                                    }
                                }

                                is Resource.Success -> {
                                    // The result is re-parsed from its string form into an
                                    // org.json object. getJSONArray and getJSONObject(0) throw if
                                    // "reports" is absent or empty, unlike the opt* reads that
                                    // follow.
                                    val resultParamsObject = JSONObject(result.result.toString())
                                    val reportsList = resultParamsObject.getJSONArray("reports")
                                    val reportData = reportsList.getJSONObject(0)

                                    val cvId = reportData.optString("name")
                                    val reportType = reportData.optString("report_type")
                                    val viewConfig = reportData.optJSONObject("view_config")
                                    val widgetType = reportData.optString("widget_type")
                                    val isRestricted =
                                        viewConfig?.optBoolean("\$restricted") ?: false
                                    // A view config flagged "$partial_meta" counts as unusable. It
                                    // produces the same CONFIG_MIS error, with code -1, that
                                    // pagination uses.
                                    val isPartialMeta =
                                        viewConfig?.optBoolean("\$partial_meta") ?: false
                                    if (viewConfig != null) {
                                        if (!isPartialMeta) {
                                            // Refresh requests the page held in the pageCount and
                                            // perPageCount fields, not the page in infoMeta. After
                                            // a custom-view switch, that is page 1 with
                                            // perPageCount 0.
                                            getReportDataCall(
                                                metaConfig = resultParamsObject,
                                                pageCount,
                                                perPageCount,
                                                reportType
                                            )
                                        } else {
                                            setState {
                                                copy(
                                                    reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                        "Configuration Missing",
                                                        -1,
                                                        "CONFIG_MIS"
                                                    ),
                                                    pullRefreshInProgress = false
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Reached only when there is no view id, because hasCvId would have matched
                    // first.
                    individualParamString.isNullOrEmpty() -> {
                        fetchReportCategoryAndDefaultReportParallel()
                    }

                    hasCvId -> {
                        setState {
                            copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Loading(uiState.value.reportType), pullRefreshInProgress = true)
                        }
                        viewModelScope.launch(Dispatchers.IO) {
                            when (val result = getReportDataApi(cv)) {
                                is Resource.Failure -> {
                                    if (result.code == "INVALID_URL_PATTERN")
                                        setState {
                                            copy(
                                                reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                    result.message, -1, result.code
                                                ),
                                                pullRefreshInProgress = false
                                            )
                                        }
                                    else {
                                        setState {
                                            copy(
                                                reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                    result.message, -1, result.code
                                                ),
                                                pullRefreshInProgress = false
                                            )
                                        }
                                    }
                                }

                                Resource.Loading -> {
                                    // Do Nothing
                                }

                                Resource.NoData -> {
                                    setState {
                                        copy(
                                            reportMetaDataState = ReportsContract.ReportMetaDataState.Empty,
                                            pullRefreshInProgress = false
                                        )
                                    }
                                }

                                is Resource.Network -> {
                                    setState {
                                        copy(
                                            reportMetaDataState = ReportsContract.ReportMetaDataState.NoNetWork,
                                            pullRefreshInProgress = false
                                        )
                                    }
                                }

                                is Resource.Success -> {
                                    val resultParamsObject = JSONObject(result.result.toString())
                                    val reportsList = resultParamsObject.getJSONArray("reports")
                                    val reportData = reportsList.getJSONObject(0)

                                    val cvId = reportData.optString("name")
                                    val reportType = reportData.optString("report_type")
                                    val viewConfig = reportData.optJSONObject("view_config")
                                    val widgetType = reportData.optString("widget_type")
                                    val isRestricted =
                                        viewConfig?.optBoolean("\$restricted") ?: false
                                    val isPartialMeta =
                                        viewConfig?.optBoolean("\$partial_meta") ?: false
                                    if (viewConfig != null) {
                                        if (!isPartialMeta) {
                                            getReportDataCall(
                                                metaConfig = resultParamsObject,
                                                pageCount,
                                                perPageCount,
                                                reportType
                                            )
                                        } else {
                                            setState {
                                                copy(
                                                    reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                        "Configuration Missing",
                                                        -1,
                                                        "CONFIG_MIS"
                                                    ),
                                                    pullRefreshInProgress = false
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            is ReportsContract.Event.ChangeXAxisSortOrder -> {
                Log.e("XAxisSort", "[VM] event received sortOrder='${events.sortOrder}' currentAnalyticsMode='$currentAnalyticsMode' xAxisSortOrder=$xAxisSortOrder")
                // Only "asc" and "desc" are accepted. Any other value is logged, and the handler
                // returns before xAxisSortOrder changes.
                val safeOrder = when (events.sortOrder) { "asc", "desc" -> events.sortOrder; else -> null }
                if (safeOrder == null) {
                    Log.e("XAxisSort", "[VM] aborted: invalid sortOrder='${events.sortOrder}'")
                    return
                }
                // The sort order is stored before the payload is built, so later requests see the
                // new order.
                xAxisSortOrder = safeOrder
                run {
                    val reportsArr = viewConfigData.optJSONArray("reports")
                    val rsp = reportsArr?.optJSONObject(0)
                    val rType = rsp?.optString("report_type") ?: ""
                    // A missing view_config is replaced by an empty object, so the optString reads
                    // below return empty defaults instead of null.
                    val vCfg = rsp?.optJSONObject("view_config") ?: JSONObject()
                    // A blank currentAnalyticsMode falls back to the "analytics_mode" value in the
                    // config.
                    val modeForPayload = currentAnalyticsMode.ifBlank { vCfg.optString("analytics_mode") }
                    // When no period is selected, "thisyear" is used. The period object then reads
                    // {"key":"thisyear"}.
                    val currentPeriod = uiState.value.selectedTimePeriod.ifEmpty { "thisyear" }
                    val periodObj = """{"key":"$currentPeriod"}"""
                    // The group-by is built from the meta x-axis together with the chosen order
                    // and period. A blank result is logged as having no x-axis.
                    val currentGroupByKey = buildGroupByFromMetaXaxis(vCfg, safeOrder, currentPeriod)
                    Log.e("XAxisSort", "[VM] firing reportType='$rType' analyticsMode='$modeForPayload' period=$periodObj groupBy=$currentGroupByKey cv=${selectedCvId.ifEmpty { uiState.value.customViewTextUiState.selectedCVId }}")
                    if (currentGroupByKey.isBlank()) {
                        Log.e("XAxisSort", "[VM] aborted: no xaxis in meta or period default")
                    }
                }
            }

            is ReportsContract.Event.SwitchAggregatedReport -> {
                // Changing aggregated mode restarts at page 1. InfoMeta is reset to (false, 1,
                // current perPage, 0), so the page size is kept.
                pageCount = 1
                setState {
                    copy(
                        infoMeta = ReportsContract.InfoMeta(false, 1, uiState.value.infoMeta.perPage, 0),
                        aggregatedMode = events.mode,
                        reportChartSeriesUiState = ReportChartSeriesUiState.Loading,
                        reportTableUiState = ReportsContract.ReportTableUiState.Loading,
                        visibleReportKPI = true
                    )
                }
                // The mode is copied into the Success metadata as well as the top-level state, so
                // later reads of metaData.aggregatedMode match.
                if (uiState.value.reportMetaDataState is ReportsContract.ReportMetaDataState.Success) {
                    val currentData =
                        (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success).metaData
                    setState {
                        copy(
                            reportMetaDataState = ReportsContract.ReportMetaDataState.Success(
                                currentData.copy(
                                    aggregatedMode = events.mode
                                )
                            )
                        )
                    }
                    // Chart series data is requested first. The table is then requested for page 1
                    // in the new mode, with a view config read back from the updated state.
                    fetchReportSeriesData()
                    val viewConfigObj =
                        (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success).metaData.viewConfig
                    getReportModeDataCall(viewConfigObj, 1, perPageCount, (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success).metaData.reportType, events.mode)
                }
            }

            is ReportsContract.Event.ChangeReportChartType -> {
                setState {
                    copy(
                        visibleReportChartUiState = events.chart
                    )
                }
            }

            is ReportsContract.Event.FetchReportChartData -> {
                // The chart is put into Loading before the fetch, so stale series are not shown
                // while the request runs.
                setState {
                    copy(
                        reportChartSeriesUiState = ReportChartSeriesUiState.Loading
                    )
                }
                fetchReportSeriesData()
            }

            is ReportsContract.Event.GetReportValueData -> {
            }

            is ReportsContract.Event.IsUiRenderCompleted -> {
                // Set by the UI after drawing. Paging, view switching and the next/previous
                // handlers clear it again.
                setState {
                    copy(
                        isUIRenderCompleted = true
                    )
                }
            }

            is ReportsContract.Event.ChangeReportPeriod -> {
                // Choosing the period that is already selected does nothing, so no duplicate
                // requests are made.
                if (events.period.title == uiState.value.selectedTimePeriodTitle)
                    return
                // Period changes take effect only on Success metadata, because reportType and
                // groupingType come from it.
                if (uiState.value.reportMetaDataState is ReportsContract.ReportMetaDataState.Success) {
                    val reportType =
                        (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success).metaData.reportType
                    // Report types and groupings not listed below change no state, but the series
                    // and table requests after the when still run.
                    when (reportType) {
                        "data_explorer" -> {
                            // Dropdown items send their apiName as the period key. Other period
                            // items send their title.
                            val periodKey =
                                if (events.period is PeriodDropDownMenu) events.period.apiName else events.period.title
                            val groupOptions = getGroupByOptionsForPeriod(periodKey)
                            // The group-by is the period's default when one exists, then the first
                            // option for that period, then an empty string.
                            val selectedGroupBy =
                                defaultGroupByKeyForPeriod(periodKey)
                                    ?: groupOptions.keys.firstOrNull()
                                    ?: ""
                            setState {
                                copy(
                                    selectedTimePeriodTitle = events.period.title,
                                    selectedTimePeriod = periodKey,
                                    isCustomPeriodSelected = false,
                                    groupByOptions = groupOptions,
                                    selectedGroupByKey = selectedGroupBy,
                                    reportChartSeriesUiState = ReportChartSeriesUiState.Loading,
                                    reportTableUiState = ReportsContract.ReportTableUiState.Loading
                                )
                            }
                        }

                        "tabulated" -> {
                            val metaGrouping =
                                (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success).metaData.groupingType
                            when (metaGrouping) {
                                "module_props" -> {
                                    val periodKey =
                                        if (events.period is PeriodDropDownMenu) events.period.apiName else events.period.title
                                    val groupOptions = getGroupByOptionsForPeriod(periodKey)
                                    val selectedGroupBy =
                                        defaultGroupByKeyForPeriod(periodKey)
                                            ?: groupOptions.keys.firstOrNull()
                                            ?: ""
                                    setState {
                                        copy(
                                            selectedTimePeriodTitle = events.period.title,
                                            selectedTimePeriod = periodKey,
                                            isCustomPeriodSelected = false,
                                            groupByOptions = emptyMap(),
                                            selectedGroupByKey = "",
                                            reportChartSeriesUiState = ReportChartSeriesUiState.Loading,
                                            reportTableUiState = ReportsContract.ReportTableUiState.Loading
                                        )
                                    }
                                }

                                "time" -> {
                                    val periodKey =
                                        if (events.period is PeriodDropDownMenu) events.period.apiName else events.period.title
                                    val groupOptions = getGroupByOptionsForPeriod(periodKey)
                                    val selectedGroupBy =
                                        defaultGroupByKeyForPeriod(periodKey)
                                            ?: groupOptions.keys.firstOrNull()
                                            ?: ""
                                    setState {
                                        copy(
                                            selectedTimePeriodTitle = events.period.title,
                                            selectedTimePeriod = periodKey,
                                            isCustomPeriodSelected = false,
                                            groupByOptions = groupOptions,
                                            selectedGroupByKey = selectedGroupBy,
                                            reportChartSeriesUiState = ReportChartSeriesUiState.Loading,
                                            reportTableUiState = ReportsContract.ReportTableUiState.Loading
                                        )
                                    }
                                }

                                "cross_section" -> {
                                    val periodKey =
                                        if (events.period is PeriodDropDownMenu) events.period.apiName else events.period.title
                                    val groupOptions = getGroupByOptionsForPeriod(periodKey)
                                    val selectedGroupBy =
                                        defaultGroupByKeyForPeriod(periodKey)
                                            ?: groupOptions.keys.firstOrNull()
                                            ?: ""
                                    setState {
                                        copy(
                                            selectedTimePeriodTitle = events.period.title,
                                            selectedTimePeriod = periodKey,
                                            isCustomPeriodSelected = false,
                                            groupByOptions = groupOptions,
                                            selectedGroupByKey = selectedGroupBy,
                                            reportChartSeriesUiState = ReportChartSeriesUiState.Loading,
                                            reportTableUiState = ReportsContract.ReportTableUiState.Loading
                                        )
                                    }
                                }
                            }
                        }

                        "aggregated" -> {
                            val metaGrouping =
                                (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success).metaData.groupingType
                            when (metaGrouping) {
                                "module_props" -> {
                                    val periodKey =
                                        if (events.period is PeriodDropDownMenu) events.period.apiName else events.period.title
                                    val groupOptions = getGroupByOptionsForPeriod(periodKey)
                                    val selectedGroupBy =
                                        defaultGroupByKeyForPeriod(periodKey)
                                            ?: groupOptions.keys.firstOrNull()
                                            ?: ""
                                    setState {
                                        copy(
                                            selectedTimePeriodTitle = events.period.title,
                                            selectedTimePeriod = periodKey,
                                            isCustomPeriodSelected = false,
                                            groupByOptions = emptyMap(),
                                            selectedGroupByKey = "",
                                            reportChartSeriesUiState = ReportChartSeriesUiState.Loading,
                                            reportTableUiState = ReportsContract.ReportTableUiState.Loading
                                        )
                                    }
                                }

                                "time" -> {
                                    val periodKey =
                                        if (events.period is PeriodDropDownMenu) events.period.apiName else events.period.title
                                    val groupOptions = getGroupByOptionsForPeriod(periodKey)
                                    val selectedGroupBy =
                                        defaultGroupByKeyForPeriod(periodKey)
                                            ?: groupOptions.keys.firstOrNull()
                                            ?: ""
                                    setState {
                                        copy(
                                            selectedTimePeriodTitle = events.period.title,
                                            selectedTimePeriod = periodKey,
                                            isCustomPeriodSelected = false,
                                            groupByOptions = groupOptions,
                                            selectedGroupByKey = selectedGroupBy,
                                            reportChartSeriesUiState = ReportChartSeriesUiState.Loading,
                                            reportTableUiState = ReportsContract.ReportTableUiState.Loading
                                        )
                                    }
                                }
                            }
                        }
                    }


                    // Requests run after the state update, so the new period and group-by are
                    // already in place when getGroupingData reads them.
                    fetchReportSeriesData(false)

                    val metaDataState =
                        (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success)
                    val (periodKey, groupByKey, modeForPagination) = getGroupingData(
                        metaDataState.metaData.reportType
                    )
                    // The table is requested at the page held in pageCount, not reset to page 1.
                    getReportDataCall(
                        metaDataState.metaData.viewConfig,
                        pageCount,
                        perPageCount,
                        metaDataState.metaData.reportType,
                        periodKey,
                        groupByKey,
                        modeForPagination
                    )

                }
            }

            is ReportsContract.Event.ChangeReportCustomPeriod -> {
                // A custom range whose display name matches the current title is ignored.
                if (events.displayName == uiState.value.selectedTimePeriodTitle)
                    return
                if (uiState.value.reportMetaDataState is ReportsContract.ReportMetaDataState.Success) {
                    val reportType =
                        (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success).metaData.reportType
                    when (reportType) {
                        "data_explorer" -> {
                            val periodKey = events.displayName
                            // Custom ranges always use the "custom_range" group-by options. The
                            // state stores events.period as the period and the display name as the
                            // title.
                            val groupOptions = getGroupByOptionsForPeriod("custom_range")
                            val selectedGroupBy =
                                defaultGroupByKeyForPeriod("custom_range")
                                    ?: groupOptions.keys.firstOrNull()
                                    ?: ""
                            setState {
                                copy(
                                    selectedTimePeriodTitle = events.displayName,
                                    selectedTimePeriod = events.period,
                                    isCustomPeriodSelected = true,
                                    groupByOptions = groupOptions,
                                    selectedGroupByKey = selectedGroupBy,
                                    reportChartSeriesUiState = ReportChartSeriesUiState.Loading,
                                    reportTableUiState = ReportsContract.ReportTableUiState.Loading
                                )
                            }
                        }

                        "tabulated" -> {
                            val metaGrouping =
                                (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success).metaData.groupingType
                            when (metaGrouping) {
                                "module_props" -> {
                                    val periodKey = events.displayName
                                    val groupOptions = getGroupByOptionsForPeriod("custom_range")
                                    val selectedGroupBy =
                                        defaultGroupByKeyForPeriod("custom_range")
                                            ?: groupOptions.keys.firstOrNull()
                                            ?: ""
                                    setState {
                                        copy(
                                            selectedTimePeriodTitle = events.displayName,
                                            selectedTimePeriod = events.period,
                                            isCustomPeriodSelected = true,
                                            groupByOptions = emptyMap(),
                                            selectedGroupByKey = "",
                                            reportChartSeriesUiState = ReportChartSeriesUiState.Loading,
                                            reportTableUiState = ReportsContract.ReportTableUiState.Loading
                                        )
                                    }
                                }

                                "time" -> {
                                    val periodKey = events.displayName
                                    val groupOptions = getGroupByOptionsForPeriod("custom_range")
                                    val selectedGroupBy =
                                        defaultGroupByKeyForPeriod("custom_range")
                                            ?: groupOptions.keys.firstOrNull()
                                            ?: ""
                                    setState {
                                        copy(
                                            selectedTimePeriodTitle = events.displayName,
                                            selectedTimePeriod = events.period,
                                            isCustomPeriodSelected = true,
                                            groupByOptions = groupOptions,
                                            selectedGroupByKey = selectedGroupBy,
                                            reportChartSeriesUiState = ReportChartSeriesUiState.Loading,
                                            reportTableUiState = ReportsContract.ReportTableUiState.Loading
                                        )
                                    }
                                }

                                "cross_section" -> {
                                    val periodKey = events.displayName
                                    val groupOptions = getGroupByOptionsForPeriod("custom_range")
                                    val selectedGroupBy =
                                        defaultGroupByKeyForPeriod("custom_range")
                                            ?: groupOptions.keys.firstOrNull()
                                            ?: ""
                                    setState {
                                        copy(
                                            selectedTimePeriodTitle = events.displayName,
                                            selectedTimePeriod = events.period,
                                            isCustomPeriodSelected = true,
                                            groupByOptions = groupOptions,
                                            selectedGroupByKey = selectedGroupBy,
                                            reportChartSeriesUiState = ReportChartSeriesUiState.Loading,
                                            reportTableUiState = ReportsContract.ReportTableUiState.Loading
                                        )
                                    }
                                }
                            }
                        }

                        "aggregated" -> {
                            val metaGrouping =
                                (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success).metaData.groupingType
                            when (metaGrouping) {
                                "module_props" -> {
                                    val periodKey = events.displayName
                                    val groupOptions = getGroupByOptionsForPeriod("custom_range")
                                    val selectedGroupBy =
                                        defaultGroupByKeyForPeriod("custom_range")
                                            ?: groupOptions.keys.firstOrNull()
                                            ?: ""
                                    setState {
                                        copy(
                                            selectedTimePeriodTitle = events.displayName,
                                            selectedTimePeriod = events.period,
                                            isCustomPeriodSelected = true,
                                            groupByOptions = emptyMap(),
                                            selectedGroupByKey = "",
                                            reportChartSeriesUiState = ReportChartSeriesUiState.Loading,
                                            reportTableUiState = ReportsContract.ReportTableUiState.Loading
                                        )
                                    }
                                }

                                "time" -> {
                                    val periodKey = events.displayName
                                    val groupOptions = getGroupByOptionsForPeriod("custom_range")
                                    val selectedGroupBy =
                                        defaultGroupByKeyForPeriod("custom_range")
                                            ?: groupOptions.keys.firstOrNull()
                                            ?: ""
                                    setState {
                                        copy(
                                            selectedTimePeriodTitle = events.displayName,
                                            selectedTimePeriod = events.period,
                                            isCustomPeriodSelected = true,
                                            groupByOptions = groupOptions,
                                            selectedGroupByKey = selectedGroupBy,
                                            reportChartSeriesUiState = ReportChartSeriesUiState.Loading,
                                            reportTableUiState = ReportsContract.ReportTableUiState.Loading
                                        )
                                    }
                                }
                            }
                        }
                    }


                    // Same order as for preset periods: state first, then series, then the table
                    // at the current page.
                    fetchReportSeriesData(false)

                    val metaDataState =
                        (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success)
                    val (periodKey, groupByKey, modeForPagination) = getGroupingData(
                        metaDataState.metaData.reportType
                    )
                    getReportDataCall(
                        metaDataState.metaData.viewConfig,
                        pageCount,
                        perPageCount,
                        metaDataState.metaData.reportType,
                        periodKey,
                        groupByKey,
                        modeForPagination
                    )

                }
            }

            is ReportsContract.Event.ChangeReportGroupBy -> {
                // Selecting the current group-by again does nothing.
                if (events.groupByKey == uiState.value.selectedGroupByKey) return
                // The chart and table are put into Loading even without Success metadata. In that
                // case no request follows.
                setState {
                    copy(
                        selectedGroupByKey = events.groupByKey,
                        reportChartSeriesUiState = ReportChartSeriesUiState.Loading,
                        reportTableUiState = ReportsContract.ReportTableUiState.Loading
                    )
                }
                if (uiState.value.reportMetaDataState is ReportsContract.ReportMetaDataState.Success) {
                    // Series data is requested before the table, with grouping read from state
                    // after the new key is stored.
                    fetchReportSeriesData(false)
                    val metaDataState =
                        (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success)
                    val (periodKey, groupByKey, modeForPagination) = getGroupingData(
                        metaDataState.metaData.reportType
                    )
                    getReportDataCall(
                        metaDataState.metaData.viewConfig,
                        pageCount,
                        perPageCount,
                        metaDataState.metaData.reportType,
                        periodKey,
                        groupByKey,
                        modeForPagination
                    )
                }
            }

            is ReportsContract.Event.ChangeReportModuleProps -> {
                changeReportModuleProps(events.info)
            }
        }
    }

}
