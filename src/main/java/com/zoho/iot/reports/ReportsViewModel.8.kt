package com.zoho.iot.reports

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.utils.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import javax.inject.Inject

class ReportsViewModel @Inject constructor(
    @param:ApplicationContext private val context: Context,
    @param:CoroutineDispatcherIO private val dispatcherIO: CoroutineDispatcher,
    @param:CoroutineDispatcherDefault private val dispatcherDefault: CoroutineDispatcher,
    private val reportRepository: ReportRepository,
    private val moduleRepository: ModuleRepository,
    private val customViewRepository: CustomViewRepository,
) : BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>() {

    private data class PeriodReturnData(
        val key: String,
        val label: String,
        val customRangeFrom: String,
        val customRangeTo: String
    )

    private data class PeriodValidationResult(
        val key: String,
        val label: String,
        val isConsistent: Boolean,
        val customRangeFrom: String,
        val customRangeTo: String,
        val reason: String
    )


    fun onEvent(event: UiEvent) {
        when (event) {
            is UiEvent.CustomViewClicked -> {
                customViewClicked(event?.customViewData)
            }

            is UiEvent.CustomViewClick -> {
                customViewClicked(event.customReportItem)
            }

            is UiEvent.GetReports -> {
                getReports()
            }

            UiEvent.GetCustomViewCategoryData -> {
                getCategoryList()
            }

            UiEvent.GoBackClicked -> {
                // Back presses close search first, then the custom view list, so two presses are
                // needed when both are open.
                if (uiState.value.isCVSearchOn) {
                    setState {
                        copy(
                            isCVSearchOn = false,
                            customViewTextUiState = customViewTextUiState.copy(
                                searchText = "", customViewSearch = CustomViewSearchResult.Blank
                            )
                        )
                    }
                } else if (uiState.value.isCustomViewOn) {
                    setState { copy(isCustomViewOn = false) }
                } else {
                    // Check Route ISSUE

                }
            }

            UiEvent.OnReportsLoaded -> {
                setState {
                    copy(
                        isReportsLoaded = true
                    )

                }
            }

            is UiEvent.CustomViewCvParentClicked -> {
                changeCvExpandCollapse(event.cvKey)
            }

            is UiEvent.CustomViewCvGroupClicked -> {
                changeGroupExpand(event.cvKey, event.groupTitle)
            }


            is UiEvent.SearchCustomView -> {
                // Typing a query also turns search mode on, so the back handling above will clear
                // it first.
                setState {
                    copy(
                        isCVSearchOn = true, customViewTextUiState = customViewTextUiState.copy(
                            searchText = event.searchString
                        )
                    )
                }
            }

            UiEvent.CustomViewSearchClick -> {
                setState {
                    copy(
                        isCVSearchOn = true
                    )

                }
            }

            is UiEvent.OnQueryDismiss -> {
                // The retry repeats whichever load failed, either the custom view categories or
                // the reports.
                if(event.isCustomViewRetry){
                    getCategoryList()
                }else{
                    getReports()
                }            }

            is UiEvent.OnCustomViewDismiss -> {
                // This replays the item stored by the floor-mode path; when nothing is stored it
                // navigates to NavigateToCVDReports.
                customViewClicked(custumReportViewItem)
            }

            is UiEvent.OnReportItemClicked -> {
                navigateToReportDetails(event.reportItem)
            }
        }
    }

    private fun navigateToReportDetails(reportItem: CustomReportItem) {
            // Report types are matched by the GraphType names as strings; any unrecognised type
            // maps to the data-unavailable route.
            when(reportItem.reportType){

                GraphType.timeSeries.toString() ->{
                    Route.TimeSeriesBottomSheet(reportViewData = reportItem)
                }
                GraphType.popularityChart.toString() ->{
                    Route.PopularityChartBottomSheet(reportViewData = reportItem)
                }
                GraphType.monitoringList.toString() ->{
                    Route.MonitoringListBottomSheet(reportViewData = reportItem)
                }
                GraphType.complexReport.toString() ->{
                    Route.ComplexReportBottomSheet(reportViewData = reportItem)
                }

                else -> {
                    Route.CustomViewDataUnavailable(customReportItem = reportItem)
                }
            }
    }

    private fun customViewClicked(item:CustomReportItem?){
        when(item?.reportType){
             GraphType.popularityChart.toString() ->{
                 // A popularity chart with no customViewData does nothing here: there is no
                 // navigation and no state change.
                 item.customViewData?.let {
                     when(item.customViewData.viewConfig?.yaxis?.type){
                         // Only these y-axis types open the dynamic report screen, after its state
                         // is prepared. Any other type falls back to NavigateToCVDReports.
                         CVYaxisTypes.users.toString() ,
                         CVYaxisTypes.alerts.toString(),
                         CVYaxisTypes.power.toString(),
                         CVYaxisTypes.location.toString(),
                         CVYaxisTypes.sensor_events.toString(),
                         CVYaxisTypes.data_explorer.toString(),
                         CVYaxisTypes.sensor_value.toString(),
                         CVYaxisTypes.number_coverage_map.toString(),
                         CVYaxisTypes.sensor_data.toString(),
                         CVYaxisTypes.indoor_location.toString(),
                         CVYaxisTypes.alert_configurations.toString() -> {
                             updateCustomView(item,item.customViewData)
                             sendEffect { ReportsContract.Effect.NavigateToDynamicReports(item) }
                         }
                         else ->{
                             sendEffect { ReportsContract.Effect.NavigateToCVDReports }
                          }
                     }
                 }
            }
            // Complex reports prepare their state but still go to NavigateToCVDReports rather than
            // the dynamic screen.
            GraphType.complexReport.toString() ->{
                 // The second argument takes its default value here, so what happens next depends
                 // on that default.
                 updateCustomView(item = item)
                 sendEffect { ReportsContract.Effect.NavigateToCVDReports }
            }
            else ->{
                sendEffect { ReportsContract.Effect.NavigateToCVDReports }
            }
        }
    }

    /**
     * Holds the last floor-mode report so OnCustomViewDismiss can open it again. The non-floor
     * path clears it, and a null value sends the replay to the NavigateToCVDReports branch.
     */
    private var custumReportViewItem:CustomReportItem? = null
    private fun updateCustomView(item: CustomReportItem?, customViewData: CustomViewData?) {
        customViewData?.let {

            // Floor-mode maps store the report id, data and floor list in state, and they skip the
            // search reset and the analytics-config lookup below.
            if(checkCvIfFloorModeMapType(item)){
                getFloorDetails(item, customViewData)
            }else{
                 // Clearing this keeps a later dismiss from replaying a floor-mode report that is
                 // no longer current.
                 custumReportViewItem = null
                 setState {
                     copy(
                         customViewTextUiState = customViewTextUiState.copy(
                             customViewSearch = CustomViewSearchResult.Found(emptyMap())
                         )
                     )
                 }
                 when(item?.reportType){
                     GraphType.popularityChart.toString() ->{

                         // These y-axis types first need their analytics view config. Other types
                         // put the report id and data straight into state.
                         when(item.customViewData?.viewConfig?.yaxis?.type){
                             CVYaxisTypes.sensor_data.toString() ,
                             CVYaxisTypes.number_coverage_map.toString(),
                             CVYaxisTypes.data_explorer.toString()-> {
                                 getReportViewConfig(item)
                             }
                                else ->{
                                 setState {
                                     copy(
                                         getCustomViewData = item?.reportId
                                     )
                                 }
                                 setState {
                                     copy(
                                         getCustomViewPopData = customViewData
                                     )
                                 }
                             }

                         }
                     }
                     GraphType.complexReport.toString() ->{
                         getReportViewConfig(item)
                     }
                     else->{
                         setState {
                             copy(
                                 getCustomViewData = item?.reportId
                             )
                         }
                         setState {
                             copy(
                                 getCustomViewPopData = customViewData
                             )
                         }
                     }
                 }

            }

        }
    }

    // Get AnalyticsId
    private fun getReportViewConfig(reportItem: CustomReportItem?) {
        reportItem?.let {
            setState { copy(getReportViewConfigByAnaID = it) }
        }

    }
    private fun checkCvIfFloorModeMapType(item: CustomReportItem?): Boolean {
        // Returns true whenever floorModeType is present, since contains yields a non-null Boolean
        // either way; a null anywhere in the chain gives false.
        return item?.customViewData?.viewConfig?.yaxis?.mapConfig?.floorModeType?.contains(DefaultValues.setFloorMode.toString()) != null
    }

    private fun getFloorDetails(item: CustomReportItem?,customViewData: CustomViewData) {
        // This is kept before the state updates so that a dismiss can replay the same item.
        custumReportViewItem = item
        setState {
            copy(
                getCustomViewData = item?.reportId
            )
        }
        setState {
            copy(
                getCustomViewPopData = customViewData
            )
        }
        // The floor list is only pushed when floorModeType is present; otherwise the previous
        // getFloorDetailsList stays in state.
        customViewData.viewConfig?.yaxis?.mapConfig?.floorModeType?.let {
            setState { copy(getFloorDetailsList = it) }
        }

    }

    private fun getCategoryList(){
        setState{ copy(isLoading = true)}

        viewModelScope.launch {
            customViewRepository.getCustomViewList(
                onEmpty = { Log.e("test_start", "getCustomViewCategory: onEmpty") },
                onError = { Log.e("test_start", "getCustomViewCategory: onError") },
            ).catch { it ->
                Report.e("test_start", "getCustomViewCategory: catch ${it.printStackTrace()}")
            }.collect { value ->
                when (value) {
                    is ResultState.Error -> { setState { copy( getCustomViewListFailure = true) } }
                    is ResultState.Response -> {
                        // The parsed triple holds the category map, the default tab text and the
                        // default tab icon, in that order.
                        val customViewData = processCustomViewCategory(JSONObject(value.value))
                        // Elvis binds tighter than the comparison, so this reads (categoriesCount
                        // ?: 0) > 0, and a missing data-type entry counts as zero categories.
                        val hasDataType =
                            customViewData.first[CustomViewHistoricalType.DATA_TYPE.type]?.categoriesCount
                                ?: 0 > 0
                        // The data-type tab is index 0, so it is selected when it has at least one
                        // category; otherwise the view opens on tab 1.
                        setState {
                            copy(
                                customViewTextUiState = customViewTextUiState.copy(
                                    cvInitialTabPosition = if (hasDataType
                                    ) 0 else 1,
                                    cvTabIndex = if (hasDataType
                                    ) 0 else 1,
                                    cvDefaultTabText = customViewData.second,
                                    cvDefaultTabIcon = customViewData.third,
                                    customViewData = CustomViewsState.Data(customViewData.first)
                                )
                            )
                        }
                        setState { copy(isCustomViewOn = true) }
                    }
                }
            }
        }
        // State Again for State Merge Issue
        setState { copy( getCustomViewListSuccess = true, isLoading = false)}
    }

    // Reads the period key, label and custom range for the report type from the y-axis config.
    private fun getPeriodObjectMethod(
        reportType: String,
        viewConfig: JSONObject?,
        analyticsMode: String?,
        groupingType: String
    ): PeriodReturnData {
        // optJSONObject and optString never throw on missing keys: a missing object gives null and
        // a missing string gives "", so absent config yields empty fields.
        val yAxis = viewConfig?.optJSONObject("yaxis")
        return when (reportType) {
            "aggregated" -> {
                // A time grouping reads a single period from the y-axis. A module_props grouping
                // derives the period from the measures array instead.
                if (groupingType == "time") {
                    val period = yAxis?.optJSONObject("period")
                    val key = period?.optString("key") ?: ""
                    val label = period?.optString("label") ?: ""
                    val customRange = period?.optJSONObject("custom_range")
                    val from = customRange?.optJSONObject("from")
                    val to = customRange?.optJSONObject("to")
                    PeriodReturnData(key, label, from?.optString("value") ?: "", to?.optString("value") ?: "")
                } else if (groupingType == "module_props") {
                    // For module_props the measures each carry a period, and the result reports
                    // whether they agree through isConsistent. Only key, label and the range are
                    // returned, so that consistency flag is logged but not passed on.
                    val result = parseAndValidateMeasurePeriods(yAxis?.optJSONArray("measures"))
                    val key = result.key
                    val label = result.label
                    val consistent = result.isConsistent
                    val customRangeFrom = result.customRangeFrom
                    val customRangeTo = result.customRangeTo
                    Log.e("periodValidationResult", "Key: $key, Label: $label, Consistent: $consistent")
                    Log.e("periodValidationResult", "Custom From: $customRangeFrom, Custom To: $customRangeTo")
                    PeriodReturnData(key, label, customRangeFrom, customRangeTo)
                } else {
                    // An unrecognised grouping returns all-empty fields rather than failing.
                    PeriodReturnData("", "", "", "")
                }
            }

            "data_explorer" -> {
                // The aggregation and raw modes read the same period path; any other mode gives
                // empty fields.
                if (analyticsMode == "aggregation") {
                    val period = yAxis?.optJSONObject("period")
                    val key = period?.optString("key") ?: ""
                    val label = period?.optString("label") ?: ""
                    val customRange = period?.optJSONObject("custom_range")
                    val from = customRange?.optJSONObject("from")
                    val to = customRange?.optJSONObject("to")
                    PeriodReturnData(key, label, from?.optString("value") ?: "", to?.optString("value") ?: "")
                } else if (analyticsMode == "raw") {
                    val period = yAxis?.optJSONObject("period")
                    val key = period?.optString("key") ?: ""
                    val label = period?.optString("label") ?: ""
                    val customRange = period?.optJSONObject("custom_range")
                    val from = customRange?.optJSONObject("from")
                    val to = customRange?.optJSONObject("to")
                    PeriodReturnData(key, label, from?.optString("value") ?: "", to?.optString("value") ?: "")
                } else {
                    PeriodReturnData("", "", "", "")
                }
            }

            "tabulated" -> when (groupingType) {
                "time" -> {
                    val period = yAxis?.optJSONObject("period")
                    val key = period?.optString("key") ?: ""
                    val label = period?.optString("label") ?: ""
                    val customRange = period?.optJSONObject("custom_range")
                    val from = customRange?.optJSONObject("from")
                    val to = customRange?.optJSONObject("to")
                    PeriodReturnData(key, label, from?.optString("value") ?: "", to?.optString("value") ?: "")
                }

                "cross_section" -> {
                    val period = yAxis?.optJSONObject("period")
                    val key = period?.optString("key") ?: ""
                    val label = period?.optString("label") ?: ""
                    val customRange = period?.optJSONObject("custom_range")
                    val from = customRange?.optJSONObject("from")
                    val to = customRange?.optJSONObject("to")
                    PeriodReturnData(key, label, from?.optString("value") ?: "", to?.optString("value") ?: "")
                }

                "module_props" -> {
                    val result = parseAndValidateMeasurePeriods(yAxis?.optJSONArray("measures"))
                    val key = result.key
                    val label = result.label
                    val consistent = result.isConsistent
                    val customRangeFrom = result.customRangeFrom
                    val customRangeTo = result.customRangeTo
                    Log.e("periodValidationResult", "Key: $key, Label: $label, Consistent: $consistent")
                    Log.e("periodValidationResult", "Custom From: $customRangeFrom, Custom To: $customRangeTo")
                    PeriodReturnData(key, label, customRangeFrom, customRangeTo)
                }

                else -> PeriodReturnData("", "", "", "")
            }

            else -> PeriodReturnData("", "", "", "")
        }
    }

    /**
     * Parsing runs on the IO dispatcher, so the collector resumes on its own context once the
     * triple is ready.
     */
    private suspend fun processCustomViewCategory(customViews: JSONObject): Triple<MutableMap<String, ExpandableCustomViewCategories>,String,String> = withContext(
        Dispatchers.IO) {
        with(ProcessCustomViewCategoryUseCase(customViewRepository, context)) {
            execute(customViews)
        }
    }

    /**
     * This mirrors processCustomViewCategory but returns only the category map.
     */
    private suspend fun processReportCategory(customViews: JSONObject): MutableMap<String, ExpandableCustomViewCategories> = withContext(
        Dispatchers.IO) {
        with(ProcessReportCategoryUseCase(customViewRepository, context)) {
            execute(customViews)
        }
    }

    private fun changeCvExpandCollapse(cvKey:String){
        val cvData = uiState.value.customViewTextUiState.customViewData
        // The cast throws unless the category list has already loaded as CustomViewsState.Data, so
        // this must only run after getCategoryList has succeeded.
        val oldMap = (cvData as CustomViewsState.Data).categories
        val newMapList = mutableMapOf<String,ExpandableCustomViewCategories>()
        // Only the entry matching cvKey flips its expanded flag; every other category is carried
        // over unchanged, and an unknown key leaves the map as it was.
        oldMap.map {
            newMapList += if (it.key == cvKey) {
                it.key to it.value.copy(expanded = !it.value.expanded)
            }else{
                it.key to it.value
            }
        }
        setState{
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(newMapList)
                )
            )
        }
    }

    private fun changeGroupExpand(cvKey: String, groupTitle: String) {
        val isCvSearch = uiState.value.isSearchOn

            // Search mode reads from the search result and otherwise from the full list; each cast
            // throws if that state is not the Found or Data variant.
            val oldMap = if(isCvSearch) {
                val cvData = uiState.value.customViewTextUiState.customViewSearch
                (cvData as CustomViewSearchResult.Found).categories
            }else{
                val cvData = uiState.value.customViewTextUiState.customViewData
                (cvData as CustomViewsState.Data).categories
            }
            val newMapList = mutableMapOf<String, ExpandableCustomViewCategories>()
            expandGroup(oldMap, newMapList, cvKey, groupTitle)
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewData = CustomViewsState.Data(newMapList)
                    )
                )
            }
            if(isCvSearch){
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewSearch = CustomViewSearchResult.Found(newMapList)
                        )
                    )
                }
            }else{
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewData = CustomViewsState.Data(newMapList)
                        )
                    )
                }
            }


    }

    private fun expandGroup(
        cvMap: Map<String, ExpandableCustomViewCategories>,
        resMap: MutableMap<String, ExpandableCustomViewCategories>,
        cvKey: String, cvId: String
    ) {
        // This list is filled only while mapping the category that matches cvKey; the other
        // categories are copied as they are.
        val newCustomViewList = mutableListOf<CustomViewCategories>()
        cvMap.map {
            resMap += if (it.key == cvKey) {
                // Only the group whose id equals cvId toggles; all other items keep their order
                // and state.
                it.value.customViewList.map { item ->
                    var category = item
                    if (category.id == cvId) {
                        // The cast throws if an item whose id matches cvId is not a
                        // CustomViewGroupItemData, so cvId must name a group.
                        val type = category as CustomViewGroupItemData
                        category = type.copy(
                            expanded = !type.expanded
                        )
                    }
                    newCustomViewList += category
                }
                it.key to it.value.copy(customViewList = newCustomViewList)
            } else {
                it.key to it.value
            }
        }
    }
}
