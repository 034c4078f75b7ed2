/*
 * Drives a reports screen: it reads navigation arguments, loads the report category list and a
 * default report, then loads the chosen report's meta, its table pages and its chart series, and
 * posts every result into one UI state through setState. The usual path runs from init, either
 * straight to fetchReportData for a directly opened report or through
 * fetchReportCategoryAndDefaultReportParallel to it. fetchReportData starts fetchReportSeriesData
 * and the OnRefresh event, and OnRefresh loads the meta, keeps it in viewConfigData and the meta
 * state, then asks getReportDataCall for a table page. Paging, period, group-by and analytics-mode
 * events reuse that stored meta, so they do nothing useful until the meta state is Success. The
 * mutable fields pageCount, perPageCount, xAxisSortOrder and currentAnalyticsMode are shared by
 * these paths and shape the period and group_by JSON strings sent to the server, while a
 * push-message handler marks a pending export as ready.
 */
package com.zoho.iot.reports

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.iot.enums.ReportTypes
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.utils.Log
import com.zoho.messenger.api.handler.MessageHandler
import com.zoho.messenger.api.ZohoMessenger
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.wms.wmsInitConfig
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import com.zoho.iot.IOTDelegate
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.gobalNotification.global_banner_ui.ForceDialogTriggerEventController
import com.zoho.iot.reports.ReportsContract.Effect
import com.zoho.iot.reports.ReportsContract.Event
import com.zoho.iot.reports.ReportsContract.ReportMetaDataState
import com.zoho.iot.reports.ReportsContract.ReportUiState
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response
import com.zoho.iot.R
import com.zoho.iot.networkutils.ktor.Resource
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
import com.zoho.iot.reports.ReportsContract.ReportTableUiState
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import kotlinx.coroutines.async
import android.content.Context
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.screens.maps.CustomViewSearchResult
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.catch
import com.zoho.iot.customviews.DefaultCustomViewUiState
import com.zoho.iot.customviews.DefaultUiState
import com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu
import com.zoho.iot.models.CustomViewWrapperResponse
import com.zoho.iot.models.records.SortableFieldMeta
import com.zoho.iot.reports.reportchart.ReportChartSeriesUiState
import records.RecordsContract
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.dashboard_mvi.widgetDetails.PeriodDropDownMenu
import com.zoho.iot.models.commonModel.SimpleCustomView
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.ExperimentalCoroutinesApi
import com.zoho.iot.reports.newreportmethod.ReportRow
import com.zoho.iot.reports.newreportmethod.TableState
import com.drararex.core.data.Entry
import com.zoho.iot.reports.reportchart.ReportChartData
import com.zoho.iot.reports.reportchart.ReportChartNwMeta
import com.zoho.iot.reports.exportReportMethod as exportReportCoroutine
import com.zoho.iot.reports.downloadReportData as downloadReportDataCoroutine

/**
 * reportRepository serves the category list, favourites and the make-default action as raw
 * Retrofit responses, while dashBoardRepo serves the report meta, table values and chart series
 * wrapped in Resource. savedStateHandle is read only once, in init, and never kept.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class ReportsViewModel @Inject constructor(
    internal val reportRepository: ReportRepository,
    private val dashBoardRepo: ApiRepository,
    savedStateHandle: SavedStateHandle
) :
    BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>() {

    /**
     * Fallback report id, set only in init from the cvDetails argument. getReportDataCall,
     * getReportModeDataCall and OnRefresh use it only when customViewTextUiState.selectedCVId is
     * empty.
     */
    var selectedCvId = ""
    var selectedCvText = ""
    /**
     * Set from cvDetails with ReportTypes.valueOf, which throws IllegalArgumentException unless
     * report_category_type names a ReportTypes constant exactly, so a directly opened report must
     * carry a valid category type.
     */
    var reportCategoryType = ReportTypes.group
    var reportType = ""
    var startDestination = ""
    /**
     * Menu description kept as a JSON string; when it is non-empty and the start destination is
     * Main, init parses it to look for a subMenu array.
     */
    var menuAsStr = ""
    var apiName = ""
    /**
     * Process id of the export the screen is waiting for. The push handler compares it with each
     * message's process_id, and only a non-empty, equal value turns the export state into FileId.
     */
    var exportDataId = ""
    /**
     * Page that OnRefresh requests next. parserMeta and getReportModeDataCall overwrite it with
     * the page the server reports, and CustomViewMenuItemClicked and SwitchAggregatedReport reset
     * it to 1. Only this class can assign it.
     */
    var pageCount: Int = 1
        private set
    private var exportReportJson = ""
    /**
     * Category to load, taken from customViewRequestParam in init; it stays empty when the screen
     * opens without that argument.
     */
    internal var categoryId: String = ""
    /**
     * Raw cvDetails argument. A non-empty value means a single report was opened directly;
     * OnRefresh checks it when no report id is selected.
     */
    private var individualParamString: String? = ""
    /**
     * Last full meta response stored by OnRefresh, with reports[0].view_config inside.
     * OnNextApiCall, OnPreviousApiCall and ChangeXAxisSortOrder read it; until the first meta
     * arrives it is an empty object, so the paging events report Configuration Missing.
     */
    private var viewConfigData: JSONObject = JSONObject()
    /**
     * Analytics mode chosen through SwitchAggregatedReport; only getReportModeDataCall assigns it.
     * When not blank it overrides the view config's analytics_mode in parserMeta and
     * buildPaginationParams.
     */
    private var currentAnalyticsMode = ""
    // Marks the pending export as ready once a push message for its process id arrives
    private val pexMessage: MessageHandler = object : MessageHandler() {
        override fun onCustomMessage(msg: Any?) {
            super.onCustomMessage(msg)
            // The work runs in viewModelScope, so it is cancelled along with the ViewModel, and
            // the setState below runs on the IO dispatcher.
            viewModelScope.launch(Dispatchers.IO) {
                // The payload is read from content[0].data; only the pending export's process id marks it ready.
                val jsonData = JSONObject(IOTUtils.mapToJsonString(mapOf("data" to msg))).optJSONObject("data")
                    ?.optJSONArray("content")?.optJSONObject(0)?.optJSONObject("data")
                // Example: a message whose content[0].data is
                // {"process_id":"p1","info":{"fileId":"f9"}}, while exportDataId is "p1", posts
                // FileId("f9", "p1", true); with no info or fileId the file id becomes an empty
                // string. Messages for any other process id leave the export state untouched.
                if (exportDataId.isNotEmpty() && exportDataId == jsonData?.optString("process_id")) setState {
                    copy(exportUiState = ReportsContract.ExportUiState.FileId(jsonData.optJSONObject("info")?.optString("fileId") ?: "", exportDataId, true))
                }
            }
        }

        override fun onMessage(mtype: Int, msg: Any?) {
            super.onMessage(mtype, msg)
        }
    }
    /**
     * True when customViewRequestParam carried a non-empty categoryId.
     */
    private var categoryDashBoard: Boolean = false

    /**
     * cvDetails takes priority over customViewRequestParam; the category path runs only when
     * cvDetails is absent or empty. Every branch of the cvDetails path ends in the common setState
     * below, which writes the selected view into customViewTextUiState, and fetchReportData reads
     * the id from there.
     */
    init {
        val nonModuleRequestParam = savedStateHandle.get<String>("nonModuleRequestParam")
        individualParamString = savedStateHandle.get<String>("cvDetails")
        val customViewRequestParam = savedStateHandle.get<String>("customViewRequestParam")
        // A single report opened directly carries its details in "cvDetails"
        if (!individualParamString.isNullOrEmpty()) {
            val json = savedStateHandle.get<String>("cvDetails")
            // The argument was found non-empty just above, so the "{}" fallback only covers a key
            // that vanished between the two reads.
            val individualParamJson = JSONObject(json ?: "{}")
            Log.e("individualParamString", "individualParamString " +
                    individualParamJson.optString("report_type"))
            selectedCvId = individualParamJson.optString("selectedCvId")
            selectedCvText = individualParamJson.optString("title")
            // Throws if report_category_type is missing or names no ReportTypes constant, which
            // aborts construction of the ViewModel.
            reportCategoryType =
                ReportTypes.valueOf(individualParamJson.optString("report_category_type"))
            reportType = individualParamJson.optString("report_type")
            startDestination = individualParamJson.optString("startDestination")
            menuAsStr = individualParamJson.optString("menuAsStr")
            // optBoolean yields false when isDashBoard is absent, so such reports are not treated
            // as dashboard reports.
            val isDashBoard: Boolean = individualParamJson.optBoolean("isDashBoard")
            // Four cases follow: a menu for the Main destination with a subMenu array (grouped
            // module), a Main menu without one, a menu for any other destination, and no menu at
            // all. Only the grouped case fills subMenu and selectedSubMenu.
            if (menuAsStr.isNotEmpty()) {
                if (startDestination == ZohoIotDestinations.Main.toString()) {
                    val menuJsonObject = JSONObject(individualParamJson.optString("menuAsStr"))
                    val hasSubMenuArray: Boolean = menuJsonObject.optJSONArray("subMenu") != null
                    if (hasSubMenuArray) {
                        // optInt gives 0 when the key is absent, so a missing index selects the
                        // first sub menu; -1 is handled as "no sub menu selected".
                        val subMenuIndex = individualParamJson.optInt("selectedSubMenuIndex")
                        val isStartDestinationModule: Boolean =
                            individualParamJson.optBoolean("isStartDestination")
                        // selectedSubMenu is the name of subMenu[subMenuIndex]. JSONArray.get
                        // throws JSONException for an index outside the array, so the index must
                        // lie within the sub menu list; for example, index 1 with two entries
                        // picks the second entry's name.
                        if (isStartDestinationModule) {
                            apiName = individualParamJson.optString("apiName")
                            setState {
                                copy(
                                    reportType = individualParamJson.optString("report_type"),
                                    reportCategoryType =
                                        ReportTypes.valueOf(individualParamJson.optString("report_category_type")),
                                    isGroupedModule = hasSubMenuArray,
                                    menuAsStr = individualParamJson.optString("menuAsStr"),
                                    subMenu = menuJsonObject.optJSONArray("subMenu") ?: JSONArray(),
                                    selectedSubMenu = if (menuJsonObject.optJSONArray("subMenu") != null) JSONObject(
                                        menuJsonObject.optJSONArray(
                                            "subMenu"
                                        )?.get(subMenuIndex).toString()
                                    ).optString("name") else "",
                                    isStartDestinationModule = isStartDestinationModule,
                                    title = this@ReportsViewModel.selectedCvText,
                                    id = this@ReportsViewModel.selectedCvId,
                                    isDashboardReport = isDashBoard
                                )
                            }
                        } else {
                            // With index -1 this branch sets neither selectedSubMenu nor
                            // reportCategoryType in the state; both keep their initial values
                            // there.
                            if (subMenuIndex == -1) {
                                setState {
                                    copy(
                                        reportType = individualParamJson.optString("report_type"),
                                        isGroupedModule = hasSubMenuArray,
                                        menuAsStr = individualParamJson.optString("menuAsStr"),
                                        subMenu = menuJsonObject.optJSONArray("subMenu") ?: JSONArray(),
                                        isStartDestinationModule = isStartDestinationModule,
                                        title = this@ReportsViewModel.selectedCvText,
                                        id = this@ReportsViewModel.selectedCvId,
                                        isDashboardReport = isDashBoard
                                    )
                                }
                            } else {
                                setState {
                                    copy(
                                        reportType = individualParamJson.optString("report_type"),
                                        reportCategoryType =
                                            ReportTypes.valueOf(individualParamJson.optString("report_category_type")),
                                        isGroupedModule = hasSubMenuArray,
                                        menuAsStr = individualParamJson.optString("menuAsStr"),
                                        subMenu = menuJsonObject.optJSONArray("subMenu") ?: JSONArray(),
                                        selectedSubMenu = if (menuJsonObject.optJSONArray("subMenu") != null) JSONObject(
                                            menuJsonObject.optJSONArray(
                                                "subMenu"
                                            )?.get(subMenuIndex).toString()
                                        ).optString("name") else "",
                                        isStartDestinationModule = isStartDestinationModule,
                                        title = this@ReportsViewModel.selectedCvText,
                                        id = this@ReportsViewModel.selectedCvId,
                                        isDashboardReport = isDashBoard
                                    )
                                }
                            }
                        }
                    } else {
                        // A Main menu without a subMenu array; the startDestination string is
                        // turned into the destinations enum with valueOf, so it must name one of
                        // its constants.
                        setState {
                            copy(
                                reportType = individualParamJson.optString("report_type"),
                                reportCategoryType =
                                    ReportTypes.valueOf(individualParamJson.optString("report_category_type")),
                                startDestination = ZohoIotDestinations.valueOf(individualParamJson.optString("startDestination")),
                                isGroupedModule = false,
                                isStartDestinationModule = isStartDestinationModule,
                                menuAsStr =
                                    individualParamJson.optString("menuAsStr"),
                                title = this@ReportsViewModel.selectedCvText,
                                id = this@ReportsViewModel.selectedCvId,
                                isDashboardReport = isDashBoard
                            )
                        }
                    }
                } else {
                    // A menu for a destination other than Main: same fields as the ungrouped Main
                    // case, again with startDestination parsed by valueOf.
                    setState {
                        copy(
                            reportType = individualParamJson.optString("report_type"),
                            reportCategoryType =
                                ReportTypes.valueOf(individualParamJson.optString("report_category_type")),
                            startDestination = ZohoIotDestinations.valueOf(individualParamJson.optString("startDestination")),
                            isGroupedModule = false,
                            isStartDestinationModule = isStartDestinationModule,
                            menuAsStr = individualParamJson.optString("menuAsStr"),
                            title = this@ReportsViewModel.selectedCvText,
                            id = this@ReportsViewModel.selectedCvId,
                            isDashboardReport = isDashBoard
                        )
                    }
                }
            } else {
                // Without a menu, startDestination and menuAsStr in the state keep their initial
                // values.
                setState {
                    copy(
                        reportCategoryType =
                            ReportTypes.valueOf(individualParamJson.optString("report_category_type")),
                        reportType = individualParamJson.optString("report_type"),
                        isGroupedModule = false,
                        isStartDestinationModule = isStartDestinationModule,
                        title = this@ReportsViewModel.selectedCvText,
                        id = this@ReportsViewModel.selectedCvId,
                        isDashboardReport = isDashBoard
                    )
                }
            }
            // Runs after whichever branch above ran and copies the selected text and id into
            // customViewTextUiState. fetchReportData reads selectedCVId from there and sets the
            // meta to Empty when it is blank, so this must come before the call below.
            setState {
                copy(
                    reportType = individualParamJson.optString("report_type"),
                    isStartDestinationModule = isStartDestinationModule,
                    title = this@ReportsViewModel.selectedCvText,
                    id = this@ReportsViewModel.selectedCvId,
                    customViewTextUiState =
                        customViewTextUiState.copy(
                            selectedCVText = this@ReportsViewModel.selectedCvText,
                            selectedCVId = this@ReportsViewModel.selectedCvId),
                    isDashboardReport = isDashBoard
                )
            }
            // A directly opened report skips the category list and loads at once.
            fetchReportData()
        } else {
            // Category screen: categoryId and apiName are stored on fields before the fetch, which
            // is handed this ViewModel, and the state switches to the category report type.
            if (!customViewRequestParam.isNullOrEmpty()) {
                val jsonObject = JSONObject(customViewRequestParam)
                categoryId = jsonObject.optString("categoryId")
                // Any non-empty category id counts as a category dashboard.
                categoryDashBoard = categoryId.isNotEmpty()
                apiName = jsonObject.optString("apiName")
                setState {
                    copy(
                        categoryId = categoryId,
                        reportCategoryType = ReportTypes.category,
                        title = jsonObject.optString("title")
                    )
                }
                fetchReportCategoryAndDefaultReportParallel()
            } else {
                // Without either argument, the full category list and the default report are
                // loaded with categoryId left empty.
                fetchReportCategoryAndDefaultReportParallel()
            }
        }
        // The export-ready messages come through the message service, for the admin login.
        if (Prefs.getString("loginuser", "") == "admin") {
            // The handler is registered under the app id, and wmsInitConfig is called after it.
            ZohoMessenger.setMessageHandler(IOTDelegate.appRoute?.APP_ID.toString(), pexMessage)
            wmsInitConfig()
        }
    }

    /**
     * Null until ChangeXAxisSortOrder stores "asc" or "desc". parserMeta, getReportModeDataCall
     * and buildPaginationParams read it, and applyXAxisSortToTable leaves rows in server order
     * while it is null or blank.
     */
    var xAxisSortOrder: String? = null

    /**
     * Page size sent with table requests. It is 0 at first and after CustomViewMenuItemClicked,
     * and becomes the server's info.per_page after a response is parsed.
     */
    private var perPageCount: Int = 0

    /**
     * Runs the repository call on IO and returns the raw response; unlike callDefaultActionApi it
     * changes no UI state.
     */
    suspend fun makeMeDefault(cvId: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            reportRepository.makeMeDefault(cvId)
        }
    }

    /**
     * Loads the category list for categoryId on IO. The list goes to Loading first; an HTML page
     * sets the list to Idle and the meta to Empty; an empty items array sets Empty; otherwise,
     * unless checkPermission is set, the list becomes Data when it is not already Data.
     * fetchReportData then runs in both the empty and the non-empty case. A 403 reaches the force
     * dialog controller and puts both meta and list into Error; other failures set a meta Error
     * and an Idle list.
     */
    private fun fetchReportCategoryCustomView(checkPermission: Boolean = false) {
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    isCustomViewRecordsLoading = true,
                    customViewData = CustomViewsState.Loading
                )
            )
        }
        viewModelScope.launch(Dispatchers.IO) { // EXECUTING ON IO
            val url =
                IOTDelegate.appRoute?.CUSTOMIZATION_URL + "/report-categories"
            // categoryId is sent as given, so an empty id requests the unfiltered list.
            val result = reportRepository.getReportsCategories(url, categoryId)

            var customViewJsonObject: JSONObject
            // Both the status 200 and a non-null body are required; any other success code, such
            // as 204, goes to the error branch.
            if ((result.code() == 200) && result.isSuccessful && result.body() != null) {
                val response = result.body()?.string()!!
                if (response.startsWith("<!DOCTYPE html>")) { // case of unwanted response
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                customViewData = CustomViewsState.Idle
                            ),
                            reportMetaDataState = ReportMetaDataState.Empty
                        )
                    }
                    return@launch
                }
                customViewJsonObject = JSONObject(
                    response
                )

                // The !! throws if report_categories is absent, and get(0) throws on an empty
                // array; only the first category's items decide whether the list is empty.
                val reportCategoriesArray = customViewJsonObject.optJSONArray("report_categories")!!
                val reportCategoriesJSONObject = JSONObject(reportCategoriesArray.get(0).toString())

                val reportCategories =
                    reportCategoriesJSONObject.optJSONArray("items") ?: JSONArray()


                // processCustomViewCategory returns a Triple; only its first member, the category
                // map, is used here.
                val processedResult = processCustomViewCategory(customViewJsonObject)
                if (reportCategories.length() == 0) {
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                isCustomViewRecordsLoading = false,
                                customViewData = CustomViewsState.Empty
                            )
                        )
                    }
                } else if (!checkPermission) {
                    val customViewDataRef =
                        uiState.value.customViewTextUiState.customViewData
                    // A list that is already Data is not replaced, so expand and favourite changes
                    // made in the current list survive this reload.
                    if (customViewDataRef !is CustomViewsState.Data) {
                        setState {
                            copy(
                                customViewTextUiState = customViewTextUiState.copy(
                                    isCustomViewRecordsLoading = false,
                                    customViewData = CustomViewsState.Data(
                                        categories = processedResult.first
                                    ),
                                ),
                                reportMetaDataState = ReportMetaDataState.Empty
                            )
                        }
                    }

                }

                // Called even when the list is empty or checkPermission is set; it loads whatever
                // selectedCVId already holds, since this method does not set it.
                fetchReportData()
            } else {
                val errorBody = result.errorBody()?.string()
                // With an empty error body no state changes, so isCustomViewRecordsLoading stays
                // true and the list stays Loading.
                if (!errorBody.isNullOrEmpty()) {
                    if (result.code() == 403) {
                        val errorMessage = JSONObject(errorBody)
                        val errorCode = errorMessage.optString("code")
                        val message = errorMessage.optString("message") ?: ""
                        // The error code is sent to the force dialog controller before the state
                        // changes; the 403 status is written into both error states.
                        ForceDialogTriggerEventController.sendEvent(errorCode)
                        setState {
                            copy(
                                reportMetaDataState = ReportMetaDataState.Error(
                                    error = message,
                                    code = 403,
                                    title = errorCode!!
                                ),
                                customViewTextUiState = customViewTextUiState.copy(
                                    isCustomViewRecordsLoading = false,
                                    customViewData = CustomViewsState.Error(
                                        error = message,
                                        code = result.code(),
                                        title = errorCode,
                                    )
                                )
                            )
                        }
                    } else {
                        val errorMessage = JSONObject(errorBody)
                        val errorCode = errorMessage.optString("code")
                        val message = errorMessage.optString("message")
                        setState {
                            copy(
                                reportMetaDataState = ReportMetaDataState.Error(
                                    code = result.code(),
                                    error = message ?: "",
                                    title = errorCode!!
                                ),
                                customViewTextUiState = customViewTextUiState.copy(
                                    isCustomViewRecordsLoading = false,
                                    customViewData = CustomViewsState.Idle
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads one table page. period and groupBy are ready JSON strings from buildPaginationParams
     * or getGroupingData, sent as they are. The id comes from the UI state or from selectedCvId.
     * Failures, no network and no data each end table loading with a matching table state; a
     * success is logged, parsed against metaConfig and posted through applyReportDataState.
     */
    private fun getReportDataCall(
        metaConfig: JSONObject,
        pageCountData: Int,
        perPageData: Int,
        reportType: String,
        period: String,
        groupBy: String,
        analyticsMode: String,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // isTableDataLoaded is cleared before the request; a Loading result returns without
            // setting it again.
            setState {
                copy(isTableDataLoaded = false)
            }
            val cvId = uiState.value.customViewTextUiState.selectedCVId
            // Fall back to the selectedCvId field when the UI holds no custom view yet.
            val reportCvId = cvId.ifEmpty {
                selectedCvId
            }

            // page and perPage go to the server unchanged, so a perPage of 0 after a custom-view
            // switch is sent as 0.
            val result = getReportDataValueApi(reportCvId, pageCountData, perPageData, analyticsMode, period, groupBy)

            when (result) {
                is Resource.Failure -> {
                    // Every failure code, not only access errors, is handed to the force dialog
                    // controller before the table state changes.
                    ForceDialogTriggerEventController.sendEvent(result.code)
                    if (result.code == "INVALID_URL_PATTERN") {
                        setState { copy(isTableLoading = false, reportTableUiState = ReportsContract.ReportTableUiState.Error(result.message, result.statusCode, result.code)) }
                        return@launch
                    }
                    setState {
                        copy(isTableLoading = false, reportTableUiState = ReportsContract.ReportTableUiState.Error(result.message, result.statusCode, result.code))
                    }
                    return@launch
                }
                // Loading is not a final answer, so the coroutine ends without touching the state.
                Resource.Loading -> return@launch
                is Resource.Network -> { setState { copy(isTableLoading = false, reportTableUiState = ReportsContract.ReportTableUiState.NoNetWork) }; return@launch }
                is Resource.NoData -> { setState { copy(isTableLoading = false, reportTableUiState = ReportsContract.ReportTableUiState.Empty) }; return@launch }
                is Resource.Success -> {
                    // The tag only labels the log output: a non-blank group-by gives
                    // "view-data[sort]", otherwise "view-data[default]".
                    val sortingType = if (groupBy.isNotBlank()) "view-data[sort]" else "view-data[default]"
                    logViewDataResponse(sortingType, result.result)
                    // This coroutine already runs on IO, so both withContext blocks keep the same
                    // dispatcher; parsing finishes before the parsed value is applied.
                    val parsed = withContext(Dispatchers.IO) {
                        parseReportMeta(metaConfig, result, reportType)
                    }
                    withContext(Dispatchers.IO) {
                        applyReportDataState(parsed)
                    }
                }
            }
        }
    }

    /**
     * Maps a report's widget_style to the chart picker entry, reusing the style as the entry's api
     * name. For example "vertical_bar" gives the Column Chart entry, the same one
     * createInitialState selects; any other style gives null.
     */
    fun mapWidgetStyleToChartType(
        widgetStyle: String,
    ): com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu? =
        when (widgetStyle) {
            "single_axis"   -> com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu("Combined Chart", "Combined Chart", "single_axis", R.drawable.combined_chart)
            "horizontal_bar"-> com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu("Bar Chart",      "Bar Chart",      "horizontal_bar", R.drawable.horizontal_chart)
            "vertical_bar"  -> com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu("Column Chart",   "Column Chart",   "vertical_bar", R.drawable.column_chart)
            "area"          -> com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu("Area Chart",     "Area Chart",     "area", R.drawable.area_chart)
            "line"          -> com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu("Line Chart",     "Line Chart",     "line", R.drawable.line_chart)
            else -> null
        }

    /**
     * Turns the meta and one table response into a Parsed value. The response is normalised to a
     * JSONObject, the effective view config is resolved with the user's sort order, and a report
     * class is chosen from reportType and then grouping_type, analytics mode or matrix_view_type.
     * Besides its result, it writes the server's page and page size into pageCount and
     * perPageCount.
     */
    fun parserMeta(
        metaConfig: JSONObject,
        rawResult: Any?,
        reportType: String
    ): Parsed {
        // A String is parsed as JSON and any other value is parsed from its toString, so a
        // JSONObject, JSON text or a JSON-like object are all accepted; text that is not JSON
        // throws JSONException.
        val resp = when (rawResult) {
            is JSONObject -> rawResult
            is String -> JSONObject(rawResult)
            else -> JSONObject(rawResult.toString())
        }
        // Paging info is read from the top-level info first, then from reports_data.info, else
        // from an empty object, which makes the defaults below apply.
        val info = resp.optJSONObject("info") ?: (resp.optJSONObject("reports_data")?.optJSONObject("info") ?: JSONObject())

        // Parse meta and resolve the effective view config
        val reports = metaConfig.getJSONArray("reports")
        // getJSONArray and getJSONObject throw when the meta has no reports array or the array is
        // empty, so metaConfig must be the full meta response, not only a view_config.
        val firstReport = reports.getJSONObject(0)

        val responseViewConfig = resp.optJSONObject("view_config")
        val metaViewConfig = firstReport.optJSONObject("view_config") ?: JSONObject()

        // The response's view_config wins when it has a non-empty xaxis, otherwise the meta's is
        // used; a non-blank xAxisSortOrder is written into the first x-axis group_by of that copy.
        val viewConfig = resolveEffectiveViewConfig(metaViewConfig, responseViewConfig, xAxisSortOrder)

        // Read sort_order from the effective view_config x axis; fall back to the xAxisSortOrder field.
        val effectiveXAxis = viewConfig.optJSONArray("xaxis")?.optJSONObject(0)
        // Example: an effective group_by with sort_order "desc" yields "desc"; a blank or missing
        // sort_order falls back to the xAxisSortOrder field, and a null there leaves the table
        // unsorted.
        val metaSortOrder = effectiveXAxis?.optJSONObject("group_by")?.optString("sort_order")?.takeIf { it.isNotBlank() } ?: xAxisSortOrder
        Log.e("XAxisSort", "[parseMeta] effectiveSortOrder=$metaSortOrder xAxisSortOrder(field)=$xAxisSortOrder")

        // Copy of the first meta report carrying the effective view_config, so the header builders
        // below read the same x axis the table was built from.
        val reportData = JSONObject(firstReport.toString()).apply {
            put("view_config", viewConfig)
        }.toString()

        val groupingType = viewConfig.optString("grouping_type", "")
        val matrixViewType = viewConfig.optString("matrix_view_type", "") ?: ""

        // Decide mode; prefer currentAnalyticsMode when it is set
        val metaMode = viewConfig.optString("analytics_mode", "")
        // Example: after SwitchAggregatedReport to "raw", a meta mode of "aggregation" is
        // overridden by "raw" here, while Parsed.analyticsMode below still carries the meta's own
        // mode.
        val analyticsMode = if (currentAnalyticsMode.isNotBlank()) currentAnalyticsMode else metaMode

        // Detect rows/columns swap flag early
        val rowColumnSwap = viewConfig.optBoolean("row_column_swap", false)

        // reports_data from RESPONSE
        val reportsData = resp.optJSONObject("reports_data") ?: JSONObject()

        // Extract period from report JSON
        val yaxisObject = viewConfig.optJSONObject("yaxis")
        val periodObj = yaxisObject?.optJSONObject("period")
        val apiPeriodKey = periodObj?.optString("key") ?: ""
        val apiPeriodLabel = periodObj?.optString("label") ?: ""
        val customRangeObj = periodObj?.optJSONObject("custom_range")
        val fromObj = customRangeObj?.optJSONObject("from")
        val toObj = customRangeObj?.optJSONObject("to")
        val customFrom = fromObj?.optString("value") ?: ""
        val customTo = toObj?.optString("value") ?: ""

        // widget_style from the meta report
        val widgetStyle = firstReport.optString("widget_style", "")

        // Basic content flag
        val hasData = (viewConfig.optJSONArray("xaxis")?.length() ?: 0) > 0

        // Extract xAxis group_by from view_config
        val xAxisArray = viewConfig.optJSONArray("xaxis")
        val firstXAxis = xAxisArray?.optJSONObject(0)
        val groupByObj = firstXAxis?.optJSONObject("group_by")
        // Null unless xaxis[0].group_by exists; missing key, type or label inside it become empty
        // strings.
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
        val page = info.optInt("page", 1)
        // Defaults when info lacks the fields: per_page 10, page 1, count 100, more_records false;
        // for example an empty info yields InfoMeta(false, 1, 10, 100).
        val totalCount = info.optInt("count", 100)
        val moreRecords = info.optBoolean("more_records", false)
        val pagingInfo = ReportsContract.InfoMeta(
            moreRecord = moreRecords,
            pageCount = page,
            perPage = perPage,
            count = totalCount
        )
        // These fields decide what the next OnRefresh requests, so they follow the page the server
        // actually returned.
        pageCount = page
        perPageCount = perPage

        // aggregated splits by grouping_type (module_props or time); data_explorer by analytics
        // mode (raw or aggregation); tabulated by grouping_type, where time in raw mode builds a
        // raw table and cross_section splits again by matrix_view_type. Every other combination
        // yields EmptyData with empty fields.
        val report: ZIotReport = when (reportType) {
            "aggregated" -> {
                when (groupingType) {
                    "module_props" -> {
                        val tableState = applyXAxisSortToTable(buildTableState(viewConfig, reportsData), metaSortOrder)
                        AggregationModuleProps(
                            name = "",
                            reportType = "",
                            isAggregation = false,
                            dataState = tableState,
                            pagingDataState = PagingDataState.Idle,
                            header = measureAndEntityCombinedHeader(reportData)
                        )
                    }
                    "time" -> {
                        val table = applyXAxisSortToTable(buildTableState(viewConfig, reportsData), metaSortOrder)
                        AggregationTimeSeries(
                            name = "",
                            reportType = "",
                            isAggregation = false,
                            dataState = table,
                            pagingDataState = PagingDataState.Idle,
                            header = measureAndEntityCombinedHeader(reportData)
                        )
                    }
                    else -> EmptyData(name = "", reportType = "", isAggregation = false)
                }
            }

            "data_explorer" -> {
                when (analyticsMode) {
                    "raw" -> {
                        // Raw tables are built from the whole meta and response rather than the
                        // view config, and no x-axis sort is applied to them.
                        val table = buildTableStateRaw(metaConfig, resp)
                        InstanceRaw(
                            name = "",
                            reportType = "",
                            isAggregation = false,
                            dataState = table,
                            pagingDataState = PagingDataState.Idle,
                            header = measureAndEntityCombinedHeader(reportData, isRaw = true, isInstance = true)
                        )
                    }
                    "aggregation" -> {
                        val table = applyXAxisSortToTable(buildTableState(viewConfig, reportsData), metaSortOrder)
                        InstanceAggregation(
                            name = "",
                            reportType = "",
                            isAggregation = false,
                            dataState = table,
                            pagingDataState = PagingDataState.Idle,
                            header = measureAndEntityCombinedHeader(reportData, isRaw = true)
                        )
                    }
                    else -> EmptyData(name = "", reportType = "", isAggregation = false)
                }
            }

            "tabulated" -> {
                when (groupingType) {
                    "module_props" -> {
                        // Summary Module Props
                        val tableState = applyXAxisSortToTable(buildTableState(viewConfig, reportsData), metaSortOrder)
                        SummaryModuleProps(
                            name = "",
                            reportType = "",
                            isAggregation = false,
                            dataState = tableState,
                            pagingDataState = PagingDataState.Idle,
                            header = measureAndEntityCombinedHeader(reportData)
                        )
                    }
                    "time" -> {
                        // Under time grouping, raw mode gives a raw instance table; any other mode
                        // gives a time-series summary.
                        if (analyticsMode == "raw") {
                            val table = buildTableStateRaw(metaConfig, resp)
                            InstanceRaw(
                                name = "",
                                reportType = "",
                                isAggregation = false,
                                dataState = table,
                                pagingDataState = PagingDataState.Idle,
                                header = measureAndEntityCombinedHeader(reportData, isRaw = true, isInstance = true)
                            )
                        } else {
                            val table = applyXAxisSortToTable(buildTableState(viewConfig, reportsData), metaSortOrder)
                            SummaryTimeSeries(
                                name = "",
                                reportType = "",
                                isAggregation = false,
                                dataState = table,
                                pagingDataState = PagingDataState.Idle,
                                header = measureAndEntityCombinedHeader(reportData)
                            )
                        }
                    }
                    "cross_section" -> {
                        when (matrixViewType) {
                            "type_1" -> {
                                val categories = reportsData.optJSONArray("categories") ?: JSONArray()
                                // Too many categories: show the large-data placeholder instead
                                if (categories.length() <= 400) {
                                    val table = applyXAxisSortToTable(buildTableState(viewConfig, reportsData), metaSortOrder)
                                    CrossSectionTypeOne(
                                        name = "",
                                        reportType = "",
                                        isAggregation = false,
                                        dataState = table,
                                        pagingDataState = PagingDataState.Idle,
                                        header = parseHeaderAxis(reportData)
                                    )
                                } else {
                                    // Example: 400 categories still build a table, while 401 give
                                    // LargeData; only LargeData keeps the incoming reportType.
                                    LargeData(name = "", reportType = reportType, isAggregation = false)
                                }
                            }
                            "type_2" -> {
                                val categories = reportsData.optJSONArray("categories") ?: JSONArray()
                                // Too many categories: show the large-data placeholder instead
                                if (categories.length() <= 400) {
                                    // Category labels are copied in server order beside the sorted
                                    // table; for example ["A","B"] gives categoryList ["A","B"].
                                    val headerCategories = mutableListOf<String>()
                                    val headerAxis = parseHeaderAxis(reportData)
                                    val table = applyXAxisSortToTable(buildTableState(viewConfig, reportsData), metaSortOrder)
                                    (0 until categories.length()).forEach { idx ->
                                        headerCategories.add(categories.optString(idx))
                                    }
                                    CrossSectionTypeTwo(
                                        name = "",
                                        reportType = "",
                                        isAggregation = false,
                                        dataState = table,
                                        pagingDataState = PagingDataState.Idle,
                                        header = headerAxis,
                                        categoryList = headerCategories
                                    )
                                } else {
                                    LargeData(name = "", reportType = reportType, isAggregation = false)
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
                                        name = "",
                                        reportType = "",
                                        isAggregation = false,
                                        dataState = table,
                                        pagingDataState = PagingDataState.Idle,
                                        header = headerAxis,
                                        categoryList = headerCategories
                                    )
                                } else {
                                    LargeData(name = "", reportType = reportType, isAggregation = false)
                                }
                            }
                            else -> EmptyData(name = "", reportType = "", isAggregation = false)
                        }
                    }
                    else -> EmptyData(name = "", reportType = "", isAggregation = false)
                }
            }

            else -> EmptyData(name = "", reportType = "", isAggregation = false)
        }

        // Arguments are positional; the analyticsMode slot receives the meta's mode, not the mode
        // used above to choose the report class.
        return Parsed(report, pagingInfo, apiPeriodKey, apiPeriodLabel, widgetStyle, hasData, metaMode, apiXAxisGroupBy, apiPeriod)
    }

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
        viewModelScope.launch(Dispatchers.IO) {
            // Stored before the request, so parserMeta and buildPaginationParams use this mode
            // afterwards even when the request fails.
            currentAnalyticsMode = analyticsMode

            // Initial state holds "today", so "thisyear" applies only when the selected period is
            // empty.
            val activePeriod = uiState.value.selectedTimePeriod.ifEmpty { "thisyear" }
            // Example: "last7days" becomes {"key":"last7days"}; no sort order is added to the
            // period here.
            val periodValue = "{\"key\":\"$activePeriod\"}"
            // Only aggregation gets a group-by. Example: "last7days" with xAxisSortOrder "desc"
            // gives [{"group_by":{"key":"day","type":"time","sort_order":"desc"}}]; a period with
            // no default key, such as "custom_range", gives an empty string.
            val defaultGroupBy = if (analyticsMode.equals("aggregation", ignoreCase = true)) {
                buildDefaultGroupByForPeriod(activePeriod, xAxisSortOrder)
            } else ""

            // The custom view id in UI state takes priority. When it is empty, the selectedCvId
            // field is used, so the table follows a view picked from the menu.
            val reportId = uiState.value.customViewTextUiState.selectedCVId.ifEmpty { selectedCvId }
            // The same id rule as in OnRefresh: the UI's selected id, else the selectedCvId field.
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
                    // The result is parsed again from its text, so it must serialise to a JSON
                    // object.
                    val responseJson = JSONObject(response.result.toString())

                    // ── 1. Parse info — live count lives at TOP LEVEL "info": {} ─────
                    // Fallback to reports_data/info only if top-level is absent
                    val info: JSONObject = responseJson.optJSONObject("info")
                        ?: responseJson.optJSONObject("reports_data")?.optJSONObject("info")
                        ?: JSONObject()
                    Log.e("Pagination", "[toggle:$analyticsMode] info=$info")

                    val reportsArray = metaConfig.getJSONArray("reports")
                    val reportObj = reportsArray.getJSONObject(0)

                    // ── 2. Parse view_config from meta ────────────────────────
                    val viewConfig = reportObj.optJSONObject("view_config") ?: JSONObject()
                    // Unlike parserMeta, the table shape here comes from the meta's view_config;
                    // the response's view_config is used only in the data_explorer aggregation
                    // branch.
                    val moduleType = viewConfig.optString("grouping_type")   // "time" | "module_props" | "cross_section"
                    val charttype = viewConfig.optString("matrix_view_type") ?: ""      // "type_1" | "type_2" | "type_3"
                    val rowColSwap = viewConfig.optBoolean("row_column_swap")
                    // An absent reports_data gives an empty object, which the table builders
                    // receive instead of null.
                    val reportDataObj = responseJson.optJSONObject("reports_data") ?: JSONObject()

                    // ── 3. LIVE pagination — info is always source of truth ───
                    val livePerPage   = info.optInt("per_page", 10)
                    val livePage      = info.optInt("page",     1)
                    val liveCount     = info.optInt("count",    100)
                    val liveMoreRecs  = info.optBoolean("more_records", false)

                    // Sync ViewModel counters from server-confirmed values.
                    pageCount = livePage
                    perPageCount = livePerPage

                    // ── 4. Build pagination meta ───────────────────────────────
                    val paginationMeta = ReportsContract.InfoMeta(
                        moreRecord = liveMoreRecs,
                        pageCount        = livePage,
                        perPage      = livePerPage,
                        count     = liveCount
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
                                    // Cross-section tables are built here without the 400-category
                                    // limit that parserMeta applies.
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
                                // A non-empty xaxis in the response's view_config is used as is;
                                // otherwise a single time group_by is derived from the selected
                                // period, for example "today" gives key one_hour labelled Hourly.
                                val aggViewConfig = resolveAggregationViewConfig(
                                    metaViewConfig = viewConfig,
                                    responseViewConfig = aggViewConfigRaw,
                                    selectedPeriodKey = uiState.value.selectedTimePeriod.ifEmpty { "thisyear" }
                                )
                                // responseViewConfig is null, so only the aggregation config above
                                // is copied and the user's sort order is written into its first x
                                // axis.
                                val effectiveAggViewConfig = resolveEffectiveViewConfig(
                                    metaViewConfig = aggViewConfig,
                                    responseViewConfig = null,
                                    userSortOrder = xAxisSortOrder
                                )
                                // A copy of the meta report with the effective view_config, handed
                                // to the header builder together with reportDataObj.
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
                        // isInitialLoader is cleared on every outcome except Loading, and infoMeta
                        // is replaced only on success.
                        copy(
                            reportTableUiState = ReportTableUiState.Success(report),
                            isInitialLoader    = false,
                            infoMeta           = paginationMeta   // ← LIVE from info{} block
                        )
                    }
                }

                is Resource.Failure -> {
                    // Both failure branches store statusCode -1, unlike getReportDataCall, which
                    // keeps the failure's status code.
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
                // Loading leaves the table state as it was.
                Resource.Loading   -> {}
                is Resource.NoData -> setState { copy(reportTableUiState = ReportTableUiState.Empty, isInitialLoader = false) }
                is Resource.Network -> setState { copy(reportTableUiState = ReportTableUiState.NoNetWork, isInitialLoader = false) }
            }
        }
    }

    /**
     * Loads the category list and the default report in parallel on IO. The list chooses the first
     * selection, and a successful default report then replaces it and starts fetchReportData. A
     * 400 on the default report becomes a meta Error; other default-report failures set
     * defaultReportState Error and an Empty meta. A failed list puts meta and list into Error
     * (403) or Idle.
     */
    private fun fetchReportCategoryAndDefaultReportParallel(checkPermission:Boolean = false) {
        setState { copy(customViewTextUiState = customViewTextUiState.copy(isCustomViewRecordsLoading = true, customViewData = CustomViewsState.Loading)) }
        viewModelScope.launch(Dispatchers.IO) {
            // Both requests run at once as children of this coroutine; the list is awaited first,
            // but neither request waits for the other to start.
            val reportCategory = async { COApiService.loadReportCategory(this@ReportsViewModel) }
            val defaultReport = async { COApiService.loadDefaultReport(this@ReportsViewModel) }

            val response = reportCategory.await()
            val defaultReportResponse = defaultReport.await()

            // Only status 200 counts as success for the list.
            if (response.isSuccessful && response.code() == 200) {
                // The !! assumes a 200 response always has a body.
                val responseBody = response.body()!!.string()
                // An HTML page instead of JSON carries no categories
                if (responseBody.startsWith("<!DOCTYPE html>")) {
                    setState {
                        copy(
                            reportMetaDataState = ReportsContract.ReportMetaDataState.Empty,
                            customViewTextUiState = customViewTextUiState.copy(customViewData = CustomViewsState.Idle)
                        )
                    }
                    // The default report is not read on this path, so both of its bodies are
                    // closed to release the connection.
                    defaultReportResponse.body()?.close()
                    defaultReportResponse.errorBody()?.close()
                    return@launch
                }
                val REPORT_CATEGORIES = JSONObject(responseBody)
                val reportCategories = REPORT_CATEGORIES.optJSONArray("report_categories")!!
                val categoryJsonObject = reportCategories.get(0).toString()
                val reportJsonObject = JSONObject(categoryJsonObject)
                val categoryJsonArray = reportJsonObject.optJSONArray("items")?: JSONArray()

                // The Triple's first member is the category map, the second the selected id and
                // the third the selected title, as the state update below uses them.
                val result = processCustomViewCategory(REPORT_CATEGORIES)
                if (categoryJsonArray.length()==0) {
                    setState { copy(customViewTextUiState = customViewTextUiState.copy(isCustomViewRecordsLoading = false, customViewData = CustomViewsState.Empty)) }
                } else if(!checkPermission){
                    // An existing Data list is kept, together with the selection already shown.
                    if(uiState.value.customViewTextUiState.customViewData !is CustomViewsState.Data) {
                        setState {
                            copy(
                                selectedReportType = result.third,
                                selectedReport = result.third,
                                selectedReportId = result.second,
                                customViewTextUiState = customViewTextUiState.copy(
                                    customViewData = CustomViewsState.Data(result.first),
                                    selectedCVId = result.second,
                                    selectedCVText = result.third,
                                    isCustomViewRecordsLoading = false
                                ),
                                reportMetaDataState = ReportsContract.ReportMetaDataState.Empty
                            )
                        }
                    }
                }

                // A default report that arrives here overrides the selection taken from the
                // category list.
                if (defaultReportResponse.isSuccessful && defaultReportResponse.code() == 200 && defaultReportResponse.body()!=null) {
                    val defaultReportBody = defaultReportResponse.body()!!.string()
                    val defaultReportJson = JSONObject(defaultReportBody)
                    val reports = defaultReportJson.optJSONArray("reports")
                    // Only the first report is used.
                    val firstReport = reports?.get(0).toString()
                    val firstReportJsonObject = JSONObject(firstReport)
                    // favourite is stored as 1 or 0, and type is "group" whenever the report
                    // carries a group object, otherwise "report".
                    setState {
                        copy(
                            reportType = firstReportJsonObject.optString("report_type"),
                            defaultReportState = DefaultCustomViewState.Data(
                                CustomViewCategoryItemData(
                                    reportType = firstReportJsonObject.optString("report_type"),
                                    id = firstReportJsonObject.optString("id"),
                                    title = firstReportJsonObject.optString("name"),
                                    favourite = if (firstReportJsonObject.optBoolean("is_favourite")) 1 else 0,
                                    isDefault = firstReportJsonObject.optBoolean("is_default"),
                                    type =
                                        if (firstReportJsonObject.optJSONObject("group") == null) "report" else "group",
                                    isLive = false,
                                )
                            ),
                            selectedReportType = firstReportJsonObject.optString("name"),
                            selectedReport = firstReportJsonObject.optString("name"),
                            selectedReportId = firstReportJsonObject.optString("id"),
                            customViewTextUiState = customViewTextUiState.copy(
                                selectedCVId = firstReportJsonObject.optString("id"),
                                selectedCVText = firstReportJsonObject.optString("name")),
                        )
                    }
                    // The report loads only after a default report arrives; on the failure paths
                    // below nothing loads.
                    fetchReportData()
                } else {
                    // A 400 reads the error body with !!, so that body must be present; its
                    // message and code go into the meta Error with status 400.
                    if (defaultReportResponse.code() == 400) {
                        val defaultReportErrorBody = defaultReportResponse.errorBody()!!.string()
                        val defaultReportErrorJson = JSONObject(defaultReportErrorBody)
                        val code = defaultReportErrorJson.optString("code")
                        val message = defaultReportErrorJson.optString("message") ?: ""
                        val hasData =
                            uiState.value.customViewTextUiState.customViewData is CustomViewsState.Data
                        setState {
                            copy(
                                reportMetaDataState = ReportsContract.ReportMetaDataState.Error(message,400, code)
                            )
                        }
                        return@launch
                    }
                    // Any other failure keeps the error body text, or an empty string, in
                    // defaultReportState.
                    val defaultReportError = defaultReportResponse.errorBody()?.string().orEmpty()
                    setState {
                        copy(
                            defaultReportState = DefaultCustomViewState.Error(defaultReportError),
                            reportMetaDataState = ReportsContract.ReportMetaDataState.Empty
                        )
                    }
                }

            } else {
                // The default report is not used when the list fails, so its bodies are closed
                // first.
                defaultReportResponse.body()?.close()
                defaultReportResponse.errorBody()?.close()
                val errorJson = response.errorBody()?.string().orEmpty()
                // With an empty error body the state is not changed, so the list keeps its Loading
                // state.
                if (errorJson.isNotEmpty()) {
                    if (response.code() == 403) {
                        val errorResponseJson = JSONObject(errorJson)
                        val code = errorResponseJson.optString("code")
                        val message = errorResponseJson.optString("message") ?: ""

                        ForceDialogTriggerEventController.sendEvent(code)
                        setState { copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Error(message,403,code), customViewTextUiState = customViewTextUiState.copy(isCustomViewRecordsLoading = false, customViewData = CustomViewsState.Error(message,response.code(),code))) }
                        return@launch
                    }
                    val errorJsonObject = JSONObject(errorJson)
                    val code = errorJsonObject.optString("code")
                    val message = errorJsonObject.optString("message") ?: ""

                    setState {
                        copy(
                            reportMetaDataState =  ReportsContract.ReportMetaDataState.Error(message,response.code(), code),
                            customViewTextUiState = customViewTextUiState.copy(
                                isCustomViewRecordsLoading = false,
                                customViewData = CustomViewsState.Idle
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Loads the report for the currently selected id: its chart series, its meta and its table.
     */
    private fun fetchReportData() {
        val reportId = uiState.value.customViewTextUiState.selectedCVId
        // With no selected id the meta becomes Empty and neither the series nor the table is
        // requested.
        if (reportId.isEmpty()) {
            setState { copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Empty) }
            return
        }
        // The chart series and the report's meta with its table data load side by side.
        fetchReportSeriesData(true)
        // handleEvent is a suspend function, so it is launched; OnRefresh starts its own coroutine
        // for the meta request.
        viewModelScope.launch(Dispatchers.IO) { handleEvent(ReportsContract.Event.OnRefresh) }
    }

    /**
     * Rebuilds each yaxis.entities[i].entity keeping only type, info.module.api_name, info.id and
     * info.label, skipping entries without entity or info. A missing module yields an empty
     * api_name. Only the first rebuilt entity is returned, as JSON text, or an empty string when
     * none is left.
     */
    private fun getEntitiesData(viewConfig: JSONObject): String {
        val yaxisObject = viewConfig.optJSONObject("yaxis") ?: return ""
        val entityArray = yaxisObject.optJSONArray("entities") ?: return ""
        val listJson = mutableListOf<JSONObject>()
        for (i in 0 until entityArray.length()) {
            val entityItem = entityArray.optJSONObject(i) ?: continue
            val entity = entityItem.optJSONObject("entity") ?: continue
            val type = entity.optString("type", "")
            val info = entity.optJSONObject("info") ?: continue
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
        // No usable entity gives an empty string.
        if (listJson.isEmpty()) return ""
        val json = JSONArray(listJson)
        // Example: two usable entities return only the first, such as
        // {"type":"t","info":{"module":{"api_name":"m"},"id":"1","label":"L"}}.
        return json.get(0).toString()
    }

    /**
     * Reads only entities[0] into an EntityQueryParam. Unlike getEntitiesData, a missing module
     * returns null rather than an empty api_name, and an empty array also returns null.
     */
    private fun getEntitiesDataAsQueryParam(viewConfig: JSONObject): EntityQueryParam? {
        val yaxisObject = viewConfig.optJSONObject("yaxis") ?: return null
        val entityArray = yaxisObject.optJSONArray("entities") ?: return null
        if (entityArray.length() > 0) {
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
        return null
    }

    // Reads the period key, label and custom range for the report type from the y-axis config.
    private fun getPeriodObjectMethod(
        reportType: String,
        viewConfig: JSONObject?,
        analyticsMode: String?,
        groupingType: String
    ): PeriodReturnData {
        // aggregated with time grouping, data_explorer in aggregation or raw mode, and tabulated
        // with time or cross_section grouping all read yaxis.period. module_props grouping derives
        // a shared period from the measures. Every other combination, or a missing period, yields
        // four empty strings.
        val yAxis = viewConfig?.optJSONObject("yaxis")
        return when (reportType) {
            "aggregated" -> {
                if (groupingType == "time") {
                    val period = yAxis?.optJSONObject("period")
                    val key = period?.optString("key") ?: ""
                    val label = period?.optString("label") ?: ""
                    val customRange = period?.optJSONObject("custom_range")
                    val from = customRange?.optJSONObject("from")
                    val to = customRange?.optJSONObject("to")
                    PeriodReturnData(key, label, from?.optString("value") ?: "", to?.optString("value") ?: "")
                } else if (groupingType == "module_props") {
                    // module_props keeps a period on each measure, so the result is a common
                    // period only when all measures agree, else the "-select-" placeholder.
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
                    PeriodReturnData("", "", "", "")
                }
            }

            "data_explorer" -> {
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

    private fun changeCvExpandCollapse(cvKey:String){
        val cvData = uiState.value.customViewTextUiState.customViewData
        // The cast throws unless the category list has already loaded as CustomViewsState.Data, so
        // this must only run after the report categories have loaded.
        val oldMap = (cvData as CustomViewsState.Data).categories
        // Rebuilds the map in its original order, flipping expanded only for cvKey, so the state
        // receives a new map instance rather than a mutated one.
        val newMapList = mutableMapOf<String,ExpandableCustomViewCategories>()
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

            // In search mode the search result must be Found and otherwise the list must be Data;
            // any other state makes the cast throw.
            val oldMap = if(isCvSearch) {
                val cvData = uiState.value.customViewTextUiState.customViewSearch
                (cvData as CustomViewSearchResult.Found).categories
            }else{
                val cvData = uiState.value.customViewTextUiState.customViewData
                (cvData as CustomViewsState.Data).categories
            }
            val newMapList = mutableMapOf<String, ExpandableCustomViewCategories>()
            expandGroup(oldMap, newMapList, cvKey, groupTitle)
            // While searching, the first update leaves customViewData as it was, and only
            // customViewSearch receives the toggled map below, so the full list's group state is
            // unaffected by the search.
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewData = if (isCvSearch) customViewTextUiState.customViewData else CustomViewsState.Data(newMapList)
                    )
                )
            }
            // The toggled map goes to the search result or to the full list, depending on search
            // mode.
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

    /**
     * Within the cvKey category only, flips expanded on the item whose id equals cvId;
     * changeGroupExpand passes the group title as that id. Other categories are copied as they
     * are.
     */
    private fun expandGroup(
        cvMap: Map<String, ExpandableCustomViewCategories>,
        resMap: MutableMap<String, ExpandableCustomViewCategories>,
        cvKey: String, cvId: String
    ) {
        val newCustomViewList = mutableListOf<CustomViewCategories>()
        cvMap.map {
            resMap += if (it.key == cvKey) {
                // The matching item must be a CustomViewGroupItemData, or the cast throws
                // ClassCastException.
                it.value.customViewList.map { item ->
                    var category = item
                    if (category.id == cvId) {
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

    private fun favouriteApi(
        id: String,
        cvKey: String,
        groupTitle: String,
        isFav: Boolean,
        reportItem: CustomViewCategories? = null
    ) {
        // isFav is the current flag, so true sends unset_favourite and false sends set_favourite.
        val actionsStr: String = if (isFav) {
            "unset_favourite"
        } else {
            "set_favourite"
        }
        viewModelScope.launch {
            val url =
                "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/reports/$id/actions/${actionsStr}"
            val response = reportRepository.favourite(url)

            // Only a successful 200 updates the list; any other response leaves the list unchanged
            // and shows nothing.
            when (response.code()) {
                200 -> {
                    if (response.isSuccessful) {
                        processFavourites(id, cvKey, groupTitle, isFav, reportItem)
                    }
                }
            }
        }

    }

    /**
     * Requires the list to be Data, or the cast throws. Only filterMap is written back to the
     * state, so updateFavoriteState must fill it with the whole list to keep.
     */
    private suspend fun processFavourites(
        id: String,
        cvKey: String,
        groupTitle: String,
        isFav: Boolean,
        reportItem: CustomViewCategories? = null
    ) {

        val customViewList = uiState.value.customViewTextUiState.customViewData
        val cvMap =
            (customViewList as CustomViewsState.Data).categories
        val resMap =
            LinkedHashMap<String, ExpandableCustomViewCategories>()
        val res = mutableListOf<CustomViewCategories>()
        val filterMap =
            LinkedHashMap<String, ExpandableCustomViewCategories>()
        // resMap and res are only passed along; the state takes filterMap.
        updateFavoriteState(cvKey, cvMap, resMap, res, id, isFav, filterMap, reportItem)
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(
                        categories = filterMap
                    )
                ),
            )
        }
    }

    override fun createInitialState(): ReportsContract.ReportUiState {
        // Arguments are positional, so reordering ReportUiState's parameters would move same-typed
        // values silently. The meta starts as Loading, the paging info as (more false, page 1,
        // perPage 0, count 1000), the period as today, and the list as an empty Data map, so
        // handlers that cast the list to Data do not throw before anything has loaded.
        return ReportsContract.ReportUiState(
            "",
            "",
            false,
            false,
            false,
            "",
            "",
            DefaultCustomViewState.Idle,
            "",
            "",
            "",
            ReportsContract.ExportUiState.Idle,
            ArrayList(),
            ArrayList(),
            ReportsContract.ReportMetaDataState.Loading(""),
            ZohoIotDestinations.Main,
            ReportTypes.group,
            false,
            "",
            JSONArray(),
            "",
            false,
            "",
            "",
            ReportsContract.InfoMeta(false, 1, 0, 1000),
            false,
            false,
            CustomViewTextUiState(
                "",
                "",
                R.drawable.cheveron_down,
                "",
                false,
                false,
                "",
                false,
                "",
                false,
                CustomViewsState.Data(LinkedHashMap()),
                CustomViewSearchResult.Idle,
                0,
                false,
                false,
                "",
                "",
                false,
                DefaultUiState.Idle,
                RecordsContract.CustomViewErrorState.Idle,
                "",
                "",
                emptyList<SortableFieldMeta>(),
                CustomViewWrapperResponse.Idle,
                false,
                DefaultCustomViewUiState.Idle
            ),
            EmptyData("", "", false),
            false,
            selectedTimePeriodTitle = "Today",
            selectedTimePeriod = "today",
            isCustomPeriod = false,
            isClickedCustomPeriod = false,
            customJson = "",
            isRefreshing = false,
            isShowCustomBottomSheet = false,
            isShowCustomViewHeader = false,
            reportChartSeriesUiState = ReportChartSeriesUiState.Idle,
            reportTableUiState = ReportsContract.ReportTableUiState.Idle,
            showSubPeriodSelector = false,
            selectedChartType = ChartDropDownMenu("Column Chart", "Column Chart", "vertical_bar", R.drawable.column_chart)
        )
    }

    override suspend fun handleEvent(events: ReportsContract.Event) {
        when (events) {
            is ReportsContract.Event.HideGlobalBanner -> {
                // The refreshed flag in Prefs is cleared as well as the banner.
                Prefs.putBoolean("refreshed", false)
                setState {
                    copy(
                        shouldShowGlobalBanner = false
                    )
                }
            }

            is ReportsContract.Event.GlobalRefresh -> {
                // Individual reports reload only themselves; other screens reload the list and the
                // default report as well.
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
                // Resetting the fields makes OnRefresh request page 1 with perPage 0; group-by and
                // category selection are cleared before fetchReportData reads the new id.
                pageCount = 1
                perPageCount = 0
                setState {
                    copy(
                        reportType = events.reportType,
                        customViewTextUiState = this.customViewTextUiState.copy(
                            selectedCVText = events.menuItemText,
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
                setState { copy(shouldShowGlobalBanner = true, globalNotificationMessage = events.message, globalNotificationApiName = events.apiName) }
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
                // Paging here follows infoMeta, the server's last page. Example: page 3 with
                // perPage 10 requests page 4 with perPage 10.
                val page = uiState.value.infoMeta.pageCount + 1
                val perPage = uiState.value.infoMeta.perPage
                // Build params based on current config and view selection
                val reportsArr = viewConfigData.optJSONArray("reports")
                val report = reportsArr?.optJSONObject(0)
                val vCfg = report?.optJSONObject("view_config")
                val reportType = report?.optString("report_type") ?: ""
                // The key is the literal text $partial_meta; a partial or missing view_config
                // gives a Configuration Missing error instead of a request.
                val isPartialMeta = vCfg?.optBoolean("\$partial_meta") ?: false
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
                    // The table shows Loading before the request parameters are built.
                    setState { copy(isUIRenderCompleted = false, reportTableUiState = ReportsContract.ReportTableUiState.Loading) }
                    val (periodKey, groupByKey, modeForPagination) = buildPaginationParams(vCfg)
                    Log.e(
                        "Pagination",
                        "[Next] page=$page perPage=$perPage mode='$modeForPagination' period=${periodKey} groupBy=${groupByKey} currentAnalyticsMode='$currentAnalyticsMode'"
                    )
                    val currentMetaState = uiState.value.reportMetaDataState
                    // Without a Success meta no request is sent and the table stays Loading.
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
                // Example: infoMeta page 3 requests page 2 with the same page size.
                val page = uiState.value.infoMeta.pageCount - 1
                val perPage = uiState.value.infoMeta.perPage
                // Build params based on current config and view selection
                val reportsArr = viewConfigData.optJSONArray("reports")
                val report = reportsArr?.optJSONObject(0)
                val vCfg = report?.optJSONObject("view_config")
                val reportType = report?.optString("report_type") ?: ""
                val isPartialMeta = vCfg?.optBoolean("\$partial_meta") ?: false
                // Unlike the next-page handler, this error also clears isRefreshing.
                if (vCfg == null || isPartialMeta) {
                    setState {
                        copy(
                            reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                "Configuration Missing",
                                -1,
                                "CONFIG_MIS"
                            ),
                            isRefreshing = false
                        )
                    }
                } else {
                    setState { copy(isUIRenderCompleted = false, reportTableUiState = ReportsContract.ReportTableUiState.Loading) }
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
                        isShowCustomBottomSheet = true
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
                if (events.protectCode.isNotEmpty()) {
                    val data = mapOf(
                        "data" to ReportsContract.SendRequestDataWithPasscode(
                            password = events.protectCode
                        )
                    )
                    // The Gson round trip turns the request data class into a JsonObject tree for
                    // the export call; an empty code sends SendRequestData() instead.
                    val json = Gson().toJson(data)
                    val requestBody = Gson().fromJson(json, JsonObject()::class.java)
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
                // Turning search off resets the search result to Idle before both search flags are
                // updated.
                if (!events.isSearching) {
                    setState {
                        copy(
                            customViewTextUiState = this.customViewTextUiState.copy(
                                customViewSearch = CustomViewSearchResult.Idle
                            )
                        )
                    }
                }
                setState {
                    copy(
                        isSearchOn = events.isSearching,
                        // Also toggle category/cv list search UI
                        customViewTextUiState = this.customViewTextUiState.copy(
                            isSearchOn = events.isSearching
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
                // The custom view id in UI state takes priority over the selectedCvId field. The
                // field is used only when the UI value is empty.
                val cv = uiState.value.customViewTextUiState.selectedCVId.ifEmpty { selectedCvId }
                val hasCvId = cv.isNotEmpty()
                // The first branch handles any selected id; the second runs only when no id is
                // selected and no cvDetails were given.
                when {
                    hasCvId -> {
                        setState {
                            // isRefreshing is set true here; each Failure, NoData, Network or
                            // partial-meta result clears it.
                            copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Loading(uiState.value.reportType), isRefreshing = true)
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
                                                isRefreshing = false
                                            )
                                        }
                                    else {
                                        setState {
                                            copy(
                                                reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                    result.message, -1, result.code
                                                ),
                                                isRefreshing = false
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
                                            isRefreshing = false
                                        )
                                    }
                                }

                                is Resource.Network -> {
                                    setState {
                                        copy(
                                            reportMetaDataState = ReportsContract.ReportMetaDataState.NoNetWork,
                                            isRefreshing = false
                                        )
                                    }
                                }

                                is Resource.Success -> {
                                    // The meta response must hold a non-empty reports array, or
                                    // getJSONArray and getJSONObject throw inside the coroutine.
                                    val resultParamsObject = JSONObject(result.result.toString())
                                    val reportsList = resultParamsObject.getJSONArray("reports")
                                    val reportData = reportsList.getJSONObject(0)

                                    // The report's name is what goes into the first MetaObjectData
                                    // field.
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
                                            // Refresh requests the page held in the pageCount and
                                            // perPageCount fields, not the page in infoMeta. After
                                            // a custom-view switch, that is page 1 with
                                            // perPageCount 0. The meta is kept for paging and the
                                            // period, sort and mode changes.
                                            val (period, groupBy, mode) = buildPaginationParams(viewConfig)
                                            // viewConfigData is updated only for a complete meta,
                                            // so the paging handlers never read a partial one.
                                            viewConfigData = resultParamsObject
                                            // The viewConfig field of MetaObjectData holds the
                                            // whole meta response, not only view_config, because
                                            // getReportDataCall and getReportModeDataCall later
                                            // read reports from it. apiSelectedAnalyticsMode takes
                                            // the mode from buildPaginationParams, which is empty
                                            // when no period, sort or mode is set.
                                            setState { copy(isRefreshing = false, reportMetaDataState = ReportsContract.ReportMetaDataState.Success(ReportsContract.MetaObjectData(cvId,
                                                viewConfig.optString("analytics_mode"), viewConfig.optString("grouping_type"), reportType, showSubPeriodSelector = true, apiSelectedAnalyticsMode = mode, viewConfig = resultParamsObject))) }
                                            getReportDataCall(
                                                metaConfig = resultParamsObject,
                                                pageCount,
                                                perPageCount,
                                                reportType,
                                                period,
                                                groupBy,
                                                mode
                                            )
                                        } else {
                                            setState {
                                                copy(
                                                    reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                        "Configuration Missing",
                                                        -1,
                                                        "CONFIG_MIS"
                                                    ),
                                                    isRefreshing = false
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A directly opened report with no selected id does nothing here.
                    individualParamString.isNullOrEmpty() -> {
                        fetchReportCategoryAndDefaultReportParallel()
                    }

                    hasCvId -> {
                        setState {
                            copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Loading(uiState.value.reportType), isRefreshing = true)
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
                                                isRefreshing = false
                                            )
                                        }
                                    else {
                                        setState {
                                            copy(
                                                reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                    result.message, -1, result.code
                                                ),
                                                isRefreshing = false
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
                                            isRefreshing = false
                                        )
                                    }
                                }

                                is Resource.Network -> {
                                    setState {
                                        copy(
                                            reportMetaDataState = ReportsContract.ReportMetaDataState.NoNetWork,
                                            isRefreshing = false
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
                                            val (period, groupBy, mode) = buildPaginationParams(viewConfig)
                                            getReportDataCall(
                                                metaConfig = resultParamsObject,
                                                pageCount,
                                                perPageCount,
                                                reportType,
                                                period,
                                                groupBy,
                                                mode
                                            )
                                        } else {
                                            setState {
                                                copy(
                                                    reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                        "Configuration Missing",
                                                        -1,
                                                        "CONFIG_MIS"
                                                    ),
                                                    isRefreshing = false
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
                // Matching is exact, so only lowercase "asc" or "desc" is accepted; "ASC" is
                // rejected and the stored order is kept.
                val safeOrder = when (events.sortOrder) { "asc", "desc" -> events.sortOrder; else -> null }
                if (safeOrder == null) {
                    Log.e("XAxisSort", "[VM] aborted: invalid sortOrder='${events.sortOrder}'")
                    return
                }
                // The new order is stored before anything else, so the next table load sorts by
                // it.
                xAxisSortOrder = safeOrder
                // This block only computes and logs the payload; no request is sent from this
                // handler.
                run {
                    val reportsArr = viewConfigData.optJSONArray("reports")
                    val rsp = reportsArr?.optJSONObject(0)
                    val rType = rsp?.optString("report_type") ?: ""
                    val vCfg = rsp?.optJSONObject("view_config") ?: JSONObject()
                    val modeForPayload = currentAnalyticsMode.ifBlank { vCfg.optString("analytics_mode") }
                    val currentPeriod = uiState.value.selectedTimePeriod.ifEmpty { "thisyear" }
                    val periodObj = """{"key":"$currentPeriod"}"""
                    val currentGroupByKey = buildGroupByFromMetaXaxis(vCfg, safeOrder, currentPeriod)
                    Log.e("XAxisSort", "[VM] firing reportType='$rType' analyticsMode='$modeForPayload' period=$periodObj groupBy=$currentGroupByKey cv=${selectedCvId.ifEmpty { uiState.value.customViewTextUiState.selectedCVId }}")
                    // A blank group-by is only logged.
                    if (currentGroupByKey.isBlank()) {
                        Log.e("XAxisSort", "[VM] aborted: no xaxis in meta or period default")
                    }
                }
            }

            is ReportsContract.Event.SwitchAggregatedReport -> {
                // Paging restarts at page 1 with count 0, keeping the current page size.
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
                // Without a Success meta the series and table are left in Loading.
                if (uiState.value.reportMetaDataState is ReportsContract.ReportMetaDataState.Success) {
                    val currentData =
                        (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success).metaData
                    setState {
                        copy(
                            reportMetaDataState = ReportsContract.ReportMetaDataState.Success(
                                currentData.copy(
                                    apiSelectedAnalyticsMode = events.mode
                                )
                            )
                        )
                    }
                    // The meta was updated first, so selectedAnalyticsMode, read by the series
                    // request, already returns the new mode.
                    fetchReportSeriesData(false)
                    val viewConfigObj =
                        (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success).metaData.viewConfig
                    // The table is requested from page 1 with perPageCount; getReportModeDataCall
                    // stores the mode in currentAnalyticsMode.
                    getReportModeDataCall(viewConfigObj, 1, perPageCount, (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success).metaData.reportType, events.mode)
                }
            }

            is ReportsContract.Event.ChangeReportChartType -> {
                setState {
                    copy(
                        selectedChartType = events.chart
                    )
                }
            }

            is ReportsContract.Event.FetchReportChartData -> {
                setState {
                    copy(
                        reportChartSeriesUiState = ReportChartSeriesUiState.Loading
                    )
                }
                fetchReportSeriesData(false)
            }

            is ReportsContract.Event.GetReportValueData -> {
            }

            is ReportsContract.Event.IsUiRenderCompleted -> {
                setState {
                    copy(
                        isUIRenderCompleted = true
                    )
                }
            }

            is ReportsContract.Event.ChangeReportPeriod -> {
                // Picking the period already shown does nothing.
                if (events.period.title == uiState.value.selectedTimePeriodTitle)
                    return
                if (uiState.value.reportMetaDataState is ReportsContract.ReportMetaDataState.Success) {
                    val reportType =
                        (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success).metaData.reportType
                    when (reportType) {
                        "data_explorer" -> {
                            // Dropdown periods send their api name; any other period sends its
                            // title.
                            val periodKey =
                                if (events.period is PeriodDropDownMenu) events.period.apiName else events.period.title
                            // Example: "last7days" offers 15M, 30M, 1H, 6H, 12H and Day, and
                            // selects "day", its default key; a period without a default selects
                            // the first offered key.
                            val groupOptions = getGroupByOptionsForPeriod(periodKey)
                            val selectedGroupBy =
                                defaultGroupByKeyForPeriod(periodKey)
                                    ?: groupOptions.keys.firstOrNull()
                                    ?: ""
                            setState {
                                copy(
                                    selectedTimePeriodTitle = events.period.title,
                                    selectedTimePeriod = periodKey,
                                    isCustomPeriod = false,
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
                                    // module_props clears the group-by options and selection, so
                                    // getGroupingData sends no group_by.
                                    setState {
                                        copy(
                                            selectedTimePeriodTitle = events.period.title,
                                            selectedTimePeriod = periodKey,
                                            isCustomPeriod = false,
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
                                            isCustomPeriod = false,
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
                                            isCustomPeriod = false,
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
                                            isCustomPeriod = false,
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
                                            isCustomPeriod = false,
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


                    // The series request reads the period and group-by stored above.
                    fetchReportSeriesData(false)

                    val metaDataState =
                        (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success)
                    // getGroupingData builds its strings from the state just written.
                    val (periodKey, groupByKey, modeForPagination) = getGroupingData(
                        metaDataState.metaData.reportType
                    )
                    // The table is requested from page 1, since the new period changes the results.
                    getReportDataCall(
                        metaDataState.metaData.viewConfig,
                        1,
                        perPageCount,
                        metaDataState.metaData.reportType,
                        periodKey,
                        groupByKey,
                        modeForPagination
                    )

                }
            }

            is ReportsContract.Event.ChangeReportCustomPeriod -> {
                // Picking the custom period already shown does nothing.
                if (events.displayName == uiState.value.selectedTimePeriodTitle)
                    return
                if (uiState.value.reportMetaDataState is ReportsContract.ReportMetaDataState.Success) {
                    val reportType =
                        (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success).metaData.reportType
                    when (reportType) {
                        "data_explorer" -> {
                            val periodKey = events.displayName
                            // Custom ranges always offer Day, Week and Month; no default key
                            // exists for "custom_range", so the first key, "day", is selected.
                            val groupOptions = getGroupByOptionsForPeriod("custom_range")
                            val selectedGroupBy =
                                defaultGroupByKeyForPeriod("custom_range")
                                    ?: groupOptions.keys.firstOrNull()
                                    ?: ""
                            setState {
                                copy(
                                    selectedTimePeriodTitle = events.displayName,
                                    selectedTimePeriod = events.period,
                                    isCustomPeriod = true,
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
                                            isCustomPeriod = true,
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
                                            isCustomPeriod = true,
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
                                            isCustomPeriod = true,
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
                                            isCustomPeriod = true,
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
                                            isCustomPeriod = true,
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
                    // from page 1.
                    fetchReportSeriesData(false)

                    val metaDataState =
                        (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success)
                    val (periodKey, groupByKey, modeForPagination) = getGroupingData(
                        metaDataState.metaData.reportType
                    )
                    getReportDataCall(
                        metaDataState.metaData.viewConfig,
                        1,
                        perPageCount,
                        metaDataState.metaData.reportType,
                        periodKey,
                        groupByKey,
                        modeForPagination
                    )

                }
            }

            is ReportsContract.Event.ChangeReportGroupBy -> {
                // Re-selecting the current group-by does nothing.
                if (events.groupByKey == uiState.value.selectedGroupByKey) return
                setState {
                    copy(
                        selectedGroupByKey = events.groupByKey,
                        reportChartSeriesUiState = ReportChartSeriesUiState.Loading,
                        reportTableUiState = ReportsContract.ReportTableUiState.Loading
                    )
                }
                // Series and table are set to Loading before this check, so without a Success meta
                // both stay Loading.
                if (uiState.value.reportMetaDataState is ReportsContract.ReportMetaDataState.Success) {
                    fetchReportSeriesData(false)
                    val metaDataState =
                        (uiState.value.reportMetaDataState as ReportsContract.ReportMetaDataState.Success)
                    val (periodKey, groupByKey, modeForPagination) = getGroupingData(
                        metaDataState.metaData.reportType
                    )
                    getReportDataCall(
                        metaDataState.metaData.viewConfig,
                        1,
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

    /** The mode is kept in the report's meta: the one chosen on the screen, else the view config's analytics_mode. */
    private fun selectedAnalyticsMode() = (uiState.value.reportMetaDataState as? ReportsContract.ReportMetaDataState.Success)?.metaData
        ?.let { it.apiSelectedAnalyticsMode.ifEmpty { it.analyticsModule } }.orEmpty()

    private fun getGroupingData(reportType: String): Triple<String, String, String> {
        // The state's apiPeriod key wins over selectedTimePeriod, and "today" is used when both
        // are empty.
        val apiPeriod =
            uiState.value.apiPeriod?.key ?: uiState.value.selectedTimePeriod.ifEmpty { "today" }
        val apiSortValue = selectedAnalyticsMode()
        val selectedGroup = uiState.value.selectedGroupByKey
        val clicked = uiState.value.isClickedCustomPeriod

        // A clicked custom period is sent as it is; preset periods are wrapped in a JSON object.
        val (periodJson, groupingRaw) = when {
            // Raw rows are never grouped, even when a group-by key is selected, so this branch
            // must stay ahead of the selectedGroup check.
            apiSortValue == "raw" -> {
                if (clicked) {
                    apiPeriod to ""
                } else {
                    "{\"key\":\"$apiPeriod\",\"sort_order\":\"asc\"}" to ""
                }
            }

            // Example: group "day" with period "last7days" gives {"key":"last7days"} and
            // [{"group_by":{"key":"day","type":"time"}}].
            selectedGroup.isNotEmpty() -> {
                if (clicked) {
                    apiPeriod to "[{\"group_by\":{\"key\":\"$selectedGroup\",\"type\":\"time\"}}]"
                } else {
                    "{\"key\":\"$apiPeriod\"}" to "[{\"group_by\":{\"key\":\"$selectedGroup\",\"type\":\"time\"}}]"
                }
            }

            else -> {
                if (clicked) {
                    apiPeriod to ""
                } else {
                    "{\"key\":\"$apiPeriod\",\"sort_order\":\"asc\"}" to ""
                }
            }
        }

        // Example in raw mode with period "today": ({"key":"today","sort_order":"asc"}, "",
        // "raw").
        return Triple(periodJson, groupingRaw, apiSortValue)
    }

    /** CHANGE REPORT DATA API CALL */

    private fun changeReportModuleProps(entityInfoJson: String) {
        // Only stores the entity JSON; no data is reloaded here.
        setState { copy(entityStringJson = entityInfoJson) }
    }

    private fun callDefaultActionApi(
        cvId: String,
        cvTitle: String,
        cvHeader: String?,
    ) {
        viewModelScope.launch {

            val response = reportRepository.makeMeDefault(cvId)

            // Even a failed request stores the chosen title and default id; only success also
            // updates the flags in the list.
            if (!response.isSuccessful || response.code() != 200) {
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(

                            selectedCVText = cvTitle,
                            defaultCvId = cvId,

                            )
                    )
                }
                return@launch
            } else {
                // processCvMap requires the list to be Data, or its cast throws.
                val data = processCvMap(cvHeader, cvTitle, cvId)
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewData = CustomViewsState.Data(data),
                            selectedCVText = cvTitle,
                            defaultCvId = cvId
                        )
                    )
                }

            }


        }

    }

    private suspend fun processCvMap(
        cvHeader: String?,
        cvTitle: String?,
        cvId: String,
    ): MutableMap<String, ExpandableCustomViewCategories> {

        val categories =
            (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data).categories
        // mapValues keeps the key order, and only the cvHeader category changes.
        return categories.mapValues { entry ->

            if (entry.key == cvHeader) {

                entry.value.copy(
                    customViewList = entry.value.customViewList.map { item ->
                        when {

                            // Marks only the matching view as default; the other views of the
                            // category lose the flag.
                            item is SimpleCustomView -> {
                                item.copy(
                                    isDefault = cvId == item.id
                                )
                            }

                            // Only when the group itself has the id cvId does its child with that
                            // id get isDefault true; the other children keep their flags.
                            item is CustomViewGroupItemData && cvId == item.id -> {
                                item.copy(
                                    groupItem = item.groupItem.map { groupItem ->
                                        if (groupItem.id == cvId) {
                                            groupItem.copy(
                                                isDefault = true
                                            )
                                        } else {
                                            groupItem
                                        }
                                    }
                                )
                            }

                            else -> {
                                item
                            }
                        }

                    }
                )
            } else {
                entry.value
            }

        } as MutableMap<String, ExpandableCustomViewCategories>
    }

    /** EXPORT REPORT DATA */


    private fun exportReportMethod(reportId: String, jsonRequest: JsonObject) {
        // The aliased import makes this call reach the top-level export function, not this member
        // of the same name.
        viewModelScope.launch {
            exportReportCoroutine(reportId, jsonRequest)
        }

    }

    private fun downloadReportData(fileId: String, exportId: String) {
        viewModelScope.launch {
            // Same alias rule as above: the call goes to the top-level download function.
            downloadReportDataCoroutine(fileId, exportId)
        }
    }

    /** SEARCH REPORT MAP */

    private fun doSearchCustomView(query: String) {

        // Search requires the list to be Data, or the cast throws.
        val categories =
            (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data).categories


        // isBlank already covers the empty string, so any blank query shows the full list.
        if (query.isEmpty() || query.isBlank()) {
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.Found(categories),
                    )
                )
            }

            return
        }

        // Stays true only if nothing in any category matches.
        var isAvailable = true
        val searchResult =
            categories.mapValues { entry ->

                val matchedItems = entry.value.customViewList.mapNotNull { item ->

                    when (item) {

                        is CustomViewCategoryItemData -> {
                            if (item.title.contains(query, ignoreCase = true)) {
                                isAvailable = false
                                item     // keep the simple item if it matches
                            } else null
                        }

                        else -> {
                            // Any item that is not a CustomViewCategoryItemData must be a group,
                            // or the cast throws.
                            val groupView = item as CustomViewGroupItemData

                            val matchingGroupItems = groupView.groupItem.mapNotNull { groupItem ->

                                if (groupItem.title.contains(query, ignoreCase = true)) {
                                    isAvailable = false
                                    groupItem
                                } else null
                            }

                            // Example: query "temp" on a group with children "Temp A" and "Hum"
                            // keeps the group with only "Temp A"; a group titled "Temperature"
                            // with no matching child is kept whole.
                            if (matchingGroupItems.isNotEmpty()) {
                                groupView.copy(groupItem = matchingGroupItems)
                            } else if (groupView.title.contains(query, ignoreCase = true)) {
                                // A match on the group title alone also clears isAvailable.
                                isAvailable = false
                                groupView
                            } else null
                        }
                    }
                }

                entry.value.copy(customViewList = matchedItems)
            }

        // No match anywhere shows NotFound; categories without matches otherwise stay in the
        // result with empty lists.
        if (isAvailable) {
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.NotFound("No such maps found"),
                    )
                )
            }

            return
        }

        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewSearch =
                        CustomViewSearchResult.Found(searchResult as MutableMap<String, ExpandableCustomViewCategories>),
                )
            )
        }

    }

    private suspend fun getReportDataApi(reportId: String): Resource<*> {
        // Returns the report meta for the id, wrapped in Resource.
        return dashBoardRepo.getReportData(reportId)
    }

    private suspend fun getReportDataValueApi(
        reportId: String,
        page: Int,
        perPage: Int,
        analyticsMode: String = "",
        period: String,
        groupBy: String = "",
    ): Resource<*> {

        // Table values request; period and groupBy are passed through as ready JSON strings.
        return dashBoardRepo.getReportValueData(
            reportId = reportId,
            page = page,
            perPage = perPage,
            analyticsMode = analyticsMode,
            period = period,
            groupBy = groupBy
        )
    }

    private fun logViewDataResponse(tag: String, result: Any?) {
        val full = result?.toString().orEmpty()
        if (full.isEmpty()) {
            Log.e(TAG_REPORT_VALUE_DEBUG, "[$tag] <empty response>")
            return
        }

        // Log in chunks so long responses are not cut off by the logger
        val chunkSize = 3_000
        // Example: a 7,000-character response makes 3 chunks, covering characters 0 to 3,000,
        // 3,000 to 6,000 and 6,000 to 7,000.
        val totalChunks = ((full.length - 1) / chunkSize) + 1
        Log.e(TAG_REPORT_VALUE_DEBUG, "[$tag] ↓↓↓ response (${full.length} chars) ↓↓↓")
        var index = 0
        for (i in 1..totalChunks) {
            val end = minOf(index + chunkSize, full.length)
            Log.e(TAG_REPORT_VALUE_DEBUG, "[$tag][$i] ${full.substring(index, end)}")
            index = end
        }
        Log.e(TAG_REPORT_VALUE_DEBUG, "[$tag] ↑↑↑ end of response ↑↑↑")
    }

    /**
     * Builds the time group-by payload for the given period key, optionally with a sort order.
     * Returns an empty string when the period has no default group-by key.
     */
    private fun buildDefaultGroupByForPeriod(periodKey: String, sortOrder: String? = null): String {
        // Example: "thisyear" with "asc" gives
        // [{"group_by":{"key":"month","type":"time","sort_order":"asc"}}]; a period without a
        // default key gives an empty string.
        val groupByKey = defaultGroupByKeyForPeriod(periodKey) ?: return ""
        // A null or blank sort order adds no sort_order key.
        val sortPart = sortOrder?.takeIf { it.isNotBlank() }?.let { ",\"sort_order\":\"$it\"" } ?: ""
        return "[{\"group_by\":{\"key\":\"$groupByKey\",\"type\":\"time\"$sortPart}}]"
    }

    companion object {
        /**
         * Log tag for table responses.
         */
        private const val TAG_REPORT_VALUE_DEBUG = "ViewDataResp"
    }

    private fun buildGroupByFromMetaXaxis(
        metaViewConfig: JSONObject,
        sortOrder: String?,
        fallbackPeriodKey: String,
    ): String {
        val xaxisArray = metaViewConfig.optJSONArray("xaxis")
        val firstXaxis = xaxisArray?.optJSONObject(0)
        // Builds the group_by payload from the meta's first x axis with the chosen sort order;
        // without a group_by there it falls back to the period's default group_by.
        val rawGroupBy = firstXaxis?.optJSONObject("group_by") ?: return buildDefaultGroupByForPeriod(fallbackPeriodKey, sortOrder)

        // A blank type counts as time.
        val groupByType = rawGroupBy.optString("type").ifBlank { "time" }
        val cleanedGroupBy = JSONObject(rawGroupBy.toString()).apply {
            // JSONObject.put with null removes the key, so a null sort order leaves sort_order
            // out; the display-only keys are removed as well.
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
                put("type", fieldInfo.optString("type").ifBlank { "general" })
                // field_info keeps only id, type (blank becomes "general") and entity_idx (default
                // 0).
                put("entity_idx", fieldInfo.optInt("entity_idx", 0))
            })
        }

        // time needs a non-blank key, otherwise the period default is returned; module_props needs
        // field_info; other types need field_info or a key.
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

        // Example: a meta group_by {"key":"day","type":"time","label":"Daily"} with "desc" gives
        // [{"group_by":{"key":"day","type":"time","sort_order":"desc"}}].
        return JSONArray().put(JSONObject().put("group_by", cleanedGroupBy)).toString()
    }

    private fun buildPaginationParams(metaViewConfig: JSONObject): Triple<String, String, String> {
        val mode = metaViewConfig.optString("analytics_mode")
        val hasMode = currentAnalyticsMode.isNotBlank()
        val timePeriod = uiState.value.selectedTimePeriod
        val hasTimePeriod = timePeriod.isNotBlank()

        // Only when no period, no sort and no mode is set are all three parts empty.
        if (!hasTimePeriod && xAxisSortOrder.isNullOrBlank() && !hasMode) {
            return Triple("", "", "")
        }

        // A mode chosen on screen wins over the meta's analytics_mode.
        val analyticsMode = currentAnalyticsMode.ifBlank { mode }
        val period = timePeriod.ifEmpty { "thisyear" }

        return when {
            // Raw: the period carries the sort order if one is set, and no group_by is sent; for
            // example {"key":"today","sort_order":"desc"}.
            analyticsMode.equals("raw", ignoreCase = true) -> {
                val rangeObj = JSONObject().apply {
                    put("key", period)
                    xAxisSortOrder?.takeIf { it.isNotBlank() }?.let { put("sort_order", it) }
                }
                Triple(rangeObj.toString(), "", analyticsMode)
            }

            // Example: mode "aggregation", period "last24hours" and no sort give
            // ({"key":"last24hours"}, [{"group_by":{"key":"one_hour","type":"time"}}],
            // "aggregation").
            analyticsMode.equals("aggregation", ignoreCase = true) -> {
                val rangeObj = """{"key":"$period"}"""
                // With a sort order set, build group_by from the meta's xaxis;
                // otherwise use the period's default group_by.
                val groupBy = if (!xAxisSortOrder.isNullOrBlank()) {
                    buildGroupByFromMetaXaxis(metaViewConfig, xAxisSortOrder ?: "asc", period)
                } else {
                    buildDefaultGroupByForPeriod(period, xAxisSortOrder)
                }
                Triple(rangeObj, groupBy, analyticsMode)
            }

            else -> {
                // Any other mode, including an empty one, sends only the period key.
                val summaryRangeObj = """{"key":"$period"}"""
                Triple(summaryRangeObj, "", analyticsMode)
            }
        }
    }

    /**
     * Default group-by key per preset period, matched case-insensitively; "custom_range" and
     * unknown periods give null.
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
     * Keys are server group-by keys and values short labels; insertion order is kept, so the first
     * key is the fallback selection. Unknown periods get the hourly options.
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

    /**
     * Example: "quarter", which has no entry, becomes "Quarter".
     */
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
        val responseHasXaxis = responseViewConfig?.optJSONArray("xaxis")?.length()?.let { it > 0 } == true
        // The response's config is returned as the same object, not a copy.
        if (responseHasXaxis) return responseViewConfig!!

        // With no default key for the period, the meta config itself is returned unchanged.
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

        // A copy of the meta config whose xaxis is replaced by the single default time group_by.
        return JSONObject(metaViewConfig.toString()).also {
            it.put("xaxis", xaxisArray)
        }
    }

    private fun resolveEffectiveViewConfig(
        metaViewConfig: JSONObject,
        responseViewConfig: JSONObject?,
        userSortOrder: String?,
    ): JSONObject {
        val responseHasXaxis = responseViewConfig?.optJSONArray("xaxis")?.length()?.let { it > 0 } == true
        // Always a copy, so writing the sort order never changes the meta or response objects.
        val effective = if (responseHasXaxis) {
            JSONObject(responseViewConfig!!.toString())
        } else {
            JSONObject(metaViewConfig.toString())
        }
        // Example: order "desc" with xaxis[0].group_by {"key":"day"} gives
        // {"key":"day","sort_order":"desc"}; a blank order or a missing xaxis returns the copy
        // unchanged.
        if (userSortOrder.isNullOrBlank()) return effective
        val xaxis = effective.optJSONArray("xaxis")
        if (xaxis == null || xaxis.length() == 0) return effective
        val firstXaxis = xaxis.optJSONObject(0) ?: return effective
        val groupBy = firstXaxis.optJSONObject("group_by") ?: JSONObject().also {
            firstXaxis.put("group_by", it)
        }
        groupBy.put("sort_order", userSortOrder)
        return effective
    }

    /**
     * Returns the table of every report type that holds one; EmptyData, LargeData and any other
     * type give null.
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

    /**
     * Sorts rows by the name of each row's first left value, using compareTimeLabels; "desc"
     * reverses the ascending result. Example: Mar, Jan, Feb becomes Jan, Feb, Mar, or Mar, Feb,
     * Jan for desc. The first 15 labels before and after are logged.
     */
    private fun applyXAxisSortToTable(table: TableState, sortOrder: String?): TableState {
        Log.e(
            "XAxisSort",
            "[sort] entry sortOrder=$sortOrder rows=${table.rows.size} leftCols=${table.leftColumns.map { it.label }} " +
                "firstRowLeftValues=${table.rows.firstOrNull()?.leftValues?.map { it.name }}"
        )
        if (sortOrder.isNullOrBlank()) {
            Log.e("XAxisSort", "[sort] skip: sortOrder null/blank")
            return table
        }
        if (table.rows.isEmpty()) {
            Log.e("XAxisSort", "[sort] skip: no rows")
            return table
        }

        val before = table.rows.take(15).joinToString { it.leftValues.firstOrNull()?.name ?: "" }

        val comparator = Comparator<ReportRow> { row1, row2 ->
            val label1 = row1.leftValues.firstOrNull()?.name ?: ""
            val label2 = row2.leftValues.firstOrNull()?.name ?: ""
            compareTimeLabels(label1, label2)
        }

        // sortedWith is stable, so rows with equal labels keep their server order.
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
     * Compares as months when both labels are months, then as weekdays, then as numbers, else as
     * case-insensitive text. Example: "10" and "9" compare as numbers, so 9 comes first; "Jan"
     * against "5" falls through to text.
     */
    private fun compareTimeLabels(a: String, b: String): Int {
        // Month abbreviations (e.g. Dec vs Feb would alphabetically wrongly place Dec first)
        val aMonth = monthIndex(a)
        val bMonth = monthIndex(b)
        // Example: "Dec" against "Feb" gives 11 minus 1 = 10, so Feb sorts first.
        if (aMonth >= 0 && bMonth >= 0) return aMonth - bMonth

        // Day-of-week abbreviations
        val aDow = dowIndex(a)
        val bDow = dowIndex(b)
        // Example: "Sun" sorts before "Mon" (0 against 1).
        if (aDow >= 0 && bDow >= 0) return aDow - bDow

        // Numeric fallback (covers week numbers / hour numbers / day-of-month)
        val aNum = a.toDoubleOrNull()
        val bNum = b.toDoubleOrNull()
        // Covers plain numbers such as hours or days of month.
        if (aNum != null && bNum != null) return aNum.compareTo(bNum)

        // Last resort: case-insensitive string compare
        return a.compareTo(b, ignoreCase = true)
    }

    private fun monthIndex(s: String): Int {
        // Only the first three letters count, after trimming and lowercasing, so "December 2023"
        // gives 11.
        val key = s.trim().lowercase().take(3)
        return when (key) {
            "jan" -> 0; "feb" -> 1; "mar" -> 2; "apr" -> 3
            "may" -> 4; "jun" -> 5; "jul" -> 6; "aug" -> 7
            "sep" -> 8; "oct" -> 9; "nov" -> 10; "dec" -> 11
            else -> -1
        }
    }

    /**
     * Same three-letter rule as monthIndex, so "Monday" gives 1.
     */
    private fun dowIndex(s: String): Int {
        val key = s.trim().lowercase().take(3)
        return when (key) {
            "sun" -> 0; "mon" -> 1; "tue" -> 2; "wed" -> 3
            "thu" -> 4; "fri" -> 5; "sat" -> 6
            else -> -1
        }
    }

    /**
     * Chart series request; the mode defaults to empty.
     */
    private suspend fun getReportSeriesDataApi(
        reportId: String, period: String, groupBy: String,
        analyticsMode: String = "",
    ): Resource<*> =
        dashBoardRepo.getReportSeriesData(reportId, period, groupBy, analyticsMode)

    /**
     * Sets the series to Loading, then requests it on IO. The first load sends an empty period and
     * group-by; later loads build them from the selected period, group-by and mode. Success is
     * parsed off the IO dispatcher; Failure and Network become Error, NoData and Loading become
     * Empty, and any thrown exception becomes an Error with its message.
     */
    private fun fetchReportSeriesData(isInitialLoad: Boolean) {

        setState { copy(reportChartSeriesUiState = ReportChartSeriesUiState.Loading) }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val reportId = uiState.value.customViewTextUiState.selectedCVId

                // On first load the series is requested without a period or group-by.
                val response = if (isInitialLoad) {
                    getReportSeriesDataApi(
                        reportId,
                        "",
                        ""
                    )

                } else {

                    val selectedDateRange = uiState.value.apiPeriod
                    // The state's apiPeriod key wins, else the selected period, else "today".
                    val selectedPeriodKey = selectedDateRange?.key ?: uiState.value.selectedTimePeriod.ifEmpty { "today" }
                    val selectedAnalyticsMode = selectedAnalyticsMode()
                    val customPeriodInSentence = uiState.value.isClickedCustomPeriod

                    val groupBy: String
                    val period: String
                    Log.e("selectedPeriodKey", "---selectedPeriodKey----${selectedPeriodKey}")
                    // Raw mode never groups. Example: period "today" gives
                    // {"key":"today","sort_order":"asc"}; a clicked custom period is sent as it
                    // is.
                    if (selectedAnalyticsMode == "raw") {
                        groupBy = ""
                        period = if (!customPeriodInSentence) {"{\"key\":\"${selectedPeriodKey}\",\"sort_order\":\"asc\"}"}else{selectedPeriodKey}
                    } else {

                        val groupByKey = uiState.value.selectedGroupByKey
                        // Example: group "day" with "last7days" sends {"key":"last7days"} and
                        // [{"group_by":{"key":"day","type":"time"}}].
                        if (groupByKey.isNotEmpty()) {
                            // Group By - period without sort_order


                            period = if(customPeriodInSentence){selectedPeriodKey}else {"{\"key\":\"${selectedPeriodKey}\"}"}

                            groupBy = """[{"group_by":{"key":"${groupByKey}","type":"time"}}]"""
                        } else {
                            // Aggregate - period with sort_order
                            groupBy = ""
                            period = if(customPeriodInSentence){selectedPeriodKey}else {"{\"key\":\"${selectedPeriodKey}\",\"sort_order\":\"asc\"}"}
                        }
                    }

                    getReportSeriesDataApi(
                        reportId,
                        period,
                        groupBy,
                        selectedAnalyticsMode
                    )
                }
                Log.e("seriesrsesponse", "response series ${response}")

                when (response) {
                    is Resource.Success -> {
                        // The chart is parsed on the Default dispatcher, and the result is then
                        // posted.
                        val chartUiState = withContext(Dispatchers.Default) {
                            processReportChartSeriesResponse("${response.result}")
                        }
                        setState {
                            copy(reportChartSeriesUiState = chartUiState)
                        }
                    }

                    is Resource.Failure -> {
                        setState {
                            copy(
                                reportChartSeriesUiState = ReportChartSeriesUiState.Error(
                                    -1,
                                    response.message ?: "Something went wrong"
                                )
                            )
                        }
                    }

                    is Resource.Network -> {
                        setState {
                            copy(
                                reportChartSeriesUiState = ReportChartSeriesUiState.Error(
                                    -1,
                                    "No network available"
                                )
                            )
                        }
                    }

                    else -> setState { copy(reportChartSeriesUiState = ReportChartSeriesUiState.Empty) }
                }

            } catch (e: Exception) {
                // Any exception, including one from the request itself, ends in an Error state, so
                // the series never stays Loading.
                Log.e("ReportSeries", "series exception: ${e.message}")
                setState {
                    copy(
                        reportChartSeriesUiState = ReportChartSeriesUiState.Error(
                            -1,
                            e.message ?: "Something went wrong"
                        )
                    )
                }
            }
        }
    }

    /**
     * Parses a series response with Gson into chart data. Each value item gives a series name and
     * entries from its first data list, and each series gets a random colour index from 0 to 22.
     * An empty value list gives Empty; any exception, such as a missing reports_data or a point
     * with fewer than two items, gives Error with its message.
     */
    fun processReportChartSeriesResponse(responseBody: String): ReportChartSeriesUiState {
        val reportsMap = LinkedHashMap<String, Int>()
        try {
            // Gson fills fields from JSON names, so reports_data and its value and categories must
            // match ReportChartNwMeta's fields.
            val root = Gson().fromJson(responseBody, ReportChartNwMeta::class.java)

            val reportsData = root.reports_data
            val values = reportsData.value

            // No series means Empty, not an empty chart.
            if (values.isEmpty()) {
                return ReportChartSeriesUiState.Empty
            }

            val entries = ArrayList<ArrayList<Entry>>()
            val seriesName = ArrayList<String>()
            val entriesMap = LinkedHashMap<String, ArrayList<Entry>>()

            values.forEach { value ->
                val series = ArrayList<Entry>()
                seriesName.add(value.seriesname)

                // Each point holds its label at index 0 and its value at index 1
                val rawData: List<List<Any>> = value.data[0]
                // Example: a point ["Jan", 12.5] becomes Entry("Jan", 12.5); a value that does not
                // parse as a number throws and the whole chart becomes Error.
                rawData.forEach { point ->
                    series.add(Entry(point[0].toString(), point[1].toString().toDouble()))
                }

                // Random index in 0..22 for each series
                val randomNumber = (0..22).random()
                // A repeated series name replaces the earlier entry in both maps, while entries
                // and seriesNames keep both.
                entriesMap[value.seriesname] = series
                reportsMap[value.seriesname] = randomNumber

                entries.add(series)
            }
            Log.e("categories","chart categories vm ${responseBody}")

            // categories come straight from reports_data, in server order.
            val reportChartData = ReportChartData(
                categories = reportsData.categories,
                chartEntries = entries,
                seriesNames = seriesName,
                chartAndValueMap = entriesMap,
                colors = reportsMap

            )

            return ReportChartSeriesUiState.Success(reportChartData)

        } catch (e: Exception) {
            Log.e("ReportChart", "Error parsing report chart series: ${e.message}")
            return ReportChartSeriesUiState.Error(-1, e.message ?: "Failed to parse chart data")
        }
    }

    /**
     * Returns the period shared by all measures, or "-select-" with isConsistent false. Measures
     * without a period key in their JSON are skipped. A blank key, a different key or a different
     * custom range makes the result inconsistent; labels are not compared. Example: two measures
     * with key "today" give ("today", its label, true, "", ""); "today" and "yesterday" give
     * "-select-".
     */
    private fun parseAndValidateMeasurePeriods(measureArray: JSONArray?): PeriodValidationResult {

        if (measureArray == null || measureArray.length() == 0) {

            // A missing or empty array gives the placeholder; the other fields keep their default
            // values.
            return PeriodValidationResult("-select-", isConsistent = false)
        }

        var foundPeriod: String? = null
        var foundPeriodLabel: String? = null
        var foundCustomRangeStart: String? = ""
        var foundCustomRangeEnd: String? = ""

        // The first failing measure ends the loop at once.
        for (i in 0 until measureArray.length()) {
            try {
                val measureObj = measureArray.optJSONObject(i) ?: continue

                // has() is true even for a period that is not an object, which then gives a null
                // key below and the placeholder.
                if (!measureObj.has("period")) {

                    continue
                }


                val periodObj = measureObj.optJSONObject("period")

                val periodKey = periodObj?.optString("key", "")
                val periodLabel = periodObj?.optString("label", "")
                val customRangeObj = periodObj?.optJSONObject("custom_range")
                val fromObj = customRangeObj?.optJSONObject("from")
                val toObj = customRangeObj?.optJSONObject("to")
                val customRangeFrom = fromObj?.optString("value", "") ?: ""
                val customRangeTo = toObj?.optString("value", "") ?: ""

                // A period without a key makes the whole result the placeholder.
                if (periodKey.isNullOrEmpty()) {

                    return PeriodValidationResult("-select-", "-select-", false, "", "")
                }


                // The first valid measure sets the key, label and custom range that all later ones
                // must match.
                if (foundPeriod == null) {
                    // First valid period found
                    foundPeriod = periodKey
                    foundPeriodLabel = periodLabel
                    foundCustomRangeStart = customRangeFrom
                    foundCustomRangeEnd = customRangeTo


                } else {
                    // Compare with the found period
                    if (foundPeriod != periodKey || customRangeFrom != foundCustomRangeStart || customRangeTo != foundCustomRangeEnd) {

                        // Example: key "custom_range" with from "a" against from "b" differs, so
                        // the placeholder is returned.
                        return PeriodValidationResult("-select-", "-select-", false, "", "")
                    }
                }

            } catch (e: Exception) {
                Log.e("parseAndValidateMeasurePeriods", "Error parsing measure at index $i: ${e.message}")
                return PeriodValidationResult("-select-", "-select-", false, "", "")
            }
        }

        // If no measure has a period, the placeholder is returned with isConsistent false.
        return if (foundPeriod != null) {
            PeriodValidationResult(foundPeriod, foundPeriodLabel ?: "", true, foundCustomRangeStart ?: "", foundCustomRangeEnd ?: "")
        } else {

            PeriodValidationResult("-select-", "-select-", false, "", "")
        }
    }

    /** Bundles a report's data builder with its period, style, x-axis and analytics settings. */
    data class Parsed(
        val reportDataBuilder: ZIotReport,
        val infoMeta: ReportsContract.InfoMeta,
        val periodKey: String,
        val periodLabel: String,
        val widgetStyle: String = "",
        val hasXAxis: Boolean = false,
        val analyticsMode: String = "",
        val apiXAxisGroupBy: ReportsContract.ApiXAxisGroupBy? = null,
        val apiPeriod: ReportsContract.ApiPeriod? = null
    )
}
