package com.zoho.iot.reports

import androidx.lifecycle.viewModelScope
import com.zoho.iot.gobalNotification.global_banner_ui.ForceDialogTriggerEventController
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

// The report-loading coroutine and two helpers that read entity data from a view configuration.
// Members used here and declared elsewhere in this class:
//   var exportReportJson: String
//   var viewConfigData: JSONObject
//   val pageCount: Int
//   val perPageCount: Int
//   fun getReportDataCall(viewConfig: JSONObject, pageCount: Int, perPage: Int, reportTypeFromApi: String, ...three more String parameters with defaults)
//   private fun getPeriodObjectMethod(reportType: String, viewConfig: JSONObject?, analyticsMode: String, groupingType: String): PeriodReturnData
//   private suspend fun getReportDataApi(reportId: String): Resource<*>
//   fun defaultGroupByKeyForPeriod(periodKey: String): String?
//   fun getGroupByOptionsForPeriod(periodKey: String): Map<String, String>
//   private fun fetchReportSeriesData(isInitialLoad: Boolean)
class ReportsViewModel : BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>(
    initialState = ReportsContract.ReportUiState()
) {

    private fun fetchReportData() {
        // Runs on the IO dispatcher, so every setState below is called from a background thread.
        viewModelScope.launch(Dispatchers.IO) {
            // Both the metadata and table states go to Loading before the request, so an earlier
            // report's result is not shown while this one loads.
            setState {
                copy(
                    reportMetaDataState =
                        ReportsContract.ReportMetaDataState.Loading(this@ReportsViewModel.uiState.value.reportType),
                    reportTableUiState = ReportsContract.ReportTableUiState.Loading
                )
            }
            // The report to load is whichever custom view is currently selected in the UI state.
            val reportId: String = uiState.value.customViewTextUiState.selectedCVId
            when (val metaData: Resource<*> = getReportDataApi(reportId)) {
                is Resource.Failure -> {
                    val errorCode = metaData.code
                    // Every failure code is sent to the force-dialog controller first, whatever
                    // branch then sets the error state.
                    ForceDialogTriggerEventController.sendEvent(errorCode)
                    if (metaData.code == "INVALID_URL_PATTERN") {
                        setState {
                            copy(
                                reportMetaDataState =
                                    ReportsContract.ReportMetaDataState.Error(metaData.message, metaData.statusCode, metaData.code)
                            )
                        }
                    } else {
                        setState {
                            copy(
                                reportMetaDataState =
                                    ReportsContract.ReportMetaDataState.Error(metaData.message, metaData.statusCode, metaData.code)
                            )
                        }
                    }
                }

                // A Loading result leaves the state untouched; Loading was already set above.
                Resource.Loading -> Unit
                is Resource.Network -> setState {
                    copy(reportMetaDataState = ReportsContract.ReportMetaDataState.NoNetWork)
                }
                Resource.NoData -> setState {
                    copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Empty)
                }
                is Resource.Success<*> -> {
                    // Parse API response for first report only
                    val result = metaData.result.toString()
                    // The response must hold a "reports" array with at least one object;
                    // getJSONArray and getJSONObject(0) throw JSONException otherwise.
                    val json = JSONObject(result)

                    // Get first report from "reports" array
                    val reportsArray = json.getJSONArray("reports")

                    val firstReport = reportsArray.getJSONObject(0)
                    // The raw JSON of the first report is kept as text for export.
                    exportReportJson = reportsArray.getJSONObject(0).toString()
                    val reportName = firstReport.optString("name")
                    val reportType = firstReport.optString("report_type")

                    val viewConfig = firstReport.optJSONObject("view_config")
                    // A missing view_config gives empty strings here, not null.
                    val analyticsMode = viewConfig?.optString("analytics_mode") ?: ""
                    val groupingType = viewConfig?.optString("grouping_type") ?: ""

                    // An empty JSONObject stands in for a missing view_config, so the helpers
                    // return "" and null rather than being skipped.
                    val entitiesData = getEntitiesData(viewConfig ?: JSONObject())
                    val entityQueryParam = getEntitiesDataAsQueryParam(viewConfig ?: JSONObject())

                    val periodObj = getPeriodObjectMethod(reportType, viewConfig, analyticsMode, groupingType)
                    // True only when "xaxis" exists and has at least one element.
                    val hasXAxis = (viewConfig?.optJSONArray("xaxis")?.length() ?: 0) > 0

                    // Extract xaxis group_by structure
                    val xaxisArray = viewConfig?.optJSONArray("xaxis")
                    // Only the group_by of the first x-axis entry is read; null when the array is
                    // empty or that entry has no group_by.
                    val xAxisGroupBy: ReportsContract.ApiXAxisGroupBy? = if (xaxisArray != null && xaxisArray.length() > 0) {
                        val firstXAxis = xaxisArray.optJSONObject(0)
                        val groupByObj = firstXAxis?.optJSONObject("group_by")
                        if (groupByObj != null) {
                            val type = groupByObj.optString("type", "")
                            when {
                                type == "time" -> {
                                    ReportsContract.ApiXAxisGroupBy(
                                        key = groupByObj.optString("key", ""),
                                        type = groupByObj.optString("type", ""),
                                        label = groupByObj.optString("label", "")
                                    )
                                }
                                // For module_props the label comes from the nested field_info
                                // object, not from group_by itself.
                                type == "module_props" -> {
                                    val fieldInfoObj = groupByObj.optJSONObject("field_info") ?: JSONObject()
                                    ReportsContract.ApiXAxisGroupBy(
                                        key = groupByObj.optString("key", ""),
                                        type = groupByObj.optString("type", ""),
                                        label = fieldInfoObj.optString("label", "")
                                    )
                                }
                                else -> {
                                    ReportsContract.ApiXAxisGroupBy(
                                        key = groupByObj.optString("key", ""),
                                        type = groupByObj.optString("type", ""),
                                        label = groupByObj.optString("label", "")
                                    )
                                }
                            }
                        } else {
                            null
                        }
                    } else {
                        null
                    }

                    val aPeriodOptions = getGroupByOptionsForPeriod(periodObj.key)
                    // Picks the first usable key in this order: the x-axis key if it is among the
                    // period's options, then the period's default, then the first option, then "".
                    // For example, x-axis key "day" with options {hour, day} gives "day"; key
                    // "week" with no default and options {hour, day} gives "hour".
                    val aPeriodSelected = xAxisGroupBy?.key?.takeIf { aPeriodOptions.containsKey(it) }
                        ?: defaultGroupByKeyForPeriod(periodObj.key)
                        ?: aPeriodOptions.keys.firstOrNull()
                        ?: ""
                    Log.e("groupBy", "aPeriod series $xaxisArray $xAxisGroupBy")

                    Log.e("groupBy", "aPeriod series $aPeriodSelected")

                    val aPeriod = ReportsContract.ApiPeriod(
                        key = periodObj.key,
                        label = periodObj.label,
                        customRange = ReportsContract.CustomRangePeriod(
                            periodFrom = periodObj.customRangeFrom,
                            periodTo = periodObj.customRangeTo
                        )
                    )

                    // Period, axis, grouping and entity fields are written before the Success
                    // state, so they are already in place when the series and table fetches below
                    // read uiState.
                    setState {
                        copy(
                            periodLabel = periodObj.label,
                            periodId = periodObj.key,
                            hasXAxis = hasXAxis,
                            apiAnaylticsMode = analyticsMode,
                            apiXAxis = xAxisGroupBy,
                            apiPeriod = apiPeriod,
                            apiGroupBy = aPeriodSelected,
                            aPeriodOptions = aPeriodOptions,
                            entitiesData = entitiesData,
                            entityQueryParam = entityQueryParam
                        )
                    }

                    // Store the view config for later use
                    if (viewConfig != null) {
                        // The whole response object is stored, not only view_config, and only when
                        // view_config is present.
                        viewConfigData = json
                    }
                    val widgetType = firstReport.optString("widget_type")
                    // The "\$" escape keeps Kotlin from treating "$restricted" as a string
                    // template; the key really begins with a dollar sign.
                    val isRestricted = viewConfig?.optBoolean("\$restricted") ?: false
                    val partialMeta = viewConfig?.optBoolean("\$partial_meta") ?: false
                    if (viewConfig != null) {
                        // A view config flagged as partial meta ends in a CONFIG_MIS error with
                        // status -1, and no data is fetched.
                        if (!partialMeta) {
                            setState {

                                copy(
                                    reportMetaDataState = ReportsContract.ReportMetaDataState.Success(
                                        metaData = ReportsContract.MetaObjectData(
                                            title = reportName,
                                            analyticsMode= analyticsMode,
                                            groupingType = groupingType,
                                            reportType = reportType,
                                            selectedXAxis = xAxisGroupBy,
                                            apiPeriod = apiPeriod,
                                            hasXaxis = hasXAxis,
                                            workingAnalyticsMode=analyticsMode,
                                            viewConfig = json,
                                        )
                                    )
                                )
                            }

                            val state = uiState.value

                            // Both fetches run only when the state just set is Success; the series
                            // call runs first as an initial load, then the table call with the
                            // stored paging values.
                            if (state.reportMetaDataState is ReportsContract.ReportMetaDataState.Success) {
                                fetchReportSeriesData(true)
                                getReportDataCall(
                                    (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success).metaData.viewConfig,
                                    pageCount = pageCount,
                                    perPage = perPageCount,
                                    reportTypeFromApi = reportType
                                )
                            }
                        } else {
                            setState {
                                copy(
                                    reportMetaDataState =
                                        ReportsContract.ReportMetaDataState.Error(
                                            message = "Configuration Missing",
                                            statusCode = -1,
                                            code = "CONFIG_MIS"
                                        )
                                )
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns one entity from yaxis.entities, reduced to type, info.module.api_name, info.id and
     * info.label, as a JSON string. It returns "" when yaxis, entities or every usable entry is
     * missing.
     */
    private fun getEntitiesData(viewConfig: JSONObject): String {
        val yaxisObject = viewConfig.optJSONObject("yaxis") ?: return ""
        val entityArray = yaxisObject.optJSONArray("entities") ?: return ""
        val listJson = mutableListOf<JSONObject>()
        for (i in 0 until entityArray.length()) {
            // Entries without an entity or info object are skipped instead of ending the loop.
            val entityItem = entityArray.optJSONObject(i) ?: continue
            val entity = entityItem.optJSONObject("entity") ?: continue
            val type = entity.optString("type", "")
            val info = entity.optJSONObject("info") ?: continue
            // A missing module still yields an entry, with an empty api_name.
            val moduleObj = info.optJSONObject("module") ?: JSONObject()
            val apiName = moduleObj.optString("api_name", "")
            val id = info.optString("id", "")
            val label = info.optString("label", "")
            // Create basic mapping object
            val newEntity = JSONObject().apply {
                put("type", type)
                put("info", JSONObject().apply {
                    put("module", JSONObject().apply {
                        put("api_name", apiName)
                    })
                    put("id", id)
                    put("label", label)
                })
            }
            listJson.add(newEntity)
        }
        if (listJson.isEmpty()) return ""
        val json = JSONArray(listJson)
        // Only the first collected entity is returned. For example, entities [A, B] give A's JSON
        // text only.
        return json.get(0).toString()
    }

    /**
     * Builds a typed query parameter from the first yaxis entity only; later entities are ignored.
     */
    private fun getEntitiesDataAsQueryParam(viewConfig: JSONObject): EntityQueryParam? {
        val yaxisObject = viewConfig.optJSONObject("yaxis") ?: return null
        val entityArray = yaxisObject.optJSONArray("entities") ?: return null
        if (entityArray.length() > 0) {
            // Any missing level in the first entry, including module, gives null. This is stricter
            // than getEntitiesData, which substitutes an empty module.
            val entityItem = entityArray.optJSONObject(0) ?: return null
            val entity = entityItem.optJSONObject("entity") ?: return null
            val type = entity.optString("type", "")
            val info = entity.optJSONObject("info") ?: return null
            val moduleObj = info.optJSONObject("module") ?: return null
            val apiName = moduleObj.optString("api_name", "")
            val id = info.optString("id", "")
            val label = info.optString("label", "")
            return EntityQueryParam(
                type,
                 EntityQueryParam.Info(
                    module= EntityQueryParam.Info.Module(apiName),
                    id,
                    label
                )
            )
        }
        // Null also when the entities array is empty.
        return null
    }
}
