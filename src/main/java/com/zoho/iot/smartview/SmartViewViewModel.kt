/*
 * Loads one saved report for a detail screen in two network rounds and publishes it through the
 * view state. At construction the view model reads a JSON string from the saved-state handle and
 * takes the report id and title from it. It then starts a coroutine that requests the report's
 * metadata, builds an empty ZIotReport subtype chosen by report_type, grouping_type,
 * matrix_view_type and analytics_mode, and stores it as MetaDataSuccess. Only when that state is
 * in place does it request the report values, fill the lists inside that same report object with
 * headers, rows and counts from the reportwrapper helpers, and store it again as Success. In
 * either round, a failed request maps to Error, a Network result to NoNetWork and a NoData result
 * to Empty. handleEvent does nothing, so all state comes from the one init coroutine.
 */
package com.zoho.iot.smartview

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.iot.enums.DashboardType
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.reports.DefaultCustomViewState
import com.zoho.iot.smartview.reports.AggregatedModulePropsReport
import com.zoho.iot.smartview.reports.AggregatedReport
import com.zoho.iot.smartview.reports.CrossSectionType
import com.zoho.iot.smartview.reports.CrossTypeOne
import com.zoho.iot.smartview.reports.CrossTypeThree
import com.zoho.iot.smartview.reports.CrossTypeTwo
import com.zoho.iot.smartview.reports.DataExploreRawReport
import com.zoho.iot.smartview.reports.DataExploreReport
import com.zoho.iot.smartview.reports.MeasureData
import com.zoho.iot.smartview.reports.ModulePropsInstance
import com.zoho.iot.smartview.reports.ReportRepository
import com.zoho.iot.smartview.reports.SummaryInstance
import com.zoho.iot.smartview.reports.TabulatedReport
import com.zoho.iot.smartview.reports.TabulatedTimeInstance
import com.zoho.iot.smartview.reports.TabulatedType
import com.zoho.iot.smartview.reports.ZIotReport
import com.zoho.iot.smartview.reports.reportwrapper.getEntityDataExploreName
import com.zoho.iot.smartview.reports.reportwrapper.getEntityDataName
import com.zoho.iot.smartview.reports.reportwrapper.getEntityList
import com.zoho.iot.smartview.reports.reportwrapper.getEntityRawDataName
import com.zoho.iot.smartview.reports.reportwrapper.getModuleDataDataPointSize
import com.zoho.iot.smartview.reports.reportwrapper.getModuleDataDataPointXvalueSize
import com.zoho.iot.smartview.reports.reportwrapper.getModuleDataDataPointXvalueSize4Axis
import com.zoho.iot.smartview.reports.reportwrapper.getModuleDataResponseOne
import com.zoho.iot.smartview.reports.reportwrapper.getModuleMeasureLineUp
import com.zoho.iot.smartview.reports.reportwrapper.getRawRecordMetaJson
import com.zoho.iot.smartview.reports.reportwrapper.getRecordMetaJson
import com.zoho.iot.smartview.reports.reportwrapper.getReportAxisArray
import com.zoho.iot.smartview.reports.reportwrapper.getReportData
import com.zoho.iot.smartview.reports.reportwrapper.getReportDataArray
import com.zoho.iot.smartview.reports.reportwrapper.getReportDataArrayModuleProps
import com.zoho.iot.smartview.reports.reportwrapper.getReportDataArrayOne
import com.zoho.iot.smartview.reports.reportwrapper.getReportModulePropsAxisArray
import com.zoho.iot.smartview.reports.reportwrapper.getResponseMethod
import com.zoho.iot.smartview.reports.reportwrapper.getSmartViewDataDataPointResponse
import com.zoho.iot.smartview.reports.reportwrapper.getTabulatedCrossOneHeader
import com.zoho.iot.smartview.reports.reportwrapper.getTabulatedCrossTwoDataPoint
import com.zoho.iot.smartview.reports.reportwrapper.getTabulatedCrossTwoDataPointSize
import com.zoho.iot.smartview.reports.reportwrapper.getTabulatedCrossTwoDataPointSizeOne
import com.zoho.iot.smartview.reports.reportwrapper.getTabulatedCrossTwoHeader
import com.zoho.iot.smartview.reports.reportwrapper.getTabulatedHeader
import com.zoho.iot.smartview.reports.reportwrapper.getTabulatedRecordListCopy
import com.zoho.iot.smartview.reports.reportwrapper.getTabulatedSummaryModulePropsHeader
import com.zoho.iot.smartview.reports.reportwrapper.getTimeInstanceResponse
import com.zoho.iot.smartview.reports.reportwrapper.getXValueList
import com.zoho.iot.smartview.reports.reportwrapper.getXValueModulePropsCrossOneHeaderList
import com.zoho.iot.smartview.reports.reportwrapper.getXValueSummaryModulePropsHeaderList
import com.zoho.iot.smartview.reports.reportwrapper.getXValueTabulatedCrossThreeHeaderList
import com.zoho.iot.utils.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Hilt supplies the two repositories and the saved-state handle. The handle must already hold a
 * smartViewDetails entry when the object is built, because init parses it at once. ReportUiState
 * is the single state type. On the path where both requests succeed, its reportMetaDataState moves
 * from Loading to MetaDataSuccess and then to Success. On other paths it stops at Error,
 * NoNetWork, Empty or Idle.
 */
@HiltViewModel
class SmartViewViewModel @Inject constructor(
    private val reportRepository: ReportRepository,
    private val dashBoardRepo: ApiRepository,
    private val savedStateHandle: SavedStateHandle,
) :
    BaseViewModel<SmartViewContract.Event, SmartViewContract.Effect, SmartViewContract.ReportUiState>() {
    /**
     * The report id, read from the selectedCvId key of the saved details during init. The same
     * value is sent to both the metadata request and the values request, so changing it after init
     * has no effect on what is loaded.
     */
    var selectedCvId: String = ""
    /**
     * A display title read during init. Only the tabulated branch copies it into the state's
     * title. The smart_view branch uses the report's own name from the response instead, and
     * data_explorer and aggregated leave the title unchanged.
     */
    var selectedCvText: String = ""

    /**
     * Runs once per view-model instance. The saved details are parsed synchronously here, before
     * anything else. Both network rounds then run inside a single viewModelScope coroutine, so
     * they are cancelled together when the view model is cleared, and no partial second round can
     * outlive the first.
     */
    init {
        // Logs the raw saved entry before it is parsed. If the entry is malformed, it therefore
        // appears in the log just ahead of the parse exception.
        Log.e("sminit", "--sminit 00 "+savedStateHandle.get<Any>("smartViewDetails").toString())
        // The saved entry is read as Any and turned into text with toString. It may therefore be
        // stored either as a String or as an object whose string form is a JSON object. The
        // org.json constructor throws JSONException when the text does not parse as an object, and
        // that exception escapes init.
        val jSONObjectAssets = JSONObject(savedStateHandle.get<Any>("smartViewDetails").toString())
        // optString does not throw for a missing key, so the id is not checked here. It goes
        // unchanged into both requests made by the coroutine below.
        selectedCvId = jSONObjectAssets.optString("selectedCvId")
        Log.e("tested",selectedCvId )

        // The key in the saved JSON is selectedCvTitle, even though the field it fills is named
        // selectedCvText.
        selectedCvText = jSONObjectAssets.optString("selectedCvTitle")
        // The metadata request must finish before the values request starts. The values phase
        // casts the report built here to its concrete type and appends into its lists, so the two
        // rounds cannot be reordered or run in parallel.
        viewModelScope.launch {
            // getReportDataApi suspends until the repository returns a Resource. The when below
            // handles five outcomes. Only Success goes on to parse anything or to make the second
            // request.
            val crudReportsMetaResource= getReportDataApi(selectedCvId)
            when (crudReportsMetaResource) {
                is Resource.Failure -> {
                    // A failed metadata request ends in a generic error state. The values request
                    // lives inside the Success branch, so it is never made on this path.
                    setState {
                        copy(
                            reportMetaDataState = SmartViewContract.ReportMetaDataState.Error(
                                "Error Occured"
                            )
                        )
                    }
                }

                // Loading writes no state, so the initial Loading state from createInitialState
                // stays in place and no further request follows.
                Resource.Loading -> {
                }

                is Resource.Network -> {
                    // A Network result becomes the NoNetWork state, and the coroutine ends without
                    // reaching the values request.
                    setState {
                        copy(
                            reportMetaDataState= SmartViewContract.ReportMetaDataState.NoNetWork
                        )
                    }
                }

                Resource.NoData -> {
                    // NoData becomes the Empty state, and the values request is skipped as well.
                    setState {
                        copy(
                            reportMetaDataState= SmartViewContract.ReportMetaDataState.Empty
                        )
                    }
                }

                is Resource.Success -> {
                    // The result is parsed again from its string form, so it may be of any type
                    // whose toString yields the response JSON text.
                    val jsonObject = JSONObject(crudReportsMetaResource.result.toString())
                    //name & report type fetching starts
                    val reportsJsonArray = jsonObject.getJSONArray("reports")
                    // Only the first element of reports is used; any further reports in the array
                    // are ignored. getJSONArray throws JSONException when reports is absent, and
                    // getJSONObject throws when the array is empty. Either exception propagates
                    // out of this coroutine before any state is set.
                    val reportsJsonObject = reportsJsonArray.getJSONObject(0)
                    // The name is kept for the report object itself. Only the smart_view branch
                    // also copies it into the state's title.
                    val title = reportsJsonObject.optString("name")
                    // A missing report_type matches none of the four cases in the when below, so
                    // it ends in the Idle state.
                    val reportTypes = reportsJsonObject.optString("report_type")
                    // optJSONObject returns null when view_config is missing or is not a JSON
                    // object. That null becomes the Configuration Missing error just below.
                    val viewConfigObject = reportsJsonObject.optJSONObject("view_config")
                    // widget_type is handed unchanged to whichever report object is built below.
                    val widgetType = reportsJsonObject.optString("widget_type")
                    // getRecordMetaJson turns the view_config JSON into the typed configuration.
                    // Its fields, grouping_type, matrix_view_type, analytics_mode, xaxis and
                    // yaxis, drive the branch choices below.
                    val configData=if (viewConfigObject != null) {
                        getRecordMetaJson(viewConfigObject)
                    } else {
                        null
                    }
                    // Without a view_config object the configuration is reported as missing and
                    // the coroutine ends.
                    if (configData == null) {
                        setState {
                            copy(
                                reportMetaDataState = SmartViewContract.ReportMetaDataState.Error(
                                    "Configuration Missing"
                                )
                            )
                        }
                        return@launch
                    }
                    // The property name is quoted with backticks because it contains a dollar
                    // sign. A configuration flagged as partial is treated the same as a missing
                    // one.
                    if (configData.`$partial_meta`) {
                        setState {
                            copy(
                                reportMetaDataState = SmartViewContract.ReportMetaDataState.Error(
                                    "Configuration Missing"
                                )
                            )
                        }
                        // Returning here leaves reportMetaDataState as Error. The MetaDataSuccess
                        // check further down is never reached, so no values request is made.
                        return@launch
                    }
                    // Report types other than the four listed set the Idle state, so the
                    // values request below is skipped.
                    when(reportTypes){
                        "tabulated"->{
                            //Main Report
                            val reportMeta = SmartViewContract.ReportMeta(
                                reportType = reportTypes,
                                show = true,
                                widgetType = widgetType,
                                viewConfig = configData
                            )
                            // The tabulated report is built around an empty container whose type
                            // follows grouping_type. module_props gets ModulePropsInstance, and
                            // cross_section gets SummaryInstance wrapping one of three cross
                            // types. time, and any other value, gets TabulatedTimeInstance. The
                            // empty lists are filled in place during the values phase, which
                            // dispatches on this same concrete container type.
                            val zIotReport : ZIotReport = TabulatedReport(
                                reportMeta.viewConfig,
                                when (reportMeta.viewConfig.grouping_type) {
                                    "module_props" -> {
                                        // Fresh empty lists and an empty JSONObject are passed so
                                        // that the values phase has containers to append to. The
                                        // xaxis count, the row_column_swap flag and the measure
                                        // list are the only values taken from the configuration at
                                        // this point.
                                        ModulePropsInstance(
                                            "module_props",
                                            ArrayList(),
                                            ArrayList(),
                                            ArrayList(),
                                            JSONObject(),
                                            ArrayList(),
                                            ArrayList(),
                                            ArrayList(),
                                            reportMeta.viewConfig.xaxis.size,
                                            reportMeta.viewConfig.row_column_swap,
                                            reportMeta.viewConfig.yaxis.measures,
                                            arrayListOf()
                                        )
                                    }

                                    "time" -> {
                                        // Five empty lists. The values phase fills headerData,
                                        // entityList, reportData and xValueList through apply,
                                        // without replacing the container.
                                        TabulatedTimeInstance(
                                            "time",
                                            ArrayList(),
                                            ArrayList(),
                                            ArrayList(),
                                            ArrayList(),
                                            ArrayList()
                                        )
                                    }

                                    "cross_section" -> {
                                        // The type label given here is summary, not cross_section.
                                        // matrix_view_type picks the cross type: type_1 and type_2
                                        // are matched exactly, and any other value, a missing one
                                        // included, falls to CrossTypeThree.
                                        SummaryInstance(
                                            "summary", when (reportMeta.viewConfig.matrix_view_type) {
                                                "type_1" -> {
                                                    // Built with an empty first string and empty
                                                    // collections. Only the xaxis count comes from the
                                                    // configuration.
                                                    CrossTypeOne(
                                                        "",
                                                        ArrayList(),
                                                        ArrayList(),
                                                        ArrayList(),
                                                        JSONObject(),
                                                        ArrayList(),
                                                        ArrayList(),
                                                        ArrayList(),
                                                        reportMeta.viewConfig.xaxis.size
                                                    )
                                                }

                                                "type_2" -> {
                                                    // Follows the same pattern as CrossTypeOne, but the
                                                    // xaxis count is the seventh argument, followed by
                                                    // two more lists. Each cross-type constructor has
                                                    // its own argument order, so a parameter change must
                                                    // be matched at each call separately.
                                                    CrossTypeTwo(
                                                        "",
                                                        ArrayList(),
                                                        ArrayList(),
                                                        ArrayList(),
                                                        JSONObject(),
                                                        ArrayList(),
                                                        reportMeta.viewConfig.xaxis.size,
                                                        ArrayList(),
                                                        ArrayList()
                                                    )
                                                }

                                                else -> {
                                                    // The default for every matrix_view_type other than
                                                    // type_1 and type_2. The xaxis count is the eighth
                                                    // argument here. An unexpected type still yields a
                                                    // report, and its values phase takes the
                                                    // CrossTypeThree path.
                                                    CrossTypeThree(
                                                        "",
                                                        ArrayList(),
                                                        ArrayList(),
                                                        ArrayList(),
                                                        JSONObject(),
                                                        ArrayList(),
                                                        ArrayList(),
                                                        reportMeta.viewConfig.xaxis.size,
                                                        ArrayList(),
                                                        ArrayList()
                                                    )
                                                }
                                            },
                                        )
                                    }
                                    else -> {
                                        // An unknown grouping_type falls back to the time
                                        // container. The values phase then processes it with the
                                        // time helpers.
                                        TabulatedTimeInstance(
                                            "time",
                                            ArrayList(),
                                            ArrayList(),
                                            ArrayList(),
                                            ArrayList(),
                                            ArrayList()
                                        )
                                    }
                                },
                                title,
                                (uiState.value as SmartViewContract.ReportUiState).id,
                                widgetType,
                                reportTypes,
                                reportMeta.viewConfig.analytics_mode
                            )

                            // Tabulated stores the saved selectedCvText as the screen title rather
                            // than the name from the response. The report object still carries the
                            // response name, passed as title above.
                            setState { copy(reportMetaDataState= SmartViewContract.ReportMetaDataState.
                                MetaDataSuccess(zIotReport),
                                title = selectedCvText
                                ) }
                        }
                        "smart_view"->{
                            //Main Report
                            val reportMeta = SmartViewContract.ReportMeta(
                                reportType = reportTypes,
                                show = true,
                                widgetType = widgetType,
                                viewConfig = configData
                            )
                            // Built exactly as in the tabulated branch, and only the title written
                            // to state differs. Changing one of the two container constructions
                            // means changing the other as well, because the shared values code
                            // casts to these same types.
                            val zIotReport : ZIotReport = TabulatedReport(
                                reportMeta.viewConfig,
                                when (reportMeta.viewConfig.grouping_type) {
                                    "module_props" -> {
                                        // Same arguments as the tabulated module_props container:
                                        // empty collections, plus the xaxis count, the swap flag
                                        // and the measures from the configuration.
                                        ModulePropsInstance(
                                            "module_props",
                                            ArrayList(),
                                            ArrayList(),
                                            ArrayList(),
                                            JSONObject(),
                                            ArrayList(),
                                            ArrayList(),
                                            ArrayList(),
                                            reportMeta.viewConfig.xaxis.size,
                                            reportMeta.viewConfig.row_column_swap,
                                            reportMeta.viewConfig.yaxis.measures,
                                            arrayListOf()
                                        )
                                    }

                                    "time" -> {
                                        TabulatedTimeInstance(
                                            "time",
                                            ArrayList(),
                                            ArrayList(),
                                            ArrayList(),
                                            ArrayList(),
                                            ArrayList()
                                        )
                                    }

                                    "cross_section" -> {
                                        // Also labelled summary here. The values phase therefore
                                        // sees the same SummaryInstance type for smart_view as for
                                        // tabulated and runs the same cross-type code.
                                        SummaryInstance(
                                            "summary", when (reportMeta.viewConfig.matrix_view_type) {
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
                                                        reportMeta.viewConfig.xaxis.size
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
                                                        reportMeta.viewConfig.xaxis.size,
                                                        ArrayList(),
                                                        ArrayList()
                                                    )
                                                }

                                                else -> {
                                                    CrossTypeThree(
                                                        "",
                                                        ArrayList(),
                                                        ArrayList(),
                                                        ArrayList(),
                                                        JSONObject(),
                                                        ArrayList(),
                                                        ArrayList(),
                                                        reportMeta.viewConfig.xaxis.size,
                                                        ArrayList(),
                                                        ArrayList()
                                                    )
                                                }
                                            },
                                        )
                                    }
                                    else -> {
                                        // As in tabulated, grouping types not listed above fall
                                        // back to the time container.
                                        TabulatedTimeInstance(
                                            "time",
                                            ArrayList(),
                                            ArrayList(),
                                            ArrayList(),
                                            ArrayList(),
                                            ArrayList()
                                        )
                                    }
                                },
                                title,
                                (uiState.value as SmartViewContract.ReportUiState).id,
                                widgetType,
                                reportTypes,
                                reportMeta.viewConfig.analytics_mode
                            )
                            // The state title here is the report's name from the metadata
                            // response, not the saved selectedCvText.
                            setState { copy(reportMetaDataState= SmartViewContract.ReportMetaDataState.MetaDataSuccess(zIotReport),
                                title = title
                                ) }
                        }
                        "data_explorer"->{
                            //Main Report
                            if (configData.analytics_mode == "aggregation"){
                                // These are five parallel header lists. headers holds the column
                                // titles. The unit, aggregation and icon lists stay aligned with
                                // headers, while headersId has one entry per measure only.
                                // Example: one xaxis entry and measures m1 and m2 give headers
                                // [type, m1 name, m2 name], headersUnit [empty, u1, u2] and
                                // headersId [m1 id, m2 id].
                                val headers = ArrayList<String>()
                                val headersUnit = ArrayList<String>()
                                val headersAggregation = ArrayList<String>()
                                val headersIcons = ArrayList<String>()
                                val headersId = ArrayList<String>()
                                // One MeasureData per measure, in configuration order. Null unit,
                                // aggregation, conditions and data_type_group values are replaced
                                // by empty values, and the fourth argument is left as an empty
                                // string.
                                val entityNameList = ArrayList<MeasureData>()
                                // Wraps the same configData object that was checked above. The
                                // measures and entities read below come from that typed
                                // configuration.
                                val reportMetaDataExplore = SmartViewContract.ReportMeta(
                                    reportType = reportTypes,
                                    show = true,
                                    widgetType = widgetType,
                                    viewConfig = configData
                                )
                                for (items in reportMetaDataExplore.viewConfig.yaxis.measures) {
                                    // The Elvis defaults keep the MeasureData constructor free of
                                    // nulls when a measure omits these optional fields.
                                    val unit=items.unit?:""
                                    val aggregation=items.aggregation?:""
                                    val condition=items.conditions?:arrayListOf()
                                    val entityDataType=items.data_type_group?:""
                                    entityNameList.add(
                                        MeasureData(
                                            items.name,
                                            items.id,
                                            items.entity_idx,
                                            "",
                                            unit,
                                            aggregation,
                                            condition ,
                                            entityDataType,
                                        ))
                                }
                                // let only passes the entities through to the helper.
                                // getEntityDataExploreName combines them with the measure list
                                // built above, so the loop has to run first.
                                val entityData= reportMetaDataExplore.viewConfig.yaxis.entities.let {
                                    getEntityDataExploreName(
                                        it,entityNameList
                                    )
                                }
                                //adding xaxis
                                for((indx,items) in reportMetaDataExplore.viewConfig.xaxis.withIndex()) {
                                    // Only the first xaxis entry becomes a column, so extra
                                    // grouping levels add no header. Empty aggregation, unit and
                                    // icon entries keep those lists aligned with headers, and
                                    // headersId gets no entry for this column. With an empty xaxis
                                    // no leading column is added, and all five lists end up the
                                    // length of the measure list.
                                    if (indx == 0) {
                                        headers.add(items.group_by.type)
                                        headersAggregation.add("")
                                        headersUnit.add("")
                                        headersIcons.add("")
                                    }
                                }
                                //adding yaxis names
                                for (items in reportMetaDataExplore.viewConfig.yaxis.measures) {
                                    // Each measure adds one column. Null unit, icon and
                                    // aggregation values become empty strings so that these lists
                                    // do not skip a position.
                                    headers.add(items.name)
                                    headersUnit.add(items.unit?:"")
                                    headersIcons.add(items.icon?:"")
                                    headersId.add(items.id)
                                    headersAggregation.add(items.aggregation?:"")
                                }
                                // rowData starts empty. The rows are appended to the report's
                                // dataList later, in the values phase.
                                val rowData = arrayListOf<ArrayList<String>>()
                                // The argument order is icons, aggregations, units, titles, ids,
                                // rows and entity data, followed by the configuration and identity
                                // fields. analytics_mode goes last, and the values phase later
                                // compares it with aggregation and raw.
                                val zIotReport : ZIotReport=DataExploreReport(headersIcons,
                                    headersAggregation,headersUnit,headers,headersId,rowData,entityData,
                                    reportMetaDataExplore.viewConfig,title,(uiState.value as SmartViewContract.ReportUiState).id,
                                    widgetType,reportTypes,reportMetaDataExplore.viewConfig.analytics_mode)

                                // No title is set for data_explorer, so the state keeps whatever
                                // title it had before.
                                setState { copy(reportMetaDataState= SmartViewContract.ReportMetaDataState.MetaDataSuccess(zIotReport)) }
                            }
                            else if (configData.analytics_mode=="raw"){
                                // The raw mode builds the same header lists as the aggregation
                                // mode but from a separately parsed configuration.
                                val headers = ArrayList<String>()
                                val headersUnit = ArrayList<String>()
                                val headersAggregation = ArrayList<String>()
                                val headersIcons = ArrayList<String>()
                                val headersId = ArrayList<String>()
                                val entityNameList = ArrayList<MeasureData>()
                                // The raw branch parses the same view_config again with
                                // getRawRecordMetaJson. viewConfigObject cannot be null here,
                                // because configData is only non-null when view_config was
                                // present, and the null case returned earlier.
                                val dataobject=getRawRecordMetaJson(viewConfigObject!!)
                                // RawReportMeta holds the raw configuration. From here on,
                                // measures and entities come from dataobject, not from configData.
                                val reportMetaDataExplore = SmartViewContract.RawReportMeta(
                                    reportType = reportTypes,
                                    show = true,
                                    widgetType = widgetType,
                                    viewConfig = dataobject
                                )
                                // Builds the same MeasureData list as the aggregation mode, with
                                // the same null defaults, but from the raw configuration's
                                // measures.
                                for (items in reportMetaDataExplore.viewConfig.yaxis.measures) {
                                    val unit=items.unit?:""
                                    val aggregation=items.aggregation?:""
                                    val condition=items.conditions?:arrayListOf()
                                    val entityDataType=items.data_type_group?:""
                                    entityNameList.add(
                                        MeasureData(
                                            items.name,
                                            items.id,
                                            items.entity_idx,
                                            "",
                                            unit,
                                            aggregation,
                                            condition ,
                                            entityDataType,
                                        ))
                                }
                                // getEntityRawDataName receives the raw configuration's entities
                                // together with the measure list built just above.
                                val entityData=getEntityRawDataName(
                                    reportMetaDataExplore.viewConfig.yaxis.entities,entityNameList
                                )
                                Log.e("enityData",entityData.toString())
                                // Raw tables always start with a fixed time column, and no empty
                                // unit, icon or aggregation entry is added for it. Example:
                                // measures m1 and m2 give headers [time, m1, m2], but headersUnit
                                // holds only two entries.
                                headers.add("time")
                                //adding yaxis names
                                for (items in reportMetaDataExplore.viewConfig.yaxis.measures) {
                                    headers.add(items.name)
                                    headersUnit.add(items.unit?:"")
                                    headersIcons.add(items.icon?:"")
                                    headersId.add(items.id)
                                    headersAggregation.add(items.aggregation?:"")
                                }
                                val rowData = arrayListOf<ArrayList<String>>()
                                // The report receives both the raw configuration and the typed
                                // configData. The analytics mode passed to it is read from the raw
                                // one.
                                val zIotReport : ZIotReport= DataExploreRawReport(headersIcons,headersAggregation,headersUnit,headers,
                                    headersId,rowData,dataobject,entityData,
                                    title,(uiState.value as SmartViewContract.ReportUiState).id,widgetType,reportTypes,reportMetaDataExplore.viewConfig.analytics_mode,configData)
                                Log.e("dataExploreData",zIotReport.toString())
                                setState { copy(reportMetaDataState= SmartViewContract.ReportMetaDataState.MetaDataSuccess(zIotReport)) }

                            }
                            else{
                                // Any analytics_mode other than aggregation or raw gives Idle.
                                // That state stops the coroutine at the MetaDataSuccess check
                                // below, so no values are requested.
                                setState { copy(reportMetaDataState= SmartViewContract.ReportMetaDataState.Idle) }

                            }

                        }
                        "aggregated"->{
                            //Main Report
                            if (configData.analytics_mode=="aggregation"){
                                // The aggregated report type is only built in aggregation mode.
                                // Within that mode, grouping_type picks between two report
                                // classes.
                                val headers = ArrayList<String>()
                                val headersUnit = ArrayList<String>()
                                val headersAggregation = ArrayList<String>()
                                val headersIcons = ArrayList<String>()
                                val headersId = ArrayList<String>()
                                val entityNameList = ArrayList<MeasureData>()
                                // Wraps configData. The yaxis check below is made on this wrapper
                                // before any of its measures or entities are read.
                                val viewConfigAggregateConfig = SmartViewContract.ReportMeta(
                                    reportType = reportTypes,
                                    show = true,
                                    widgetType = widgetType,
                                    viewConfig = configData
                                )

                                // Checked before any access to yaxis, because both grouping
                                // branches below read yaxis.measures and yaxis.entities.
                                if (viewConfigAggregateConfig.viewConfig.yaxis == null) {
                                    setState {
                                        copy(
                                            reportMetaDataState = SmartViewContract.ReportMetaDataState.Error(
                                                "Configuration Missing"
                                            )
                                        )
                                    }
                                    return@launch
                                }
                                // The module_props grouping turns every xaxis entry's field label
                                // into a leading column. data_explorer, by contrast, takes only
                                // the first entry.
                                if (viewConfigAggregateConfig.viewConfig.grouping_type=="module_props"){
                                    //adding xaxis labels
                                    for(items in viewConfigAggregateConfig.viewConfig.xaxis){
                                        // The column title comes from field_info.label here, not
                                        // from group_by.type.
                                        headers.add(items.group_by.field_info.label)
                                    }
                                    //adding yaxis names
                                    for (items in viewConfigAggregateConfig.viewConfig.yaxis.measures) {
                                        // Measure columns follow all the xaxis columns. Unit,
                                        // icon, id and aggregation entries are added only for
                                        // measures, so those lists are shorter than headers by the
                                        // number of xaxis entries.
                                        headers.add(items.name)
                                        headersUnit.add(items.unit?:"")
                                        headersIcons.add(items.icon?:"")
                                        headersId.add(items.id)
                                        headersAggregation.add(items.aggregation?:"")
                                    }
                                    // A second pass over the same measures builds the MeasureData
                                    // list. It is also passed to the report, which the values
                                    // phase reads as xAxisMeasureList when matching cells.
                                    for (items in viewConfigAggregateConfig.viewConfig.yaxis.measures) {
                                        // A measure without an id is identified by its name
                                        // instead. The time branch below has no such fallback.
                                        val entityData: String = items.id ?: items.name
                                        val unit=items.unit?:""
                                        val aggregation=items.aggregation?:""
                                        val condition=items.conditions?:arrayListOf()
                                        val entityDataType=items.data_type_group?:""
                                        entityNameList.add(
                                            MeasureData(
                                                items.name,
                                                entityData,
                                                items.entity_idx,
                                                "",
                                                unit,
                                                aggregation,
                                                condition ,
                                                entityDataType,
                                            ))
                                    }
                                    // getEntityDataName pairs the yaxis entities with the
                                    // MeasureData list. The result is logged and passed to the
                                    // report.
                                    val dataEntity=getEntityDataName(
                                        viewConfigAggregateConfig.viewConfig.yaxis.entities,
                                        entityNameList
                                    )
                                    Log.e("entity",dataEntity.toString())

                                    // An empty row list. The values phase appends the finished
                                    // rows to the report's dataList.
                                    val devideList=ArrayList<ArrayList<String>>()
                                    // Besides the header lists, this receives entityNameList and
                                    // the grouping type. In the position where the time grouping
                                    // passes the first xaxis key, it gets an empty string.
                                    val zIotReport : ZIotReport =AggregatedModulePropsReport(headersIcons,headersAggregation,headersUnit,headers,entityNameList,
                                        headersId,devideList,dataEntity,viewConfigAggregateConfig.viewConfig.grouping_type,"",
                                        viewConfigAggregateConfig.viewConfig,title, (uiState.value as SmartViewContract.ReportUiState).id,widgetType,
                                        reportTypes,viewConfigAggregateConfig.viewConfig.analytics_mode)
                                    Log.e("dataExploreData",zIotReport.toString())
                                    setState { copy(reportMetaDataState= SmartViewContract.ReportMetaDataState.MetaDataSuccess(zIotReport
                                        )) }

                                }
                                else if (viewConfigAggregateConfig.viewConfig.grouping_type=="time"){
                                    //adding xaxis types
                                    for(items in viewConfigAggregateConfig.viewConfig.xaxis){
                                        // Time grouping titles each leading column with its
                                        // group_by type rather than with a field label.
                                        headers.add(items.group_by.type)
                                    }
                                    //adding yaxis names
                                    for (items in viewConfigAggregateConfig.viewConfig.yaxis.measures) {
                                        // Measure columns are appended in configuration order. As
                                        // in the module_props branch, only measures add unit,
                                        // icon, id and aggregation entries.
                                        headers.add(items.name)
                                        headersUnit.add(items.unit?:"")
                                        headersIcons.add(items.icon?:"")
                                        headersId.add(items.id)
                                        headersAggregation.add(items.aggregation?:"")
                                    }
                                    for (items in viewConfigAggregateConfig.viewConfig.yaxis.measures) {
                                        // Unlike the module_props branch, the id is used as given
                                        // and does not fall back to the name.
                                        val unit=items.unit?:""
                                        val aggregation=items.aggregation?:""
                                        val condition=items.conditions?:arrayListOf()
                                        val entityDataType=items.data_type_group?:""
                                        entityNameList.add(
                                            MeasureData(
                                                items.name,
                                                items.id,
                                                items.entity_idx,
                                                "",
                                                unit,
                                                aggregation,
                                                condition ,
                                                entityDataType,
                                            ))
                                    }
                                    // The entity data is built from the same pairing helper as in
                                    // the module_props branch, here with the time branch's
                                    // MeasureData list.
                                    val dataEntity=getEntityDataName(
                                        viewConfigAggregateConfig.viewConfig.yaxis.entities,
                                        entityNameList
                                    )
                                    Log.e("entity",dataEntity.toString())
                                    val devideList=ArrayList<ArrayList<String>>()
                                    // The first xaxis key is passed next to grouping_type, and the
                                    // values phase reads axis labels through the report's
                                    // groupType and periodTime. xaxis must hold at least one entry
                                    // here, since index 0 is read directly.
                                    val zIotReport : ZIotReport =AggregatedReport(headersIcons,headersAggregation,headersUnit,headers,entityNameList,
                                        headersId,devideList,dataEntity,viewConfigAggregateConfig.viewConfig.grouping_type
                                        ,viewConfigAggregateConfig.viewConfig.xaxis[0].group_by.key,
                                        viewConfigAggregateConfig.viewConfig,title, (uiState.value as SmartViewContract.ReportUiState).id,widgetType,
                                        reportTypes,viewConfigAggregateConfig.viewConfig.analytics_mode)
                                    Log.e("dataExploreData",zIotReport.toString())
                                    setState { copy(reportMetaDataState= SmartViewContract.ReportMetaDataState.MetaDataSuccess(zIotReport
                                        )) }
                                }
                                else{
                                    // Grouping types other than module_props and time give Idle,
                                    // so no values are requested for them.
                                    setState { copy(reportMetaDataState= SmartViewContract.ReportMetaDataState.Idle) }
                                }
                            }
                            else{
                                // Aggregated reports are only built in aggregation mode. Raw mode
                                // or any other mode gives Idle.
                                setState { copy(reportMetaDataState= SmartViewContract.ReportMetaDataState.Idle) }
                            }
                        }
                        else->{
                            // Any report type outside the four handled above gives Idle and goes
                            // no further.
                            setState { copy(reportMetaDataState= SmartViewContract.ReportMetaDataState.Idle) }
                        }
                    }

                    /// meta data ends

                    // values are fetched only once the metadata has been parsed successfully
                    val successState = (uiState.value as SmartViewContract.ReportUiState).reportMetaDataState
                    // The check reads the current uiState value rather than a local result. Any
                    // state other than MetaDataSuccess stops the coroutine before the second
                    // request, and that includes Idle.
                    if (successState !is SmartViewContract.ReportMetaDataState.MetaDataSuccess) {
                        return@launch
                    }
                    // mainReportData is the very object held in MetaDataSuccess. The values phase
                    // mutates its lists in place and then publishes it again as Success.
                    val mainReportData =successState.data
                    Log.e("successState",mainReportData.toString())

                    //// staring to process value
                    val reportValueData = getReportDataValueApi(selectedCvId)
                    // Called with only the id, so the default period and the fixed paging
                    // arguments of getReportValueData apply. The same five outcomes are handled as
                    // in the metadata round.
                    when (reportValueData) {
                        is Resource.Failure -> {
                            // A failed values request replaces the already-built MetaDataSuccess
                            // report with a generic error, so nothing from the metadata is shown.
                            setState {
                                copy(
                                    reportMetaDataState = SmartViewContract.ReportMetaDataState.Error(
                                        "Error Occured"
                                    )
                                )
                            }
                        }

                        // Loading writes nothing, so MetaDataSuccess stays as the current state.
                        Resource.Loading -> {
                        }

                        is Resource.Network -> {
                            // A network problem in the second round also discards the metadata
                            // result and shows NoNetWork.
                            setState {
                                copy(
                                    reportMetaDataState = SmartViewContract.ReportMetaDataState.NoNetWork
                                )
                            }
                        }

                        Resource.NoData -> {
                            // An empty values response replaces the built report with the Empty
                            // state.
                            setState {
                                copy(
                                    reportMetaDataState = SmartViewContract.ReportMetaDataState.Empty
                                )
                            }
                        }

                        is Resource.Success -> {
                            // optJSONObject returns null when reports_data is missing. The ?.
                            // reads below then yield null for the value array.
                            val jsonObject = JSONObject(reportValueData.result.toString())
                            val reportDataObject = jsonObject.optJSONObject("reports_data")

                            // Each branch casts the report to the class that the matching metadata
                            // branch built for that report type. The two when blocks must
                            // therefore be kept in step whenever a report type or grouping is
                            // added.
                            when (mainReportData.reportType) {
                                "tabulated" -> {
                                    // zIotReport here is the MetaDataSuccess state, not the
                                    // report. Its data is cast to TabulatedReport on the next
                                    // lines.
                                    val zIotReport = successState
                                    // Null when reports_data or its value array is missing. The
                                    // time helpers receive it as it is, while the module_props and
                                    // type-one paths guard their helper calls with ?.let.
                                    val jsonArrayData = reportDataObject?.optJSONArray("value")
                                    val zIotMainReport = (zIotReport.data as TabulatedReport)
                                    // Dispatches on the container chosen from grouping_type in the
                                    // metadata phase, so each branch can cast tabulatedTypeData
                                    // without further checks.
                                    when((zIotMainReport.tabulatedTypeData) as TabulatedType) {
                                        is TabulatedTimeInstance -> {
                                            // Headers and entities come from the configuration
                                            // alone. reportData and xValueList come from the value
                                            // array, and getTimeInstanceResponse combines the x
                                            // values, the data and the headers into the rows.
                                            val headersList = getTabulatedHeader(
                                                zIotMainReport.viewConfig
                                            )
                                            val entityList = getEntityList(
                                                zIotMainReport.viewConfig
                                            )
                                            val reportData = getReportData(jsonArrayData)
                                            val xValueList = getXValueList(jsonArrayData)
                                            val dataPointValueList =
                                                getTimeInstanceResponse(xValueList,reportData,headersList)
                                            (zIotMainReport.tabulatedTypeData as TabulatedTimeInstance).apply {
                                                // addAll appends to lists that were created empty in
                                                // the metadata phase. After this single pass, each
                                                // list holds exactly the computed results.
                                                this.headerData.addAll(headersList)
                                                this.entityList.addAll(entityList)
                                                this.reportData.addAll(dataPointValueList)
                                                this.xValueList.addAll(xValueList)
                                            }
                                        }
                                        is ModulePropsInstance -> {
                                            // The module_props headers come from the summary
                                            // module-props helper. xValueList is derived from the
                                            // configuration and is the key list that every
                                            // value-array helper below receives.
                                            val headersList = getTabulatedSummaryModulePropsHeader(
                                                zIotMainReport.viewConfig
                                            )
                                            Log.e("dsvbh",zIotMainReport.viewConfig.yaxis.measures.toString())

                                            val xValueList = zIotMainReport.viewConfig.let {
                                                getXValueSummaryModulePropsHeaderList(it)
                                            }
                                            Log.e("dsvbh",xValueList.toString())
                                            // Each helper runs only when the value array exists. A
                                            // null result leaves the matching list empty instead
                                            // of failing.
                                            val dataPointList =
                                                jsonArrayData?.let {
                                                    getModuleDataResponseOne(
                                                        it,
                                                        xValueList
                                                    )
                                                }
                                            // getSmartViewDataDataPointResponse is the only helper
                                            // here that also receives the yaxis entities; the
                                            // others take just the x values and the measures.
                                            val response = jsonArrayData?.let {
                                                getSmartViewDataDataPointResponse(
                                                    it,
                                                    xValueList,
                                                    zIotMainReport.viewConfig.yaxis.measures,
                                                    zIotMainReport.viewConfig.yaxis.entities
                                                )
                                            }
                                            // getModuleMeasureLineUp needs only the measures, so
                                            // measureLine is filled even when the value array is
                                            // missing.
                                            val measureList =
                                                getModuleMeasureLineUp(zIotMainReport.viewConfig.yaxis.measures)

                                            // The three size helpers feed three separate count
                                            // lists: responseCount, responseAxisCount and
                                            // response4AxisCount.
                                            val responseDynamicList = jsonArrayData?.let {
                                                getModuleDataDataPointSize(
                                                    it,
                                                    xValueList,
                                                    zIotMainReport.viewConfig.yaxis.measures
                                                )
                                            }
                                            val dataPointValueList =
                                                jsonArrayData?.let {
                                                    getModuleDataDataPointXvalueSize(
                                                        it,
                                                        xValueList,
                                                        zIotMainReport.viewConfig.yaxis.measures
                                                    )
                                                }
                                            val dataPointValueListTmp =
                                                jsonArrayData?.let {
                                                    getModuleDataDataPointXvalueSize4Axis(
                                                        it,
                                                        xValueList,
                                                        zIotMainReport.viewConfig.yaxis.measures
                                                    )
                                                }

                                            (zIotMainReport.tabulatedTypeData as ModulePropsInstance).apply {
                                                // Fills the container in place. The null checks
                                                // mirror the ?.let calls above, so a missing value
                                                // array leaves those lists empty.
                                                headerData.addAll(headersList)
                                                if (dataPointList != null) {
                                                    xAxisValueList.addAll(dataPointList)
                                                }
                                                if (response != null) {
                                                    this.dataPointValueList.addAll(response)
                                                }
                                                // The raw value array is also kept under the key
                                                // value. org.json's put removes the key when given
                                                // null, so a missing array leaves response without
                                                // that key.
                                                this.response.put("value", jsonArrayData)
                                                if (responseDynamicList != null) {
                                                    responseCount.addAll(responseDynamicList)
                                                }
                                                if (dataPointValueList != null) {
                                                    responseAxisCount.addAll(
                                                        dataPointValueList
                                                    )
                                                }
                                                if (dataPointValueListTmp != null) {
                                                    response4AxisCount.addAll(
                                                        dataPointValueListTmp
                                                    )
                                                }
                                                // measureLine is appended last and does not depend
                                                // on the response.
                                                measureLine.addAll(measureList)
                                            }
                                        }

                                        is   SummaryInstance -> {
                                            // The same TabulatedReport read again under a
                                            // shadowing name. It is the same object as the outer
                                            // zIotMainReport.
                                            val zIotMainReport = (zIotReport.data as TabulatedReport)
                                            // The cross-section kind that matrix_view_type
                                            // selected in the metadata phase.
                                            val crossSectionType =
                                                (zIotMainReport.tabulatedTypeData as SummaryInstance).crossSectionData as CrossSectionType
                                            // Summary layouts need the value array, which is
                                            // asserted non-null here before any cross-type
                                            // processing. Because of that assertion, the ?.let
                                            // guards that follow always run their helpers.
                                            getResponseMethod(jsonArrayData!!)
                                            when (crossSectionType) {
                                                is CrossTypeOne -> {
                                                    // Type one follows the module_props path. Headers
                                                    // and xValueList come from the configuration, and
                                                    // the same five value-array helpers are called with
                                                    // those x values.
                                                    val headerValueType = getTabulatedCrossOneHeader(
                                                        zIotMainReport.viewConfig
                                                    )
                                                    val xValueList =
                                                        getXValueModulePropsCrossOneHeaderList(
                                                            zIotMainReport.viewConfig
                                                        )
                                                    val dataPointList =
                                                        jsonArrayData?.let {
                                                            getModuleDataResponseOne(
                                                                it,
                                                                xValueList
                                                            )
                                                        }

                                                    val response = jsonArrayData?.let {
                                                        getSmartViewDataDataPointResponse(
                                                            it,
                                                            xValueList,
                                                            zIotMainReport.viewConfig.yaxis.measures,
                                                            zIotMainReport.viewConfig.yaxis.entities
                                                        )
                                                    }
                                                    val responseDynamicList = jsonArrayData?.let {
                                                        getModuleDataDataPointSize(
                                                            it,
                                                            xValueList,
                                                            zIotMainReport.viewConfig.yaxis.measures
                                                        )
                                                    }
                                                    val dataPointValueList =
                                                        jsonArrayData?.let {
                                                            getModuleDataDataPointXvalueSize(
                                                                it,
                                                                xValueList,
                                                                zIotMainReport.viewConfig.yaxis.measures
                                                            )
                                                        }
                                                    val dataPointValueListTmp =
                                                        jsonArrayData?.let {
                                                            getModuleDataDataPointXvalueSize4Axis(
                                                                it,
                                                                xValueList,
                                                                zIotMainReport.viewConfig.yaxis.measures
                                                            )
                                                        }
                                                    ((zIotMainReport.tabulatedTypeData) as SummaryInstance
                                                            ).crossSectionData.let {
                                                        (it as CrossTypeOne).apply {
                                                            // Fills the type-one container the same way the
                                                            // module_props block does, except that there is no
                                                            // measureLine.
                                                            this.headerData.addAll(headerValueType)
                                                            if (dataPointList != null) {
                                                                this.xAxisValueList.addAll(dataPointList)
                                                            }
                                                            if (response != null) {
                                                                this.dataPointValueList.addAll(
                                                                    response
                                                                )
                                                            }
                                                            // Keeps the raw value array under value, as the
                                                            // module_props container does.
                                                            this.response.put(
                                                                "value",
                                                                jsonArrayData
                                                            )
                                                            if (responseDynamicList != null) {
                                                                this.responseCount.addAll(
                                                                    responseDynamicList
                                                                )
                                                            }
                                                            if (dataPointValueList != null) {
                                                                this.responseAxisCount.addAll(
                                                                    dataPointValueList
                                                                )
                                                            }
                                                            if (dataPointValueListTmp != null) {
                                                                this.response4AxisCount.addAll(
                                                                    dataPointValueListTmp
                                                                )
                                                            }
                                                        }
                                                    }
                                                }

                                                is CrossTypeTwo -> {
                                                    // Type two derives its x values from the value array
                                                    // together with the configuration, through the
                                                    // cross-two helpers, rather than from the
                                                    // configuration alone.
                                                    val moduleXvalueList = jsonArrayData?.let {
                                                        getTabulatedCrossTwoHeader(
                                                            it,
                                                            zIotMainReport.viewConfig
                                                        )
                                                    }
                                                    val dataPointXvalueList =
                                                        jsonArrayData?.let {
                                                            getTabulatedCrossTwoDataPoint(
                                                                it,
                                                                zIotMainReport.viewConfig
                                                            )
                                                        }
                                                    // There are two count lists. responseCount comes
                                                    // from the size helper and response4AxisCount from
                                                    // the SizeOne helper, and only the latter is logged.
                                                    val responseCount =
                                                        jsonArrayData?.let {
                                                            getTabulatedCrossTwoDataPointSize(
                                                                it,
                                                                zIotMainReport.viewConfig
                                                            )
                                                        }
                                                    val response4AxisCount =
                                                        jsonArrayData?.let {
                                                            getTabulatedCrossTwoDataPointSizeOne(
                                                                it,
                                                                zIotMainReport.viewConfig
                                                            )
                                                        }
                                                    Log.e("testedOne", response4AxisCount.toString())
                                                    // categories is read directly from reports_data, not
                                                    // from value. reportDataObject cannot be null here,
                                                    // because value was found inside it before the
                                                    // assertion above.
                                                    val xAxisValueResponseList =
                                                        reportDataObject.optJSONArray("categories")
                                                    ((zIotMainReport.tabulatedTypeData) as SummaryInstance
                                                            ).crossSectionData.let {
                                                        (it as CrossTypeTwo).apply {
                                                            if (moduleXvalueList != null) {
                                                                this.xAxisValueList.addAll(
                                                                    moduleXvalueList
                                                                )
                                                            }
                                                            if (dataPointXvalueList != null) {
                                                                this.dataPointValueList.addAll(
                                                                    dataPointXvalueList
                                                                )
                                                            }
                                                            // xValueResponse keeps the categories array under
                                                            // value. A missing array leaves the key absent,
                                                            // because put with null removes it.
                                                            this.xValueResponse.put(
                                                                "value",
                                                                xAxisValueResponseList
                                                            )
                                                            // The measures are copied unchanged from the
                                                            // configuration rather than reordered through
                                                            // getModuleMeasureLineUp.
                                                            this.measureList.addAll(zIotMainReport.viewConfig.yaxis.measures)
                                                            if (responseCount != null) {
                                                                this.responseCount.addAll(
                                                                    responseCount
                                                                )
                                                            }
                                                            if (response4AxisCount != null) {
                                                                this.response4AxisCount.addAll(
                                                                    response4AxisCount
                                                                )
                                                            }
                                                        }
                                                    }
                                                }

                                                is CrossTypeThree -> {
                                                    // Type three reuses every cross-two helper and then
                                                    // adds a module props list built from the
                                                    // configuration.
                                                    val moduleXvalueList = jsonArrayData?.let {
                                                        getTabulatedCrossTwoHeader(
                                                            it,
                                                            zIotMainReport.viewConfig
                                                        )
                                                    }
                                                    val dataPointXvalueList =
                                                        jsonArrayData?.let {
                                                            getTabulatedCrossTwoDataPoint(
                                                                it,
                                                                zIotMainReport.viewConfig
                                                            )
                                                        }
                                                    // As in type two, the categories array is read from
                                                    // the same reports_data object that held value.
                                                    val xAxisValueResponseList =
                                                        reportDataObject.optJSONArray("categories")
                                                    val responseCount =
                                                        jsonArrayData?.let {
                                                            getTabulatedCrossTwoDataPointSize(
                                                                it,
                                                                zIotMainReport.viewConfig
                                                            )
                                                        }
                                                    val response4AxisCount =
                                                        jsonArrayData?.let {
                                                            getTabulatedCrossTwoDataPointSizeOne(
                                                                it,
                                                                zIotMainReport.viewConfig
                                                            )
                                                        }
                                                    // moduleList depends only on the configuration, so
                                                    // modulePropsList is filled even if a value-array
                                                    // helper returns null.
                                                    val moduleList =
                                                        getXValueTabulatedCrossThreeHeaderList(
                                                            zIotMainReport.viewConfig
                                                        )
                                                    ((zIotMainReport.tabulatedTypeData) as SummaryInstance
                                                            ).crossSectionData.let {
                                                        (it as CrossTypeThree).apply {
                                                            if (moduleXvalueList != null) {
                                                                this.xAxisValueList.addAll(
                                                                    moduleXvalueList
                                                                )
                                                            }
                                                            if (dataPointXvalueList != null) {
                                                                this.dataPointValueList.addAll(
                                                                    dataPointXvalueList
                                                                )
                                                            }
                                                            this.xValueResponse.put(
                                                                "value",
                                                                xAxisValueResponseList
                                                            )
                                                            // This list is what separates type three from type
                                                            // two; the other fields are filled identically.
                                                            this.modulePropsList.addAll(
                                                                moduleList
                                                            )
                                                            this.measureList.addAll(zIotMainReport.viewConfig.yaxis.measures)
                                                            if (responseCount != null) {
                                                                this.responseCount.addAll(
                                                                    responseCount
                                                                )
                                                            }
                                                            if (response4AxisCount != null) {
                                                                this.response4AxisCount.addAll(
                                                                    response4AxisCount
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Success is published with the same TabulatedReport that
                                    // MetaDataSuccess held, now with filled containers. Under the
                                    // module_props layout, a missing value array still reaches
                                    // this point with only headerData and measureLine filled.
                                    setState {
                                        copy(
                                            reportMetaDataState = SmartViewContract.ReportMetaDataState.Success(
                                                zIotMainReport
                                            )
                                        )
                                    }
                                }
                                "smart_view" -> {
                                    // This repeats the tabulated processing exactly, apart from
                                    // two log calls. A change to one branch has to be mirrored in
                                    // the other for the two report types to render alike.
                                    val zIotReport = successState
                                    val jsonArrayData = reportDataObject?.optJSONArray("value")
                                    val zIotMainReport = (zIotReport.data as TabulatedReport)
                                    // The same dispatch on the container type that the metadata
                                    // phase built for smart_view.
                                    when((zIotMainReport.tabulatedTypeData) as TabulatedType) {
                                        is TabulatedTimeInstance -> {
                                            val headersList = getTabulatedHeader(
                                                zIotMainReport.viewConfig
                                            )
                                            val entityList = getEntityList(
                                                zIotMainReport.viewConfig
                                            )
                                            // The value array is passed to the time helpers even
                                            // when it is null, exactly as in the tabulated branch.
                                            val reportData = getReportData(jsonArrayData)
                                            val xValueList = getXValueList(jsonArrayData)
                                            val dataPointValueList =
                                                getTimeInstanceResponse(xValueList,reportData,headersList)
                                            (zIotMainReport.tabulatedTypeData as TabulatedTimeInstance).apply {
                                                this.headerData.addAll(headersList)
                                                this.entityList.addAll(entityList)
                                                this.reportData.addAll(dataPointValueList)
                                                this.xValueList.addAll(xValueList)
                                            }
                                        }
                                        is ModulePropsInstance -> {
                                            // Headers and the x-value key list come from the
                                            // configuration. The value-array helpers that follow
                                            // are guarded by ?.let.
                                            val headersList = getTabulatedSummaryModulePropsHeader(
                                                zIotMainReport.viewConfig
                                            )
                                            val xValueList = zIotMainReport.viewConfig.let {
                                                getXValueSummaryModulePropsHeaderList(it)
                                            }
                                            val dataPointList =
                                                jsonArrayData?.let {
                                                    getModuleDataResponseOne(
                                                        it,
                                                        xValueList
                                                    )
                                                }
                                            val response = jsonArrayData?.let {
                                                getSmartViewDataDataPointResponse(
                                                    it,
                                                    xValueList,
                                                    zIotMainReport.viewConfig.yaxis.measures,
                                                    zIotMainReport.viewConfig.yaxis.entities
                                                )
                                            }
                                            // Derived from the measures alone, so this list is
                                            // filled whether or not the response held a value
                                            // array.
                                            val measureList =
                                                getModuleMeasureLineUp(zIotMainReport.viewConfig.yaxis.measures)

                                            // The three count helpers differ only in which count
                                            // list they feed; each receives the same array, x
                                            // values and measures.
                                            val responseDynamicList = jsonArrayData?.let {
                                                getModuleDataDataPointSize(
                                                    it,
                                                    xValueList,
                                                    zIotMainReport.viewConfig.yaxis.measures
                                                )
                                            }
                                            val dataPointValueList =
                                                jsonArrayData?.let {
                                                    getModuleDataDataPointXvalueSize(
                                                        it,
                                                        xValueList,
                                                        zIotMainReport.viewConfig.yaxis.measures
                                                    )
                                                }
                                            val dataPointValueListTmp =
                                                jsonArrayData?.let {
                                                    getModuleDataDataPointXvalueSize4Axis(
                                                        it,
                                                        xValueList,
                                                        zIotMainReport.viewConfig.yaxis.measures
                                                    )
                                                }

                                            (zIotMainReport.tabulatedTypeData as ModulePropsInstance).apply {
                                                headerData.addAll(headersList)
                                                if (dataPointList != null) {
                                                    xAxisValueList.addAll(dataPointList)
                                                }
                                                if (response != null) {
                                                    this.dataPointValueList.addAll(response)
                                                }
                                                // A missing value array removes the key instead of
                                                // storing null, as put does in the tabulated branch.
                                                this.response.put("value", jsonArrayData)
                                                if (responseDynamicList != null) {
                                                    responseCount.addAll(responseDynamicList)
                                                }
                                                if (dataPointValueList != null) {
                                                    responseAxisCount.addAll(
                                                        dataPointValueList
                                                    )
                                                }
                                                if (dataPointValueListTmp != null) {
                                                    response4AxisCount.addAll(
                                                        dataPointValueListTmp
                                                    )
                                                }
                                                measureLine.addAll(measureList)
                                            }
                                        }

                                        is   SummaryInstance -> {
                                            // Shadows the outer name with the same object so the
                                            // cross-type code matches the tabulated copy line for
                                            // line.
                                            val zIotMainReport = (zIotReport.data as TabulatedReport)
                                            val crossSectionType =
                                                (zIotMainReport.tabulatedTypeData as SummaryInstance).crossSectionData as CrossSectionType
                                            // The smart_view summary layout requires the value
                                            // array in the same way, through a non-null assertion
                                            // before dispatch.
                                            getResponseMethod(jsonArrayData!!)
                                            when (crossSectionType) {
                                                is CrossTypeOne -> {
                                                    // Type-one headers come from their own helper, but
                                                    // the x values and data use the same helpers as
                                                    // module_props.
                                                    val headerValueType = getTabulatedCrossOneHeader(
                                                        zIotMainReport.viewConfig
                                                    )
                                                    val xValueList =
                                                        getXValueModulePropsCrossOneHeaderList(
                                                            zIotMainReport.viewConfig
                                                        )
                                                    val dataPointList =
                                                        jsonArrayData?.let {
                                                            getModuleDataResponseOne(
                                                                it,
                                                                xValueList
                                                            )
                                                        }

                                                    val response = jsonArrayData?.let {
                                                        getSmartViewDataDataPointResponse(
                                                            it,
                                                            xValueList,
                                                            zIotMainReport.viewConfig.yaxis.measures,
                                                            zIotMainReport.viewConfig.yaxis.entities
                                                        )
                                                    }
                                                    val responseDynamicList = jsonArrayData?.let {
                                                        getModuleDataDataPointSize(
                                                            it,
                                                            xValueList,
                                                            zIotMainReport.viewConfig.yaxis.measures
                                                        )
                                                    }
                                                    val dataPointValueList =
                                                        jsonArrayData?.let {
                                                            getModuleDataDataPointXvalueSize(
                                                                it,
                                                                xValueList,
                                                                zIotMainReport.viewConfig.yaxis.measures
                                                            )
                                                        }
                                                    val dataPointValueListTmp =
                                                        jsonArrayData?.let {
                                                            getModuleDataDataPointXvalueSize4Axis(
                                                                it,
                                                                xValueList,
                                                                zIotMainReport.viewConfig.yaxis.measures
                                                            )
                                                        }
                                                    ((zIotMainReport.tabulatedTypeData) as SummaryInstance
                                                            ).crossSectionData.let {
                                                        (it as CrossTypeOne).apply {
                                                            // Appends into the type-one container created empty
                                                            // in the metadata phase, in the same order as the
                                                            // tabulated copy.
                                                            this.headerData.addAll(headerValueType)
                                                            if (dataPointList != null) {
                                                                this.xAxisValueList.addAll(dataPointList)
                                                            }
                                                            if (response != null) {
                                                                this.dataPointValueList.addAll(
                                                                    response
                                                                )
                                                            }
                                                            this.response.put(
                                                                "value",
                                                                jsonArrayData
                                                            )
                                                            if (responseDynamicList != null) {
                                                                this.responseCount.addAll(
                                                                    responseDynamicList
                                                                )
                                                            }
                                                            if (dataPointValueList != null) {
                                                                this.responseAxisCount.addAll(
                                                                    dataPointValueList
                                                                )
                                                            }
                                                            if (dataPointValueListTmp != null) {
                                                                this.response4AxisCount.addAll(
                                                                    dataPointValueListTmp
                                                                )
                                                            }
                                                        }
                                                    }
                                                }

                                                is CrossTypeTwo -> {
                                                    // Type two again takes its x values from the value
                                                    // array combined with the configuration.
                                                    val moduleXvalueList = jsonArrayData?.let {
                                                        getTabulatedCrossTwoHeader(
                                                            it,
                                                            zIotMainReport.viewConfig
                                                        )
                                                    }
                                                    val dataPointXvalueList =
                                                        jsonArrayData?.let {
                                                            getTabulatedCrossTwoDataPoint(
                                                                it,
                                                                zIotMainReport.viewConfig
                                                            )
                                                        }
                                                    val responseCount =
                                                        jsonArrayData?.let {
                                                            getTabulatedCrossTwoDataPointSize(
                                                                it,
                                                                zIotMainReport.viewConfig
                                                            )
                                                        }
                                                    val response4AxisCount =
                                                        jsonArrayData?.let {
                                                            getTabulatedCrossTwoDataPointSizeOne(
                                                                it,
                                                                zIotMainReport.viewConfig
                                                            )
                                                        }
                                                    Log.e("testedOne", response4AxisCount.toString())
                                                    // Read from the reports_data object that already
                                                    // produced value, so it is not null at this point.
                                                    val xAxisValueResponseList =
                                                        reportDataObject.optJSONArray("categories")
                                                    ((zIotMainReport.tabulatedTypeData) as SummaryInstance
                                                            ).crossSectionData.let {
                                                        (it as CrossTypeTwo).apply {
                                                            if (moduleXvalueList != null) {
                                                                this.xAxisValueList.addAll(
                                                                    moduleXvalueList
                                                                )
                                                            }
                                                            if (dataPointXvalueList != null) {
                                                                this.dataPointValueList.addAll(
                                                                    dataPointXvalueList
                                                                )
                                                            }
                                                            this.xValueResponse.put(
                                                                "value",
                                                                xAxisValueResponseList
                                                            )
                                                            // The measures are copied as configured, with no
                                                            // lineup step.
                                                            this.measureList.addAll(zIotMainReport.viewConfig.yaxis.measures)
                                                            if (responseCount != null) {
                                                                this.responseCount.addAll(
                                                                    responseCount
                                                                )
                                                            }
                                                            if (response4AxisCount != null) {
                                                                this.response4AxisCount.addAll(
                                                                    response4AxisCount
                                                                )
                                                            }
                                                        }
                                                    }
                                                }

                                                is CrossTypeThree -> {
                                                    // Type three uses the cross-two helpers for x
                                                    // values, data points and both count lists.
                                                    val moduleXvalueList = jsonArrayData?.let {
                                                        getTabulatedCrossTwoHeader(
                                                            it,
                                                            zIotMainReport.viewConfig
                                                        )
                                                    }
                                                    val dataPointXvalueList =
                                                        jsonArrayData?.let {
                                                            getTabulatedCrossTwoDataPoint(
                                                                it,
                                                                zIotMainReport.viewConfig
                                                            )
                                                        }
                                                    val xAxisValueResponseList =
                                                        reportDataObject.optJSONArray("categories")
                                                    val responseCount =
                                                        jsonArrayData?.let {
                                                            getTabulatedCrossTwoDataPointSize(
                                                                it,
                                                                zIotMainReport.viewConfig
                                                            )
                                                        }
                                                    val response4AxisCount =
                                                        jsonArrayData?.let {
                                                            getTabulatedCrossTwoDataPointSizeOne(
                                                                it,
                                                                zIotMainReport.viewConfig
                                                            )
                                                        }
                                                    // Built from the configuration only, so
                                                    // modulePropsList does not depend on the response.
                                                    val moduleList =
                                                        getXValueTabulatedCrossThreeHeaderList(
                                                            zIotMainReport.viewConfig
                                                        )
                                                    ((zIotMainReport.tabulatedTypeData) as SummaryInstance
                                                            ).crossSectionData.let {
                                                        (it as CrossTypeThree).apply {
                                                            if (moduleXvalueList != null) {
                                                                this.xAxisValueList.addAll(
                                                                    moduleXvalueList
                                                                )
                                                            }
                                                            if (dataPointXvalueList != null) {
                                                                this.dataPointValueList.addAll(
                                                                    dataPointXvalueList
                                                                )
                                                            }
                                                            this.xValueResponse.put(
                                                                "value",
                                                                xAxisValueResponseList
                                                            )
                                                            this.modulePropsList.addAll(
                                                                moduleList
                                                            )
                                                            this.measureList.addAll(zIotMainReport.viewConfig.yaxis.measures)
                                                            if (responseCount != null) {
                                                                this.responseCount.addAll(
                                                                    responseCount
                                                                )
                                                            }
                                                            if (response4AxisCount != null) {
                                                                this.response4AxisCount.addAll(
                                                                    response4AxisCount
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Publishes the filled smart_view report as Success, replacing
                                    // MetaDataSuccess with the same object.
                                    setState {
                                        copy(
                                            reportMetaDataState = SmartViewContract.ReportMetaDataState.Success(
                                                zIotMainReport
                                            )
                                        )
                                    }
                                }
                                "data_explorer" -> {
                                    // The cast below assumes that the aggregation-mode metadata
                                    // branch built a DataExploreReport. If the mode is neither
                                    // aggregation nor raw, nothing is published and
                                    // MetaDataSuccess remains.
                                    if (mainReportData.aggregatedMode=="aggregation"){
                                        val mainReportZIot = successState
                                        val zIotMainReport = (mainReportZIot.data as DataExploreReport)
                                        // Collects one row per axis label before anything is
                                        // appended to the report.
                                        val devideList = arrayListOf<ArrayList<String>>()
                                        val jsonArrayData = reportDataObject?.optJSONArray("value")
                                        // When value is missing nothing is published, so the state
                                        // stays MetaDataSuccess and the report has no rows.
                                        if (jsonArrayData != null) {
                                            // getReportAxisArray is called with time as both the
                                            // group and the period. It yields one axis label per
                                            // row, and the length of axisArray decides the row
                                            // count.
                                            val axisArray = getReportAxisArray(
                                                jsonArrayData,
                                                "time",
                                                "time"
                                            )
                                            // reportDataArrayOne is indexed in step with
                                            // axisArray, so entry i must belong to axis label i.
                                            val reportDataArrayOne =
                                                getReportDataArray(jsonArrayData)
                                            val copyList =
                                                getTabulatedRecordListCopy(
                                                    zIotMainReport.viewConfig,
                                                    jsonArrayData
                                                )
                                            // Each row is the axis label followed by one cell per
                                            // measure, in configuration order. Example: labels
                                            // [t1, t2], measures m1 and m2, and entry 0 holding
                                            // only m1 = 5 give the row [t1, 5, --] for t1.
                                            for ((index, axisValue) in axisArray.withIndex()) {
                                                val deviderArrayList = ArrayList<String>()
                                                deviderArrayList.add(axisValue)
                                                Log.e(
                                                    "meastekdjnc",
                                                    reportDataArrayOne.toString()
                                                )
                                                val mapListTmp = reportDataArrayOne[index]
                                                for (items in zIotMainReport.viewConfig.yaxis.measures) {
                                                    // A measure id absent from the entry shows as --.
                                                    // Every row therefore has one more cell than there
                                                    // are measures, matching headers whenever xaxis has
                                                    // at least one entry.
                                                    val value = mapListTmp[items.id] ?: "--"
                                                    deviderArrayList.add(value)
                                                }
                                                devideList.add(deviderArrayList)
                                            }
                                            (zIotMainReport).dataList.addAll(devideList)
                                            // Publishes the same DataExploreReport, now holding
                                            // its rows, as Success.
                                            setState {
                                                copy(
                                                    reportMetaDataState = SmartViewContract.ReportMetaDataState.Success(
                                                        zIotMainReport
                                                    )
                                                )
                                            }
                                        }

                                    }
                                    else if (mainReportData.aggregatedMode=="raw"){
                                        val mainReportZIot = successState
                                        // The cast assumes the raw-mode metadata branch built a
                                        // DataExploreRawReport.
                                        val zIotMainReport = (mainReportZIot.data as DataExploreRawReport)
                                        val devideList = arrayListOf<ArrayList<String>>()
                                        val jsonArrayData = reportDataObject?.optJSONArray("value")
                                        // As in aggregation mode, a missing value array publishes
                                        // nothing and leaves MetaDataSuccess in place.
                                        if (jsonArrayData != null) {
                                            // The axis labels use time for both arguments, which
                                            // lines up with the fixed time header built in the
                                            // metadata phase.
                                            val axisArray = getReportAxisArray(
                                                jsonArrayData,
                                                "time",
                                                "time"
                                            )
                                            val reportDataArrayOne =
                                                getReportDataArray(jsonArrayData)

                                            // The rows have the same shape as in aggregation mode.
                                            // Here the measures come from the raw configuration
                                            // the report holds, and a missing measure again shows
                                            // as --.
                                            for ((index, axisValue) in axisArray.withIndex()) {
                                                val deviderArrayList = ArrayList<String>()
                                                deviderArrayList.add(axisValue)
                                                val mapListTmp = reportDataArrayOne[index]
                                                for (items in zIotMainReport.viewConfig.yaxis.measures) {
                                                    val value = mapListTmp[items.id] ?: "--"
                                                    deviderArrayList.add(value)
                                                }
                                                devideList.add(deviderArrayList)
                                            }
                                            (zIotMainReport).dataList.addAll(devideList)
                                            // Publishes the raw report with its rows as Success.
                                            setState {
                                                copy(
                                                    reportMetaDataState = SmartViewContract.ReportMetaDataState.Success(
                                                        zIotMainReport
                                                    )
                                                )
                                            }
                                        }

                                    }
                                }
                                "aggregated"->{
                                    // Checked again before this phase reads yaxis through the
                                    // stored configuration.
                                    if (mainReportData.viewConfig.yaxis == null) {
                                        setState {
                                            copy(
                                                reportMetaDataState = SmartViewContract.ReportMetaDataState.Error(
                                                    "Configuration Missing"
                                                )
                                            )
                                        }
                                        return@launch
                                    }
                                    // The grouping test repeats the metadata phase's choice, so
                                    // module_props here matches the AggregatedModulePropsReport
                                    // built there. Only time grouping reaches the else branch,
                                    // because every other grouping stopped at Idle.
                                    if (mainReportData.viewConfig.grouping_type=="module_props"){
                                        val mainReportZIot = successState
                                        // The cast matches the module_props class built in the
                                        // metadata phase.
                                        val zIotMainReport = (mainReportZIot.data as AggregatedModulePropsReport)

                                        val devideList = arrayListOf<ArrayList<String>>()
                                        val jsonArrayData = reportDataObject?.optJSONArray("value")
                                        // A missing value array publishes nothing, leaving
                                        // MetaDataSuccess in place.
                                        if (jsonArrayData != null) {
                                            // Axis labels are read from the value array under the
                                            // first xaxis field id.
                                            val getAxisList = getReportModulePropsAxisArray(
                                                jsonArrayData,
                                                zIotMainReport.viewConfig.xaxis[0].group_by.field_info.id
                                            )
                                            // Yields entries that pair an xValue with a
                                            // measureValue. It uses the report's xAxisMeasureList
                                            // and the same first field id as the axis labels.
                                            val reportDataArrayOne =
                                                getReportDataArrayModuleProps(
                                                    jsonArrayData, zIotMainReport.xAxisMeasureList,
                                                    zIotMainReport.viewConfig.xaxis[0].group_by.field_info.id
                                                )

                                            // Cells are gathered by matching xValue rather than by
                                            // index, so a row holds every measureValue whose
                                            // xValue equals its label, in list order. Example:
                                            // entries (a,1), (b,2), (a,3) give the row [a, 1, 3]
                                            // for label a and [b, 2] for label b.
                                            for ((index, axisValue) in getAxisList.withIndex()) {
                                                val deviderArrayList = ArrayList<String>()
                                                deviderArrayList.add(axisValue)
                                                reportDataArrayOne.forEach {
                                                    if (axisValue == it.xValue) {
                                                        deviderArrayList.add(it.measureValue)
                                                    }
                                                }
                                                Log.e("successState", deviderArrayList.toString())
                                                devideList.add(deviderArrayList)

                                            }
                                            (zIotMainReport).dataList.addAll(devideList)
                                            Log.e("successState--11", zIotMainReport.toString())
                                            // Publishes the module-props report, with its rows
                                            // appended to dataList, as Success.
                                            setState {
                                                copy(
                                                    reportMetaDataState = SmartViewContract.ReportMetaDataState.Success(
                                                        zIotMainReport
                                                    )
                                                )
                                            }

                                        }

                                    }
                                    else{
                                        val mainReportZIot = successState
                                        // The cast matches the time-grouping AggregatedReport
                                        // built in the metadata phase.
                                        val zIotMainReport = (mainReportZIot.data as AggregatedReport)
                                        val devideList = arrayListOf<ArrayList<String>>()
                                        val jsonArrayData = reportDataObject?.optJSONArray("value")
                                        if (jsonArrayData != null) {
                                            // The report's groupType and periodTime decide how
                                            // axis labels are read from the value array.
                                            val getAxisList = getReportAxisArray(
                                                jsonArrayData, zIotMainReport.groupType,
                                                zIotMainReport.periodTime
                                            )
                                            // The first xaxis key identifies each entry's x value,
                                            // and the report's measure list decides which measure
                                            // values are produced.
                                            val reportDataArrayOne =
                                                getReportDataArrayOne(
                                                    jsonArrayData, zIotMainReport.xAxisMeasureList,
                                                    zIotMainReport.viewConfig.xaxis[0].group_by.key
                                                )
                                            // Uses the same xValue matching as the module_props
                                            // branch. A label with no matching entry gets a row
                                            // holding only the label.
                                            for ((index, axisValue) in getAxisList.withIndex()) {
                                                val deviderArrayList = ArrayList<String>()
                                                deviderArrayList.add(axisValue)
                                                // A logging pass only; it does not change the row
                                                // being built.
                                                reportDataArrayOne.forEach {
                                                    Log.e("hdkcb", it.xValue)
                                                }
                                                reportDataArrayOne.forEach {
                                                    if (axisValue == it.xValue) {
                                                        deviderArrayList.add(it.measureValue)
                                                    }
                                                }

                                                devideList.add(deviderArrayList)

                                            }
                                            (zIotMainReport).dataList.addAll(devideList)
                                            // Publishes the filled AggregatedReport as Success.
                                            setState {
                                                copy(
                                                    reportMetaDataState = SmartViewContract.ReportMetaDataState.Success(
                                                        zIotMainReport
                                                    )
                                                )
                                            }

                                        }
                                    }
                                }
                                else ->{

                                }
                            }

                        }
                    }
                    //// value events ends
                }
            }
            }

    }


    /**
     * Starts reportMetaDataState at Loading, so the screen shows loading until the init coroutine
     * publishes a result. Only the first three arguments are named, so the positional ones that
     * follow must keep ReportUiState's parameter order.
     */
    override fun createInitialState(): SmartViewContract.ReportUiState {
        return SmartViewContract.ReportUiState(
            defaultReportState = DefaultCustomViewState.Loading,
            reportCategoryState = CustomViewsState.Loading,
            selectedReport = "",
            "",
            "",
            SmartViewContract.ReportMetaState.Idle,
        arrayListOf(),
            arrayListOf(),
            SmartViewContract.ReportMetaDataState.Loading, ZohoIotDestinations.Main, DashboardType.group,false,"", JSONArray(),"",false,"","")
    }


    /**
     * Returns without acting on any event, so no event can reload the report or change the state
     * set by init.
     */
    override suspend fun handleEvent(events: SmartViewContract.Event) {

    }

    /**
     * The metadata request. Its Resource is consumed only by the init coroutine.
     */
    private suspend fun getReportDataApi(reportId: String) = dashBoardRepo.getReportData(reportId)
    /**
     * The period default is a JSON object string with the key thisyear. The only call shown passes
     * just the id, so that default is always sent, together with the fixed numbers and the empty
     * string given to getReportValueData.
     */
    private suspend fun getReportDataValueApi(reportId: String,
                                              period: String ="{\"key\":\"thisyear\"}",) = dashBoardRepo.getReportValueData(reportId,1,4,"",period)

}
