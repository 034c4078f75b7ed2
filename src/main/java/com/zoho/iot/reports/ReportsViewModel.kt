package com.zoho.iot.reports

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.iot.enums.ReportTypes
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.utils.Log
import com.zoho.messenger.api.handler.MessageHandler
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class ReportsViewModel @Inject constructor(
    private val reportRepository: ReportRepository,
    private val dashBoardRepo: ApiRepository,
    savedStateHandle: SavedStateHandle
) :
    BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>() {

    /**
     * These start empty and are filled only from navigation arguments in init. Outside callers may
     * reassign them because they are public.
     */
    var selectedCvId = ""
    var selectedCvText = ""
    var reportCategoryType = ReportTypes.group
    var reportType = ""
    var startDestination = ""
    var menuAsStr = ""
    var apiName = ""
    var exportDataId = ""
    /**
     * Paging starts at 1, and only this class can change the value.
     */
    var pageCount: Int = 1
        private set
    private var exportReportJson = ""
    private var categoryId: String = ""
    private var individualParamString: String? = ""
    private var viewConfigData: JSONObject = JSONObject()
    private var currentAnalyticsMode = ""
    /**
     * Both overrides only forward to the base handler. The IO coroutine launched on a custom
     * message has an empty body.
     */
    private val pexMessage: MessageHandler = object : MessageHandler() {
        override fun onCustomMessage(msg: Any?) {
            super.onCustomMessage(msg)
            viewModelScope.launch(Dispatchers.IO) {
            }
        }

        override fun onMessage(mtype: Int?, msg: Any?) {
            super.onMessage(mtype, msg)
        }
    }
    private var categoryDashBoard: Boolean = false

    init {
        // "nonModuleRequestParam" is read but never used in init.
        val nonModuleRequestParam = savedStateHandle.get<String>("nonModuleRequestParam")
        individualParamString = savedStateHandle.get<String>("cvDetails")
        val customViewRequestParam = savedStateHandle.get<String>("customViewRequestParam")
        // A single report opened directly carries its details in "cvDetails"
        if (!individualParamString.isNullOrEmpty()) {
            val json = savedStateHandle.get<String>("cvDetails")
            // The "{}" fallback leaves every optString below returning "", so valueOf on the
            // category type would then throw.
            val individualParamJson = JSONObject(json ?: "{}")
            Log.e("individualParamString", "individualParamString " +
                    individualParamJson.optString("report_type"))
            selectedCvId = individualParamJson.optString("selectedCvId")
            selectedCvText = individualParamJson.optString("title")
            // ReportTypes.valueOf throws IllegalArgumentException when the name matches no
            // constant. optString returns "" for a missing key, so "report_category_type" must be
            // present and must spell a ReportTypes constant exactly.
            reportCategoryType =
                ReportTypes.valueOf(individualParamJson.optString("report_category_type"))
            reportType = individualParamJson.optString("report_type")
            startDestination = individualParamJson.optString("startDestination")
            menuAsStr = individualParamJson.optString("menuAsStr")
            val isDashBoard: Boolean = individualParamJson.optBoolean("isDashBoard")
            if (menuAsStr.isNotEmpty()) {
                if (startDestination == ZohoIotDestinations.Main.toString()) {
                    // The menu string is parsed again as a JSON object. The JSONObject constructor
                    // throws JSONException if menuAsStr is not object text.
                    val menuJsonObject = JSONObject(individualParamJson.optString("menuAsStr"))
                    val hasSubMenuArray: Boolean = menuJsonObject.optJSONArray("subMenu") != null
                    if (hasSubMenuArray) {
                        // optInt returns 0 when the key is missing, so the first sub-menu is
                        // chosen by default. Only an explicit -1 means that no sub-menu entry is
                        // selected.
                        val subMenuIndex = individualParamJson.optInt("selectedSubMenuIndex")
                        val isStartDestinationModule: Boolean =
                            individualParamJson.optBoolean("isStartDestination")
                        if (isStartDestinationModule) {
                            apiName = individualParamJson.optString("apiName")
                            // get(subMenuIndex) on the sub-menu array throws JSONException when
                            // the index is out of range. The entry must also be an object, because
                            // it is reparsed to read its "name".
                            setState {
                                copy(
                                    reportType = individualParamJson.optString("report_type"),
                                    reportCategoryType =
                                        ReportTypes.valueOf(individualParamJson.optString("report_category_type")),
                                    isReportFlag = hasSubMenuArray,
                                    menuStr = individualParamJson.optString("menuAsStr"),
                                    subMenuArray = menuJsonObject.optJSONArray("subMenu") ?: JSONArray(),
                                    subMenuName = if (menuJsonObject.optJSONArray("subMenu") != null) JSONObject(
                                        menuJsonObject.optJSONArray(
                                            "subMenu"
                                        )?.get(subMenuIndex).toString()
                                    ).optString("name") else "",
                                    isStartDestinationModule = isStartDestinationModule,
                                    selectedCvText = this@ReportsViewModel.selectedCvText,
                                    selectedCvId = this@ReportsViewModel.selectedCvId,
                                    isDashBoard = isDashBoard
                                )
                            }
                        } else {
                            // With no selected entry, subMenuName and reportCategoryType keep the
                            // values already in the state, since copy only replaces the named
                            // fields.
                            if (subMenuIndex == -1) {
                                setState {
                                    copy(
                                        reportType = individualParamJson.optString("report_type"),
                                        isReportFlag = hasSubMenuArray,
                                        menuStr = individualParamJson.optString("menuAsStr"),
                                        subMenuArray = menuJsonObject.optJSONArray("subMenu") ?: JSONArray(),
                                        isStartDestinationModule = isStartDestinationModule,
                                        selectedCvText = this@ReportsViewModel.selectedCvText,
                                        selectedCvId = this@ReportsViewModel.selectedCvId,
                                        isDashBoard = isDashBoard
                                    )
                                }
                            } else {
                                // This branch matches the start-destination branch except for
                                // apiName, which stays as it was.
                                setState {
                                    copy(
                                        reportType = individualParamJson.optString("report_type"),
                                        reportCategoryType =
                                            ReportTypes.valueOf(individualParamJson.optString("report_category_type")),
                                        isReportFlag = hasSubMenuArray,
                                        menuStr = individualParamJson.optString("menuAsStr"),
                                        subMenuArray = menuJsonObject.optJSONArray("subMenu") ?: JSONArray(),
                                        subMenuName = if (menuJsonObject.optJSONArray("subMenu") != null) JSONObject(
                                            menuJsonObject.optJSONArray(
                                                "subMenu"
                                            )?.get(subMenuIndex).toString()
                                        ).optString("name") else "",
                                        isStartDestinationModule = isStartDestinationModule,
                                        selectedCvText = this@ReportsViewModel.selectedCvText,
                                        selectedCvId = this@ReportsViewModel.selectedCvId,
                                        isDashBoard = isDashBoard
                                    )
                                }
                            }
                        }
                    } else {
                        // ZohoIotDestinations.valueOf throws unless "startDestination" holds a
                        // constant name exactly. The check above compares against Main's toString,
                        // so that form is expected here.
                        setState {
                            copy(
                                reportType = individualParamJson.optString("report_type"),
                                reportCategoryType =
                                    ReportTypes.valueOf(individualParamJson.optString("report_category_type")),
                                startDestination = ZohoIotDestinations.valueOf(individualParamJson.optString("startDestination")),
                                isReportFlag = false,
                                isStartDestinationModule = isStartDestinationModule,
                                menuStr =
                                    individualParamJson.optString("menuAsStr"),
                                selectedCvText = this@ReportsViewModel.selectedCvText,
                                selectedCvId = this@ReportsViewModel.selectedCvId,
                                isDashBoard = isDashBoard
                            )
                        }
                    }
                } else {
                    // A non-Main start destination is still parsed with valueOf, so it must also
                    // be a valid constant name.
                    setState {
                        copy(
                            reportType = individualParamJson.optString("report_type"),
                            reportCategoryType =
                                ReportTypes.valueOf(individualParamJson.optString("report_category_type")),
                            startDestination = ZohoIotDestinations.valueOf(individualParamJson.optString("startDestination")),
                            isReportFlag = false,
                            isStartDestinationModule = isStartDestinationModule,
                            menuStr = individualParamJson.optString("menuAsStr"),
                            selectedCvText = this@ReportsViewModel.selectedCvText,
                            selectedCvId = this@ReportsViewModel.selectedCvId,
                            isDashBoard = isDashBoard
                        )
                    }
                }
            } else {
                // With no menu string, no sub-menu fields are set and startDestination in the
                // state is left unchanged.
                setState {
                    copy(
                        reportCategoryType =
                            ReportTypes.valueOf(individualParamJson.optString("report_category_type")),
                        reportType = individualParamJson.optString("report_type"),
                        isReportFlag = false,
                        isStartDestinationModule = isStartDestinationModule,
                        selectedCvText = this@ReportsViewModel.selectedCvText,
                        selectedCvId = this@ReportsViewModel.selectedCvId,
                        isDashBoard = isDashBoard
                    )
                }
            }
            // This runs after whichever branch applied and overwrites the shared fields again. The
            // fields set only in a branch survive because copy keeps them. It also mirrors the
            // selected custom view into customViewTextUiState.
            setState {
                copy(
                    reportType = individualParamJson.optString("report_type"),
                    isStartDestinationModule = isStartDestinationModule,
                    selectedCvText = this@ReportsViewModel.selectedCvText,
                    selectedCvId = this@ReportsViewModel.selectedCvId,
                    customViewTextUiState =
                        customViewTextUiState.copy(
                            title = this@ReportsViewModel.selectedCvText,
                            text = this@ReportsViewModel.selectedCvText,
                            customViewId = this@ReportsViewModel.selectedCvId,
                            selectedCvId = this@ReportsViewModel.selectedCvId
                        ),
                    isDashBoard = isDashBoard
                )
            }
            // The fetch starts only after the state holds the selected report, so the request sees
            // the final selection.
            fetchReportData()
        } else {
            // This path is taken when "cvDetails" is absent or empty. A category request then
            // replaces the state's category type with ReportTypes.category.
            if (!customViewRequestParam.isNullOrEmpty()) {
                val jsonObject = JSONObject(customViewRequestParam)
                categoryId = jsonObject.optString("categoryId")
                // The view counts as a category dashboard only when a non-empty categoryId was
                // passed.
                categoryDashBoard = categoryId.isNotEmpty()
                apiName = jsonObject.optString("apiName")
                setState {
                    copy(
                        categoryId = categoryId,
                        reportCategoryType = ReportTypes.category,
                        selectedCvText = jsonObject.optString("title")
                    )
                }
                // Both this path and the fallback below load categories and the default report the
                // same way. Only this path has the categoryId set first.
                fetchReportCategoryAndDefaultReportParallel()
            } else {
                fetchReportCategoryAndDefaultReportParallel()
            }
        }
        // The three jobs run concurrently on the IO dispatcher, so their order is not fixed and
        // each setState may land in any order. They start on every construction, whatever branch
        // ran above.
        viewModelScope.launch {
            launch(Dispatchers.IO) {
                setState {
                    copy(
                        isSemiClickable = checkSemiClickable(true)
                    )
                }
            }
            launch(Dispatchers.IO) {
                requestChartData(true)
            }
            launch(Dispatchers.IO) {
                requestGridData(true)
            }
        }
    }

    var xAxisSortOrder: String? = null

    private var perPageCount: Int = 0
}
