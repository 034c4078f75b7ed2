/*
 * Drives the reports screen. It picks a report, either from navigation arguments or from the
 * server's default, loads that report's view configuration, turns it into a typed report object in
 * the UI state, and then requests the report's data page. On start it either reads a cvDetails
 * JSON from SavedStateHandle and calls fetchReportData, or fetches report categories and the
 * default report in parallel and calls fetchReportData once a default is stored. UI events reach
 * handleEvent, which toggles sheets, expands categories and groups, searches the picker, sets
 * favourites, starts exports and moves between pages. All screen data lives in one ReportUiState
 * written through setState, and several steps read uiState.value right after a write, so the order
 * of those writes matters. Export completion arrives as a push message through pexMessage and is
 * matched against exportDataId.
 */
package com.zoho.iot.smartview.reports

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.enums.ReportTypes
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.smartview.reports.ReportsContract.Effect
import com.zoho.iot.smartview.reports.ReportsContract.Event
import com.zoho.iot.smartview.reports.ReportsContract.ExportUiState
import com.zoho.iot.smartview.reports.ReportsContract.ReportUiState
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import com.zoho.iot.wms.wmsInitConfig
import com.zoho.messenger.api.ZohoMessenger
import com.zoho.messenger.api.handler.MessageHandler
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.reports.CustomViewsState
import kotlinx.coroutines.async
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.smartview.reports.reportwrapper.getEntityDataExploreName
import com.zoho.iot.smartview.reports.reportwrapper.getEntityDataName
import com.zoho.iot.smartview.reports.reportwrapper.getEntityRawDataName
import com.zoho.iot.smartview.reports.reportwrapper.getRawRecordMetaJson
import com.zoho.iot.smartview.reports.reportwrapper.getRecordMetaJson
import com.zoho.iot.R
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.customviews.DefaultCustomViewUiState
import com.zoho.iot.customviews.DefaultUiState
import com.zoho.iot.models.CustomViewWrapperResponse
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.screens.maps.CustomViewSearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import records.RecordsContract
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Hilt supplies both repositories and the SavedStateHandle, and BaseViewModel supplies setState,
 * uiState and the createInitialState/handleEvent contract used throughout. reportRepository serves
 * the category, default-report and favourite endpoints, while dashBoardRepo serves report meta and
 * report values. reportRepository is internal rather than private, so code in the same module
 * outside this class can reach it through an instance.
 */
@HiltViewModel
class ReportsViewModel @Inject constructor(
    internal val reportRepository: ReportRepository,
    private val dashBoardRepo: ApiRepository,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel<Event, Effect, ReportUiState>() {

    /**
     * Id of the report named in cvDetails, read once in init. It seeds uiState.id and the picker
     * selection; later picks from the picker change only the UI state, never this field.
     */
    var selectedCvId: String = ""
    /**
     * Title of the report named in cvDetails, copied into uiState.title and the picker's selected
     * text during init.
     */
    var selectedCvText: String = ""
    /**
     * Parsed in init with ReportTypes.valueOf from report_category_type; when the screen starts
     * without cvDetails it keeps the group default.
     */
    var reportType: ReportTypes = ReportTypes.group
    /**
     * Raw destination name from cvDetails. Only the comparison with the Main destination in init
     * uses this string; the state gets a parsed enum instead.
     */
    var startDestination: String = ""
    /**
     * Raw menu JSON text from cvDetails. An empty value sends init down the ungrouped path without
     * parsing any menu.
     */
    var menuAsStr: String = ""
    /**
     * Page size sent with the first data request made by fetchReportData. Nothing in this class
     * changes it after construction, so that first request uses 0; the paging events take perPage
     * from infoMeta instead.
     */
    var perPageCount = 0
    /**
     * Set only when the report is opened as a grouped start destination; every other init path
     * leaves it empty.
     */
    var apiName: String = ""
    /**
     * Process id of the export whose completion pexMessage waits for. While it is empty, incoming
     * push messages never change the export state; this class only reads it.
     */
    var exportDataId: String = ""
    /**
     * Page number sent with the first data request from fetchReportData. The paging events declare
     * a local pageCount derived from infoMeta that shadows this field, and nothing in this class
     * changes it, so it stays 1.
     */
    var pageCount: Int = 1
    /**
     * JSON text of reports[0] from the latest successful fetchReportData. The next and previous
     * page events re-fetch meta but do not refresh this value.
     */
    var exportReportJson: String = ""

    // Marks the pending export as ready once a push message for its process id arrives
    val pexMessage: MessageHandler = object : MessageHandler() {
        // The message is wrapped under a data key so it can be serialised to JSON text and walked
        // with org.json whatever object type the messenger delivers. The path read is
        // data.content[0].data; any missing step along it yields null rather than an exception,
        // because every step uses the opt accessors.
        override fun onCustomMessage(msg: Any?) {
            super.onCustomMessage(msg)
            // Wrapping first lets mapToJsonString handle the message the same way whether it
            // arrives as a map, a list or a plain value.
            val messageMap = mapOf("data" to msg)
            val jsonMsg = IOTUtils.mapToJsonString(messageMap)
            val jsonData =
                JSONObject(jsonMsg).optJSONObject("data")?.optJSONArray("content")?.optJSONObject(0)
                    ?.optJSONObject("data")
            // Example: a message whose content[0].data is {process_id: p7, info: {fileId: f2}}
            // while exportDataId is p7 produces FileId(fileId = f2, exportId = p7, isExported =
            // true). With exportDataId p8, or with no pending export, the state is left unchanged.
            val processId = jsonData?.optString("process_id")
            val fileId = jsonData?.optJSONObject("info")?.optString("fileId")
            // optString returns an empty string when process_id is absent, so the isNotEmpty guard
            // stops a message without a process id from matching while no export is pending; a
            // null processId never equals a non-empty id.
            if (exportDataId.isNotEmpty() && exportDataId == processId) {
                // fileId falls back to an empty string only when the info object is missing, since
                // optString already turns a missing fileId key into an empty string; either way
                // the state is marked exported.
                setState {
                    copy(
                        exportUiState = ExportUiState.FileId(
                            fileId = fileId ?: "",
                            exportId = exportDataId,
                            isExported = true
                        )
                    )
                }

            }
            // Every custom message is logged in full, whether or not it matched the pending
            // export.
            Log.e("ReportViewModel", "onCustomMessage: $jsonMsg")
        }

        // Plain messages are only passed to the parent handler; nothing here inspects them.
        override fun onMessage(mtype: Int, msg: Any?) {
            super.onMessage(mtype, msg)
        }


    }


    /**
     * Runs once per ViewModel instance. The cvDetails argument decides the path: a non-empty value
     * means a specific report was opened, so its id, title and menu seed the state and
     * fetchReportData runs at once; otherwise the default report has to be learned from the server
     * first.
     */
    init {
        // The same key is read again below through the index operator; this first read only
        // decides the branch and feeds the log.
        val cvDetail = savedStateHandle.get<String>("cvDetails")
        Log.e("cvId", "----report individual vm $cvDetail")
        Log.e(
            "cvId",
            "----report general vm ${savedStateHandle.get<String>("nonModuleRequestParam")}"
        )
        // Both null and an empty string count as no report chosen and take the else branch at the
        // end of this block.
        if (cvDetail.isNullOrEmpty().not()) {
            // optString returns an empty string for any missing key, so absent fields in cvDetails
            // become empty strings rather than nulls in the fields below.
            val cvDetailJson = JSONObject(savedStateHandle["cvDetails"] ?: "{}")
            selectedCvId = cvDetailJson.optString("selectedCvId")
            selectedCvText = cvDetailJson.optString("title")
            // Enum valueOf throws IllegalArgumentException unless the text matches a ReportTypes
            // constant name exactly; a missing report_category_type arrives as an empty string and
            // throws too. The same conversion is repeated inside the state writes below.
            reportType = ReportTypes.valueOf(cvDetailJson.optString("report_category_type"))
            startDestination = cvDetailJson.optString("startDestination")
            menuAsStr = cvDetailJson.optString("menuAsStr")
            Log.e("cvId", "----report indivual vm $cvDetailJson")
            // With an empty menu string the final else below writes a plain, ungrouped state with
            // no menu fields at all.
            if (menuAsStr.isNotEmpty()) {
                // Only when the start destination is Main is the menu JSON parsed; any other
                // destination goes to the later else and keeps the menu only as text.
                if (startDestination == ZohoIotDestinations.Main.toString()) {
                    val menuJson = JSONObject(cvDetailJson.optString("menuAsStr"))

                    // optInt yields 0 when the key is missing, so an absent index selects the
                    // first submenu entry; -1 is the explicit value for no selection, handled
                    // below.
                    val selectedIndex = cvDetailJson.optInt("selectedSubMenuIndex")
                    // optBoolean yields false when the flag is missing, which routes to the
                    // non-start-destination branches.
                    val isStartDestination =
                        cvDetailJson.optBoolean("isStartDestination")
                    // A subMenu array is what marks a grouped module; a menu without one is stored
                    // as ungrouped, with its destination parsed from text.
                    if (menuJson.optJSONArray("subMenu") != null) {
                        // A start destination always resolves a selected submenu name from
                        // selectedIndex, unlike the branch below where -1 means none.
                        if (isStartDestination) {
                            // apiName is filled only on this path; the other init branches leave
                            // it empty.
                            apiName = cvDetailJson.optString("apiName")

                            // selectedSubMenu is the name of subMenu[selectedIndex]. JSONArray.get
                            // throws JSONException for an index outside the array, for example
                            // index 3 when the menu has two entries, so the index must point at an
                            // existing entry.
                            setState {
                                copy(
                                    menuAsStr = cvDetailJson.optString("menuAsStr"),
                                    subMenu = menuJson.optJSONArray("subMenu") ?: JSONArray(),
                                    selectedSubMenu = if (menuJson.optJSONArray("subMenu") != null) JSONObject(
                                        menuJson.optJSONArray("subMenu")?.get(selectedIndex)
                                            .toString()
                                    ).optString("name")
                                    else "",
                                    isGroupedModule = true,
                                    isStartDestinationModule = isStartDestination,
                                    title = selectedCvText,
                                    id = selectedCvId,
                                    reportType = ReportTypes.valueOf(
                                        cvDetailJson.optString(
                                            "report_category_type"
                                        )
                                    )

                                )
                            }
                        } else {
                            // -1 means no entry is preselected, so selectedSubMenu keeps its
                            // initial empty value and reportType in the state is not written here.
                            if (selectedIndex == -1) {
                                // no submenu item selected
                                setState {
                                    // Only the menu fields, the grouped flag, the title and the id
                                    // are written in this case.
                                    copy(
                                        menuAsStr = cvDetailJson.optString("menuAsStr"),
                                        subMenu = menuJson.optJSONArray("subMenu")
                                            ?: JSONArray(),
                                        isGroupedModule = true,
                                        isStartDestinationModule = isStartDestination,
                                        title = selectedCvText,
                                        id = selectedCvId

                                    )
                                }
                            } else {
                                // a submenu item is preselected
                                setState {
                                    // Same fields as the start-destination branch, except that
                                    // isStartDestinationModule carries false.
                                    copy(
                                        menuAsStr = cvDetailJson.optString("menuAsStr"),
                                        subMenu = menuJson.optJSONArray("subMenu")
                                            ?: JSONArray(),
                                        selectedSubMenu = if (menuJson.optJSONArray("subMenu") != null) JSONObject(
                                            menuJson.optJSONArray("subMenu")?.get(selectedIndex)
                                                .toString()
                                        ).optString("name")
                                        else "",
                                        isGroupedModule = true,
                                        isStartDestinationModule = isStartDestination,
                                        title = selectedCvText,
                                        id = selectedCvId,
                                        reportType = ReportTypes.valueOf(
                                            cvDetailJson.optString(
                                                "report_category_type"
                                            )
                                        )
                                    )
                                }
                            }

                        }
                    } else {
                        // Inside copy, isStartDestinationModule = isStartDestinationModule reads
                        // the state's own field, so its current value is kept. The destination
                        // text is parsed with valueOf and throws if it is not exactly a constant
                        // name.
                        setState {
                            copy(
                                startDestination = ZohoIotDestinations.valueOf(
                                    cvDetailJson.optString("startDestination")
                                ),
                                menuAsStr = cvDetailJson.optString("menuAsStr"),
                                isGroupedModule = false,
                                isStartDestinationModule = isStartDestinationModule,
                                title = selectedCvText,
                                id = selectedCvId,
                                reportType =
                                ReportTypes.valueOf(cvDetailJson.optString("report_category_type"))
                            )
                        }
                    }

                } else {
                    // Destinations other than Main land here even when menuAsStr is present; the
                    // menu is stored as text only and the module is marked ungrouped.
                    setState {
                        copy(
                            startDestination = ZohoIotDestinations.valueOf(
                                cvDetailJson.optString(
                                    "startDestination"
                                )
                            ),
                            menuAsStr = cvDetailJson.optString("menuAsStr"),
                            isGroupedModule = false,
                            isStartDestinationModule = isStartDestinationModule,
                            title = selectedCvText,
                            id = selectedCvId,
                            reportType =
                            ReportTypes.valueOf(cvDetailJson.optString("report_category_type"))
                        )
                    }
                }
            } else {
                // No menu at all: only the grouped flag, title, id and reportType are written, and
                // the destination keeps its initial Main value.
                setState {
                    copy(
                        isGroupedModule = false,
                        isStartDestinationModule = isStartDestinationModule,
                        title = selectedCvText,
                        id = selectedCvId,
                        reportType = ReportTypes.valueOf(cvDetailJson.optString("report_category_type"))


                    )
                }
            }
            // This write must come before fetchReportData, which reads the report id from
            // customViewTextUiState.selectedCVId rather than from selectedCvId. Without it the
            // meta request would be made with the initial empty id.
            setState {
                copy(
                    isStartDestinationModule = isStartDestinationModule,
                    title = selectedCvText,
                    id = selectedCvId,
                    customViewTextUiState = customViewTextUiState.copy(
                        selectedCVText = selectedCvText,
                        selectedCVId = selectedCvId),
                )
            }
            // Loads meta and then the first page for the report named in cvDetails; no category
            // list is fetched on this path.
            fetchReportData()

        } else {
            // Without cvDetails the category list and the default report are loaded first; that
            // path calls fetchReportData itself once the default report's id is in the state.
            fetchReportCategoryAndDefaultReportParallel()
        }
        // Only an admin login registers pexMessage with the messenger under the app id and runs
        // wmsInitConfig; for other users this class registers no message handler, so export
        // completion is never signalled through pexMessage for them.
        if (Prefs.getString("loginuser", "") == "admin") {
            ZohoMessenger.setMessageHandler(
                IOTDelegate.appRoute?.APP_ID.toString(),
                pexMessage
            )
            wmsInitConfig()
        }

    }

    /**
     * The message service is stopped whenever the ViewModel is cleared, including for non-admin
     * users for whom nothing was registered here.
     */
    override fun onCleared() {
        super.onCleared()
        ZohoMessenger.stopMessageService()
    }

    /**
     * Starts reportDataCall in a coroutine of its own, so the caller's when block finishes without
     * waiting for the data request. The arguments pass through unchanged: pageCount and perPage
     * come from the fields on first load and from infoMeta when paging.
     */
    private fun getReportDataCall(
        successState: ZIotReport,
        reportDataState: ReportsContract.ReportMetaDataState,
        pageCount: Int,
        perPage: Int
    ) {
        // viewModelScope cancels this request when the ViewModel is cleared.
        viewModelScope.launch {
            reportDataCall(
                reportDataState,
                pageCount = pageCount,
                perPage = perPage,
                successState = successState
            )
        }


    }

    /**
     * Loads the category list and the default report concurrently, fills the picker and then
     * selects the default report. With checkPermission true the parsed categories are not stored
     * even when the picker holds no data yet.
     */
    private fun fetchReportCategoryAndDefaultReportParallel(checkPermission: Boolean = false) {
        // Loading is written first. Besides showing a loader, this makes the later check for
        // CustomViewsState.Data pass on the first load, since the initial state already holds an
        // empty Data map that would otherwise block the update.
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    isCustomViewRecordsLoading = true,
                    customViewData = CustomViewsState.Loading,
                ),
            )
        }
        // Both requests, the parsing and the state writes run in one coroutine, so nothing is
        // written until both responses are in.
        viewModelScope.launch {
            // async starts both requests before either is awaited, so the wait is as long as the
            // slower request rather than the sum of the two.
            val reportCategory = async {
                reportRepository.getReportsCategories("${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/report-categories")
            }
            val defaultReport =
                async { reportRepository.getDefaultReport("${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/reports") }

            // The category response is awaited first, but the default-report request has been
            // running in parallel all along.
            val response = reportCategory.await()
            val defaultReportResponse = defaultReport.await()

            // A failed category request aborts the whole load, including the default report: both
            // bodies of that second response are closed so its resources are released, and the
            // picker stays in Loading.
            if (!response.isSuccessful || response.code() != 200) {
                defaultReportResponse.body()?.close()
                defaultReportResponse.errorBody()?.close()
                return@launch
            }

            // The body is read once as text and reused; a response body can be consumed only once.
            val responseBody = response.body()?.string()!!
            // An HTML page instead of JSON leaves the custom views idle
            if (responseBody.startsWith("<!DOCTYPE html>")) {
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewData = CustomViewsState.Idle,
                        ),
                    )
                }
                defaultReportResponse.body()?.close()
                defaultReportResponse.errorBody()?.close()
                return@launch
            }

            // The !! makes report_categories required. Only its first entry's items decide between
            // Empty and Data, while the picker itself is built by processCustomViewCategory from
            // the top-level categories key.
            val parentObject = JSONObject(responseBody)
            // report_categories[0] must exist; JSONArray indexing throws JSONException on an empty
            // array.
            val reportCategories = parentObject.optJSONArray("report_categories")!!
            // A first category without an items array counts as empty, because of the JSONArray
            // fallback.
            val itemArray = JSONObject(reportCategories[0].toString()).optJSONArray(
                "items",
            )
                ?: JSONArray()
            // The category JSON is parsed into the picker map on Dispatchers.Default, off the main
            // thread.
            val customViews = processCustomViewCategory(parentObject, this@ReportsViewModel)

            // No items in the first category means an Empty picker, whatever the parsed categories
            // map holds.
            if (itemArray.length() == 0) {
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            isCustomViewRecordsLoading = false,
                            customViewData = CustomViewsState.Empty,
                        ),
                    )
                }
            } else {
                // Existing Data is not replaced, and checkPermission true also keeps the current
                // picker; otherwise the parsed map is shown and the loading flag cleared.
                if (!checkPermission && uiState.value.customViewTextUiState.customViewData !is CustomViewsState.Data) {
                    setState {
                        copy(
                            customViewTextUiState = customViewTextUiState.copy(
                                isCustomViewRecordsLoading = false,
                                customViewData = CustomViewsState.Data(
                                    customViews,
                                ),
                            ),
                        )
                    }
                }
            }

            // Only a 200 response with a body selects a default report. reports[0] is taken as
            // that default; the other entries of the array are ignored.
            if (defaultReportResponse.isSuccessful && defaultReportResponse.code() == 200 && defaultReportResponse.body() != null) {
                val defaultReportBody = defaultReportResponse.body()?.string()!!
                val firstReportText = JSONObject(defaultReportBody).optJSONArray(
                    "reports",
                )?.get(0).toString()
                val reportObject = JSONObject(firstReportText)
                // The default report becomes the selection in three places: defaultReportState,
                // selectedReport with selectedReportId, and the picker pair that fetchReportData
                // reads. favourite maps true to 1 and false to 0, and type is group when the
                // report carries a group object, otherwise report.
                setState {
                    copy(
                        defaultReportState = DefaultCustomViewStateData.Data(
                            CustomViewCategoryItemData(
                                reportType = reportObject.optString("report_type"),
                                id = reportObject.optString("id"),
                                title = reportObject.optString("name"),
                                favourite = if (reportObject.optBoolean(
                                        "is_favourite",
                                    )
                                ) 1 else 0,
                                isDefault = reportObject.optBoolean("is_default"),
                                type = if (reportObject.optJSONObject("group") == null) "report" else "group",
                                false,
                            ),
                        ),
                        defaultReport = reportObject.optString("name"),
                        selectedReport = reportObject.optString("name"),
                        selectedReportId = reportObject.optString("id"),
                        customViewTextUiState = customViewTextUiState.copy(
                            selectedCVText = reportObject.optString("name"),
                            selectedCVId = reportObject.optString("id"),
                        ),
                    )
                }
                // Runs after the write above so that fetchReportData sees the default report's id
                // in customViewTextUiState.
                fetchReportData()
            } else {
                // The error body text, or an empty string when there is none, is kept in
                // defaultReportState; no meta request follows in this case.
                setState {
                    copy(
                        defaultReportState = DefaultCustomViewStateData.Error(
                            defaultReportResponse.errorBody()?.string() ?: "",
                        ),
                    )
                }
            }
        }
    }

    // Fetches the report meta data for the selected custom view, maps it onto the
    // report UI state and then requests the first page of report data.
    private fun fetchReportData() {
        // Loading, the meta request and the mapping all run in this one coroutine, so after a
        // report switch the screen shows Loading until a mapped report, an error or an empty state
        // arrives.
        viewModelScope.launch {

            // Writing Loading first is also what lets the check after the mapping tell a freshly
            // stored report from an earlier one.
            setState {
                copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Loading)
            }
            // The id is read from the state at call time, so callers must write selectedCVId
            // before calling this method.
            val id = uiState.value.customViewTextUiState.selectedCVId
            // The repository answers with one of the Resource variants handled below.
            val result = getReportDataApi(id)

            when (result) {
                is Resource.Failure -> {
                    // Failure carries the server's error JSON as text. Its code becomes the title
                    // and its message the error text, with a fixed code of -1; both branches below
                    // build the same Error, INVALID_URL_PATTERN included.
                    val jsonObject = JSONObject(result.exception)
                    val errorCode = jsonObject.optString("code")
                    val errorMessage = jsonObject.optString("message")
                    if(errorCode == "INVALID_URL_PATTERN") {
                        setState {
                            copy(
                                reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                    error = errorMessage,
                                    code = -1,
                                    title = errorCode,
                                )
                            )
                        }
                    } else {
                        setState {
                            copy(
                                reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                    error = errorMessage,
                                    code = -1,
                                    title = errorCode,
                                )
                            )
                        }
                    }

                }

                // A Loading result writes nothing; the state set at the start stays on screen.
                Resource.Loading -> {}
                is Resource.Network -> {
                    // Network problems map to NoNetWork, with no retry here.
                    setState {
                        copy(reportMetaDataState = ReportsContract.ReportMetaDataState.NoNetWork)
                    }
                }

                // NoData maps to the Empty state and no data request follows.
                Resource.NoData -> {
                    setState {
                        copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Empty)
                    }
                }

                is Resource.Success<*> -> {
                        // The success payload is turned back into text and parsed. Only reports[0]
                        // is used; getJSONArray and getJSONObject throw JSONException when reports
                        // is missing or empty.
                        val successResult = result.result.toString()
                        val jsonObject = JSONObject(successResult)
                        // The reports array must exist; every later step depends on its first
                        // element.
                        val reportsArray = jsonObject.getJSONArray("reports")
                        val firstObject = reportsArray.getJSONObject(0)
                        val firstString = reportsArray.getJSONObject(0).toString()
                        // The raw JSON of this report is kept in exportReportJson each time meta
                        // loads successfully.
                        exportReportJson = firstString


                        // The name becomes the report object's name in every branch below.
                        val reportname = firstObject.optString("name")

                        val reportType = firstObject.optString("report_type")

                        // view_config is optional. Without it firstStringResponse is null, none of
                        // the branches below run, and the state stays at Loading with no data
                        // request.
                        val viewConfig = firstObject.optJSONObject("view_config")

                        // getRecordMetaJson turns the view configuration into the typed
                        // configuration whose fields the branches read: analytics_mode,
                        // grouping_type, the axes, matrix_view_type and the partial-meta flag.
                        val firstStringResponse = viewConfig?.let {
                            getRecordMetaJson(it)
                        }

                        // widget_type is passed through unchanged to every report object; an
                        // absent value becomes an empty string.
                        val widgetType = firstObject.optString("widget_type")

                        Log.e("configData", "----" + firstStringResponse)

                    // This null check only skips the mapping; it writes no state of its own.
                    if (firstStringResponse != null) {
                    // A $partial_meta of true means the configuration is incomplete; that case
                    // ends in the CONFIG_MIS error at the bottom of this block instead of a
                    // report.
                    if (!firstStringResponse.`$partial_meta`) {

                        // report_type selects the report class: aggregated, data_explorer and
                        // tabulated are handled, and any other type writes nothing, leaving
                        // Loading with no data request.
                        when (reportType) {

                            "aggregated" -> {

                                // For aggregated reports only the aggregation analytics mode is
                                // mapped; every other mode sets Idle.
                                if (firstStringResponse.analytics_mode == "aggregation") {

                                    // Six lists are filled below. tableColumns holds the header
                                    // labels, tableValue one MeasureData per measure, and unit,
                                    // icons, id and aggregation hold one entry per measure only.
                                    val id = ArrayList<String>()
                                    val unit = ArrayList<String>()
                                    val aggregation = ArrayList<String>()
                                    val tableColumns = ArrayList<String>()
                                    val tableValue = ArrayList<MeasureData>()
                                    val icons = ArrayList<String>()

                                    // The wrapper only bundles the configuration with the report
                                    // and widget types; the branches read the configuration back
                                    // through it.
                                    val reportMetaData = ReportsContract.ReportMeta(
                                        reportType = reportType,
                                        show = true,
                                        widgetType = widgetType,
                                        viewConfig = firstStringResponse,
                                    )

                                    // A missing yaxis gives the CONFIG_MIS error further down.
                                    // Grouping types other than module_props and time write
                                    // nothing and leave Loading.
                                    if (reportMetaData.viewConfig.yaxis != null) {

                                        // Headers are each x-axis entry's field label followed by
                                        // each measure name. Example: one x-axis labelled Device
                                        // and measures Temp and Humidity give tableColumns
                                        // [Device, Temp, Humidity] but unit only two entries, so
                                        // per-measure lists are offset from tableColumns by the
                                        // number of x-axis entries.
                                        if (reportMetaData.viewConfig.grouping_type == "module_props") {

                                            // measures data

                                            reportMetaData.viewConfig.xaxis.forEachIndexed { index, xAxis ->
                                                tableColumns.add(xAxis.group_by.field_info.label)
                                            }

                                            // The per-measure lists stay index-aligned with each
                                            // other: the i-th unit, icon, id and aggregation
                                            // belong to the i-th measure. A null unit, icon or
                                            // aggregation becomes an empty string, and either side
                                            // of the mode check appends the same aggregation
                                            // value.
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
                                                        measureName = value.name,
                                                        measureId = value.id ?: value.name,
                                                        entityIndex = value.entity_idx,
                                                        entityName = "",
                                                        unitValue = value.unit ?: "",
                                                        aggregationValue = value.aggregation ?: "",
                                                        Condition = value.conditions ?: arrayListOf(
                                                        ),
                                                        dataTypeGroup = value.data_type_group ?: "",

                                                        )
                                                )
                                            }

                                            // tableValue, filled just above with one MeasureData
                                            // per measure, is handed to the entity lookup together
                                            // with the y-axis entities. In this module_props
                                            // branch a null measure id falls back to the measure
                                            // name, and entityName starts empty.
                                            val entityDataResponse = getEntityDataName(
                                                reportMetaData.viewConfig.yaxis.entities,
                                                tableValue
                                            )

                                            val entity = entityDataResponse.toString()

                                            Log.e("entity", entity)

                                            // No rows are added here; dataList starts empty in the
                                            // report object.
                                            val modCurrent =
                                                ArrayList<ArrayList<String>>()
                                            val betweenAxisName =
                                                reportMetaData.viewConfig.grouping_type
                                            val viewConfig = reportMetaData.viewConfig

                                            val resultData = entityDataResponse

                                            // periodTime is empty for module_props, unlike the
                                            // time branch. id comes from uiState.id, which init
                                            // sets from cvDetails, not from the picker's selected
                                            // id, so it stays empty when the screen started
                                            // without cvDetails.
                                            val report = AggregatedModulePropsReport(
                                                iconList = icons,
                                                aggregationList = aggregation,
                                                unitList = unit,
                                                xAxisList = tableColumns,
                                                xAxisMeasureList = tableValue,
                                                idList = id,
                                                dataList = modCurrent,
                                                entityData = resultData,
                                                groupType = betweenAxisName,
                                                periodTime = "",
                                                viewConfig = viewConfig,
                                                widgetType = widgetType,
                                                id = uiState.value.id,
                                                name = reportname,
                                                reportType = reportType,
                                                aggregatedMode = reportMetaData.viewConfig.analytics_mode,


                                                )

                                            Log.e("dataExploreData", report.toString())



                                            // Storing MetaDataSuccess here is what makes the check
                                            // after the outer when start the data request.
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

                                            // The time grouping labels its x-axis columns with
                                            // group_by.type instead of a field label; measures
                                            // then follow exactly as in module_props, with the
                                            // same offset between tableColumns and the per-measure
                                            // lists.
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
                                                        measureName = value.name,
                                                        measureId = value.id,
                                                        entityIndex = value.entity_idx,
                                                        entityName = "",
                                                        unitValue = value.unit ?: "",
                                                        aggregationValue = value.aggregation ?: "",
                                                        Condition = value.conditions ?: arrayListOf(
                                                        ),
                                                        dataTypeGroup = value.data_type_group ?: "",
                                                    )
                                                )
                                            }

                                            // Here measureId takes the measure id as it is,
                                            // without the name fallback of the module_props
                                            // branch.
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

                                            // periodTime is the first x-axis entry's group_by key,
                                            // so the time grouping needs at least one x-axis
                                            // entry; indexing an empty list throws
                                            // IndexOutOfBoundsException.
                                            val report = AggregatedReport(
                                                iconList = icons,
                                                aggregationList = aggregation,
                                                unitList = unit,
                                                xAxisList = tableColumns,
                                                xAxisMeasureList = tableValue,
                                                idList = id,
                                                dataList = modCurrent,
                                                entityData = resultData,
                                                groupType = betweenAxisName,
                                                periodTime = reportMetaData.viewConfig.xaxis[0].group_by.key,
                                                viewConfig = viewConfig,
                                                widgetType = widgetType,
                                                id = uiState.value.id,
                                                name = reportname,
                                                reportType = reportType,
                                                aggregatedMode = reportMetaData.viewConfig.analytics_mode,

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
                                        // A configuration without yaxis ends in a fixed
                                        // Configuration Missing error, title CONFIG_MIS and code
                                        // -1, the same error used for partial meta.
                                        setState {
                                            copy(
                                                reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                    error = "Configuration Missing",
                                                    code = -1,
                                                    title = "CONFIG_MIS",
                                                )
                                            )
                                        }
                                    }


                                } else {

                                    // Non-aggregation modes of an aggregated report set Idle, so
                                    // no data request follows.
                                    setState {
                                        copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Idle)
                                    }

                                }


                            }

                            "data_explorer" -> {

                                // data_explorer supports two modes: aggregation builds a
                                // DataExploreReport from the ordinary configuration, raw builds a
                                // DataExploreRawReport from a second parse of view_config, and any
                                // other mode sets Idle.
                                if (firstStringResponse.analytics_mode == "aggregation") {


                                    val id = ArrayList<String>()
                                    val unit = ArrayList<String>()
                                    val aggregation = ArrayList<String>()
                                    val tableColumns = ArrayList<String>()
                                    val tableValue = ArrayList<MeasureData>()
                                    val icons = ArrayList<String>()

                                    val reportMetaData = ReportsContract.ReportMeta(
                                        reportType = reportType,
                                        show = true,
                                        widgetType = widgetType,
                                        viewConfig = firstStringResponse,
                                    )

                                    // Unlike the aggregated branch, the measure list is built and
                                    // entities resolved with getEntityDataExploreName before any
                                    // header labels are added.
                                    reportMetaData.viewConfig.yaxis.measures.forEach { value ->
                                        tableValue.add(
                                            MeasureData(
                                                measureName = value.name,
                                                measureId = value.id,
                                                entityIndex = value.entity_idx,
                                                entityName = "",
                                                unitValue = value.unit ?: "",
                                                aggregationValue = value.aggregation ?: "",
                                                Condition = value.conditions ?: arrayListOf(
                                                ),
                                                dataTypeGroup = value.data_type_group ?: "",
                                            )
                                        )
                                    }

                                    // Entities are resolved from the y-axis entities and the
                                    // measure list just built.
                                    val entityResponse = getEntityDataExploreName(
                                        reportMetaData.viewConfig.yaxis.entities,
                                        tableValue
                                    )

                                    // Only the first x-axis entry adds a header, paired with empty
                                    // icon, aggregation and unit entries so those lists line up
                                    // with tableColumns. Example: two x-axis entries and measures
                                    // A and B give tableColumns [type of entry 0, A, B], unit
                                    // [empty, unit A, unit B], and id only [id A, id B].
                                    reportMetaData.viewConfig.xaxis.forEachIndexed { index, xAxis ->
                                        if (index == 0) {
                                            tableColumns.add(xAxis.group_by.type)
                                            icons.add("")
                                            aggregation.add("")
                                            unit.add("")
                                        }
                                    }


                                    // Measures add their name as a header and one entry to each
                                    // per-measure list; null unit, icon and aggregation become
                                    // empty strings.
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

                                    // dataList starts empty here as well.
                                    val modCurrent =
                                        ArrayList<ArrayList<String>>()

                                    // DataExploreReport carries no measure list, grouping type or
                                    // periodTime, unlike the aggregated report classes.
                                    val report = DataExploreReport(
                                        iconList = icons,
                                        aggregationList = aggregation,
                                        unitList = unit,
                                        xAxisList = tableColumns,
                                        idList = id,
                                        dataList = modCurrent,
                                        entityData = entityResponse,
                                        viewConfig = reportMetaData.viewConfig,
                                        widgetType = widgetType,
                                        id = uiState.value.id,
                                        name = reportname,
                                        reportType = reportType,
                                        aggregatedMode = reportMetaData.viewConfig.analytics_mode,

                                        )

                                    setState {
                                        copy(
                                            reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                data = report
                                            ),
                                        )
                                    }

                                } else if (firstStringResponse.analytics_mode == "raw") {

                                    // Raw mode keeps the data unaggregated; its lists mirror the
                                    // aggregation branch except for the header layout.
                                    val id = ArrayList<String>()
                                    val unit = ArrayList<String>()
                                    val aggregation = ArrayList<String>()
                                    val tableColumns = ArrayList<String>()
                                    val tableValue = ArrayList<MeasureData>()
                                    val icons = ArrayList<String>()

                                    // viewConfig is non-null here: firstStringResponse, checked
                                    // above, exists only when view_config did. The same JSON is
                                    // parsed a second time as the raw configuration, and the
                                    // report carries both parses.
                                    val rawMetaJson = getRawRecordMetaJson(viewConfig!!)

                                    val reportMetaData = ReportsContract.RawReportMeta(
                                        reportType = reportType,
                                        show = true,
                                        widgetType = widgetType,
                                        viewConfig = rawMetaJson,
                                    )



                                    // Measures here come from the raw configuration, not from
                                    // firstStringResponse.
                                    reportMetaData.viewConfig.yaxis.measures.forEach { value ->
                                        tableValue.add(
                                            MeasureData(
                                                measureName = value.name,
                                                measureId = value.id,
                                                entityIndex = value.entity_idx,
                                                entityName = "",
                                                unitValue = value.unit ?: "",
                                                aggregationValue = value.aggregation ?: "",
                                                Condition = value.conditions ?: arrayListOf(
                                                ),
                                                dataTypeGroup = value.data_type_group ?: "",
                                            )
                                        )
                                    }

                                    // Entities are resolved with getEntityRawDataName, the raw
                                    // counterpart of the lookups above.
                                    val rawEntityName = getEntityRawDataName(
                                        reportMetaData.viewConfig.yaxis.entities, tableValue
                                    )
                                    Log.e("enityData", rawEntityName.toString())

                                    // A fixed time column comes first, so tableColumns is [time,
                                    // measure names...] while unit, icons, id and aggregation hold
                                    // one entry per measure, one fewer than the columns. Example:
                                    // measures A and B give three headers and two units.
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

                                    // rawViewConfig holds the raw parse and viewConfig the
                                    // ordinary one; aggregatedMode is taken from the raw
                                    // configuration.
                                    val report = DataExploreRawReport(
                                        iconList = icons,
                                        aggregationList = aggregation,
                                        unitList = unit,
                                        xAxisList = tableColumns,
                                        idList = id,
                                        dataList = modCurrent,
                                        entityData = rawEntityName,
                                        rawViewConfig = rawMetaJson,
                                        widgetType = widgetType,
                                        id = uiState.value.id,
                                        name = reportname,
                                        reportType = reportType,
                                        aggregatedMode = reportMetaData.viewConfig.analytics_mode,
                                        viewConfig = firstStringResponse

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

                                    // A data_explorer report in any mode other than aggregation or
                                    // raw sets Idle.
                                    setState {
                                        copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Idle)
                                    }

                                }


                            }

                            "tabulated" -> {
                                // Tabulated reports are built without header lists or entity
                                // lookups; the grouping type only chooses an empty container,
                                // sized from the configuration.
                                val reportData = ReportsContract.ReportMeta(
                                    reportType = reportType,
                                    show = true,
                                    widgetType = widgetType,
                                    viewConfig = firstStringResponse,
                                )

                                // tabulatedTypeData follows grouping_type: module_props gives a
                                // ModulePropsInstance, time a TabulatedTimeInstance, cross_section
                                // a SummaryInstance, and any other value falls back to a time
                                // instance.
                                val report = TabulatedReport(
                                    viewConfig = reportData.viewConfig,
                                    id =uiState.value.id,
                                    aggregatedMode = reportData.viewConfig.analytics_mode,
                                    name = reportname,
                                    reportType = reportType,
                                    widgetType = widgetType, tabulatedTypeData = when (reportData.viewConfig.grouping_type) {
                                        "module_props" -> {

                                            // After its type tag and empty containers, this
                                            // instance receives the x-axis count, the
                                            // row_column_swap value and the measure list straight
                                            // from the configuration.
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
                                            // The time layout starts with every list empty and
                                            // takes no sizes from the configuration.
                                            TabulatedTimeInstance(
                                                tabulatedType = "time",
                                                headerData = ArrayList(),
                                                entityList = ArrayList(),
                                                reportData = ArrayList(),
                                                xValueList = ArrayList(),
                                                entityData = ArrayList(),
                                            )
                                        }

                                        "cross_section" -> {

                                            // The summary variant follows matrix_view_type: type_1
                                            // gives CrossTypeOne, type_2 CrossTypeTwo, and any
                                            // other value CrossTypeThree. Each receives the x-axis
                                            // count, and the summary is tagged summary rather than
                                            // cross_section.
                                            SummaryInstance(
                                                tabulatedType = "summary",
                                                crossSectionData = when (reportData.viewConfig.matrix_view_type) {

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
                                                            headerData = ArrayList(),
                                                            xAxisValueList = ArrayList(),
                                                            dataPointValueList = ArrayList(),
                                                            xValueResponse = JSONObject(),
                                                            measureList = ArrayList(),
                                                            modulePropsList = ArrayList(),
                                                            xAxisSize = reportData.viewConfig.xaxis.size,
                                                            responseCount = ArrayList(),
                                                            response4AxisCount = ArrayList()
                                                        )
                                                    }
                                                }
                                            )

                                        }

                                        else -> {

                                            // Unknown grouping types get the same empty time
                                            // layout as the time case, tagged time.
                                            TabulatedTimeInstance(
                                                tabulatedType = "time",
                                                headerData = ArrayList(),
                                                entityList = ArrayList(),
                                                reportData = ArrayList(),
                                                xValueList = ArrayList(),
                                                entityData = ArrayList()
                                            )
                                        }
                                    }
                                )



                                // Tabulated reports go through the same success state and data
                                // request as the other report types.
                                setState {
                                    copy(
                                        reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                            data = report
                                        ),
                                    )
                                }

                            }


                        }


                        // Loading was written at the start of this coroutine, so MetaDataSuccess
                        // here normally means a branch above stored a report just now. Idle, Error
                        // and unmatched report or grouping types end without a data request.
                        val state = uiState.value.reportMetaDataState
                        if (state is ReportsContract.ReportMetaDataState.MetaDataSuccess) {
                            val reportMetaData = state.data
                            // The first page uses the pageCount and perPageCount fields, not
                            // infoMeta.
                            getReportDataCall(
                                reportMetaData,
                                state,
                                pageCount,
                                perPageCount
                            )
                        }

                    } else {

                            // A configuration flagged as partial ends in the same fixed CONFIG_MIS
                            // error used for a missing yaxis.
                            setState {
                                copy(
                                    reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                        error = "Configuration Missing",
                                        code = -1,
                                        title = "CONFIG_MIS",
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
     * Builds the picker map, keyed by category name in server order because a LinkedHashMap is
     * used, on Dispatchers.Default. Reading categories through the index operator calls
     * JSONObject.get, which throws JSONException when the key is absent; a value that is not an
     * array yields an empty map.
     */
    private suspend fun processCustomViewCategory(customViews: JSONObject): Map<String, ExpandableCustomViewCategories> {
        return withContext(Dispatchers.Default) {
            // A LinkedHashMap keeps categories in the order the server sent them.
            val res: MutableMap<String, ExpandableCustomViewCategories> = LinkedHashMap()
            // The safe cast turns a non-array categories value into an empty result instead of an
            // exception.
            customViews["categories"].let { it as? JSONArray }?.let { array ->
                for (idx in 0 until array.length()) {
                    val category = array.getJSONObject(idx)
                    val categoryGroup: CustomViewGroupItemData
                    val moduleArray = category.getJSONArray("modules")
                    // A first module that has a name means the modules form a flat list: one group
                    // is built from the whole array, flagged true, and tagged with the category
                    // name. Each category is expected to have an object as its first module.
                    if (moduleArray.optJSONObject(0).has("name")) {
                        categoryGroup = CustomViewGroupItemData.getCustomViewGroupItemData(
                            moduleArray, category.getString("category_id"), true
                        )
                        // getOrPut keeps the first category of a given name; a later category with
                        // the same name is skipped, not merged into it.
                        res.getOrPut(category.getString("name")) {
                            ExpandableCustomViewCategories(
                                expanded = false,
                                customViewList = mutableListOf(categoryGroup.copy(categoryName = category.getString("name")))
                            )
                        }
                    } else {
                        // Otherwise the modules array is wrapped in another array, flagged false,
                        // and the group is marked nested under the category name.
                        categoryGroup = CustomViewGroupItemData.getCustomViewGroupItemData(
                            JSONArray().put(category.getJSONArray("modules")),
                            category.getString("category_id"), false
                        )
                        res.getOrPut(category.getString("name")) {
                            ExpandableCustomViewCategories(
                                expanded = false,
                                customViewList = mutableListOf(categoryGroup.copy(isNestedGroup = true, nestedGroupName = category.getString("name")))
                            )
                        }
                    }
                } }
            res
        }
    }

    /**
     * Same shape as processCustomViewCategory, but the second module decides: fewer than two
     * modules, or a second module without a name, takes the nested path. Example: modules [{id},
     * {name}] give one flat group; a single module gives a nested group named after the category.
     * The flat group here gets no categoryName.
     */
    private suspend fun processReportCategory(customViews: JSONObject): Map<String, ExpandableCustomViewCategories> {
        return withContext(Dispatchers.Default) {
            val res: MutableMap<String, ExpandableCustomViewCategories> = LinkedHashMap()
            customViews["categories"].let { it as? JSONArray }?.let { array ->
                for (idx in 0 until array.length()) {
                    val category = array.getJSONObject(idx)
                    val categoryGroup: CustomViewGroupItemData
                    val moduleArray = category.getJSONArray("modules")
                    // The length check guards the index: with fewer than two modules there is no
                    // second entry to test, so the flag is false.
                    val level_1_name = if(moduleArray.length() > 1) moduleArray.optJSONObject(1).has("name") else false
                    if (level_1_name) {
                        categoryGroup = CustomViewGroupItemData.getCustomViewGroupItemData(
                            moduleArray, category.getString("category_id"), true
                        )
                        // A duplicate category name keeps the first entry, as with getOrPut above.
                        res.getOrPut(category.getString("name")) {
                            ExpandableCustomViewCategories(
                                expanded = false,
                                customViewList = mutableListOf(categoryGroup)
                            )
                        }
                    } else {
                        categoryGroup = CustomViewGroupItemData.getCustomViewGroupItemData(
                            JSONArray().put(category.getJSONArray("modules")),
                            category.getString("category_id"), false
                        )
                        // The nested group is copied with the category name, exactly as in
                        // processCustomViewCategory.
                        res.getOrPut(category.getString("name")) {
                            ExpandableCustomViewCategories(
                                expanded = false,
                                customViewList = mutableListOf(
                                    categoryGroup.copy(
                                        isNestedGroup = true,
                                        nestedGroupName = category.getString("name")
                                    )
                                )
                            )
                        }
                    }
                }
            }
            res
        }
    }

    /**
     * Flips the expanded flag of the category keyed cvKey, copies the others unchanged into a new
     * map and replaces the picker data with it. mutableMapOf gives a LinkedHashMap, so category
     * order is kept. The cast requires the picker data to be in its Data state; an unknown key
     * leaves every category as it was.
     */
    private fun changeCvExpandCollapse(cvKey: String) {
        val customViewData = uiState.value.customViewTextUiState.customViewData
        val categories = (customViewData as CustomViewsStateData.Data).categories
        val res = mutableMapOf<String, ExpandableCustomViewCategories>()
        // map is used only to walk the entries; its result is discarded and each pair is added to
        // res.
        categories.map {
            res += if (it.key == cvKey) {
                val expandedRes = it.value.copy(expanded = !it.value.expanded)
                Log.e("updateCv","expandedRes-- $expandedRes")
                (it.key to expandedRes)
            } else {
                (it.key to it.value)
            }
        }
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(res)
                )
            )
        }
    }

    /**
     * Toggles one group inside one category, working on the filtered search result while search is
     * on and on the full picker data otherwise, so the toggle shows in whichever list is on
     * screen. groupTitle is passed to expandGroup as the id matched against each item's id.
     */
    private fun changeGroupExpand(cvKey: String, groupTitle: String) {
        val searchOn = uiState.value.isSearchOn
        val res = mutableMapOf<String, ExpandableCustomViewCategories>()
        // The top-level isSearchOn flag decides the source; CustomDashboardSearchOn keeps it in
        // step with the copy inside customViewTextUiState. During search the result must be Found
        // for the cast to hold.
        val cvMap = if (searchOn) {
            val customViewSearch = uiState.value.customViewTextUiState.customViewSearch
            (customViewSearch as CustomViewSearchResult.Found).categories
        } else {
            val customViewData = uiState.value.customViewTextUiState.customViewData
            (customViewData as CustomViewsStateData.Data).categories
        }
        // res is filled in place by expandGroup from the chosen source map.
        expandGroup(cvMap, res, cvKey, groupTitle)
        // This first write replaces customViewData only when search is off. During search the
        // un-searched category data is kept as it is.
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = if (searchOn) customViewTextUiState.customViewData else CustomViewsState.Data(res)
                )
            )
        }
        // The second write puts the toggled map back where it came from: into customViewSearch
        // during search, otherwise into customViewData, which then receives the same map the first
        // write already stored.
        if(searchOn){
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.Found(res)
                    )
                )
            }
        }
        else{
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewData = CustomViewsState.Data(res)
                    )
                )
            }
        }
    }

    // Copies cvMap into resMap, toggling the expanded flag of the group with id cvId inside category cvKey.
    private fun expandGroup(
        cvMap: Map<String, ExpandableCustomViewCategories>,
        resMap: MutableMap<String, ExpandableCustomViewCategories>,
        cvKey: String,
        cvId: String
    ) {
        // Only the category keyed cvKey gets a rebuilt list, in which the item whose id equals
        // cvId is cast to a group and has its expanded flag flipped. Other categories are copied
        // by reference. With no item matching the id, the category is rebuilt unchanged.
        val list = mutableListOf<CustomViewCategories>()
        // map is used for its side effects on resMap and list only.
        cvMap.map {
            resMap += if (it.key == cvKey) {
                // list is shared across the walk, but only the single category matching cvKey adds
                // items to it.
                it.value.customViewList.map { item ->
                    list += if (item.id == cvId) {
                        Log.e("customViewKey","---$cvId ****  ${item.id}")
                        (item as CustomViewGroupItemData).copy(expanded = !item.expanded)
                    } else {
                        item
                    }
                }
                it.key to it.value.copy(customViewList = list)
            } else {
                it.key to it.value
            }
        }
    }

    /**
     * isFav is the current state: true sends unset_favourite and false sends set_favourite, to
     * CUSTOMIZATION_URL/reports/{id}/actions/{action}. Only a 200 response updates the local
     * picker; any other response leaves the picker as it was and writes no error state.
     */
    private fun favouriteApi(
        id: String,
        cvKey: String,
        groupTitle: String = "",
        isFav: Boolean,
        reportItem: CustomViewCategories
    ) {
        // The action string is chosen before launching, from the isFav value passed in by the
        // event.
        val actionsStr = if (isFav) "unset_favourite" else "set_favourite"
        viewModelScope.launch {
            val res = reportRepository.favourite(
                "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/reports/${id}/actions/${actionsStr}"
            )
            // Both the status code and isSuccessful must hold before the local copy changes, so
            // the picker only changes after the server has accepted the change.
            if (res.code() == 200 && res.isSuccessful) {
                processFavourites(id, cvKey, groupTitle, isFav, reportItem)
            }
        }
    }

    /**
     * Rewrites the picker with one report's favourite value changed: inside the group whose id
     * equals cvKey, the view whose id equals id gets -1 when it was a favourite and 0 otherwise.
     * Every item is cast to CustomViewGroupItemData, so each category is expected to hold groups
     * only. The result replaces customViewData.
     */
    private suspend fun processFavourites(
        id: String,
        cvKey: String,
        groupTitle: String,
        isFav: Boolean,
        reportItem: CustomViewCategories,
    ) {
        val customViewData = uiState.value.customViewTextUiState.customViewData
        val categories = (customViewData as CustomViewsStateData.Data).categories
        val res = mutableMapOf<String, ExpandableCustomViewCategories>()
        withContext(Dispatchers.Default) {
            // Each category is rebuilt on Dispatchers.Default; views outside the matching group
            // keep their current favourite value.
            categories.forEach {
                val resList: MutableList<CustomViewCategories> = it.value.customViewList.map { item ->
                    if ((item as CustomViewGroupItemData).id == cvKey) {
                        item.copy(groupItem = item.groupItem.map { view ->
                            if (view.id == id) {
                                // Unsetting stores -1 and setting stores 0, while the
                                // default-report mapping elsewhere in this class uses 1 and 0 for
                                // the same favourite field.
                                view.copy(favourite = if (isFav) -1 else 0)
                            } else {
                                view
                            }
                        }.toMutableList())
                    } else {
                        item
                    }
                }.toMutableList()
                res[it.key] = it.value.copy(customViewList = resList)
            }
        }
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(res)
                )
            )
        }
    }

    /**
     * Report meta starts as Loading and the picker as an empty Data map, so the screen shows a
     * loader until the first request settles; the initial destination is Main and the report type
     * group.
     */
    override fun createInitialState(): ReportsContract.ReportUiState {
        return ReportsContract.ReportUiState(
            defaultReportState = DefaultCustomViewStateData.Idle,
            selectedReport = "",
            defaultReport = "",
            selectedReportId = "",
            exportUiState = ReportsContract.ExportUiState.Idle,
            responseXAxis = arrayListOf(),
            responseValueState = arrayListOf(),
            reportMetaDataState = ReportsContract.ReportMetaDataState.Loading,
            startDestination = ZohoIotDestinations.Main,
            reportType = ReportTypes.group,
            isSearchOn = false,
            menuAsStr = "",
            subMenu = JSONArray(),
            selectedSubMenu = "",
            isGroupedModule = false,
            title = "",
            id = "",
            infoMeta = ReportsContract.InfoMeta(false, 1, 0),
            isExportData = false,
            isStartDestinationModule = false,
            customViewTextUiState = CustomViewTextUiState(
                "", "", R.drawable.cheveron_down, "",
                false, false, "", false, "", false,
                CustomViewsState.Data(mutableMapOf()), CustomViewSearchResult.Idle, 0, false,
                false, "", "", false, DefaultUiState.Idle, RecordsContract.CustomViewErrorState.Idle, "", "",
                emptyList(), CustomViewWrapperResponse.Idle, false, DefaultCustomViewUiState.Idle
            ),
        )
    }

    /**
     * Maps each UI event to a state change or a request. Events that fetch data either launch work
     * in viewModelScope or call methods that do, so this handler does not wait for network
     * results.
     */
    override suspend fun handleEvent(events: ReportsContract.Event) {
        when (events) {
            // The download button only opens the confirmation sheet; the export starts on
            // UserDownLoadConfirmation.
            ReportsContract.Event.DownloadButtonClick -> {
                setState {
                    copy(
                        isBottomSheetOpen = true
                    )
                }
            }

            // ExportFile writes nothing and starts nothing here.
            ReportsContract.Event.ExportFile -> {}

            is ReportsContract.Event.UserDownLoadConfirmation -> {
                // A non-empty protect code wraps a password-carrying request under data; otherwise
                // the plain request object is sent. The Gson round trip turns the Kotlin object
                // into a JsonObject tree for exportReportMethod, containing whatever fields Gson
                // serialises.
                if (events.protectCode.length > 0) {
                    val params = mapOf(
                        "data" to ReportsContract.SendRequestDataWithPasscode(
                            password = events.protectCode
                        )
                    )
                    val jsonString = Gson().toJson(params)
                    val jsonRequest = Gson().fromJson(
                        jsonString, JsonObject::class.java
                    )
                    // The export targets the report currently selected in the picker, not the
                    // report id from cvDetails.
                    exportReportMethod(
                        reportId = uiState.value.customViewTextUiState.selectedCVId,
                        jsonRequest = jsonRequest
                    )
                } else {
                    val params =
                        mapOf("data" to ReportsContract.SendRequestData())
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
                // Downloads the finished export using the file id and export id carried by the
                // event.
                downloadReportData(events.fileId, events.exportId)
            }

            // Dismissing only closes the sheet; an export already requested is not cancelled here.
            ReportsContract.Event.UserDownLoadConfirmationDismiss -> {
                setState {
                    copy(
                        isBottomSheetOpen = false
                    )
                }
            }

            is ReportsContract.Event.CustomViewListExpand -> {
                // Expands or collapses one picker category.
                changeCvExpandCollapse(events.cvKey)
            }

            is ReportsContract.Event.ChangeGroupExpand -> {
                // Expands or collapses one group inside a category, honouring search mode.
                changeGroupExpand(events.cvKey, events.groupTitle)
            }

            is ReportsContract.Event.GetReportValueData -> {

            }

            is ReportsContract.Event.CustomViewMenuItemClicked -> {
                // The selection is written before fetchReportData so the meta request uses the
                // clicked report's id; the picker sheet is closed in the same write.
                this@ReportsViewModel.setState {
                    copy(
                        customViewTextUiState = this.customViewTextUiState.copy(
                            selectedCVText = events.menuItemText,
                            expandBottomSheet = false,
                            selectedCVId = events.menuItemId,
                        )
                    )
                }
                // Loads meta and then the first page for the newly selected report.
                fetchReportData()
            }

            is ReportsContract.Event.FavouriteAction -> {
                // titleId is the group id that processFavourites matches against, and isFav the
                // favourite state before the click.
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
                // Leaving search resets the search result to Idle before the flags are cleared, so
                // a later search starts from an empty result.
                if (!events.isSearching) {
                    this@ReportsViewModel.setState {
                        copy(
                            customViewTextUiState = this.customViewTextUiState.copy(
                                customViewSearch = CustomViewSearchResult.Idle
                            )
                        )
                    }
                }
                // The flag is written both at the top level, which changeGroupExpand reads, and
                // inside customViewTextUiState.
                this@ReportsViewModel.setState {
                    copy(
                        isSearchOn = events.isSearching,
                        customViewTextUiState = this.customViewTextUiState.copy(
                            isSearchOn = events.isSearching
                        )
                    )
                }
            }

            is ReportsContract.Event.CustomDashboardSearchText -> {
                // Filters the picker by the typed text; the search result is written to
                // customViewSearch.
                doSearchCustomView(events.query)
            }

            // Only the sheet flag changes; the selection and picker data stay as they are.
            ReportsContract.Event.HideBottomSheet -> {
                this@ReportsViewModel.setState {
                    copy(
                        customViewTextUiState = this.customViewTextUiState.copy(
                            expandBottomSheet = false
                        )
                    )
                }
            }
            // Opens the picker sheet without reloading categories.
            ReportsContract.Event.ShowBottomSheet -> {
                this@ReportsViewModel.setState {
                    copy(
                        customViewTextUiState = this.customViewTextUiState.copy(
                            expandBottomSheet = true

                        )
                    )
                }
            }

            is ReportsContract.Event.NonModuleFavouriteAction -> {
                // Non-module favourites use the same request and local update as FavouriteAction.
                favouriteApi(
                    events.id,
                    events.titleId,
                    events.groupTitle,
                    events.isFav,
                    events.reportItemData,
                )
            }
            // Next page: infoMeta.pageCount + 1 with the current perPage, so page 3 at 20 per page
            // requests page 4 at 20 per page. These locals shadow the pageCount field. The report
            // meta is fetched again and mapped as in fetchReportData before the data request for
            // the new page.
            ReportsContract.Event.OnNextApiCall -> {
                val pageCount = uiState.value.infoMeta.pageCount + 1
                val perPage = uiState.value.infoMeta.perPage

                // Loading is shown while the meta is fetched again.
                setState {
                    copy(
                        reportMetaDataState = ReportsContract.ReportMetaDataState.Loading
                    )
                }
                // The id is read from the picker selection when the coroutine runs.
                viewModelScope.launch {
                    val response = getReportDataApi(uiState.value.customViewTextUiState.selectedCVId)
                    when (response) {
                        is Resource.Failure -> {
                            // Errors map exactly as in fetchReportData: server code as title,
                            // message as text, code -1.
                            val json = JSONObject(response.exception)
                            val errorCodeChange: String = json.optString("code")
                            val errorTextChange: String = json.optString("message")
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
                            // Only reports[0] is used, and exportReportJson is not refreshed on
                            // this path.
                            val result = "${response.result}"
                            val reportItem = JSONObject(result).getJSONArray("reports").getJSONObject(0)
                            var reportName: String = reportItem.optString("name")
                            var reportType: String = reportItem.optString("report_type")
                            var viewConfig: JSONObject? = reportItem.optJSONObject("view_config")
                            // optString never returns null, so the widgetType!! uses below cannot
                            // throw; the nullable type is only declared.
                            var widgetType: String? = reportItem.optString("widget_type")

                            // configData is null when view_config is missing; the when below then
                            // matches null, does nothing and leaves Loading on screen.
                            var configData: ConfigData? = viewConfig?.let { getRecordMetaJson(it) }
                            // The expression is true for complete meta, false for partial meta,
                            // which leads to the CONFIG_MIS error, and null when there is no
                            // configuration.
                            when (configData?.`$partial_meta`?.not()) {

                                true -> {
                                    when (reportType) {

                                        "aggregated" -> {
                                            // Same mapping as the first-load aggregated branch:
                                            // non-aggregation modes set Idle and a missing yaxis
                                            // sets CONFIG_MIS.
                                            when (configData.analytics_mode == "aggregation") {
                                                true -> {
                                                    var getAggregatedLabels: ArrayList<String> = arrayListOf()
                                                    var getAggregatedUnits: ArrayList<String> = arrayListOf()
                                                    var getAggregatedValues: ArrayList<String> = arrayListOf()
                                                    var getAggregatedIcons: ArrayList<String> = arrayListOf()
                                                    var getAggregatedID: ArrayList<String> = arrayListOf()
                                                    var getMeasureList: ArrayList<MeasureData> = arrayListOf()

                                                    var reportMeta = ReportsContract.ReportMeta(
                                                        reportType = reportType,
                                                        show = true,
                                                        widgetType = widgetType!!,
                                                        viewConfig = configData
                                                    )
                                                    // The safe calls cannot change the outcome, since
                                                    // reportMeta was just built; only the yaxis value
                                                    // decides.
                                                    when (reportMeta?.viewConfig?.yaxis != null) {
                                                        true -> {
                                                            when (reportMeta?.viewConfig?.grouping_type == "module_props") {
                                                                true -> {
                                                                    // Module-props headers: field labels of every x-axis
                                                                    // entry, then measure names; the per-measure lists
                                                                    // stay one entry per measure.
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

                                                                    // measureId falls back to the measure name when the
                                                                    // id is null, as in the first-load module_props
                                                                    // branch.
                                                                    for (itemData in reportMeta.viewConfig.yaxis.measures) {
                                                                        getMeasureList.add(
                                                                            MeasureData(
                                                                                measureName = itemData.name,
                                                                                measureId = if (itemData.id != null) itemData.id else itemData.name,
                                                                                entityIndex = itemData.entity_idx,
                                                                                entityName = "",
                                                                                unitValue = itemData.unit ?: "",
                                                                                aggregationValue = itemData.aggregation ?: "",
                                                                                Condition = itemData.conditions ?: arrayListOf(),
                                                                                dataTypeGroup = itemData.data_type_group ?: ""
                                                                            )
                                                                        )
                                                                    }
                                                                    var entityArrayName: ArrayList<EntityData> = getEntityDataName(
                                                                        reportMeta.viewConfig.yaxis.entities, getMeasureList
                                                                    )
                                                                    Log.e("entity", entityArrayName.toString())
                                                                    // dataList starts empty and periodTime is empty for
                                                                    // module_props, matching the first-load report.
                                                                    var getReportData: ZIotReport = AggregatedModulePropsReport(
                                                                        iconList = getAggregatedIcons,
                                                                        aggregationList = getAggregatedValues,
                                                                        unitList = getAggregatedUnits,
                                                                        xAxisList = getAggregatedLabels,
                                                                        xAxisMeasureList = getMeasureList,
                                                                        idList = getAggregatedID,
                                                                        dataList = arrayListOf(),
                                                                        entityData = entityArrayName,
                                                                        groupType = reportMeta.viewConfig.grouping_type,
                                                                        periodTime = "",
                                                                        viewConfig = reportMeta.viewConfig,
                                                                        name = reportName,
                                                                        id = uiState.value.id,
                                                                        widgetType = widgetType,
                                                                        reportType = reportType,
                                                                        aggregatedMode = reportMeta.viewConfig.analytics_mode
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
                                                                    // Grouping types other than time reach the empty
                                                                    // false branch below: no state is written and
                                                                    // Loading stays, with no data request.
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
                                                                                        entityName = "",
                                                                                        unitValue = itemData.unit ?: "",
                                                                                        aggregationValue = itemData.aggregation ?: "",
                                                                                        Condition = itemData.conditions ?: arrayListOf(),
                                                                                        dataTypeGroup = itemData.data_type_group ?: ""
                                                                                    )
                                                                                )
                                                                            }
                                                                            var entityArrayName: ArrayList<EntityData> = getEntityDataName(
                                                                                reportMeta.viewConfig.yaxis.entities, getMeasureList
                                                                            )
                                                                            Log.e("entity", entityArrayName.toString())
                                                                            // periodTime is taken from the first x-axis entry,
                                                                            // which must exist for the time grouping.
                                                                            var getReportData: ZIotReport = AggregatedReport(
                                                                                iconList = getAggregatedIcons,
                                                                                aggregationList = getAggregatedValues,
                                                                                unitList = getAggregatedUnits,
                                                                                xAxisList = getAggregatedLabels,
                                                                                xAxisMeasureList = getMeasureList,
                                                                                idList = getAggregatedID,
                                                                                dataList = arrayListOf(),
                                                                                entityData = entityArrayName,
                                                                                groupType = reportMeta.viewConfig.grouping_type,
                                                                                periodTime = reportMeta.viewConfig.xaxis.get(0).group_by.key,
                                                                                viewConfig = reportMeta.viewConfig,
                                                                                name = reportName,
                                                                                id = uiState.value.id,
                                                                                widgetType = widgetType,
                                                                                reportType = reportType,
                                                                                aggregatedMode = reportMeta.viewConfig.analytics_mode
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
                                                                        // An aggregated report whose grouping is neither
                                                                        // module_props nor time leaves the state at Loading.
                                                                        false -> {}
                                                                    }


                                                                }
                                                            }
                                                        }
                                                        // A missing yaxis gives the fixed CONFIG_MIS error.
                                                        false -> {
                                                            setState {
                                                                copy(
                                                                    reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                                        "Configuration Missing",
                                                                        code = -1,
                                                                        title = "CONFIG_MIS"
                                                                    )
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                                // Non-aggregation modes set Idle.
                                                false -> {
                                                    setState {
                                                        copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Idle)
                                                    }
                                                }
                                            }
                                        }

                                        "data_explorer" -> {
                                            // Aggregation mode builds a DataExploreReport; any
                                            // other mode goes on to the raw check.
                                            when (configData.analytics_mode == "aggregation") {
                                                true -> {
                                                    val getAggregatedLabels: ArrayList<String> = arrayListOf()
                                                    val getAggregatedUnits: ArrayList<String> = arrayListOf()
                                                    val getAggregatedValues: ArrayList<String> = arrayListOf()
                                                    val getAggregatedIcons: ArrayList<String> = arrayListOf()
                                                    val getAggregatedID: ArrayList<String> = arrayListOf()
                                                    val getMeasureList: ArrayList<MeasureData> = arrayListOf()

                                                    var reportMeta = ReportsContract.ReportMeta(
                                                        reportType = reportType,
                                                        show = true,
                                                        widgetType = widgetType!!,
                                                        viewConfig = configData
                                                    )

                                                    // The measure list is built before headers,
                                                    // mirroring the first-load data_explorer branch.
                                                    for (itemData in reportMeta.viewConfig.yaxis.measures) {
                                                        getMeasureList.add(
                                                            MeasureData(
                                                                measureName = itemData.name,
                                                                measureId = itemData.id,
                                                                entityIndex = itemData.entity_idx,
                                                                entityName = "",
                                                                unitValue = itemData.unit ?: "",
                                                                aggregationValue = itemData.aggregation ?: "",
                                                                Condition = itemData.conditions ?: arrayListOf(),
                                                                dataTypeGroup = itemData.data_type_group ?: ""
                                                            )
                                                        )
                                                    }
                                                    var entityArrayName: ArrayList<EntityData> = getEntityDataExploreName(
                                                        reportMeta.viewConfig.yaxis.entities, getMeasureList
                                                    )
                                                    // index is incremented on every entry, so it is 0
                                                    // only on the first pass; with three x-axis entries
                                                    // the later two return early and add nothing to any
                                                    // list.
                                                    var index = 0
                                                    reportMeta.viewConfig.xaxis.forEach {
                                                        if (index++ != 0) return@forEach // only the first x-axis entry adds a column
                                                        getAggregatedLabels.add(it.group_by.type)
                                                        getAggregatedIcons.add("")
                                                        getAggregatedValues.add("")
                                                        getAggregatedUnits.add("")
                                                    }

                                                    // Measures then add their names and one entry to
                                                    // each per-measure list.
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
                                                        iconList = getAggregatedIcons,
                                                        aggregationList = getAggregatedValues,
                                                        unitList = getAggregatedUnits,
                                                        xAxisList = getAggregatedLabels,
                                                        idList = getAggregatedID,
                                                        dataList = arrayListOf(),
                                                        entityData = entityArrayName,
                                                        viewConfig = reportMeta.viewConfig,
                                                        name = reportName,
                                                        id = uiState.value.id,
                                                        widgetType = widgetType,
                                                        reportType = reportType,
                                                        aggregatedMode = reportMeta.viewConfig.analytics_mode,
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
                                                    // Raw mode parses view_config again as the raw
                                                    // configuration; any other mode sets Idle.
                                                    when(configData.analytics_mode == "raw") {
                                                        true -> {
                                                            val getAggregatedLabels: ArrayList<String> = arrayListOf()
                                                            val getAggregatedUnits: ArrayList<String> = arrayListOf()
                                                            val getAggregatedValues: ArrayList<String> = arrayListOf()
                                                            val getAggregatedIcons: ArrayList<String> = arrayListOf()
                                                            val getAggregatedID: ArrayList<String> = arrayListOf()
                                                            val getMeasureList: ArrayList<MeasureData> = arrayListOf()

                                                            // viewConfig is non-null here because configData was
                                                            // built from it.
                                                            var rawConfigData: RawConfigData = getRawRecordMetaJson(viewConfig!!)
                                                            var reportMeta = ReportsContract.RawReportMeta(
                                                                reportType = reportType,
                                                                show = true,
                                                                widgetType = widgetType!!,
                                                                viewConfig = rawConfigData
                                                            )

                                                            for (itemData in reportMeta.viewConfig.yaxis.measures) {
                                                                getMeasureList.add(
                                                                    MeasureData(
                                                                        measureName = itemData.name,
                                                                        measureId = itemData.id,
                                                                        entityIndex = itemData.entity_idx,
                                                                        entityName = "",
                                                                        unitValue = itemData.unit ?: "",
                                                                        aggregationValue = itemData.aggregation ?: "",
                                                                        Condition = itemData.conditions ?: arrayListOf(),
                                                                        dataTypeGroup = itemData.data_type_group ?: ""
                                                                    )
                                                                )
                                                            }
                                                            var entityArrayName: ArrayList<EntityData> = getEntityRawDataName(
                                                                reportMeta.viewConfig.yaxis.entities, getMeasureList
                                                            )
                                                            Log.e("enityData",entityArrayName.toString() )
                                                            // The fixed time header precedes the measure names,
                                                            // so the per-measure lists are one shorter than the
                                                            // headers.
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
                                                            // Both parses travel with the report: rawViewConfig
                                                            // from the raw parse, viewConfig from the ordinary
                                                            // one.
                                                            var getReportData: ZIotReport = DataExploreRawReport(
                                                                iconList = getAggregatedIcons,
                                                                aggregationList = getAggregatedValues,
                                                                unitList = getAggregatedUnits,
                                                                xAxisList = getAggregatedLabels,
                                                                idList = getAggregatedID,
                                                                dataList = arrayListOf(),
                                                                rawViewConfig = rawConfigData,
                                                                entityData = entityArrayName,
                                                                name = reportName,
                                                                id = uiState.value.id,
                                                                widgetType = widgetType,
                                                                reportType = reportType,
                                                                aggregatedMode = reportMeta.viewConfig.analytics_mode,
                                                                viewConfig = configData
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
                                                        // Modes other than aggregation and raw set Idle for
                                                        // data_explorer reports.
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

                                            // Tabulated reports need no header lists; only the
                                            // grouping decides the container.
                                            var reportMeta = ReportsContract.ReportMeta(
                                                reportType = reportType,
                                                show = true,
                                                widgetType = widgetType!!,
                                                viewConfig = configData
                                            )

                                            // Same container choice as the first-load tabulated
                                            // branch, written here as nested when expressions.
                                            var getReportData: ZIotReport = TabulatedReport(

                                                tabulatedTypeData = when (reportMeta.viewConfig.grouping_type) {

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

                                                        // matrix_view_type type_1 gives CrossTypeOne, type_2
                                                        // CrossTypeTwo and any other value CrossTypeThree,
                                                        // exactly as on first load; each receives the x-axis
                                                        // count among its positional arguments.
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

                                                        // The summary is tagged summary and wraps the chosen
                                                        // cross-section variant.
                                                        SummaryInstance(
                                                            tabulatedType = "summary",
                                                            crossSectionData = getSummaryData
                                                        )

                                                    }

                                                    else -> {
                                                        // Unknown grouping types fall back to the empty time
                                                        // layout.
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
                                                name = reportName,
                                                id = uiState.value.id,
                                                widgetType = widgetType,
                                                reportType = reportType,
                                                aggregatedMode = reportMeta.viewConfig.analytics_mode
                                            )
                                            // Stored as MetaDataSuccess, which the check below
                                            // turns into a data request.
                                            setState {
                                                copy(reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                    getReportData
                                                )
                                                )
                                            }


                                        }

                                    }

                                    // Same follow-up as fetchReportData, but with the new page
                                    // number and infoMeta's perPage instead of the fields.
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

                                        // Idle, Error and unmatched types end here without a data
                                        // request.
                                        false -> {}
                                    }
                                }

                                // Partial meta ends in the fixed CONFIG_MIS error.
                                false -> {
                                    setState {
                                        copy(
                                            reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                "Configuration Missing",
                                                code = -1,
                                                title = "CONFIG_MIS"
                                            )
                                        )
                                    }
                                }

                                // Without a configuration nothing is written and Loading stays.
                                null -> {}
                            }
                        }

                    }
                }
            }
            // Previous page: infoMeta.pageCount - 1 with the current perPage, so page 4 goes to
            // page 3. No lower bound is applied in this code, so page 1 gives 0. Otherwise the
            // flow matches OnNextApiCall step by step: Loading, meta fetched again, mapping, then
            // the data request.
            ReportsContract.Event.OnPreviousApiCall -> {
                val pageCount = uiState.value.infoMeta.pageCount - 1
                val perPage = uiState.value.infoMeta.perPage

                // Loading is shown while the meta is fetched again.
                setState {
                    copy(
                        reportMetaDataState = ReportsContract.ReportMetaDataState.Loading
                    )
                }
                // The id comes from the picker selection when the coroutine runs, as on the
                // next-page path.
                viewModelScope.launch {
                    val response = getReportDataApi(uiState.value.customViewTextUiState.selectedCVId)
                    when (response) {
                        is Resource.Failure -> {
                            // Errors map as elsewhere: server code as title, message as text, code
                            // -1.
                            val json = JSONObject(response.exception)
                            val errorCodeChange: String = json.optString("code")
                            val errorTextChange: String = json.optString("message")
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
                            // Only reports[0] is used; exportReportJson keeps its earlier value.
                            val result = "${response.result}"
                            val reportItem = JSONObject(result).getJSONArray("reports").getJSONObject(0)
                            var reportName: String = reportItem.optString("name")
                            var reportType: String = reportItem.optString("report_type")
                            // A missing view_config leaves configData null and the state at
                            // Loading.
                            var viewConfig: JSONObject? = reportItem.optJSONObject("view_config")
                            var widgetType: String? = reportItem.optString("widget_type")

                            // getRecordMetaJson parses the view configuration exactly as on first
                            // load.
                            var configData: ConfigData? = viewConfig?.let { getRecordMetaJson(it) }
                            // true maps the report, false gives CONFIG_MIS for partial meta, null
                            // does nothing.
                            when (configData?.`$partial_meta`?.not()) {

                                true -> {
                                    when (reportType) {

                                        "aggregated" -> {
                                            // Aggregated reports map only in aggregation mode;
                                            // other modes set Idle.
                                            when (configData.analytics_mode == "aggregation") {
                                                true -> {
                                                    var getAggregatedLabels: ArrayList<String> = arrayListOf()
                                                    var getAggregatedUnits: ArrayList<String> = arrayListOf()
                                                    var getAggregatedValues: ArrayList<String> = arrayListOf()
                                                    var getAggregatedIcons: ArrayList<String> = arrayListOf()
                                                    var getAggregatedID: ArrayList<String> = arrayListOf()
                                                    var getMeasureList: ArrayList<MeasureData> = arrayListOf()

                                                    var reportMeta = ReportsContract.ReportMeta(
                                                        reportType = reportType,
                                                        show = true,
                                                        widgetType = widgetType!!,
                                                        viewConfig = configData
                                                    )
                                                    // A missing yaxis leads to the CONFIG_MIS error
                                                    // below.
                                                    when (reportMeta?.viewConfig?.yaxis != null) {
                                                        true -> {
                                                            when (reportMeta?.viewConfig?.grouping_type == "module_props") {
                                                                true -> {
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

                                                                    // As on the next-page path, a null measure id falls
                                                                    // back to the measure name for module_props.
                                                                    for (itemData in reportMeta.viewConfig.yaxis.measures) {
                                                                        getMeasureList.add(
                                                                            MeasureData(
                                                                                measureName = itemData.name,
                                                                                measureId = if (itemData.id != null) itemData.id else itemData.name,
                                                                                entityIndex = itemData.entity_idx,
                                                                                entityName = "",
                                                                                unitValue = itemData.unit ?: "",
                                                                                aggregationValue = itemData.aggregation ?: "",
                                                                                Condition = itemData.conditions ?: arrayListOf(),
                                                                                dataTypeGroup = itemData.data_type_group ?: ""
                                                                            )
                                                                        )
                                                                    }
                                                                    var entityArrayName: ArrayList<EntityData> = getEntityDataName(
                                                                        reportMeta.viewConfig.yaxis.entities, getMeasureList
                                                                    )
                                                                    Log.e("entity", entityArrayName.toString())
                                                                    // The module-props report gets an empty periodTime
                                                                    // and an empty dataList.
                                                                    var getReportData: ZIotReport = AggregatedModulePropsReport(
                                                                        iconList = getAggregatedIcons,
                                                                        aggregationList = getAggregatedValues,
                                                                        unitList = getAggregatedUnits,
                                                                        xAxisList = getAggregatedLabels,
                                                                        xAxisMeasureList = getMeasureList,
                                                                        idList = getAggregatedID,
                                                                        dataList = arrayListOf(),
                                                                        entityData = entityArrayName,
                                                                        groupType = reportMeta.viewConfig.grouping_type,
                                                                        periodTime = "",
                                                                        viewConfig = reportMeta.viewConfig,
                                                                        name = reportName,
                                                                        id = uiState.value.id,
                                                                        widgetType = widgetType,
                                                                        reportType = reportType,
                                                                        aggregatedMode = reportMeta.viewConfig.analytics_mode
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
                                                                    // Groupings other than time reach an empty branch
                                                                    // and keep Loading.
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
                                                                                        entityName = "",
                                                                                        unitValue = itemData.unit ?: "",
                                                                                        aggregationValue = itemData.aggregation ?: "",
                                                                                        Condition = itemData.conditions ?: arrayListOf(),
                                                                                        dataTypeGroup = itemData.data_type_group ?: ""
                                                                                    )
                                                                                )
                                                                            }
                                                                            var entityArrayName: ArrayList<EntityData> = getEntityDataName(
                                                                                reportMeta.viewConfig.yaxis.entities, getMeasureList
                                                                            )
                                                                            Log.e("entity", entityArrayName.toString())
                                                                            // periodTime comes from the first x-axis entry's
                                                                            // key, which must exist.
                                                                            var getReportData: ZIotReport = AggregatedReport(
                                                                                iconList = getAggregatedIcons,
                                                                                aggregationList = getAggregatedValues,
                                                                                unitList = getAggregatedUnits,
                                                                                xAxisList = getAggregatedLabels,
                                                                                xAxisMeasureList = getMeasureList,
                                                                                idList = getAggregatedID,
                                                                                dataList = arrayListOf(),
                                                                                entityData = entityArrayName,
                                                                                groupType = reportMeta.viewConfig.grouping_type,
                                                                                periodTime = reportMeta.viewConfig.xaxis.get(0).group_by.key,
                                                                                viewConfig = reportMeta.viewConfig,
                                                                                name = reportName,
                                                                                id = uiState.value.id,
                                                                                widgetType = widgetType,
                                                                                reportType = reportType,
                                                                                aggregatedMode = reportMeta.viewConfig.analytics_mode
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
                                                                        // No state is written for other groupings.
                                                                        false -> {}
                                                                    }


                                                                }
                                                            }
                                                        }
                                                        // A missing yaxis gives the fixed CONFIG_MIS error.
                                                        false -> {
                                                            setState {
                                                                copy(
                                                                    reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                                        "Configuration Missing",
                                                                        code = -1,
                                                                        title = "CONFIG_MIS"
                                                                    )
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                                // Non-aggregation modes set Idle.
                                                false -> {
                                                    setState {
                                                        copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Idle)
                                                    }
                                                }
                                            }
                                        }

                                        "data_explorer" -> {
                                            // Aggregation mode builds a DataExploreReport;
                                            // otherwise the raw check follows.
                                            when (configData.analytics_mode == "aggregation") {
                                                true -> {
                                                    val getAggregatedLabels: ArrayList<String> = arrayListOf()
                                                    val getAggregatedUnits: ArrayList<String> = arrayListOf()
                                                    val getAggregatedValues: ArrayList<String> = arrayListOf()
                                                    val getAggregatedIcons: ArrayList<String> = arrayListOf()
                                                    val getAggregatedID: ArrayList<String> = arrayListOf()
                                                    val getMeasureList: ArrayList<MeasureData> = arrayListOf()

                                                    var reportMeta = ReportsContract.ReportMeta(
                                                        reportType = reportType,
                                                        show = true,
                                                        widgetType = widgetType!!,
                                                        viewConfig = configData
                                                    )

                                                    for (itemData in reportMeta.viewConfig.yaxis.measures) {
                                                        getMeasureList.add(
                                                            MeasureData(
                                                                measureName = itemData.name,
                                                                measureId = itemData.id,
                                                                entityIndex = itemData.entity_idx,
                                                                entityName = "",
                                                                unitValue = itemData.unit ?: "",
                                                                aggregationValue = itemData.aggregation ?: "",
                                                                Condition = itemData.conditions ?: arrayListOf(),
                                                                dataTypeGroup = itemData.data_type_group ?: ""
                                                            )
                                                        )
                                                    }
                                                    var entityArrayName: ArrayList<EntityData> = getEntityDataExploreName(
                                                        reportMeta.viewConfig.yaxis.entities, getMeasureList
                                                    )
                                                    // Only the first pass, where index is 0, adds the
                                                    // x-axis header and its empty placeholders.
                                                    var index = 0
                                                    reportMeta.viewConfig.xaxis.forEach {
                                                        if (index++ != 0) return@forEach // only the first x-axis entry adds a column
                                                        getAggregatedLabels.add(it.group_by.type)
                                                        getAggregatedIcons.add("")
                                                        getAggregatedValues.add("")
                                                        getAggregatedUnits.add("")
                                                    }

                                                    // Measures add their names and per-measure entries
                                                    // after the single x-axis header.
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
                                                        iconList = getAggregatedIcons,
                                                        aggregationList = getAggregatedValues,
                                                        unitList = getAggregatedUnits,
                                                        xAxisList = getAggregatedLabels,
                                                        idList = getAggregatedID,
                                                        dataList = arrayListOf(),
                                                        entityData = entityArrayName,
                                                        viewConfig = reportMeta.viewConfig,
                                                        name = reportName,
                                                        id = uiState.value.id,
                                                        widgetType = widgetType,
                                                        reportType = reportType,
                                                        aggregatedMode = reportMeta.viewConfig.analytics_mode,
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
                                                    // Raw mode parses view_config again; any other mode
                                                    // sets Idle.
                                                    when(configData.analytics_mode == "raw") {
                                                        true -> {
                                                            val getAggregatedLabels: ArrayList<String> = arrayListOf()
                                                            val getAggregatedUnits: ArrayList<String> = arrayListOf()
                                                            val getAggregatedValues: ArrayList<String> = arrayListOf()
                                                            val getAggregatedIcons: ArrayList<String> = arrayListOf()
                                                            val getAggregatedID: ArrayList<String> = arrayListOf()
                                                            val getMeasureList: ArrayList<MeasureData> = arrayListOf()

                                                            // viewConfig is non-null here because configData was
                                                            // built from it.
                                                            var rawConfigData: RawConfigData = getRawRecordMetaJson(viewConfig!!)
                                                            var reportMeta = ReportsContract.RawReportMeta(
                                                                reportType = reportType,
                                                                show = true,
                                                                widgetType = widgetType!!,
                                                                viewConfig = rawConfigData
                                                            )

                                                            for (itemData in reportMeta.viewConfig.yaxis.measures) {
                                                                getMeasureList.add(
                                                                    MeasureData(
                                                                        measureName = itemData.name,
                                                                        measureId = itemData.id,
                                                                        entityIndex = itemData.entity_idx,
                                                                        entityName = "",
                                                                        unitValue = itemData.unit ?: "",
                                                                        aggregationValue = itemData.aggregation ?: "",
                                                                        Condition = itemData.conditions ?: arrayListOf(),
                                                                        dataTypeGroup = itemData.data_type_group ?: ""
                                                                    )
                                                                )
                                                            }
                                                            var entityArrayName: ArrayList<EntityData> = getEntityRawDataName(
                                                                reportMeta.viewConfig.yaxis.entities, getMeasureList
                                                            )
                                                            Log.e("enityData",entityArrayName.toString() )
                                                            // The fixed time header comes first, ahead of the
                                                            // measure names.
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
                                                            // The raw report carries both the raw and the
                                                            // ordinary configuration.
                                                            var getReportData: ZIotReport = DataExploreRawReport(
                                                                iconList = getAggregatedIcons,
                                                                aggregationList = getAggregatedValues,
                                                                unitList = getAggregatedUnits,
                                                                xAxisList = getAggregatedLabels,
                                                                idList = getAggregatedID,
                                                                dataList = arrayListOf(),
                                                                rawViewConfig = rawConfigData,
                                                                entityData = entityArrayName,
                                                                name = reportName,
                                                                id = uiState.value.id,
                                                                widgetType = widgetType,
                                                                reportType = reportType,
                                                                aggregatedMode = reportMeta.viewConfig.analytics_mode,
                                                                viewConfig = configData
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
                                                        // Other modes set Idle.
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

                                            // Tabulated reports choose only an empty container by
                                            // grouping type.
                                            var reportMeta = ReportsContract.ReportMeta(
                                                reportType = reportType,
                                                show = true,
                                                widgetType = widgetType!!,
                                                viewConfig = configData
                                            )

                                            // Container choice matches the first-load tabulated
                                            // branch.
                                            var getReportData: ZIotReport = TabulatedReport(

                                                tabulatedTypeData = when (reportMeta.viewConfig.grouping_type) {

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

                                                        // type_1, type_2 and any other value pick the three
                                                        // cross-section variants, as on the other paths.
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

                                                        // Tagged summary and wrapping the chosen variant.
                                                        SummaryInstance(
                                                            tabulatedType = "summary",
                                                            crossSectionData = getSummaryData
                                                        )

                                                    }

                                                    else -> {
                                                        // Unknown grouping types fall back to the time
                                                        // layout.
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
                                                name = reportName,
                                                id = uiState.value.id,
                                                widgetType = widgetType,
                                                reportType = reportType,
                                                aggregatedMode = reportMeta.viewConfig.analytics_mode
                                            )
                                            setState {
                                                copy(reportMetaDataState = ReportsContract.ReportMetaDataState.MetaDataSuccess(
                                                    getReportData
                                                )
                                                )
                                            }


                                        }

                                    }

                                    // The data request uses the decremented page and infoMeta's
                                    // perPage when a report was stored.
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

                                // Partial meta ends in the fixed CONFIG_MIS error.
                                false -> {
                                    setState {
                                        copy(
                                            reportMetaDataState = ReportsContract.ReportMetaDataState.Error(
                                                "Configuration Missing",
                                                code = -1,
                                                title = "CONFIG_MIS"
                                            )
                                        )
                                    }
                                }

                                // Without a configuration the state stays at Loading.
                                null -> {}
                            }
                        }

                    }
                }
            }
        }

    }

    /**
     * Runs the package-level export function, passing this ViewModel and the request tree, inside
     * viewModelScope so the work is cancelled when the ViewModel is cleared.
     */
    private fun exportReportMethod(reportId: String, jsonRequest: JsonObject) {
        viewModelScope.launch {
            com.zoho.iot.smartview.reports.exportReportMethod(reportId, this@ReportsViewModel, jsonRequest)
        }
    }

    /**
     * Runs the package-level download function with this ViewModel in viewModelScope, with the
     * same cancellation rule as the export.
     */
    private fun downloadReportData(fileId: String, exportId: String) {
        viewModelScope.launch {
            com.zoho.iot.smartview.reports.downloadReportData(fileId, this@ReportsViewModel, exportId)
        }
    }

    /**
     * Filters the picker by a case-insensitive substring match on titles and stores the result in
     * customViewSearch, leaving customViewData untouched. Every category key stays in the result,
     * with an empty list when nothing in it matches. The cast requires the picker data to be in
     * its Data state.
     */
    private fun doSearchCustomView(query: String){
        val customViewData = uiState.value.customViewTextUiState.customViewData
        val categories = (customViewData as CustomViewsStateData.Data).categories
        var isNoMatchesFound = true
        // isBlank already covers the empty string; either way a blank query shows every category
        // unfiltered.
        if (query.isEmpty() || query.isBlank()) {
            setState {
                copy(customViewTextUiState = customViewTextUiState.copy(customViewSearch = CustomViewSearchResult.Found(
                    categories
                )))
            }
            return
        }

        // Keep items whose title matches; a group keeps its matching children, or itself if only its title matches
        val searchResult = categories.mapValues { map ->
            map.value.copy(
                customViewList = map.value.customViewList.map { value ->
                    if (value is CustomViewCategoryItemData) {
                        // A plain item stays only if its own title matches.
                        if (value.title.contains(query, ignoreCase = true)) {
                            isNoMatchesFound = false
                            value
                        } else null
                    } else {
                        (value as CustomViewGroupItemData).let {
                            // Example with query temp: item Temperature stays; group Sensors with
                            // children Temp A and Humidity stays with only Temp A; group Temp
                            // Probes whose children all fail stays whole, with every child; group
                            // Misc with no match anywhere is dropped.
                            val groupItems =
                                it.groupItem.mapNotNull { childValue ->
                                    if (childValue.title.contains(query, ignoreCase = true)) {
                                        isNoMatchesFound = false
                                        childValue
                                    } else null
                                }
                            // Matching children win over the group title: the group is copied with
                            // only those children.
                            if (groupItems.isNotEmpty()) it.copy(groupItem = groupItems)
                            else {
                                // Otherwise a matching group title keeps the group with all of its
                                // children unchanged.
                                if ((value.title.contains(query, ignoreCase = true))) {
                                    isNoMatchesFound = false
                                    value
                                }
                                else null
                            }
                        }
                    }
                }.filterNotNull()
            )
        }

        // isNoMatchesFound is cleared by any kept item or child; if nothing matched, NotFound with
        // a fixed message replaces the result.
        if (isNoMatchesFound) {
            setState {
                copy(customViewTextUiState = customViewTextUiState.copy(customViewSearch = CustomViewSearchResult.NotFound("No such maps found")))
            }
            return
        }

        // Found holds every category, including those whose lists are now empty.
        setState {
            copy(customViewTextUiState = customViewTextUiState.copy(customViewSearch = CustomViewSearchResult.Found(searchResult)))
        }

    }

    /**
     * Returns report meta for one report id from the dashboard repository as a Resource, whose
     * variants callers map to UI states.
     */
    private suspend fun getReportDataApi(reportId: String): Resource<*> {
        return dashBoardRepo.getReportData(reportId)
    }

    /**
     * Requests one page of report values. period defaults to the JSON text {"key":"thisyear"}, and
     * it is internal so code elsewhere in the module can call it.
     */
    internal suspend fun getReportDataValueApi(
        reportId: String,
        page: Int,
        perPage: Int,
        period:String = "{\"key\":\"thisyear\"}"
    ): Resource<*> {
        // The fourth argument to getReportValueData is an empty string in every call made from
        // here.
        return dashBoardRepo.getReportValueData(reportId, page, perPage, "", period)
    }


}
