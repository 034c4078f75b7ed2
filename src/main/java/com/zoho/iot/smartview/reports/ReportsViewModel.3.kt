package com.zoho.iot.smartview.reports

import androidx.lifecycle.viewModelScope
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.smartview.reports.reportwrapper.getEntityDataExploreName
import com.zoho.iot.smartview.reports.reportwrapper.getEntityDataName
import com.zoho.iot.smartview.reports.reportwrapper.getEntityRawDataName
import com.zoho.iot.smartview.reports.reportwrapper.getRawRecordMetaJson
import com.zoho.iot.smartview.reports.reportwrapper.getRecordMetaJson
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import org.json.JSONObject

class ReportsViewModel(private val iotDataSource: IotDataSource, iotEventSource: IotEventSource) : BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>() {

    // Fetches the report meta data for the selected custom view, maps it onto the
    // report UI state and then requests the first page of report data.
    private fun fetchReportData() {
        viewModelScope.launch {

            setState {
                copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Loading)
            }
            val id = uiState.value.customViewTextUiState.selectedCVId
            val result = getReportDataApi(id)

            when (result) {
                is Resource.Failure -> {
                    // The failure's exception text is parsed as JSON, so a failure whose text is
                    // not a JSON object makes this constructor throw inside the coroutine; missing
                    // "code" or "message" give empty strings through optString.
                    val jsonObject = JSONObject(result.exception)
                    val errorCode = jsonObject.optString("code")
                    val errorMessage = jsonObject.optString("message")
                    // Both branches set the same Error state; the error code is passed through so
                    // the UI can tell an invalid URL pattern apart from other failures.
                    if(errorCode == "INVALID_URL_PATTERN") {
                        setState {
                            copy(
                                reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                    message = errorMessage,
                                    statusCode = -1,
                                    errorCode = errorCode,
                                )
                            )
                        }
                    } else {
                        setState {
                            copy(
                                reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                    message = errorMessage,
                                    statusCode = -1,
                                    errorCode = errorCode,
                                )
                            )
                        }
                    }

                }

                // Loading is ignored because the Loading state was already set before the call.
                Resource.Loading -> {}
                is Resource.Network -> {
                    setState {
                        copy(reportMetaDataState = ReportsContract.ReportMetaDataState.NoNetWork)
                    }
                }

                Resource.NoData -> {
                    setState {
                        copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Empty)
                    }
                }

                is Resource.Success<*> -> {
                        val successResult = result.result.toString()
                        // The success payload is re-serialised with toString() and parsed again,
                        // so the response must print as a JSON object; getJSONArray throws if
                        // "reports" is absent, and getJSONObject(0) throws on an empty array,
                        // neither of which is caught here.
                        val jsonObject = JSONObject(successResult)
                        val reportsArray = jsonObject.getJSONArray("reports")
                        val firstObject = reportsArray.getJSONObject(0)
                        // Serialises the same first report a second time rather than reusing
                        // firstObject, so exportReportJson holds the raw JSON of exactly the
                        // report that is mapped below.
                        val firstString = reportsArray.getJSONObject(0).toString()
                        exportReportJson = firstString


                        val reportname = firstObject.optString("name")

                        val reportType = firstObject.optString("report_type")

                        val viewConfig = firstObject.optJSONObject("view_config")

                        // firstStringResponse is null only when "view_config" is missing or not an
                        // object; that case falls through to the CONFIG_MIS error further down.
                        val firstStringResponse = viewConfig?.let {
                            getRecordMetaJson(it)
                        }

                        val widgetType = firstObject.optString("widget_type")

                        Log.e("configData", "----" + firstStringResponse)

                    if (firstStringResponse != null) {
                    // Only full metadata is mapped; when partial_meta is true nothing in this
                    // block runs, the state stays Loading and no data request follows.
                    if (!firstStringResponse.partial_meta) {

                        // A report_type other than the three handled values leaves the state at
                        // Loading, so the check after this when finds no MetaDataSuccess and no
                        // data is fetched.
                        when (reportType) {

                            "aggregated" -> {

                                // Aggregated reports are only built in aggregation mode; any other
                                // analytics_mode ends in Idle without requesting data.
                                if (firstStringResponse.analytics_mode == "aggregation") {

                                    val id = ArrayList<String>()
                                    val unit = ArrayList<String>()
                                    val aggregation = ArrayList<String>()
                                    val tableColumns = ArrayList<String>()
                                    val tableValue = ArrayList<MeasureData>()
                                    val icons = ArrayList<String>()

                                    val reportMetaData = ReportsContract.ReportMeta(
                                        type = reportType,
                                        partial_meta = true,
                                        widget_type = widgetType,
                                        viewConfig = firstStringResponse,
                                    )

                                    // Without a y-axis there are no measures to tabulate, so the
                                    // report is rejected with the CONFIG_MIS error instead of
                                    // being built empty.
                                    if (reportMetaData.viewConfig.yaxis != null) {

                                        // A grouping_type other than module_props or time sets no
                                        // state here, so the state stays Loading and the data
                                        // request below is skipped.
                                        if (reportMetaData.viewConfig.grouping_type == "module_props") {

                                            // measures data

                                            reportMetaData.viewConfig.xaxis.forEachIndexed { index, xAxis ->
                                                tableColumns.add(xAxis.group_by.field_info.label)
                                            }

                                            // tableColumns starts with one label per x-axis group
                                            // and then one name per measure, while unit, icons, id
                                            // and aggregation have one entry per measure only.
                                            // With two x-axis groups and three measures,
                                            // tableColumns has five entries and the other lists
                                            // have three each.
                                            reportMetaData.viewConfig.yaxis.measures.forEachIndexed { index, value ->
                                                tableColumns.add(value.name)
                                                unit.add(value.unit ?: "")
                                                icons.add(value.icon ?: "")
                                                id.add(value.id)
                                                // Both branches add the same value, so the
                                                // aggregation list always gets the measure's
                                                // aggregation, or an empty string, whatever the
                                                // mode.
                                                if (reportMetaData.viewConfig.analytics_mode == "aggregation") {
                                                    aggregation.add(value.aggregation ?: "")
                                                } else {
                                                    aggregation.add(value.aggregation ?: "")
                                                }
                                            }


                                            // tabulated data


                                            reportMetaData.viewConfig.yaxis.measures.forEach { value ->
                                                tableValue.add(
                                                    MeasureData(
                                                        name = value.name,
                                                        id = value.id ?: value.name,
                                                        entity_idx = value.entity_idx,
                                                        value = "",
                                                        unit = value.unit ?: "",
                                                        aggregation = value.aggregation ?: "",
                                                        conditions = value.conditions ?: arrayListOf(
                                                        ),
                                                        dataTypeGroup = value.data_type_group ?: "",

                                                        )
                                                )
                                            }

                                            // tableValue is built in the same order as
                                            // yaxis.measures, so entity names are matched per
                                            // measure through entity_idx.
                                            val entityDataResponse = getEntityDataName(
                                                reportMetaData.viewConfig.yaxis.entities,
                                                tableValue
                                            )

                                            val entity = entityDataResponse.toString()

                                            Log.e("entity", entity)

                                            // modCurrent starts empty; the rows are expected to be
                                            // filled in once the report data arrives.
                                            val modCurrent =
                                                ArrayList<ArrayList<String>>()
                                            val betweenAxisName =
                                                reportMetaData.viewConfig.grouping_type
                                            val viewConfig = reportMetaData.viewConfig

                                            val resultData = entityDataResponse

                                            val report = AggregatedModulePropsReport(
                                                icons = icons,
                                                aggregation = aggregation,
                                                unit = unit,
                                                tableColumns = tableColumns,
                                                reportDataResponse = tableValue,
                                                id = id,
                                                data = modCurrent,
                                                entity = resultData,
                                                betweenAxis = betweenAxisName,
                                                condition = "",
                                                viewConfig = viewConfig,
                                                widgetType = widgetType,
                                                orgId = uiState.value.id,
                                                type = reportname,
                                                categoryType = reportType,
                                                analyticsMode = reportMetaData.viewConfig.analytics_mode,


                                                )

                                            Log.e("dataExploreData", report.toString())



                                            setState {
                                                copy(
                                                    reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                        data = report
                                                    ),
                                                )
                                            }



                                        } else if (reportMetaData.viewConfig.grouping_type == "time") {

                                            // measures data

                                            reportMetaData.viewConfig.xaxis.forEachIndexed { index, xAxis ->
                                                tableColumns.add(xAxis.group_by.type)
                                            }

                                            // As with module_props, tableColumns is the x-axis
                                            // group types followed by the measure names, while the
                                            // per-measure lists stay one entry shorter per x-axis
                                            // group.
                                            reportMetaData.viewConfig.yaxis.measures.forEachIndexed { index, value ->
                                                tableColumns.add(value.name)
                                                unit.add(value.unit ?: "")
                                                icons.add(value.icon ?: "")
                                                id.add(value.id)
                                                if (reportMetaData.viewConfig.analytics_mode == "aggregation") {
                                                    aggregation.add(value.aggregation ?: "")
                                                } else {
                                                    aggregation.add(value.aggregation ?: "")
                                                }
                                            }


                                            // tabulated data


                                            reportMetaData.viewConfig.yaxis.measures.forEach { value ->
                                                tableValue.add(
                                                    MeasureData(
                                                        name = value.name,
                                                        id = value.id,
                                                        entity_idx = value.entity_idx,
                                                        value = "",
                                                        unit = value.unit ?: "",
                                                        aggregation = value.aggregation ?: "",
                                                        conditions = value.conditions ?: arrayListOf(
                                                        ),
                                                        dataTypeGroup = value.data_type_group ?: "",
                                                    )
                                                )
                                            }

                                            val entityDataResponse = getEntityDataName(
                                                reportMetaData.viewConfig.yaxis.entities,
                                                tableValue
                                            )

                                            val entity = entityDataResponse.toString()

                                            Log.e("entity", entity)

                                            val modCurrent =
                                                ArrayList<ArrayList<String>>()
                                            val betweenAxisName =
                                                reportMetaData.viewConfig.grouping_type
                                            val viewConfig = reportMetaData.viewConfig

                                            val resultData = entityDataResponse

                                            // condition reads xaxis[0], so a time-grouped report
                                            // with an empty x-axis throws here.
                                            val report = AggregatedReport(
                                                icons = icons,
                                                aggregation = aggregation,
                                                unit = unit,
                                                tableColumns = tableColumns,
                                                reportDataResponse = tableValue,
                                                id = id,
                                                data = modCurrent,
                                                entity = resultData,
                                                betweenAxis = betweenAxisName,
                                                condition = reportMetaData.viewConfig.xaxis[0].group_by.key,
                                                viewConfig = viewConfig,
                                                widgetType = widgetType,
                                                orgId = uiState.value.id,
                                                type = reportname,
                                                categoryType = reportType,
                                                analyticsMode = reportMetaData.viewConfig.analytics_mode,

                                                )

                                            Log.e("dataExploreData", report.toString())



                                            setState {
                                                copy(
                                                    reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                        data = report
                                                    ),
                                                )
                                            }


                                        }
                                    } else {
                                        setState {
                                            copy(
                                                reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                    message = "Configuration Missing",
                                                    statusCode = -1,
                                                    errorCode = "CONFIG_MIS",
                                                )
                                            )
                                        }
                                    }


                                } else {

                                    setState {
                                        copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Idle)
                                    }

                                }


                            }

                            "data_explorer" -> {

                                if (firstStringResponse.analytics_mode == "aggregation") {


                                    val id = ArrayList<String>()
                                    val unit = ArrayList<String>()
                                    val aggregation = ArrayList<String>()
                                    val tableColumns = ArrayList<String>()
                                    val tableValue = ArrayList<MeasureData>()
                                    val icons = ArrayList<String>()

                                    val reportMetaData = ReportsContract.ReportMeta(
                                        type = reportType,
                                        partial_meta = true,
                                        widget_type = widgetType,
                                        viewConfig = firstStringResponse,
                                    )

                                    reportMetaData.viewConfig.yaxis.measures.forEach { value ->
                                        tableValue.add(
                                            MeasureData(
                                                name = value.name,
                                                id = value.id,
                                                entity_idx = value.entity_idx,
                                                value = "",
                                                unit = value.unit ?: "",
                                                aggregation = value.aggregation ?: "",
                                                conditions = value.conditions ?: arrayListOf(
                                                ),
                                                dataTypeGroup = value.data_type_group ?: "",
                                            )
                                        )
                                    }

                                    val entityResponse = getEntityDataExploreName(
                                        reportMetaData.viewConfig.yaxis.entities,
                                        tableValue
                                    )

                                    // Only the first x-axis contributes a column. Blank icon,
                                    // aggregation and unit entries are added for it so those lists
                                    // line up index-for-index with tableColumns, although id gets
                                    // no matching entry. For one x-axis and two measures,
                                    // tableColumns, icons, aggregation and unit each have three
                                    // entries and id has two.
                                    reportMetaData.viewConfig.xaxis.forEachIndexed { index, xAxis ->
                                        if (index == 0) {
                                            tableColumns.add(xAxis.group_by.type)
                                            icons.add("")
                                            aggregation.add("")
                                            unit.add("")
                                        }
                                    }


                                    reportMetaData.viewConfig.yaxis.measures.forEachIndexed { index, value ->
                                        tableColumns.add(value.name)
                                        unit.add(value.unit ?: "")
                                        icons.add(value.icon ?: "")
                                        id.add(value.id)
                                        if (reportMetaData.viewConfig.analytics_mode == "aggregation") {
                                            aggregation.add(value.aggregation ?: "")
                                        } else {
                                            aggregation.add(value.aggregation ?: "")
                                        }

                                    }

                                    val modCurrent =
                                        ArrayList<ArrayList<String>>()

                                    val report = DataExploreReport(
                                        icons = icons,
                                        aggregation = aggregation,
                                        unit = unit,
                                        tableColumns = tableColumns,
                                        id = id,
                                        data = modCurrent,
                                        entity = entityResponse,
                                        viewConfig = reportMetaData.viewConfig,
                                        widgetType = widgetType,
                                        orgId = uiState.value.id,
                                        type = reportname,
                                        categoryType = reportType,
                                        analyticsMode = reportMetaData.viewConfig.analytics_mode,

                                        )

                                    setState {
                                        copy(
                                            reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                data = report
                                            ),
                                        )
                                    }

                                } else if (firstStringResponse.analytics_mode == "raw") {

                                    val id = ArrayList<String>()
                                    val unit = ArrayList<String>()
                                    val aggregation = ArrayList<String>()
                                    val tableColumns = ArrayList<String>()
                                    val tableValue = ArrayList<MeasureData>()
                                    val icons = ArrayList<String>()

                                    // Raw mode re-parses the original view_config with the raw
                                    // meta mapper, while partialMetaData keeps the aggregated
                                    // parse for the report.
                                    val rawMetaJson = getRawRecordMetaJson(viewConfig)

                                    val reportMetaData = ReportsContract.RawReportMeta(
                                        type = reportType,
                                        partial_meta = true,
                                        widget_type = widgetType,
                                        viewConfig = rawMetaJson,
                                    )



                                    reportMetaData.viewConfig.yaxis.measures.forEach { value ->
                                        tableValue.add(
                                            MeasureData(
                                                name = value.name,
                                                id = value.id,
                                                entity_idx = value.entity_idx,
                                                value = "",
                                                unit = value.unit ?: "",
                                                aggregation = value.aggregation ?: "",
                                                conditions = value.conditions ?: arrayListOf(
                                                ),
                                                dataTypeGroup = value.data_type_group ?: "",
                                            )
                                        )
                                    }

                                    val rawEntityName = getEntityRawDataName(
                                        reportMetaData.viewConfig.yaxis.entities, tableValue
                                    )
                                    Log.e("enityData", rawEntityName.toString())

                                    // A fixed "time" column always comes first, but unit, icons
                                    // and aggregation get no matching blank entry, so they are
                                    // offset by one from tableColumns.
                                    tableColumns.add("time")


                                    reportMetaData.viewConfig.yaxis.measures.forEachIndexed { index, value ->
                                        tableColumns.add(value.name)
                                        unit.add(value.unit ?: "")
                                        icons.add(value.icon ?: "")
                                        id.add(value.id)
                                        if (reportMetaData.viewConfig.analytics_mode == "aggregation") {
                                            aggregation.add(value.aggregation ?: "")
                                        } else {
                                            aggregation.add(value.aggregation ?: "")
                                        }

                                    }


                                    val modCurrent =
                                        ArrayList<ArrayList<String>>()

                                    val report = DataExploreRawReport(
                                        icons = icons,
                                        aggregation = aggregation,
                                        unit = unit,
                                        tableColumns = tableColumns,
                                        id = id,
                                        data = modCurrent,
                                        entity = rawEntityName,
                                        viewConfig = rawMetaJson,
                                        widgetType = widgetType,
                                        orgId = uiState.value.id,
                                        type = reportname,
                                        categoryType = reportType,
                                        analyticsMode = reportMetaData.viewConfig.analytics_mode,
                                        partialMetaData = firstStringResponse

                                        )

                                    Log.e("dataExploreData", report.toString())



                                    setState {
                                        copy(
                                            reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                data = report
                                            ),
                                        )
                                    }


                                } else {

                                    // A data_explorer report whose analytics_mode is neither
                                    // aggregation nor raw ends in Idle and no data is requested.
                                    setState {
                                        copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Idle)
                                    }

                                }


                            }

                            "tabulated" -> {
                                val reportData = ReportsContract.ReportMeta(
                                    type = reportType,
                                    partial_meta = true,
                                    widget_type = widgetType,
                                    viewConfig = firstStringResponse,
                                )

                                val report = TabulatedReport(
                                    viewConfig = reportData.viewConfig,
                                    orgId =uiState.value.id,
                                    analyticsMode = reportData.viewConfig.analytics_mode,
                                    type = reportname,
                                    categoryType = reportType,
                                    widgetType = widgetType, tabulatedInstance = when (reportData.viewConfig.grouping_type) {
                                        "module_props" -> {

                                            // Every list starts empty and is filled later; only
                                            // the x-axis count, the row/column swap flag and the
                                            // measures are taken from the config now.
                                            ModulePropsInstance(
                                                "module_props",
                                                ArrayList(),
                                                ArrayList(),
                                                ArrayList(),
                                                JSONObject(),
                                                ArrayList(),
                                                ArrayList(),
                                                ArrayList(),
                                                reportData.viewConfig.xaxis.size,
                                                reportData.viewConfig.row_column_swap,
                                                reportData.viewConfig.yaxis.measures,
                                                ArrayList()
                                            )

                                        }

                                        "time" -> {
                                            TabulatedTimeInstance(
                                                type = "time",
                                                tableColumns = ArrayList(),
                                                aggregation = ArrayList(),
                                                unit = ArrayList(),
                                                icons = ArrayList(),
                                                summaryData = ArrayList(),
                                            )
                                        }

                                        "cross_section" -> {

                                            SummaryInstance(
                                                sectionType = "summary",
                                                crossSectionTypes = when (reportData.viewConfig.matrix_view_type) {

                                                    "type_1" -> {
                                                        CrossTypeOne(
                                                            "",
                                                            ArrayList(),
                                                            ArrayList(),
                                                            ArrayList(),
                                                            JSONObject(),
                                                            ArrayList(),
                                                            ArrayList(),
                                                            ArrayList(),
                                                            reportData.viewConfig.xaxis.size
                                                        )
                                                    }

                                                    "type_2" -> {
                                                        CrossTypeTwo(
                                                            "",
                                                            ArrayList(),
                                                            ArrayList(),
                                                            ArrayList(),
                                                            JSONObject(),
                                                            ArrayList(),
                                                            reportData.viewConfig.xaxis.size,
                                                            ArrayList(),
                                                            ArrayList()
                                                        )
                                                    }

                                                    else -> {
                                                        CrossTypeThree(
                                                            type = "",
                                                            tableColumns = ArrayList(),
                                                            aggregation = ArrayList(),
                                                            unit = ArrayList(),
                                                            icons = ArrayList<String>(),
                                                            summaryData = JSONObject(),
                                                            displayColumns = ArrayList(),
                                                            xAxisSize = reportData.viewConfig.xaxis.size,
                                                            moduleProps = ArrayList(),
                                                            xAxisProps = ArrayList()
                                                        )
                                                    }
                                                }
                                            )

                                        }

                                        else -> {

                                            TabulatedTimeInstance(
                                                type = "time",
                                                tableColumns = ArrayList(),
                                                aggregation = ArrayList(),
                                                unit = ArrayList(),
                                                icons = ArrayList(),
                                                summaryData = ArrayList()
                                            )
                                        }
                                    }
                                )



                                setState {
                                    copy(
                                        reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                            data = report
                                        ),
                                    )
                                }

                            }


                        }


                        // The data request is driven by whatever state the branches above left
                        // behind: Idle, Error or Loading all stop here, and only a MetaDataSuccess
                        // moves on to the first page using the current pageCount and perPageCount.
                        val state = uiState.value.reportMetaDataState
                        if (state is ReportsContract.ReportMetaDataState.MetaDataSuccess) {
                            val reportMetaData = state.data
                            getReportDataCall(
                                reportMetaData,
                                state,
                                pageCount,
                                perPageCount
                            )
                        }

                    } else {

                            // A missing or non-object view_config ends in the same CONFIG_MIS
                            // error that is used for a missing y-axis.
                            setState {
                                copy(
                                    reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                        message = "Configuration Missing",
                                        statusCode = -1,
                                        errorCode = "CONFIG_MIS",
                                    )
                                )
                            }
                        }
                    }




                }
            }
        }
    }




}
