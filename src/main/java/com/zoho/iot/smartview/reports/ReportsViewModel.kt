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

@HiltViewModel
class ReportsViewModel @Inject constructor(
    private val reportRepository: ReportRepository,
    private val dashBoardRepo: ApiRepository,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel<Event, Effect, ReportUiState>() {

    /**
     * Filled from the cvDetails argument in init and left empty when that argument is absent.
     */
    var selectedCvId: String = ""
    var selectedCvText: String = ""
    var reportType: ReportTypes = ReportTypes.group
    var startDestination: String = ""
    var menuAsStr: String = ""
    var perPageCount = 0
    var apiName: String = ""
    /**
     * Process id of the pending export; an empty value means no export is awaited, so incoming
     * messages are ignored.
     */
    var exportDataId: String = ""
    var pageCount: Int = 1
    var exportReportJson: String = ""

    // Marks the pending export as ready once a push message for its process id arrives
    val pexMessage: MessageHandler = object : MessageHandler() {
        override fun onCustomMessage(msg: Any?) {
            super.onCustomMessage(msg)
            // The raw message is wrapped under "data" so it can be serialized and walked as JSON;
            // the payload is read from content[0].data.
            val messageMap = mapOf("data" to msg)
            val jsonMsg = IOTUtils.mapToJsonString(messageMap)
            val jsonData =
                JSONObject(jsonMsg).optJSONObject("data")?.optJSONArray("content")?.optJSONObject(0)
                    ?.optJSONObject("data")
            val processId = jsonData?.optString("process_id")
            val fileId = jsonData?.optJSONObject("info")?.optString("fileId")
            // An export is marked ready only when a pending export id exists and matches the
            // message's process id; other messages are only logged.
            if (exportDataId.isNotEmpty() && exportDataId == processId) {
                setState {
                    copy(
                        exportDataState = ExportUiState.FileId(
                            fileId = fileId ?: "",
                            processId = exportDataId,
                            isExportReady = true
                        )
                    )
                }

            }
            Log.e("ReportViewModel", "onCustomMessage: $jsonMsg")
        }

        override fun onMessage(mtype: Int?, msg: Any?) {
            super.onMessage(mtype, msg)
        }


    }


    init {
        val cvDetail = savedStateHandle.get<String>("cvDetails")
        Log.e("cvId", "----report individual vm $cvDetail")
        Log.e(
            "cvId",
            "----report general vm ${savedStateHandle.get<String>("nonModuleRequestParam")}"
        )
        // With custom view details present, the screen opens on that view and loads its data;
        // without them, the categories and default report are fetched instead.
        if (cvDetail.isNullOrEmpty().not()) {
            val cvDetailJson = JSONObject(savedStateHandle["cvDetails"] ?: "{}")
            selectedCvId = cvDetailJson.optString("selectedCvId")
            selectedCvText = cvDetailJson.optString("title")
            // valueOf throws when report_category_type is missing or not a ReportTypes name, since
            // optString then gives an empty or unknown string; this aborts construction of the
            // view model.
            reportType = ReportTypes.valueOf(cvDetailJson.optString("report_category_type"))
            startDestination = cvDetailJson.optString("startDestination")
            menuAsStr = cvDetailJson.optString("menuAsStr")
            Log.e("cvId", "----report indivual vm $cvDetailJson")
            if (menuAsStr.isNotEmpty()) {
                // Only the Main destination reads the menu's submenu; every other destination is
                // stored as a ZohoIotDestinations value, which throws on an unknown name.
                if (startDestination == ZohoIotDestinations.Main.toString()) {
                    val menuJson = JSONObject(cvDetailJson.optString("menuAsStr"))

                    val selectedIndex = cvDetailJson.optInt("selectedSubMenuIndex")
                    val isStartDestination =
                        cvDetailJson.optBoolean("isStartDestination")
                    if (menuJson.optJSONArray("subMenu") != null) {
                        if (isStartDestination) {
                            apiName = cvDetailJson.optString("apiName")

                            setState {
                                copy(
                                    menuAsStr = cvDetailJson.optString("menuAsStr"),
                                    menuJsonArray = menuJson.optJSONArray("subMenu") ?: JSONArray(),
                                    selectedMenuTitle = if (menuJson.optJSONArray("subMenu") != null) JSONObject(
                                        menuJson.optJSONArray("subMenu")?.get(selectedIndex)
                                            .toString()
                                    ).optString("name")
                                    else "",
                                    isSubMenuAvailable = true,
                                    isStartDestinationModule = isStartDestination,
                                    dashBoardCvTitle = selectedCvText,
                                    dashBoardCvId = selectedCvId,
                                    reportType = ReportTypes.valueOf(
                                        cvDetailJson.optString(
                                            "report_category_type"
                                        )
                                    )

                                )
                            }
                        } else {
                            // A selected index of -1 means no submenu item is chosen, so no title
                            // or report type is set here.
                            if (selectedIndex == -1) {
                                // no submenu item selected
                                setState {
                                    copy(
                                        menuAsStr = cvDetailJson.optString("menuAsStr"),
                                        menuJsonArray = menuJson.optJSONArray("subMenu")
                                            ?: JSONArray(),
                                        isSubMenuAvailable = true,
                                        isStartDestinationModule = isStartDestination,
                                        dashBoardCvTitle = selectedCvText,
                                        dashBoardCvId = selectedCvId

                                    )
                                }
                            } else {
                                // a submenu item is preselected
                                setState {
                                    copy(
                                        menuAsStr = cvDetailJson.optString("menuAsStr"),
                                        menuJsonArray = menuJson.optJSONArray("subMenu")
                                            ?: JSONArray(),
                                        selectedMenuTitle = if (menuJson.optJSONArray("subMenu") != null) JSONObject(
                                            menuJson.optJSONArray("subMenu")?.get(selectedIndex)
                                                .toString()
                                        ).optString("name")
                                        else "",
                                        isSubMenuAvailable = true,
                                        isStartDestinationModule = isStartDestination,
                                        dashBoardCvTitle = selectedCvText,
                                        dashBoardCvId = selectedCvId,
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
                        setState {
                            copy(
                                startDestination = ZohoIotDestinations.valueOf(
                                    cvDetailJson.optString("startDestination")
                                ),
                                menuAsStr = cvDetailJson.optString("menuAsStr"),
                                isSubMenuAvailable = false,
                                isStartDestinationModule = isStartDestinationModule,
                                dashBoardCvTitle = selectedCvText,
                                dashBoardCvId = selectedCvId,
                                reportType =
                                ReportTypes.valueOf(cvDetailJson.optString("report_category_type"))
                            )
                        }
                    }

                } else {
                    setState {
                        copy(
                            startDestination = ZohoIotDestinations.valueOf(
                                cvDetailJson.optString(
                                    "startDestination"
                                )
                            ),
                            menuAsStr = cvDetailJson.optString("menuAsStr"),
                            isSubMenuAvailable = false,
                            isStartDestinationModule = isStartDestinationModule,
                            dashBoardCvTitle = selectedCvText,
                            dashBoardCvId = selectedCvId,
                            reportType =
                            ReportTypes.valueOf(cvDetailJson.optString("report_category_type"))
                        )
                    }
                }
            } else {
                setState {
                    copy(
                        isSubMenuAvailable = false,
                        isStartDestinationModule = isStartDestinationModule,
                        dashBoardCvTitle = selectedCvText,
                        dashBoardCvId = selectedCvId,
                        reportType = ReportTypes.valueOf(cvDetailJson.optString("report_category_type"))


                    )
                }
            }
            // Runs after every branch above so the custom view title and id reach both the
            // dashboard fields and the custom view text state.
            setState {
                copy(
                    isStartDestinationModule = isStartDestinationModule,
                    dashBoardCvTitle = selectedCvText,
                    dashBoardCvId = selectedCvId,
                    customViewTextUiState = customViewTextUiState.copy(
                        tileTitle = selectedCvText,
                        customText = selectedCvText,
                        selectedCvId = selectedCvId,
                        cvId = selectedCvId
                    ),
                )
            }
            // Called after the state is set so the fetch can see the selected custom view.
            fetchReportData()

        } else {
            fetchReportCategoryAndDefaultReportParallel()
        }
        // The push handler and message service start only for the admin login; other users never
        // get export-ready messages.
        if (Prefs.getString("loginuser") == "admin") {
            ZohoMessenger.setMessageHandler(
                IOTDelegate.appRoute?.APP_ID.toString(),
                pexMessage
            )
            wmsInitConfig()
        }

    }

    override fun onCleared() {
        super.onCleared()
        // Stops the message service when the view model is cleared, so no handler keeps updating a
        // finished screen.
        ZohoMessenger.stopMessageService()
    }

    /**
     * Loads one page of report data; pageCount and perPage are passed through to the repository
     * unchanged.
     */
    private fun getReportDataCall(
        successState: ZIotReport,
        reportDataState: ReportsContract.ReportMetaDataState,
        pageCount: Int,
        perPage: Int
    ) {
        viewModelScope.launch {
            reportRepository.getReportDataCall(
                reportDataState,
                savedStateHandle["nonModuleRequestParam"],
                savedStateHandle["nonModuleRequestParam"] ?: successState.dashboardData,
                pageCount = pageCount,
                perPageCount = perPage,
                reportsViewModel = this@ReportsViewModel
            )
        }


    }


}
