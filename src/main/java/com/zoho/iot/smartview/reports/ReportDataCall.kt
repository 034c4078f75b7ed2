/*
 * Fetches one page of report data for the selected custom view and turns the response into the
 * table or chart data held by the already loaded report metadata. It then publishes that data
 * through setState. reportDataCall does nothing unless reportMetaDataState is MetaDataSuccess. It
 * maps failure, no-network and no-data results to their states, and on success it first stores
 * paging info in infoMeta. The report type then picks a path. Tabulated reports fill the
 * type-specific lists of their TabulatedReport, and aggregated and data_explorer reports build
 * rows of strings into dataList. Results are appended to the lists the metadata object already
 * holds, and that same object is wrapped in ReportMetaDataState.Success, while the JSON parsing
 * itself is done by the reportwrapper helpers.
 */
package com.zoho.iot.smartview.reports

import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.smartview.reports.ReportsContract.ReportMetaDataState
import com.zoho.iot.smartview.reports.reportwrapper.getModuleDataDataPointResponse
import com.zoho.iot.smartview.reports.reportwrapper.getModuleDataDataPointXvalueSize4Axis
import com.zoho.iot.smartview.reports.reportwrapper.getModuleDataDataPointXvalueSize
import com.zoho.iot.smartview.reports.reportwrapper.getModuleDataDataPointSize
import com.zoho.iot.smartview.reports.reportwrapper.getModuleDataResponseOne
import com.zoho.iot.smartview.reports.reportwrapper.getModuleMeasureLineUp
import com.zoho.iot.smartview.reports.reportwrapper.getReportModulePropsAxisArray
import com.zoho.iot.smartview.reports.reportwrapper.getReportDataArrayModuleProps
import com.zoho.iot.smartview.reports.reportwrapper.getReportAxisArray
import com.zoho.iot.smartview.reports.reportwrapper.getReportDataArrayOne
import com.zoho.iot.smartview.reports.reportwrapper.getReportDataArray
import com.zoho.iot.smartview.reports.reportwrapper.getTabulatedRecordListCopy
import com.zoho.iot.smartview.reports.reportwrapper.getNumberFormatValue
import com.zoho.iot.smartview.reports.reportwrapper.getTabulatedHeader
import com.zoho.iot.smartview.reports.reportwrapper.getEntityList
import com.zoho.iot.smartview.reports.reportwrapper.getReportData
import com.zoho.iot.smartview.reports.reportwrapper.getXValueList
import com.zoho.iot.smartview.reports.reportwrapper.getTimeInstanceResponse
import com.zoho.iot.smartview.reports.reportwrapper.getTabulatedSummaryModulePropsHeader
import com.zoho.iot.smartview.reports.reportwrapper.getXValueSummaryModulePropsHeaderList
import com.zoho.iot.smartview.reports.reportwrapper.getResponseMethod
import com.zoho.iot.smartview.reports.reportwrapper.getTabulatedCrossOneHeader
import com.zoho.iot.smartview.reports.reportwrapper.getXValueModulePropsCrossOneHeaderList
import com.zoho.iot.smartview.reports.reportwrapper.getTabulatedCrossTwoHeader
import com.zoho.iot.smartview.reports.reportwrapper.getTabulatedCrossTwoDataPoint
import com.zoho.iot.smartview.reports.reportwrapper.getTabulatedCrossTwoDataPointSize
import com.zoho.iot.smartview.reports.reportwrapper.getTabulatedCrossTwoDataPointSizeOne
import com.zoho.iot.smartview.reports.reportwrapper.getXValueTabulatedCrossThreeHeaderList
import com.zoho.iot.utils.Log
import org.json.JSONArray
import org.json.JSONObject

/**
 * Extension on ReportsViewModel, so uiState and setState are the view model's own. reportDataState
 * is the metadata result loaded earlier. pageCount and perPage go straight to the data request.
 * Only successState.reportType is read, to choose how the payload is parsed. Nothing is returned;
 * the effect is the series of setState calls below.
 */
internal suspend fun ReportsViewModel.reportDataCall(
    reportDataState: ReportMetaDataState?,
    pageCount: Int,
    perPage: Int,
    successState: ZIotReport
) {
        // Data is only laid out against loaded metadata, so any other state, null included,
        // returns without a request or a state change. Because reportDataState is a parameter,
        // this check also smart-casts it to MetaDataSuccess for the rest of the body.
        if(reportDataState is ReportMetaDataState.MetaDataSuccess) {
            // The request is scoped to the custom view chosen in the UI state at the moment of the
            // call.
            val customViewId = uiState.value.customViewTextUiState.selectedCVId
            // Suspends until the request completes; the kind of Resource returned decides which
            // branch below updates the state.
            val result = getReportDataValueApi(customViewId, pageCount, perPage)
            Log.e("successState1", result.toString())
            when (result) {
                is Resource.Failure -> {
                    // The failure text is parsed as a JSON object with code and message fields. A
                    // text that is not a JSON object makes the org.json constructor throw
                    // JSONException, which leaves this function.
                    val errorJson = JSONObject(result.exception)
                    val code = errorJson.optString("code")
                    val errorMessage = errorJson.optString("message")
                    if (code == "INVALID_URL_PATTERN") {
                        // The server's code becomes the Error title and its message the error
                        // text, with the numeric code fixed at -1.
                        setState {
                            copy(
                                reportMetaDataState = ReportMetaDataState.Error(
                                    error = errorMessage,
                                    code = -1,
                                    title = code
                                )
                            )
                        }
                    } else {
                        setState {
                            copy(
                                reportMetaDataState = ReportMetaDataState.Error(
                                    error = errorMessage,
                                    code = -1,
                                    title = code
                                )
                            )
                        }
                    }
                }
                is Resource.Loading -> {

                }
                is Resource.Network -> {
                    // With no connectivity the metadata state is replaced by NoNetWork, so the
                    // screen leaves MetaDataSuccess.
                    setState {
                        copy(reportMetaDataState = ReportMetaDataState.NoNetWork)
                    }
                }

                is Resource.NoData -> {
                    Log.e("successState3", result.toString())
                    // An empty result switches the screen to Empty, and infoMeta keeps its earlier
                    // paging values.
                    setState {
                        copy(reportMetaDataState = ReportMetaDataState.Empty)
                    }
                }

                is Resource.Success -> {
                    // The success body is reparsed from its string form. reports_data holds the
                    // payload and info holds paging. Either may be absent, which leaves the
                    // matching value null.
                    val jsonObject = JSONObject(result.result.toString())
                    val reportData = jsonObject.optJSONObject("reports_data")
                    val info = jsonObject.optJSONObject("info")
                    val page = info?.optInt("page")
                    // This local perPage shadows the parameter of the same name inside the Success
                    // branch, so it means the per_page the server returned, not the one requested.
                    val perPage = info?.optInt("per_page")
                    val more_records = info?.optBoolean("more_records")
                    // Paging is stored before the payload is parsed, so it changes even when no
                    // later branch sets Success. A missing info object gives false, 0, 0. If info
                    // is present but a key is missing, optInt gives 0 and optBoolean gives false.
                    // Example: info {page: 2, per_page: 50, more_records: true} stores true, 2,
                    // 50.
                    setState {
                        copy(infoMeta = infoMeta.copy(more_records == true, page ?: 0, perPage ?: 0))
                    }


                    // Only these three report types are handled; any other value leaves
                    // reportMetaDataState as it was after the paging update.
                    when (successState.reportType) {
                        "tabulated" -> {
                            // The metadata data must be a TabulatedReport or the cast throws
                            // ClassCastException. This object is filled in place and then
                            // published as Success.
                            val dataTabulatedV = (reportDataState.data as TabulatedReport)
                            // Null when reports_data is missing or has no value array; each
                            // sub-type below treats that case in its own way.
                            val dataRecord = reportData?.optJSONArray("value")
                            // The concrete tabulatedTypeData object picks the table layout, and
                            // each case casts it again to reach its own lists.
                            when (dataTabulatedV.tabulatedTypeData) {
                                is TabulatedTimeInstance -> {
                                    // Headers and entity names come only from viewConfig, while
                                    // the rows and x values come from the value array of this
                                    // response.
                                    val tabulatedHeader =
                                        getTabulatedHeader(viewConfig = dataTabulatedV.viewConfig)
                                    val entityList = getEntityList(dataTabulatedV.viewConfig)
                                    val reportDataArray = getReportData(dataRecord)
                                    val xList = getXValueList(dataRecord)
                                    // Row values are built by combining the x values and records
                                    // with the computed headers, so all three inputs must come
                                    // from this same response. headerData and entityList are
                                    // cleared before being refilled, but reportData and xValueList
                                    // are only appended to, so rows from successive pages pile up
                                    // under one current set of headers.
                                    val listTimeInstanceResponse: ArrayList<ReportMeasureValue> =
                                        getTimeInstanceResponse(
                                            xValue = xList,
                                            records = reportDataArray,
                                            headerData = tabulatedHeader
                                        )
                                    (dataTabulatedV.tabulatedTypeData as TabulatedTimeInstance).headerData.clear()
                                    (dataTabulatedV.tabulatedTypeData as TabulatedTimeInstance).headerData.addAll(
                                        tabulatedHeader
                                    )
                                    (dataTabulatedV.tabulatedTypeData as TabulatedTimeInstance).entityList.clear()
                                    (dataTabulatedV.tabulatedTypeData as TabulatedTimeInstance).entityList.addAll(
                                        entityList
                                    )
                                    (dataTabulatedV.tabulatedTypeData as TabulatedTimeInstance).reportData.addAll(
                                        listTimeInstanceResponse
                                    )
                                    (dataTabulatedV.tabulatedTypeData as TabulatedTimeInstance).xValueList.addAll(
                                        xList
                                    )
                                }
                                is ModulePropsInstance -> {
                                    // Header and x-axis key lists come from viewConfig alone, so
                                    // they are built even when the response carries no value
                                    // array.
                                    val headerData =
                                        getTabulatedSummaryModulePropsHeader(dataTabulatedV.viewConfig)
                                    Log.e("dsvbh", dataTabulatedV.viewConfig.yaxis.measures.toString())
                                    // These keys are only passed to the helpers below. The
                                    // instance's own xAxisValueList is filled from
                                    // dataPointIntList, not from this list.
                                    val xAxisValueList =
                                        getXValueSummaryModulePropsHeaderList(dataTabulatedV.viewConfig)
                                    Log.e("dsvbh", xAxisValueList.toString())

                                    // Each record-based helper runs only when dataRecord exists.
                                    // Otherwise its result is null, and the matching addAll below
                                    // adds nothing because of the ?: arrayListOf() fallback.
                                    val dataPointIntList =
                                        if (dataRecord != null) getModuleDataResponseOne(
                                            dataRecord,
                                            xAxisValueList
                                        ) else null
                                    // This helper takes both the measures and the entities of the
                                    // y axis, while the count helpers below take only the
                                    // measures.
                                    val dataPointList =
                                        if (dataRecord != null) getModuleDataDataPointResponse(
                                            dataRecord,
                                            xAxisValueList,
                                            dataTabulatedV.viewConfig.yaxis.measures, dataTabulatedV.viewConfig.yaxis.entities
                                        ) else null
                                    // Built from the y-axis measures only, so measureLine is
                                    // filled even when there are no records.
                                    val measureDataFilteredLineUpArray = getModuleMeasureLineUp(
                                        dataTabulatedV.viewConfig.yaxis.measures
                                    )
                                    // The three count lists use the same records, x-axis keys and
                                    // measures. They end up in responseCount, responseAxisCount
                                    // and response4AxisCount, in that order.
                                    val measureDataIntList =
                                        if (dataRecord != null) getModuleDataDataPointSize(
                                            dataRecord,
                                            xAxisValueList,
                                            dataTabulatedV.viewConfig.yaxis.measures
                                        ) else null
                                    val measureDataFilteredCountArray =
                                        if (dataRecord != null) getModuleDataDataPointXvalueSize(
                                            dataRecord,
                                            xAxisValueList,
                                            dataTabulatedV.viewConfig.yaxis.measures
                                        ) else null


                                    // All results are appended to the instance's existing lists
                                    // rather than replacing them. response's value key is set to
                                    // dataRecord; with a null dataRecord, org.json's put removes
                                    // the key instead of storing null.
                                    val measureDataFilteredCount4Array =
                                        if (dataRecord != null) getModuleDataDataPointXvalueSize4Axis(
                                            dataRecord,
                                            xAxisValueList,
                                            dataTabulatedV.viewConfig.yaxis.measures
                                        ) else null


                                    (dataTabulatedV.tabulatedTypeData as ModulePropsInstance).headerData.addAll(
                                        headerData
                                    )

                                    (dataTabulatedV.tabulatedTypeData as ModulePropsInstance).xAxisValueList.addAll(
                                        dataPointIntList ?: arrayListOf()
                                    )
                                    (dataTabulatedV.tabulatedTypeData as ModulePropsInstance).dataPointValueList.addAll(
                                        (dataPointList as ArrayList<ArrayList<ArrayList<ReportUiResponseData>>>?) ?: arrayListOf()
                                    )

                                    (dataTabulatedV.tabulatedTypeData as ModulePropsInstance).response.put(
                                        "value",
                                        dataRecord
                                    )
                                    (dataTabulatedV.tabulatedTypeData as ModulePropsInstance).responseCount.addAll(
                                        measureDataIntList ?: arrayListOf()
                                    )

                                    (dataTabulatedV.tabulatedTypeData as ModulePropsInstance).responseAxisCount.addAll(
                                        measureDataFilteredCountArray ?: arrayListOf()
                                    )

                                    (dataTabulatedV.tabulatedTypeData as ModulePropsInstance).response4AxisCount.addAll(measureDataFilteredCount4Array ?: arrayListOf())


                                    (dataTabulatedV.tabulatedTypeData as ModulePropsInstance).measureLine.addAll(
                                        measureDataFilteredLineUpArray
                                    )

                                }
                                is SummaryInstance -> {
                                    // The summary instance is read once; its crossSectionData
                                    // decides which of three cross layouts is filled.
                                    val dataCross =
                                        (dataTabulatedV.tabulatedTypeData as SummaryInstance)
                                    // Summary tables need the "value" array. If reportData or its
                                    // "value" entry is absent, an empty array is used in its place.
                                    val dataFinal = dataRecord ?: JSONArray()
                                    getResponseMethod(dataFinal)

                                    // Every cross type reads dataFinal, so none of these helpers
                                    // receives null; with no records they get an empty array.
                                    when (dataCross.crossSectionData) {
                                        is CrossTypeOne -> {
                                            // CrossTypeOne runs the same helper sequence as the
                                            // module-props table, but without null checks, because
                                            // dataFinal is never null.
                                            val headerData =
                                                getTabulatedCrossOneHeader(dataTabulatedV.viewConfig)
                                            val xAxisValueList =
                                                getXValueModulePropsCrossOneHeaderList(dataTabulatedV.viewConfig)

                                            // Its result, not the x-axis key list, becomes the
                                            // instance's xAxisValueList.
                                            val dataPointIntList =
                                                getModuleDataResponseOne(
                                                    dataFinal,
                                                    xAxisValueList
                                                )
                                            val dataPointList =
                                                getModuleDataDataPointResponse(
                                                    dataFinal,
                                                    xAxisValueList,
                                                    dataTabulatedV.viewConfig.yaxis.measures, dataTabulatedV.viewConfig.yaxis.entities
                                                )
                                            // The three count lists feed responseCount,
                                            // responseAxisCount and response4AxisCount below.
                                            val measureDataIntList =
                                                getModuleDataDataPointSize(
                                                    dataFinal,
                                                    xAxisValueList,
                                                    dataTabulatedV.viewConfig.yaxis.measures
                                                )
                                            val measureDataFilteredCountArray =
                                                getModuleDataDataPointXvalueSize(
                                                    dataFinal,
                                                    xAxisValueList,
                                                    dataTabulatedV.viewConfig.yaxis.measures
                                                )
                                            val measureDataFilteredCount4Array =
                                                getModuleDataDataPointXvalueSize4Axis(
                                                    dataFinal,
                                                    xAxisValueList,
                                                    dataTabulatedV.viewConfig.yaxis.measures
                                                )

                                            // Cast once so the appends below read plainly; every
                                            // list here is appended to and none is cleared first.
                                            val dataCrossOne = dataCross.crossSectionData as CrossTypeOne

                                            dataCrossOne.headerData.addAll(headerData)

                                            dataCrossOne.xAxisValueList.addAll(dataPointIntList)

                                            // The cast needs the helper's result to be an
                                            // ArrayList at run time. The nested element types are
                                            // not checked, because of generic erasure.
                                            dataCrossOne.dataPointValueList.addAll(
                                                dataPointList as ArrayList<ArrayList<ArrayList<ReportUiResponseData>>>
                                            )

                                            // response keeps the records used, as an empty array
                                            // when the payload had none.
                                            dataCrossOne.response.put("value", dataFinal)

                                            dataCrossOne.responseCount.addAll(
                                                measureDataIntList ?: arrayListOf()
                                            )

                                            dataCrossOne.responseAxisCount.addAll(
                                                measureDataFilteredCountArray ?: arrayListOf()
                                            )

                                            dataCrossOne.response4AxisCount.addAll(
                                                measureDataFilteredCount4Array ?: arrayListOf()
                                            )
                                        }
                                        is CrossTypeTwo -> {
                                            // CrossTypeTwo is built from dataFinal and viewConfig
                                            // through the cross-two helpers only.
                                            val dataTrim = dataCross.crossSectionData as CrossTypeTwo

                                            // The computed header list is stored as the instance's
                                            // xAxisValueList, not as a header list.
                                            val headerData = getTabulatedCrossTwoHeader(
                                                dataFinal,
                                                dataTabulatedV.viewConfig
                                            )

                                            val dataPointList = getTabulatedCrossTwoDataPoint(
                                                dataFinal,
                                                dataTabulatedV.viewConfig
                                            )

                                            // mainList and mainListOne become responseCount and
                                            // response4AxisCount; this type fills no axis count
                                            // list.
                                            val mainList = getTabulatedCrossTwoDataPointSize(
                                                dataFinal,
                                                dataTabulatedV.viewConfig
                                            )

                                            val mainListOne = getTabulatedCrossTwoDataPointSizeOne(
                                                dataFinal,
                                                dataTabulatedV.viewConfig
                                            )

                                            Log.e(
                                                "testedOne",
                                                mainListOne.toString()
                                            )
                                            Log.e(
                                                "testedOne",
                                                "--headerData--$headerData"
                                            )
                                            Log.e(
                                                "testedOne",
                                                "--dataPointList--$dataPointList"
                                            )
                                            Log.e(
                                                "testedOne",
                                                "--mainAxisList--$mainList"
                                            )

                                            // Category labels of the cross section x-axis
                                            val xAxisValueList = reportData?.optJSONArray("categories")

                                            // Appended after any header values already held from
                                            // earlier calls.
                                            dataTrim
                                                .xAxisValueList
                                                .addAll(headerData)

                                            dataTrim
                                                .dataPointValueList.addAll(
                                                    dataPointList
                                                )

                                            // xValueResponse's value is the categories array of
                                            // reports_data. When reports_data or categories is
                                            // missing, put with null removes the key.
                                            dataTrim.xValueResponse.put("value", xAxisValueList)

                                            // The y-axis measures are copied in as configured,
                                            // after any already present.
                                            dataTrim.measureList.addAll(
                                                dataTabulatedV.viewConfig.yaxis.measures
                                            )

                                            dataTrim.responseCount.addAll(
                                                mainList
                                            )
                                            dataTrim.response4AxisCount.addAll(
                                                mainListOne
                                            )
                                        }
                                        is CrossTypeThree -> {
                                            // CrossTypeThree reuses the cross-two helpers and adds
                                            // a module-props list taken from viewConfig.
                                            val dataCrossThree = dataCross.crossSectionData as CrossTypeThree

                                            val headerData = getTabulatedCrossTwoHeader(
                                                dataFinal,
                                                dataTabulatedV.viewConfig
                                            )

                                            val dataPointList = getTabulatedCrossTwoDataPoint(
                                                dataFinal,
                                                dataTabulatedV.viewConfig
                                            )

                                            // Built from viewConfig alone, so it is filled even
                                            // when the response has no records.
                                            val xValueList =
                                                getXValueTabulatedCrossThreeHeaderList(dataTabulatedV.viewConfig)

                                            // Same categories array as in CrossTypeTwo; stored
                                            // under value in xValueResponse, or removed when
                                            // absent.
                                            val xValueListHeader = reportData?.optJSONArray("categories")

                                            val mainList = getTabulatedCrossTwoDataPointSize(
                                                dataFinal,
                                                dataTabulatedV.viewConfig
                                            )

                                            val mainListOne = getTabulatedCrossTwoDataPointSizeOne(
                                                dataFinal,
                                                dataTabulatedV.viewConfig
                                            )

                                            // As in CrossTypeTwo, the computed header goes into
                                            // xAxisValueList.
                                            dataCrossThree.xAxisValueList.addAll(headerData)

                                            dataCrossThree.dataPointValueList.addAll(dataPointList)

                                            dataCrossThree.xValueResponse.put("value", xValueListHeader)

                                            // Only this cross type fills modulePropsList.
                                            dataCrossThree.modulePropsList.addAll(xValueList)

                                            dataCrossThree.measureList.addAll(
                                                dataTabulatedV.viewConfig.yaxis.measures
                                            )

                                            // The counts go to responseCount and
                                            // response4AxisCount, matching the CrossTypeTwo
                                            // layout.
                                            dataCrossThree.responseCount.addAll(mainList)

                                            dataCrossThree.response4AxisCount.addAll(mainListOne)
                                        }
                                    }
                                }
                            }
                            // Reached after whichever sub-type ran, even when the payload had no
                            // records, so a tabulated response moves the screen from
                            // MetaDataSuccess to Success.
                            setState {
                                copy(reportMetaDataState = ReportMetaDataState.Success(data = dataTabulatedV))
                            }
                        }
                        "aggregated" -> {
                            // The aggregated path builds dataList rows of strings, one per axis
                            // value, instead of the typed lists used by tables.
                            val data =
                                (reportDataState as ReportMetaDataState.MetaDataSuccess).data
                            // A null y axis gives the CONFIG_MIS Error below, and the payload is
                            // not read.
                            if ((reportDataState as ReportMetaDataState.MetaDataSuccess).data.viewConfig.yaxis != null) {

                                // grouping_type module_props selects AggregatedModulePropsReport,
                                // and any other grouping uses AggregatedReport. If the data object
                                // is of the other class, the cast throws ClassCastException.
                                if ((reportDataState as ReportMetaDataState.MetaDataSuccess).data.viewConfig.grouping_type == "module_props") {

                                    val data = (data as AggregatedModulePropsReport)

                                    // Filled only when reports_data has a value array; otherwise
                                    // this path sets no state.
                                    val moduleListEntity = arrayListOf<ArrayList<String>>()
                                    if (reportData != null) {
                                        val measureValue = reportData.optJSONArray("value")
                                        measureValue?.let { msValue ->
                                            val groupByAxi = (data.viewConfig.xaxis[0] as ConfigData.Xaxi).group_by.field_info.id
                                            val moduleListData = getReportModulePropsAxisArray(msValue, groupByAxi)

                                            // Gives measure values tagged with an xValue, built
                                            // from the records and the report's xAxisMeasureList.
                                            val moduleListChildAppend =
                                                getReportDataArrayModuleProps(
                                                    msValue,
                                                    data.xAxisMeasureList,
                                                    groupByAxi
                                                )


                                            // Each row holds the axis value followed by its matching measure values
                                            moduleListData.forEachIndexed { rowIndex, dataInPayload ->
                                                val modulePropsList = dataInPayload
                                                // Each row starts with its axis value as the first
                                                // cell.
                                                val detailModulePropsHolder = arrayListOf<String>()
                                                detailModulePropsHolder.add(modulePropsList)
                                                // Every tagged value whose xValue equals this row's
                                                // axis value is appended in list order, so a row's
                                                // width depends on its match count. Example: axis
                                                // values [A, B] with tagged values (A,1), (B,2),
                                                // (A,3) give rows [A, 1, 3] and [B, 2]. An axis
                                                // value with no match yields a row holding only its
                                                // label. Each element must be a MeasureDataInValue,
                                                // or the cast throws.
                                                moduleListChildAppend.forEachIndexed { index, measureDataInValue ->
                                                    val measureDataInValue = measureDataInValue as MeasureDataInValue

                                                    // The whole tagged list is scanned for every row, so
                                                    // the work grows with rows times tagged values.
                                                    if (modulePropsList == measureDataInValue.xValue) {
                                                        detailModulePropsHolder.add(
                                                            measureDataInValue.measureValue
                                                        )
                                                    }
                                                }
                                                Log.e("successState", detailModulePropsHolder.toString())
                                                moduleListEntity.add(detailModulePropsHolder)
                                            }
                                            // Rows are appended to dataList, so a later call adds
                                            // to earlier rows, and Success wraps this same object.
                                            data.dataList.addAll(moduleListEntity)
                                            Log.e("successState--11", data.toString())
                                            // Set inside the let, so Success follows only when the
                                            // value array exists.
                                            setState {
                                                copy(reportMetaDataState = ReportMetaDataState.Success(data = data))
                                            }

                                        }
                                    }
                                } else {
                                    // The x axis again comes from the first Xaxi entry. Here axis
                                    // values are derived from the report's groupType and
                                    // periodTime, and measure values are tagged with group_by.key
                                    // instead of a field id.
                                    val data =
                                        ((data as AggregatedReport))

                                    // Same row shape as the module-props path: the axis value
                                    // first, then its matching measure values.
                                    val moduleListEntity = arrayListOf<ArrayList<String>>()
                                    if (reportData != null) {
                                        val measureValue = reportData.optJSONArray("value")
                                        measureValue?.let { msValue ->
                                            val moduleListData = getReportAxisArray(
                                                msValue,
                                                data.groupType,
                                                data.periodTime
                                            )
                                            // The first x-axis entry must exist and be an Xaxi for
                                            // this lookup of group_by.key.
                                            val moduleListChildAppend =
                                                getReportDataArrayOne(
                                                    msValue,
                                                    data.xAxisMeasureList,
                                                    (data.viewConfig.xaxis[0] as ConfigData.Xaxi).group_by.key
                                                )
                                            moduleListData.forEachIndexed { rowIndex, dataInPayload ->
                                                val modulePropsList = dataInPayload
                                                val detailModulePropsHolder = arrayListOf<String>()
                                                detailModulePropsHolder.add(modulePropsList)
                                                moduleListChildAppend.forEachIndexed { index, measureDataInValue ->
                                                    val measureDataInValue = measureDataInValue as MeasureDataInValue
                                                    Log.e("hdkcb", measureDataInValue.xValue)

                                                }
                                                // Matches exactly as in the module-props path.
                                                // Example: axis values [Jan, Feb] with tagged values
                                                // (Feb,7), (Jan,4) give [Jan, 4] and [Feb, 7].
                                                moduleListChildAppend.forEachIndexed { index, measureDataInValue ->
                                                    val measureDataInValue = measureDataInValue as MeasureDataInValue
                                                    if (modulePropsList == measureDataInValue.xValue) {
                                                        detailModulePropsHolder.add(
                                                            measureDataInValue.measureValue
                                                        )
                                                    }
                                                }
                                                // One row per axis value, even when a label repeats;
                                                // a repeated label gets the same matches again.
                                                moduleListEntity.add(detailModulePropsHolder)
                                            }
                                            // Appended, not replaced, so earlier pages stay in
                                            // dataList before Success is set.
                                            data.dataList.addAll(moduleListEntity)
                                            setState {
                                                copy(reportMetaDataState = ReportMetaDataState.Success(data = data))
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Reported with the fixed title CONFIG_MIS and code -1.
                                setState {
                                    copy(
                                        reportMetaDataState = ReportMetaDataState.Error(
                                            error = "Configuration Missing",
                                            code = -1,
                                            title = "CONFIG_MIS"
                                        )
                                    )
                                }
                            }
                        }
                        "data_explorer" -> {
                            // aggregatedMode picks between an aggregation table and a raw table;
                            // any other mode sets no state.
                            val data = (reportDataState as ReportMetaDataState.MetaDataSuccess).data
                            if (data.aggregatedMode == "aggregation") {
                                // The data must be a DataExploreReport, or the cast throws
                                // ClassCastException.
                                val data = (data as DataExploreReport)

                                // Filled only when reports_data and its value array both exist.
                                val moduleListEntity = arrayListOf<ArrayList<String>>()
                                reportData?.let { payloadData ->
                                    val measureValue = payloadData.optJSONArray("value")
                                    // Axis values are taken with time as both group type and
                                    // period, so each row is keyed by a time value.
                                    measureValue?.let { msValue ->

                                        val moduleListData = getReportAxisArray(
                                            msValue,
                                            "time",
                                            "time"
                                        )
                                        // measureListData is read by row index, so it needs at
                                        // least as many entries as moduleListData. A shorter list
                                        // throws IndexOutOfBoundsException.
                                        val measureListData =
                                            getReportDataArray(msValue)
                                        getTabulatedRecordListCopy(data.viewConfig, msValue)

                                        moduleListData.forEachIndexed { rowIndex, dataInPayload ->
                                            val modulePropsList = dataInPayload
                                            val detailModulePropsHolder = arrayListOf<String>()
                                            detailModulePropsHolder.add(modulePropsList)
                                            // Columns follow the order of
                                            // viewConfig.yaxis.measures. Each row gets one time
                                            // cell plus one cell per measure, whether or not the
                                            // record holds that measure.
                                            measureListData[rowIndex].let { map ->
                                                data.viewConfig.yaxis.measures.forEachIndexed {
                                                        index, measureData ->
                                                    val measureDataId = measureData.id
                                                    // A missing id gives the same input as an empty
                                                    // value, and that input is still passed on to
                                                    // formatting. Example: with measures [m1, m2] and a
                                                    // record holding only m1, the row is the time value,
                                                    // then m1 formatted, then the formatted empty value.
                                                    val measureDataObject = (map.get(measureDataId)
                                                        ?: "").takeIf { it.isNotEmpty() } ?: ""
                                                    // getNumberFormatValue receives the measure's
                                                    // data_type_group, so the format can differ by
                                                    // measure type.
                                                    detailModulePropsHolder.add(
                                                        getNumberFormatValue(
                                                            value = measureDataObject,
                                                            dataType = measureData.data_type_group
                                                        )
                                                    )
                                                }
                                            }
                                            // Rows are gathered first and added to dataList in one
                                            // step below.
                                            moduleListEntity.add(detailModulePropsHolder)
                                        }
                                        // Appended to rows from earlier calls; Success then wraps
                                        // the same report object.
                                        data.dataList.addAll(moduleListEntity)
                                        setState {
                                            copy(reportMetaDataState = ReportMetaDataState.Success(data = data))
                                        }

                                    }
                                }
                            } else if (data.aggregatedMode == "raw") {
                                // The data must be a DataExploreRawReport, or the cast throws
                                // ClassCastException.
                                val data = ((data as DataExploreRawReport))

                                val moduleListEntity = arrayListOf<ArrayList<String>>()
                                reportData?.let { payloadData ->
                                    val measureValue = payloadData.optJSONArray("value")
                                    measureValue?.let { msValue ->
                                        val moduleListData = getReportAxisArray(
                                            msValue,
                                            "time",
                                            "time"
                                        )
                                        // Indexed by row like the aggregation case, so the same
                                        // length rule applies.
                                        val measureListData =
                                            getReportDataArray(msValue)

                                        moduleListData.forEachIndexed { rowIndex, dataInPayload ->
                                            val modulePropsList = dataInPayload
                                            val detailModulePropsHolder = arrayListOf<String>()
                                            detailModulePropsHolder.add(modulePropsList)
                                            // Raw values are stored unformatted, and a measure
                                            // missing from the record shows as --. Example:
                                            // measures [t1, t2] with a record holding only t1 = 20
                                            // give the time value, then 20, then --.
                                            measureListData[rowIndex].let { map ->
                                                data.viewConfig.yaxis.measures.forEachIndexed { index, s ->
                                                    detailModulePropsHolder.add(
                                                        (map[s.id] ?: "--")
                                                    )
                                                }
                                            }
                                            moduleListEntity.add(detailModulePropsHolder)
                                        }
                                        // As in the other paths, rows are appended and the same
                                        // object is published as Success.
                                        data.dataList.addAll(moduleListEntity)
                                        setState {
                                            copy(reportMetaDataState = ReportMetaDataState.Success(data = data))
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }



}
}
