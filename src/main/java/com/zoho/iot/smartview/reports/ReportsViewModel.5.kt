package com.zoho.iot.smartview.reports

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.smartview.reports.reportwrapper.getEntityDataExploreName
import com.zoho.iot.smartview.reports.reportwrapper.getEntityDataName
import com.zoho.iot.smartview.reports.reportwrapper.getEntityRawDataName
import com.zoho.iot.smartview.reports.reportwrapper.getRawRecordMetaJson
import com.zoho.iot.smartview.reports.reportwrapper.getRecordMetaJson
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import org.json.JSONObject

class ReportsViewModel : BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>() {

    private var selectedCvId: String? = null
    override suspend fun handleEvent(events: ReportsContract.Event) {
        when (events) {
            ReportsContract.Event.DownloadButtonClick -> {
                // This opens the download sheet through the top-level isBottomSheetOpen. The
                // custom-view menu uses a separate flag inside customViewTextUiState.
                setState {
                    copy(
                        isBottomSheetOpen = true
                    )
                }
            }

            ReportsContract.Event.ExportFile -> {}

            is ReportsContract.Event.UserDownLoadConfirmation -> {
                // A non-empty protectCode sends a password in the export payload. An empty one
                // sends a default SendRequestData, so the body is always shaped {"data": {...}}.
                if (events.protectCode.length > 0) {
                    val params = mapOf(
                        "data" to ReportsContract.SendRequestDataWithPasscode(
                            password = events.protectCode
                        )
                    )
                    // The Gson round trip turns the map into a JsonObject tree. By default Gson
                    // leaves out null fields, so unset request fields are absent, not null.
                    val jsonString = Gson().toJson(params)
                    val jsonRequest = Gson().fromJson(
                        jsonString, JsonObject::class.java
                    )
                    exportReportMethod(
                        reportId = uiState.value.customViewTextUiState.selectedCVId,
                        jsonRequest = jsonRequest
                    )
                } else {
                    val params =
                        mapOf("data" to ReportsContract.SendRequestData())
                    // Same round trip as above, without a password.
                    val jsonString = Gson().toJson(params)
                    val jsonRequest = Gson().fromJson(
                        jsonString, JsonObject::class.java
                    )
                    exportReportMethod(
                        reportId = uiState.value.customViewTextUiState.selectedCVId,
                        jsonRequest = jsonRequest
                    )
                }
            }

            is ReportsContract.Event.UserDownLoadFile -> {
                // Both IDs are forwarded as received, and nothing is checked here.
                downloadReportData(events.fileId, events.exportId)
            }

            // This closes only the download sheet and does not touch the custom-view menu flag.
            ReportsContract.Event.UserDownLoadConfirmationDismiss -> {
                setState {
                    copy(
                        isBottomSheetOpen = false
                    )
                }
            }

            is ReportsContract.Event.CustomViewListExpand -> {
                changeCvExpandCollapse(events.cvKey)
            }

            is ReportsContract.Event.ChangeGroupExpand -> {
                changeGroupExpand(events.cvKey, events.groupTitle)
            }

            is ReportsContract.Event.GetReportValueData -> {

            }

            is ReportsContract.Event.CustomViewMenuItemClicked -> {
                // The selected CV is written to state before fetchReportData runs, so anything
                // that reads uiState there sees the new selection.
                this@ReportsViewModel.setState {
                    copy(
                        customViewTextUiState = this.customViewTextUiState.copy(
                            selectedCV = events.menuItemText,
                            isBottomSheetOpen = false,
                            selectedCVId = events.menuItemId,
                        )
                    )
                }
                fetchReportData()
            }

            is ReportsContract.Event.FavouriteAction -> {
                // Module and non-module favourites go through the same favouriteApi call with the
                // same arguments.
                favouriteApi(
                    events.id,
                    events.titleId,
                    events.groupTitle,
                    events.isFav,
                    events.reportItemData,
                    )
            }

            is ReportsContract.Event.MakeMeDefault -> {

            }


            is ReportsContract.Event.CustomDashboardSearchOn -> {
                // Leaving search clears any earlier results to Idle first. The flags below then
                // turn off searching in both the top-level and custom-view states.
                if (!events.isSearching) {
                    this@ReportsViewModel.setState {
                        copy(
                            customViewTextUiState = this.customViewTextUiState.copy(
                                customViewSearchResult = CustomViewSearchResult.Idle
                            )
                        )
                    }
                }
                // isSearching is kept in two places, top level and customViewTextUiState, and both
                // are set together.
                this@ReportsViewModel.setState {
                    copy(
                        isSearching = events.isSearching,
                        customViewTextUiState = this.customViewTextUiState.copy(
                            isSearching = events.isSearching
                        )
                    )
                }
            }

            is ReportsContract.Event.CustomDashboardSearchText -> {
                doSearchCustomView(events.query)
            }

            // This hides the custom-view menu sheet, not the download sheet.
            ReportsContract.Event.HideBottomSheet -> {
                this@ReportsViewModel.setState {
                    copy(
                        customViewTextUiState = this.customViewTextUiState.copy(
                            isBottomSheetOpen = false
                        )
                    )
                }
            }
            // This shows the custom-view menu sheet by its own flag inside customViewTextUiState.
            ReportsContract.Event.ShowBottomSheet -> {
                this@ReportsViewModel.setState {
                    copy(
                        customViewTextUiState = this.customViewTextUiState.copy(
                            isBottomSheetOpen = true

                        )
                    )
                }
            }

            is ReportsContract.Event.NonModuleFavouriteAction -> {
                favouriteApi(
                    events.id,
                    events.titleId,
                    events.groupTitle,
                    events.isFav,
                    events.reportItemData,
                )
            }
            ReportsContract.Event.OnNextApiCall -> {
                // The page number is captured when the event arrives, before the launch. A state
                // change made while the request is in flight does not alter the page that is asked
                // for. Example: infoMeta.pageCount 3 requests page 4.
                val pageCount = uiState.value.infoMeta.pageCount + 1
                val perPage = uiState.value.infoMeta.perPage

                // Loading is set synchronously, before the request, so the UI shows progress while
                // the coroutine runs.
                setState {
                    copy(
                        reportMetaDataState = ReportsContract.ReportMetaDataState.Loading
                    )
                }
                viewModelScope.launch {
                    // The same metadata request serves both paging events; only pageCount and
                    // perPage differ once the metadata is decoded.
                    val response = getReportDataApi(getSelectedCvId())
                    when (response) {
                        is Resource.Failure -> {
                            // The failure payload is parsed as a JSON object, and the constructor
                            // throws JSONException if it is not valid JSON. optString turns a
                            // missing "code" or "message" into "".
                            val json = JSONObject(response.exception)
                            val errorCodeChange: String = json.optString("code")
                            val errorTextChange: String = json.optString("message")
                            // Both branches store the same Error with errorCode -1. The server
                            // code text is kept in the state so INVALID_URL_PATTERN can still be
                            // told apart from other codes.
                            if (errorCodeChange == "INVALID_URL_PATTERN") {
                                setState {
                                    copy(
                                        reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                            errorTextChange, -1, errorCodeChange
                                        )
                                    )
                                }
                            } else setState {
                                copy(
                                    reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                        errorTextChange, -1, errorCodeChange
                                    )
                                )
                            }
                        }

                        // Loading from the request changes nothing, because Loading was already
                        // set above.
                        Resource.Loading -> {}
                        is Resource.Network -> {
                            // A network failure maps to NoNetWork, and the failure payload is not
                            // parsed.
                            setState {
                                copy(
                                    reportMetaDataState = ReportsContract.ReportMetaDataState.NoNetWork
                                )
                            }
                        }

                        // NoData maps to Empty, not to an error.
                        Resource.NoData -> {
                            setState {
                                copy(
                                    reportMetaDataState = ReportsContract.ReportMetaDataState.Empty
                                )
                            }
                        }

                        is Resource.Success<*> -> {
                            val result = "${response.result}"
                            // getJSONArray throws if "reports" is missing, and getJSONObject(0)
                            // throws if the array is empty. Only the first report in the array is
                            // ever used.
                            val reportItem = JSONObject(result).getJSONArray("reports").getJSONObject(0)
                            var reportName: String = reportItem.optString("name")
                            var reportType: String = reportItem.optString("report_type")
                            var viewConfig: JSONObject? = reportItem.optJSONObject("view_config")
                            // optString returns "" for a missing key and never null. Because of
                            // that, the widgetType!! uses below cannot fail, and an absent
                            // widget_type reaches the report as "".
                            var widgetType: String? = reportItem.optString("widget_type")

                            // configData is null when view_config is absent or not an object.
                            var configData: ConfigData? = viewConfig?.let { getRecordMetaJson(it) }
                            // partial_meta?.not() gives a nullable Boolean, so this when has three
                            // outcomes. It is true when partial_meta is false, and the report is
                            // built. It is false when partial_meta is true, and the state becomes
                            // CONFIG_MIS. It is null when view_config was absent or partial_meta
                            // is null; nothing is set then, so the state stays at the Loading set
                            // before the launch.
                            when (configData?.partial_meta?.not()) {

                                true -> {
                                    when (reportType) {

                                        "aggregated" -> {
                                            // An aggregated report is built only when
                                            // analytics_mode is "aggregation". Otherwise the state
                                            // becomes Idle, not an error.
                                            when (configData.analytics_mode == "aggregation") {
                                                true -> {
                                                    var getAggregatedLabels: ArrayList<String> = arrayListOf()
                                                    var getAggregatedUnits: ArrayList<String> = arrayListOf()
                                                    var getAggregatedValues: ArrayList<String> = arrayListOf()
                                                    var getAggregatedIcons: ArrayList<String> = arrayListOf()
                                                    var getAggregatedID: ArrayList<String> = arrayListOf()
                                                    var getMeasureList: ArrayList<MeasureData> = arrayListOf()

                                                    // widgetType!! always holds, since optString never
                                                    // returns null. loop is always true here.
                                                    var reportMeta = ReportsContract.ReportMeta(
                                                        type = reportType,
                                                        loop = true,
                                                        widgetType = widgetType!!,
                                                        viewConfig = configData
                                                    )
                                                    // A missing yaxis is reported as CONFIG_MIS, because
                                                    // every later step reads yaxis.measures.
                                                    when (reportMeta?.viewConfig?.yaxis != null) {
                                                        true -> {
                                                            when (reportMeta?.viewConfig?.grouping_type == "module_props") {
                                                                true -> {
                                                                    // Labels are filled with the x-axis field labels
                                                                    // first and the measure names after them. Units,
                                                                    // icons and IDs only get one entry per measure, so
                                                                    // labels is longer by xaxis.size. Example: 1 x-axis
                                                                    // entry and 3 measures give 4 labels but 3 units.
                                                                    reportMeta.viewConfig.xaxis.forEach {
                                                                        getAggregatedLabels.add(it.group_by.field_info.label)
                                                                    }

                                                                    reportMeta.viewConfig.yaxis.measures.forEach {
                                                                        getAggregatedLabels.add(it.name)
                                                                        getAggregatedUnits.add(it.unit ?: "")
                                                                        getAggregatedIcons.add(it.icon ?: "")
                                                                        getAggregatedID.add(it.id)
                                                                        // Both branches add the same thing, the measure's
                                                                        // aggregation or "" if it is null, so the list lines
                                                                        // up one-to-one with the measures.
                                                                        when(reportMeta.viewConfig.analytics_mode == "aggregation") {
                                                                            true -> {
                                                                                getAggregatedValues.add(it.aggregation ?: "")
                                                                            }
                                                                            false -> {
                                                                                getAggregatedValues.add(it.aggregation ?: "")

                                                                            }
                                                                        }
                                                                    }

                                                                    for (itemData in reportMeta.viewConfig.yaxis.measures) {
                                                                        getMeasureList.add(
                                                                            MeasureData(
                                                                                measureName = itemData.name,
                                                                                measureId = if (itemData.id != null) itemData.id else itemData.name,
                                                                                entityIndex = itemData.entity_idx,
                                                                                decimal = "",
                                                                                unit = itemData.unit ?: "",
                                                                                aggregation = itemData.aggregation ?: "",
                                                                                conditions = itemData.conditions ?: arrayListOf(),
                                                                                dataTypeGroupField = itemData.data_type_group ?: ""
                                                                            )
                                                                        )
                                                                    }
                                                                    // Entity names are resolved from yaxis.entities
                                                                    // together with the measures built just above, so
                                                                    // this must run after getMeasureList is filled.
                                                                    var entityArrayName: ArrayList<EntityData> = getEntityDataName(
                                                                        reportMeta.viewConfig.yaxis.entities, getMeasureList
                                                                    )
                                                                    Log.e("entity", entityArrayName.toString())
                                                                    // values receives the icon list, and
                                                                    // actualMeasureValues starts empty. xAxisGroupBy is
                                                                    // "" because the module_props grouping uses field
                                                                    // labels, not a group-by key.
                                                                    var getReportData: ZIotReport = AggregatedModulePropsReport(
                                                                        values = getAggregatedIcons,
                                                                        aggregations = getAggregatedValues,
                                                                        units = getAggregatedUnits,
                                                                        labels = getAggregatedLabels,
                                                                        measures = getMeasureList,
                                                                        measureIds = getAggregatedID,
                                                                        actualMeasureValues = arrayListOf(),
                                                                        entityData = entityArrayName,
                                                                        groupingType = reportMeta.viewConfig.grouping_type,
                                                                        xAxisGroupBy = "",
                                                                        viewConfig = reportMeta.viewConfig,
                                                                        reportTitle = reportName,
                                                                        id = uiState.value.id,
                                                                        widgetType = widgetType,
                                                                        reportType = reportType,
                                                                        analytics_Mode = reportMeta.viewConfig.analytics_mode
                                                                    )
                                                                    Log.e("dataExploreData", "${getReportData}")
                                                                    setState {
                                                                        copy(
                                                                            reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                                                getReportData
                                                                            )
                                                                        )
                                                                    }

                                                                }
                                                                false -> {
                                                                    // Only the "module_props" and "time" groupings
                                                                    // produce a report here. Any other grouping_type
                                                                    // hits the empty false branch and leaves the state
                                                                    // at Loading.
                                                                    when (reportMeta?.viewConfig?.grouping_type == "time") {
                                                                        true -> {
                                                                            reportMeta.viewConfig.xaxis.forEach {
                                                                                getAggregatedLabels.add(it.group_by.type)
                                                                            }

                                                                            reportMeta.viewConfig.yaxis.measures.forEach {
                                                                                getAggregatedLabels.add(it.name)
                                                                                getAggregatedUnits.add(it.unit ?: "")
                                                                                getAggregatedIcons.add(it.icon ?: "")
                                                                                getAggregatedID.add(it.id)
                                                                                when(reportMeta.viewConfig.analytics_mode == "aggregation") {
                                                                                    true -> {
                                                                                        getAggregatedValues.add(it.aggregation ?: "")
                                                                                    }
                                                                                    false -> {
                                                                                        getAggregatedValues.add(it.aggregation ?: "")

                                                                                    }
                                                                                }
                                                                            }

                                                                            for (itemData in reportMeta.viewConfig.yaxis.measures) {
                                                                                getMeasureList.add(
                                                                                    MeasureData(
                                                                                        measureName = itemData.name,
                                                                                        measureId = itemData.id,
                                                                                        entityIndex = itemData.entity_idx,
                                                                                        decimal = "",
                                                                                        unit = itemData.unit ?: "",
                                                                                        aggregation = itemData.aggregation ?: "",
                                                                                        conditions = itemData.conditions ?: arrayListOf(),
                                                                                        dataTypeGroupField = itemData.data_type_group ?: ""
                                                                                    )
                                                                                )
                                                                            }
                                                                            // This needs the completed measure list, so it runs
                                                                            // after the loop above.
                                                                            var entityArrayName: ArrayList<EntityData> = getEntityDataName(
                                                                                reportMeta.viewConfig.yaxis.entities, getMeasureList
                                                                            )
                                                                            Log.e("entity", entityArrayName.toString())
                                                                            // xAxisGroupBy comes from the first x-axis entry's
                                                                            // group_by.key, unlike module_props, which passes
                                                                            // "".
                                                                            var getReportData: ZIotReport = AggregatedReport(
                                                                                values = getAggregatedIcons,
                                                                                aggregations = getAggregatedValues,
                                                                                units = getAggregatedUnits,
                                                                                labels = getAggregatedLabels,
                                                                                measures = getMeasureList,
                                                                                measureIds = getAggregatedID,
                                                                                actualMeasureValues = arrayListOf(),
                                                                                entityData = entityArrayName,
                                                                                groupingType = reportMeta.viewConfig.grouping_type,
                                                                                xAxisGroupBy = reportMeta.viewConfig.xaxis.get(0).group_by.key,
                                                                                viewConfig = reportMeta.viewConfig,
                                                                                reportTitle = reportName,
                                                                                id = uiState.value.id,
                                                                                widgetType = widgetType,
                                                                                reportType = reportType,
                                                                                analytics_Mode = reportMeta.viewConfig.analytics_mode
                                                                            )
                                                                            Log.e("dataExploreData", "${getReportData}")
                                                                            setState {
                                                                                copy(
                                                                                    reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                                                        getReportData
                                                                                    )
                                                                                )
                                                                            }

                                                                        }
                                                                        // Nothing is set for other groupings, so the state
                                                                        // stays Loading and no data request follows.
                                                                        false -> {}
                                                                    }


                                                                }
                                                            }
                                                        }
                                                        false -> {
                                                            setState {
                                                                copy(
                                                                    reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                                        "Configuration Missing",
                                                                        errorCode = -1,
                                                                        errorCodeText = "CONFIG_MIS"
                                                                    )
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                                false -> {
                                                    setState {
                                                        copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Idle)
                                                    }
                                                }
                                            }
                                        }

                                        "data_explorer" -> {
                                            when (configData.analytics_mode == "aggregation") {
                                                true -> {
                                                    val getAggregatedLabels: ArrayList<String> = arrayListOf()
                                                    val getAggregatedUnits: ArrayList<String> = arrayListOf()
                                                    val getAggregatedValues: ArrayList<String> = arrayListOf()
                                                    val getAggregatedIcons: ArrayList<String> = arrayListOf()
                                                    val getAggregatedID: ArrayList<String> = arrayListOf()
                                                    val getMeasureList: ArrayList<MeasureData> = arrayListOf()

                                                    // widgetType!! holds, and loop is fixed to true.
                                                    var reportMeta = ReportsContract.ReportMeta(
                                                        type = reportType,
                                                        loop = true,
                                                        widgetType = widgetType!!,
                                                        viewConfig = configData
                                                    )

                                                    for (itemData in reportMeta.viewConfig.yaxis.measures) {
                                                        getMeasureList.add(
                                                            MeasureData(
                                                                measureName = itemData.name,
                                                                measureId = itemData.id,
                                                                entityIndex = itemData.entity_idx,
                                                                decimal = "",
                                                                unit = itemData.unit ?: "",
                                                                aggregation = itemData.aggregation ?: "",
                                                                conditions = itemData.conditions ?: arrayListOf(),
                                                                dataTypeGroupField = itemData.data_type_group ?: ""
                                                            )
                                                        )
                                                    }
                                                    // data_explorer uses its own entity-name helper. The
                                                    // aggregated path uses getEntityDataName, and raw
                                                    // uses getEntityRawDataName.
                                                    var entityArrayName: ArrayList<EntityData> = getEntityDataExploreName(
                                                        reportMeta.viewConfig.yaxis.entities, getMeasureList
                                                    )
                                                    var index = 0
                                                    reportMeta.viewConfig.xaxis.forEach {
                                                        // Only the first x-axis entry adds a column: index
                                                        // is 0 just for that entry, and every later one
                                                        // returns early. The padding adds an empty icon,
                                                        // value and unit so those three lists stay aligned
                                                        // with labels. getAggregatedID gets no padding, so
                                                        // measure IDs sit one position behind labels.
                                                        // Example: 1 x-axis entry and 2 measures give
                                                        // labels, icons, values and units of size 3, but
                                                        // measureIds of size 2.
                                                        if (index++ != 0) return@forEach // only the first x-axis entry adds a column
                                                        getAggregatedLabels.add(it.group_by.type)
                                                        getAggregatedIcons.add("")
                                                        getAggregatedValues.add("")
                                                        getAggregatedUnits.add("")
                                                    }

                                                    reportMeta.viewConfig.yaxis.measures.forEach {
                                                        getAggregatedLabels.add(it.name)
                                                        getAggregatedUnits.add(it.unit ?: "")
                                                        getAggregatedIcons.add(it.icon ?: "")
                                                        getAggregatedID.add(it.id)
                                                        when(reportMeta.viewConfig.analytics_mode == "aggregation") {
                                                            true -> {
                                                                getAggregatedValues.add(it.aggregation ?: "")
                                                            }
                                                            false -> {
                                                                getAggregatedValues.add(it.aggregation ?: "")

                                                            }
                                                        }
                                                    }
                                                    // DataExploreReport takes no measures or
                                                    // groupingType. Entity data carries the measure
                                                    // detail instead.
                                                    var getReportData: ZIotReport = DataExploreReport(
                                                        values = getAggregatedIcons,
                                                        aggregations = getAggregatedValues,
                                                        units = getAggregatedUnits,
                                                        labels = getAggregatedLabels,
                                                        measureIds = getAggregatedID,
                                                        actualMeasureValues = arrayListOf(),
                                                        entityData = entityArrayName,
                                                        viewConfig = reportMeta.viewConfig,
                                                        reportTitle = reportName,
                                                        id = uiState.value.id,
                                                        widgetType = widgetType,
                                                        reportType = reportType,
                                                        analytics_Mode = reportMeta.viewConfig.analytics_mode,
                                                    )
                                                    setState {
                                                        copy(
                                                            reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                                getReportData
                                                            )
                                                        )
                                                    }
                                                }

                                                false -> {
                                                    // data_explorer supports only "aggregation" and
                                                    // "raw". Any other analytics_mode sets Idle, which
                                                    // also skips the data request below.
                                                    when(configData.analytics_mode == "raw") {
                                                        true -> {
                                                            val getAggregatedLabels: ArrayList<String> = arrayListOf()
                                                            val getAggregatedUnits: ArrayList<String> = arrayListOf()
                                                            val getAggregatedValues: ArrayList<String> = arrayListOf()
                                                            val getAggregatedIcons: ArrayList<String> = arrayListOf()
                                                            val getAggregatedID: ArrayList<String> = arrayListOf()
                                                            val getMeasureList: ArrayList<MeasureData> = arrayListOf()

                                                            // Raw mode parses view_config a second time into
                                                            // RawConfigData. viewConfig!! holds here because
                                                            // configData could only be non-null if viewConfig
                                                            // was non-null.
                                                            var rawConfigData: RawConfigData = getRawRecordMetaJson(viewConfig!!)
                                                            var reportMeta = ReportsContract.RawReportMeta(
                                                                type = reportType,
                                                                loop = true,
                                                                widgetType = widgetType!!,
                                                                viewConfig = rawConfigData
                                                            )

                                                            for (itemData in reportMeta.viewConfig.yaxis.measures) {
                                                                getMeasureList.add(
                                                                    MeasureData(
                                                                        measureName = itemData.name,
                                                                        measureId = itemData.id,
                                                                        entityIndex = itemData.entity_idx,
                                                                        decimal = "",
                                                                        unit = itemData.unit ?: "",
                                                                        aggregation = itemData.aggregation ?: "",
                                                                        conditions = itemData.conditions ?: arrayListOf(),
                                                                        dataTypeGroupField = itemData.data_type_group ?: ""
                                                                    )
                                                                )
                                                            }
                                                            // The raw report resolves entities from the
                                                            // RawConfigData measures, not from ConfigData.
                                                            var entityArrayName: ArrayList<EntityData> = getEntityRawDataName(
                                                                reportMeta.viewConfig.yaxis.entities, getMeasureList
                                                            )
                                                            Log.e("enityData",entityArrayName.toString() )
                                                            // "time" is inserted as the first label. Units,
                                                            // icons, IDs and values are not padded, so labels
                                                            // has exactly one more entry than each of them.
                                                            // Example: 2 measures give labels of size 3 and
                                                            // units of size 2.
                                                            getAggregatedLabels.add("time")
                                                            reportMeta.viewConfig.yaxis.measures.forEach {
                                                                getAggregatedLabels.add(it.name)
                                                                getAggregatedUnits.add(it.unit ?: "")
                                                                getAggregatedIcons.add(it.icon ?: "")
                                                                getAggregatedID.add(it.id)
                                                                when(reportMeta.viewConfig.analytics_mode == "aggregation") {
                                                                    true -> {
                                                                        getAggregatedValues.add(it.aggregation ?: "")
                                                                    }
                                                                    false -> {
                                                                        getAggregatedValues.add(it.aggregation ?: "")

                                                                    }
                                                                }
                                                            }
                                                            // The raw report keeps both parsed forms:
                                                            // rawConfigData as viewConfig and the ConfigData as
                                                            // metaData.
                                                            var getReportData: ZIotReport = DataExploreRawReport(
                                                                values = getAggregatedIcons,
                                                                aggregations = getAggregatedValues,
                                                                units = getAggregatedUnits,
                                                                labels = getAggregatedLabels,
                                                                measureIds = getAggregatedID,
                                                                actualMeasureValues = arrayListOf(),
                                                                viewConfig = rawConfigData,
                                                                entityData = entityArrayName,
                                                                reportTitle = reportName,
                                                                id = uiState.value.id,
                                                                widgetType = widgetType,
                                                                reportType = reportType,
                                                                analytics_Mode = reportMeta.viewConfig.analytics_mode,
                                                                metaData = configData
                                                            )
                                                            Log.e("dataExploreData", "${getReportData}")
                                                            setState {
                                                                copy(
                                                                    reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                                        getReportData
                                                                    )
                                                                )
                                                            }
                                                            
                                                        }
                                                        false -> {
                                                            setState {
                                                                copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Idle)
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        "tabulated" -> {

                                            // Tabulated reports skip the analytics_mode check and
                                            // are built for any mode.
                                            var reportMeta = ReportsContract.ReportMeta(
                                                type = reportType,
                                                loop = true,
                                                widgetType = widgetType!!,
                                                viewConfig = configData
                                            )

                                            // The tabulated instances start with empty
                                            // collections. Only xaxis.size, row_column_swap and
                                            // the measures are taken from view_config. Any
                                            // grouping other than module_props, time or
                                            // cross_section falls back to an empty time instance.
                                            var getReportData: ZIotReport = TabulatedReport(

                                                tabulatedData = when (reportMeta.viewConfig.grouping_type) {

                                                    "module_props" -> {

                                                        ModulePropsInstance(
                                                            "module_props",
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            JSONObject(),
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            reportMeta.viewConfig.xaxis.size,
                                                            reportMeta.viewConfig.row_column_swap,
                                                            reportMeta.viewConfig.yaxis.measures,
                                                            arrayListOf()
                                                        )

                                                    }

                                                    "time" -> {

                                                        TabulatedTimeInstance(
                                                            "time",
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            arrayListOf()
                                                        )

                                                    }

                                                    "cross_section" -> {

                                                        // matrix_view_type "type_1" maps to CrossTypeOne and
                                                        // "type_2" to CrossTypeTwo. Every other value,
                                                        // including "", maps to CrossTypeThree.
                                                        val getSummaryData: CrossSectionType = when (reportMeta.viewConfig.matrix_view_type == "type_1") {

                                                            true -> {

                                                                CrossTypeOne(
                                                                    "",
                                                                    arrayListOf(),
                                                                    arrayListOf(),
                                                                    arrayListOf(),
                                                                    JSONObject(),
                                                                    arrayListOf(),
                                                                    arrayListOf(),
                                                                    arrayListOf(),
                                                                    reportMeta.viewConfig.xaxis.size
                                                                )
                                                            }

                                                            false -> {

                                                                when (reportMeta.viewConfig.matrix_view_type == "type_2") {

                                                                    true -> {

                                                                        CrossTypeTwo(
                                                                            "",
                                                                            arrayListOf(),
                                                                            arrayListOf(),
                                                                            arrayListOf(),
                                                                            JSONObject(),
                                                                            arrayListOf(),
                                                                            reportMeta.viewConfig.xaxis.size,
                                                                            arrayListOf(),
                                                                            arrayListOf()
                                                                        )

                                                                    }

                                                                    false -> {

                                                                        CrossTypeThree(
                                                                            "",
                                                                            arrayListOf(),
                                                                            arrayListOf(),
                                                                            arrayListOf(),
                                                                            JSONObject(),
                                                                            arrayListOf(),
                                                                            arrayListOf(),
                                                                            reportMeta.viewConfig.xaxis.size,
                                                                            arrayListOf(),
                                                                            arrayListOf()
                                                                        )

                                                                    }

                                                                }

                                                            }

                                                        }

                                                        // A cross_section grouping is wrapped with
                                                        // groupingType "summary", not "cross_section".
                                                        SummaryInstance(
                                                            groupingType = "summary",
                                                            summaryData = getSummaryData
                                                        )

                                                    }

                                                    else -> {
                                                        TabulatedTimeInstance(
                                                            "time",
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            arrayListOf()
                                                        )
                                                    }

                                                },
                                                viewConfig = reportMeta.viewConfig,
                                                reportTitle = reportName,
                                                id = uiState.value.id,
                                                widgetType = widgetType,
                                                reportType = reportType,
                                                analytics_Mode = reportMeta.viewConfig.analytics_mode
                                            )
                                            setState {
                                                copy(reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                    getReportData
                                                )
                                                )
                                            }


                                        }

                                    }

                                    // This reads back the state the branches above just stored.
                                    // The data request runs only when one of them left
                                    // MetaDataSuccess. Idle, Error and the untouched Loading state
                                    // all skip getReportDataCall.
                                    var reportDataState: ReportsContract.ReportMetaDataState = uiState.value.reportMetaDataState
                                    when (reportDataState is ReportsContract.ReportMetaDataState.MetaDataSuccess) {
                                        true -> {
                                            getReportDataCall(
                                                successState = reportDataState.data,
                                                reportDataState = reportDataState,
                                                pageCount = pageCount,
                                                perPage = perPage
                                            )
                                        }

                                        false -> {}
                                    }
                                }

                                // A report that says it has partial_meta is treated as missing
                                // configuration, just like a missing yaxis.
                                false -> {
                                    setState {
                                        copy(
                                            reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                "Configuration Missing",
                                                errorCode = -1,
                                                errorCodeText = "CONFIG_MIS"
                                            )
                                        )
                                    }
                                }

                                // With no view_config, or no partial_meta value, the Loading state
                                // is never replaced.
                                null -> {}
                            }
                        }

                    }
                }
            }
            ReportsContract.Event.OnPreviousApiCall -> {
                // The page is captured before the launch. Example: pageCount 3 requests page 2,
                // and pageCount 1 gives 0, since there is no lower bound here.
                val pageCount = uiState.value.infoMeta.pageCount - 1
                val perPage = uiState.value.infoMeta.perPage

                // Loading is shown before the coroutine starts.
                setState {
                    copy(
                        reportMetaDataState = ReportsContract.ReportMetaDataState.Loading
                    )
                }
                viewModelScope.launch {
                    // Same request and decoding as OnNextApiCall, with the decremented page passed
                    // on at the end.
                    val response = getReportDataApi(getSelectedCvId())
                    when (response) {
                        is Resource.Failure -> {
                            // The exception text must be a JSON object, or JSONObject throws.
                            // Missing fields are read as "".
                            val json = JSONObject(response.exception)
                            val errorCodeChange: String = json.optString("code")
                            val errorTextChange: String = json.optString("message")
                            // Both branches produce an identical Error state, with the server code
                            // carried as errorCodeText.
                            if (errorCodeChange == "INVALID_URL_PATTERN") {
                                setState {
                                    copy(
                                        reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                            errorTextChange, -1, errorCodeChange
                                        )
                                    )
                                }
                            } else setState {
                                copy(
                                    reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                        errorTextChange, -1, errorCodeChange
                                    )
                                )
                            }
                        }

                        Resource.Loading -> {}
                        is Resource.Network -> {
                            setState {
                                copy(
                                    reportMetaDataState = ReportsContract.ReportMetaDataState.NoNetWork
                                )
                            }
                        }

                        Resource.NoData -> {
                            setState {
                                copy(
                                    reportMetaDataState = ReportsContract.ReportMetaDataState.Empty
                                )
                            }
                        }

                        is Resource.Success<*> -> {
                            val result = "${response.result}"
                            // Only the first entry of "reports" is read. A missing key or an empty
                            // array throws instead of reaching any state.
                            val reportItem = JSONObject(result).getJSONArray("reports").getJSONObject(0)
                            var reportName: String = reportItem.optString("name")
                            var reportType: String = reportItem.optString("report_type")
                            var viewConfig: JSONObject? = reportItem.optJSONObject("view_config")
                            // optString never yields null, so the later widgetType!! always holds
                            // and a missing key becomes "".
                            var widgetType: String? = reportItem.optString("widget_type")

                            // configData is null when view_config is missing.
                            var configData: ConfigData? = viewConfig?.let { getRecordMetaJson(it) }
                            // The three-way outcome works as in OnNextApiCall. false leads to
                            // CONFIG_MIS, and null leaves the state at Loading.
                            when (configData?.partial_meta?.not()) {

                                true -> {
                                    when (reportType) {

                                        "aggregated" -> {
                                            // Aggregated reports outside aggregation mode become
                                            // Idle.
                                            when (configData.analytics_mode == "aggregation") {
                                                true -> {
                                                    var getAggregatedLabels: ArrayList<String> = arrayListOf()
                                                    var getAggregatedUnits: ArrayList<String> = arrayListOf()
                                                    var getAggregatedValues: ArrayList<String> = arrayListOf()
                                                    var getAggregatedIcons: ArrayList<String> = arrayListOf()
                                                    var getAggregatedID: ArrayList<String> = arrayListOf()
                                                    var getMeasureList: ArrayList<MeasureData> = arrayListOf()

                                                    var reportMeta = ReportsContract.ReportMeta(
                                                        type = reportType,
                                                        loop = true,
                                                        widgetType = widgetType!!,
                                                        viewConfig = configData
                                                    )
                                                    // A null yaxis ends in CONFIG_MIS, since the
                                                    // measures below come from it.
                                                    when (reportMeta?.viewConfig?.yaxis != null) {
                                                        true -> {
                                                            when (reportMeta?.viewConfig?.grouping_type == "module_props") {
                                                                true -> {
                                                                    // The x-axis labels go first, so labels is longer
                                                                    // than units, icons and IDs by xaxis.size.
                                                                    reportMeta.viewConfig.xaxis.forEach {
                                                                        getAggregatedLabels.add(it.group_by.field_info.label)
                                                                    }

                                                                    reportMeta.viewConfig.yaxis.measures.forEach {
                                                                        getAggregatedLabels.add(it.name)
                                                                        getAggregatedUnits.add(it.unit ?: "")
                                                                        getAggregatedIcons.add(it.icon ?: "")
                                                                        getAggregatedID.add(it.id)
                                                                        when(reportMeta.viewConfig.analytics_mode == "aggregation") {
                                                                            true -> {
                                                                                getAggregatedValues.add(it.aggregation ?: "")
                                                                            }
                                                                            false -> {
                                                                                getAggregatedValues.add(it.aggregation ?: "")

                                                                            }
                                                                        }
                                                                    }

                                                                    for (itemData in reportMeta.viewConfig.yaxis.measures) {
                                                                        getMeasureList.add(
                                                                            MeasureData(
                                                                                measureName = itemData.name,
                                                                                measureId = if (itemData.id != null) itemData.id else itemData.name,
                                                                                entityIndex = itemData.entity_idx,
                                                                                decimal = "",
                                                                                unit = itemData.unit ?: "",
                                                                                aggregation = itemData.aggregation ?: "",
                                                                                conditions = itemData.conditions ?: arrayListOf(),
                                                                                dataTypeGroupField = itemData.data_type_group ?: ""
                                                                            )
                                                                        )
                                                                    }
                                                                    var entityArrayName: ArrayList<EntityData> = getEntityDataName(
                                                                        reportMeta.viewConfig.yaxis.entities, getMeasureList
                                                                    )
                                                                    Log.e("entity", entityArrayName.toString())
                                                                    var getReportData: ZIotReport = AggregatedModulePropsReport(
                                                                        values = getAggregatedIcons,
                                                                        aggregations = getAggregatedValues,
                                                                        units = getAggregatedUnits,
                                                                        labels = getAggregatedLabels,
                                                                        measures = getMeasureList,
                                                                        measureIds = getAggregatedID,
                                                                        actualMeasureValues = arrayListOf(),
                                                                        entityData = entityArrayName,
                                                                        groupingType = reportMeta.viewConfig.grouping_type,
                                                                        xAxisGroupBy = "",
                                                                        viewConfig = reportMeta.viewConfig,
                                                                        reportTitle = reportName,
                                                                        id = uiState.value.id,
                                                                        widgetType = widgetType,
                                                                        reportType = reportType,
                                                                        analytics_Mode = reportMeta.viewConfig.analytics_mode
                                                                    )
                                                                    Log.e("dataExploreData", "${getReportData}")
                                                                    setState {
                                                                        copy(
                                                                            reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                                                getReportData
                                                                            )
                                                                        )
                                                                    }

                                                                }
                                                                false -> {
                                                                    // Groupings other than module_props and time leave
                                                                    // Loading in place.
                                                                    when (reportMeta?.viewConfig?.grouping_type == "time") {
                                                                        true -> {
                                                                            reportMeta.viewConfig.xaxis.forEach {
                                                                                getAggregatedLabels.add(it.group_by.type)
                                                                            }

                                                                            reportMeta.viewConfig.yaxis.measures.forEach {
                                                                                getAggregatedLabels.add(it.name)
                                                                                getAggregatedUnits.add(it.unit ?: "")
                                                                                getAggregatedIcons.add(it.icon ?: "")
                                                                                getAggregatedID.add(it.id)
                                                                                when(reportMeta.viewConfig.analytics_mode == "aggregation") {
                                                                                    true -> {
                                                                                        getAggregatedValues.add(it.aggregation ?: "")
                                                                                    }
                                                                                    false -> {
                                                                                        getAggregatedValues.add(it.aggregation ?: "")

                                                                                    }
                                                                                }
                                                                            }

                                                                            for (itemData in reportMeta.viewConfig.yaxis.measures) {
                                                                                getMeasureList.add(
                                                                                    MeasureData(
                                                                                        measureName = itemData.name,
                                                                                        measureId = itemData.id,
                                                                                        entityIndex = itemData.entity_idx,
                                                                                        decimal = "",
                                                                                        unit = itemData.unit ?: "",
                                                                                        aggregation = itemData.aggregation ?: "",
                                                                                        conditions = itemData.conditions ?: arrayListOf(),
                                                                                        dataTypeGroupField = itemData.data_type_group ?: ""
                                                                                    )
                                                                                )
                                                                            }
                                                                            var entityArrayName: ArrayList<EntityData> = getEntityDataName(
                                                                                reportMeta.viewConfig.yaxis.entities, getMeasureList
                                                                            )
                                                                            Log.e("entity", entityArrayName.toString())
                                                                            var getReportData: ZIotReport = AggregatedReport(
                                                                                values = getAggregatedIcons,
                                                                                aggregations = getAggregatedValues,
                                                                                units = getAggregatedUnits,
                                                                                labels = getAggregatedLabels,
                                                                                measures = getMeasureList,
                                                                                measureIds = getAggregatedID,
                                                                                actualMeasureValues = arrayListOf(),
                                                                                entityData = entityArrayName,
                                                                                groupingType = reportMeta.viewConfig.grouping_type,
                                                                                xAxisGroupBy = reportMeta.viewConfig.xaxis.get(0).group_by.key,
                                                                                viewConfig = reportMeta.viewConfig,
                                                                                reportTitle = reportName,
                                                                                id = uiState.value.id,
                                                                                widgetType = widgetType,
                                                                                reportType = reportType,
                                                                                analytics_Mode = reportMeta.viewConfig.analytics_mode
                                                                            )
                                                                            Log.e("dataExploreData", "${getReportData}")
                                                                            setState {
                                                                                copy(
                                                                                    reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                                                        getReportData
                                                                                    )
                                                                                )
                                                                            }

                                                                        }
                                                                        // The state is left at Loading for unhandled
                                                                        // groupings.
                                                                        false -> {}
                                                                    }


                                                                }
                                                            }
                                                        }
                                                        false -> {
                                                            setState {
                                                                copy(
                                                                    reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                                        "Configuration Missing",
                                                                        errorCode = -1,
                                                                        errorCodeText = "CONFIG_MIS"
                                                                    )
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                                false -> {
                                                    setState {
                                                        copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Idle)
                                                    }
                                                }
                                            }
                                        }

                                        "data_explorer" -> {
                                            when (configData.analytics_mode == "aggregation") {
                                                true -> {
                                                    val getAggregatedLabels: ArrayList<String> = arrayListOf()
                                                    val getAggregatedUnits: ArrayList<String> = arrayListOf()
                                                    val getAggregatedValues: ArrayList<String> = arrayListOf()
                                                    val getAggregatedIcons: ArrayList<String> = arrayListOf()
                                                    val getAggregatedID: ArrayList<String> = arrayListOf()
                                                    val getMeasureList: ArrayList<MeasureData> = arrayListOf()

                                                    var reportMeta = ReportsContract.ReportMeta(
                                                        type = reportType,
                                                        loop = true,
                                                        widgetType = widgetType!!,
                                                        viewConfig = configData
                                                    )

                                                    for (itemData in reportMeta.viewConfig.yaxis.measures) {
                                                        getMeasureList.add(
                                                            MeasureData(
                                                                measureName = itemData.name,
                                                                measureId = itemData.id,
                                                                entityIndex = itemData.entity_idx,
                                                                decimal = "",
                                                                unit = itemData.unit ?: "",
                                                                aggregation = itemData.aggregation ?: "",
                                                                conditions = itemData.conditions ?: arrayListOf(),
                                                                dataTypeGroupField = itemData.data_type_group ?: ""
                                                            )
                                                        )
                                                    }
                                                    // Entity names are resolved after the measures are
                                                    // collected.
                                                    var entityArrayName: ArrayList<EntityData> = getEntityDataExploreName(
                                                        reportMeta.viewConfig.yaxis.entities, getMeasureList
                                                    )
                                                    var index = 0
                                                    reportMeta.viewConfig.xaxis.forEach {
                                                        // Only the first x-axis entry adds a column, as in
                                                        // the OnNextApiCall handler. icons, values and units
                                                        // are padded with "" to match labels, while
                                                        // measureIds are not, so IDs are offset by one from
                                                        // labels.
                                                        if (index++ != 0) return@forEach // only the first x-axis entry adds a column
                                                        getAggregatedLabels.add(it.group_by.type)
                                                        getAggregatedIcons.add("")
                                                        getAggregatedValues.add("")
                                                        getAggregatedUnits.add("")
                                                    }

                                                    reportMeta.viewConfig.yaxis.measures.forEach {
                                                        getAggregatedLabels.add(it.name)
                                                        getAggregatedUnits.add(it.unit ?: "")
                                                        getAggregatedIcons.add(it.icon ?: "")
                                                        getAggregatedID.add(it.id)
                                                        when(reportMeta.viewConfig.analytics_mode == "aggregation") {
                                                            true -> {
                                                                getAggregatedValues.add(it.aggregation ?: "")
                                                            }
                                                            false -> {
                                                                getAggregatedValues.add(it.aggregation ?: "")

                                                            }
                                                        }
                                                    }
                                                    var getReportData: ZIotReport = DataExploreReport(
                                                        values = getAggregatedIcons,
                                                        aggregations = getAggregatedValues,
                                                        units = getAggregatedUnits,
                                                        labels = getAggregatedLabels,
                                                        measureIds = getAggregatedID,
                                                        actualMeasureValues = arrayListOf(),
                                                        entityData = entityArrayName,
                                                        viewConfig = reportMeta.viewConfig,
                                                        reportTitle = reportName,
                                                        id = uiState.value.id,
                                                        widgetType = widgetType,
                                                        reportType = reportType,
                                                        analytics_Mode = reportMeta.viewConfig.analytics_mode,
                                                    )
                                                    setState {
                                                        copy(
                                                            reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                                getReportData
                                                            )
                                                        )
                                                    }
                                                }

                                                false -> {
                                                    // Modes other than aggregation and raw fall to Idle,
                                                    // so no data request follows.
                                                    when(configData.analytics_mode == "raw") {
                                                        true -> {
                                                            val getAggregatedLabels: ArrayList<String> = arrayListOf()
                                                            val getAggregatedUnits: ArrayList<String> = arrayListOf()
                                                            val getAggregatedValues: ArrayList<String> = arrayListOf()
                                                            val getAggregatedIcons: ArrayList<String> = arrayListOf()
                                                            val getAggregatedID: ArrayList<String> = arrayListOf()
                                                            val getMeasureList: ArrayList<MeasureData> = arrayListOf()

                                                            // viewConfig is non-null on this path, because
                                                            // configData was derived from it.
                                                            var rawConfigData: RawConfigData = getRawRecordMetaJson(viewConfig!!)
                                                            var reportMeta = ReportsContract.RawReportMeta(
                                                                type = reportType,
                                                                loop = true,
                                                                widgetType = widgetType!!,
                                                                viewConfig = rawConfigData
                                                            )

                                                            for (itemData in reportMeta.viewConfig.yaxis.measures) {
                                                                getMeasureList.add(
                                                                    MeasureData(
                                                                        measureName = itemData.name,
                                                                        measureId = itemData.id,
                                                                        entityIndex = itemData.entity_idx,
                                                                        decimal = "",
                                                                        unit = itemData.unit ?: "",
                                                                        aggregation = itemData.aggregation ?: "",
                                                                        conditions = itemData.conditions ?: arrayListOf(),
                                                                        dataTypeGroupField = itemData.data_type_group ?: ""
                                                                    )
                                                                )
                                                            }
                                                            // This runs after the raw measure list is filled.
                                                            var entityArrayName: ArrayList<EntityData> = getEntityRawDataName(
                                                                reportMeta.viewConfig.yaxis.entities, getMeasureList
                                                            )
                                                            Log.e("enityData",entityArrayName.toString() )
                                                            // "time" leads the labels without matching padding
                                                            // in the other lists, so labels is one longer than
                                                            // units, icons, IDs and values.
                                                            getAggregatedLabels.add("time")
                                                            reportMeta.viewConfig.yaxis.measures.forEach {
                                                                getAggregatedLabels.add(it.name)
                                                                getAggregatedUnits.add(it.unit ?: "")
                                                                getAggregatedIcons.add(it.icon ?: "")
                                                                getAggregatedID.add(it.id)
                                                                when(reportMeta.viewConfig.analytics_mode == "aggregation") {
                                                                    true -> {
                                                                        getAggregatedValues.add(it.aggregation ?: "")
                                                                    }
                                                                    false -> {
                                                                        getAggregatedValues.add(it.aggregation ?: "")

                                                                    }
                                                                }
                                                            }
                                                            var getReportData: ZIotReport = DataExploreRawReport(
                                                                values = getAggregatedIcons,
                                                                aggregations = getAggregatedValues,
                                                                units = getAggregatedUnits,
                                                                labels = getAggregatedLabels,
                                                                measureIds = getAggregatedID,
                                                                actualMeasureValues = arrayListOf(),
                                                                viewConfig = rawConfigData,
                                                                entityData = entityArrayName,
                                                                reportTitle = reportName,
                                                                id = uiState.value.id,
                                                                widgetType = widgetType,
                                                                reportType = reportType,
                                                                analytics_Mode = reportMeta.viewConfig.analytics_mode,
                                                                metaData = configData
                                                            )
                                                            Log.e("dataExploreData", "${getReportData}")
                                                            setState {
                                                                copy(
                                                                    reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                                        getReportData
                                                                    )
                                                                )
                                                            }
                                                            
                                                        }
                                                        false -> {
                                                            setState {
                                                                copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Idle)
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        "tabulated" -> {

                                            // Tabulated reports are built whatever the
                                            // analytics_mode is.
                                            var reportMeta = ReportsContract.ReportMeta(
                                                type = reportType,
                                                loop = true,
                                                widgetType = widgetType!!,
                                                viewConfig = configData
                                            )

                                            // Tabulated content starts empty. Only sizes and
                                            // config are copied, and unknown groupings fall back
                                            // to a time instance.
                                            var getReportData: ZIotReport = TabulatedReport(

                                                tabulatedData = when (reportMeta.viewConfig.grouping_type) {

                                                    "module_props" -> {

                                                        ModulePropsInstance(
                                                            "module_props",
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            JSONObject(),
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            reportMeta.viewConfig.xaxis.size,
                                                            reportMeta.viewConfig.row_column_swap,
                                                            reportMeta.viewConfig.yaxis.measures,
                                                            arrayListOf()
                                                        )

                                                    }

                                                    "time" -> {

                                                        TabulatedTimeInstance(
                                                            "time",
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            arrayListOf()
                                                        )

                                                    }

                                                    "cross_section" -> {

                                                        // "type_1" and "type_2" map to their own types, and
                                                        // any other value maps to CrossTypeThree.
                                                        val getSummaryData: CrossSectionType = when (reportMeta.viewConfig.matrix_view_type == "type_1") {

                                                            true -> {

                                                                CrossTypeOne(
                                                                    "",
                                                                    arrayListOf(),
                                                                    arrayListOf(),
                                                                    arrayListOf(),
                                                                    JSONObject(),
                                                                    arrayListOf(),
                                                                    arrayListOf(),
                                                                    arrayListOf(),
                                                                    reportMeta.viewConfig.xaxis.size
                                                                )
                                                            }

                                                            false -> {

                                                                when (reportMeta.viewConfig.matrix_view_type == "type_2") {

                                                                    true -> {

                                                                        CrossTypeTwo(
                                                                            "",
                                                                            arrayListOf(),
                                                                            arrayListOf(),
                                                                            arrayListOf(),
                                                                            JSONObject(),
                                                                            arrayListOf(),
                                                                            reportMeta.viewConfig.xaxis.size,
                                                                            arrayListOf(),
                                                                            arrayListOf()
                                                                        )

                                                                    }

                                                                    false -> {

                                                                        CrossTypeThree(
                                                                            "",
                                                                            arrayListOf(),
                                                                            arrayListOf(),
                                                                            arrayListOf(),
                                                                            JSONObject(),
                                                                            arrayListOf(),
                                                                            arrayListOf(),
                                                                            reportMeta.viewConfig.xaxis.size,
                                                                            arrayListOf(),
                                                                            arrayListOf()
                                                                        )

                                                                    }

                                                                }

                                                            }

                                                        }

                                                        // A cross_section grouping is stored under
                                                        // groupingType "summary".
                                                        SummaryInstance(
                                                            groupingType = "summary",
                                                            summaryData = getSummaryData
                                                        )

                                                    }

                                                    else -> {
                                                        TabulatedTimeInstance(
                                                            "time",
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            arrayListOf(),
                                                            arrayListOf()
                                                        )
                                                    }

                                                },
                                                viewConfig = reportMeta.viewConfig,
                                                reportTitle = reportName,
                                                id = uiState.value.id,
                                                widgetType = widgetType,
                                                reportType = reportType,
                                                analytics_Mode = reportMeta.viewConfig.analytics_mode
                                            )
                                            setState {
                                                copy(reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                    getReportData
                                                )
                                                )
                                            }


                                        }

                                    }

                                    // Only a MetaDataSuccess left by the branches above leads on
                                    // to getReportDataCall. The other states end the flow here.
                                    var reportDataState: ReportsContract.ReportMetaDataState = uiState.value.reportMetaDataState
                                    when (reportDataState is ReportsContract.ReportMetaDataState.MetaDataSuccess) {
                                        true -> {
                                            getReportDataCall(
                                                successState = reportDataState.data,
                                                reportDataState = reportDataState,
                                                pageCount = pageCount,
                                                perPage = perPage
                                            )
                                        }

                                        false -> {}
                                    }
                                }

                                // partial_meta true is reported as CONFIG_MIS.
                                false -> {
                                    setState {
                                        copy(
                                            reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                "Configuration Missing",
                                                errorCode = -1,
                                                errorCodeText = "CONFIG_MIS"
                                            )
                                        )
                                    }
                                }

                                // No view_config leaves the state at Loading.
                                null -> {}
                            }
                        }

                    }
                }
            }
        }

    }
}
