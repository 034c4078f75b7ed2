package com.zoho.iot.reports

import androidx.lifecycle.viewModelScope
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.gobalNotification.global_banner_ui.ForceDialogTriggerEventController
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.mvi.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class ReportsViewModel : BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>() {

    /**
     * Loads the category list and the default report at the same time, then applies the categories
     * before the default report so that the default report's id and name override the ones chosen
     * from the categories.
     */
    private fun fetchReportCategoryAndDefaultReportParallel(checkPermission:Boolean) {
        setState { copy(customViewTextUiState = customViewTextUiState.copy(isLoading = true, customViewData = CustomViewsState.Loading)) }
        viewModelScope.launch(Dispatchers.IO) {
            // Both requests start before either is awaited, so the total wait is roughly the
            // slower of the two calls, not their sum.
            val reportCategory = async { COApiService.loadReportCategory(this@ReportsViewModel) }
            val defaultReport = async { COApiService.loadDefaultReport(this@ReportsViewModel) }

            val response = reportCategory.await()
            // The default report response is awaited even when the category call fails, but it is
            // only read on the category success path.
            val response1 = defaultReport.await()

            if (response.isSuccessful && response.code() == 200) {
                val responseBody = response.body()!!.string()
                // An HTML page instead of JSON carries no categories
                if (responseBody.startsWith("<!DOCTYPE html>")) {
                    setState {
                        copy(
                            reportMetaDataState = ReportsContract.ReportMetaDataState.Empty,
                            customViewTextUiState = customViewTextUiState.copy(customViewData = CustomViewsState.Idle)
                        )
                    }
                    return@launch
                }
                val REPORT_CATEGORIES = JSONObject(responseBody)
                val reportCategories = REPORT_CATEGORIES.optJSONArray("report_categories")!!
                // Only the first category's items decide whether the list is reported as empty,
                // even when later categories have items.
                val categoryJsonObject = reportCategories.get(0).toString()
                val reportJsonObject = JSONObject(categoryJsonObject)
                val categoryJsonArray = reportJsonObject.optJSONArray("items")?: JSONArray()

                val result = processCustomViewCategory(REPORT_CATEGORIES)
                // With checkPermission true and items present, the category result is computed but
                // not written to state.
                if (categoryJsonArray.length()==0) {
                    setState { copy(customViewTextUiState = customViewTextUiState.copy(isLoading = false, customViewData = CustomViewsState.Empty)) }
                } else if(!checkPermission){
                    // Keeps the current list when the state already holds data, so a reload does
                    // not reset the user's selection.
                    if(uiState.value.customViewTextUiState.customViewData !is CustomViewsState.Data) {
                        setState {
                            copy(
                                selectedReportType = result.third,
                                selectedReportName = result.third,
                                selectedReportId = result.second,
                                customViewTextUiState = customViewTextUiState.copy(
                                    customViewData = CustomViewsState.Data(result.first),
                                    reportId = result.second,
                                    viewId = result.second,
                                    reportName = result.third,
                                    name = result.third,
                                    isLoading = false
                                ),
                                reportMetaDataState = ReportsContract.ReportMetaDataState.Empty
                            )
                        }
                    }
                }

                // A successful default report overwrites the selected report id and name and then
                // loads that report.
                if (response1.isSuccessful && response1.code() == 200 && response1.body()!=null) {
                    val responseBody1 = response1.body()!!.string()
                    val REPORTS = JSONObject(responseBody1)
                    val reports = REPORTS.optJSONArray("reports")
                    // With "reports" absent, the string "null" is passed to JSONObject and parsing
                    // throws.
                    val firstReport = reports?.get(0).toString()
                    val firstReportJsonObject = JSONObject(firstReport)
                    setState {
                        copy(
                            reportType = firstReportJsonObject.optString("report_type"),
                            defaultReportState = DefaultCustomViewState.Data(
                                CustomViewCategoryItemData(
                                    id = firstReportJsonObject.optString("report_type"),
                                    type = firstReportJsonObject.optString("id"),
                                    name = firstReportJsonObject.optString("name"),
                                    isFavouriteInt = if (firstReportJsonObject.optBoolean("is_favourite")) 1 else 0,
                                    isDefaultBoolean = firstReportJsonObject.optBoolean("is_default"),
                                    isReport =
                                        if (firstReportJsonObject.optJSONObject("group") == null) "report" else "group",
                                    isDefaultBooleanLocal = false,
                                )
                            ),
                            selectedReportType = firstReportJsonObject.optString("name"),
                            selectedReportName = firstReportJsonObject.optString("name"),
                            selectedReportId = firstReportJsonObject.optString("id"),
                            customViewTextUiState = customViewTextUiState.copy(
                                reportId = firstReportJsonObject.optString("id"),
                                viewId = firstReportJsonObject.optString("id"),
                                reportName = firstReportJsonObject.optString("name"),
                                name = firstReportJsonObject.optString("name")
                            ),
                        )
                    }
                    fetchReportData()
                } else {
                    // A 400 on the default report is shown as a metadata error and ends the
                    // coroutine before the generic failure state is set.
                    if (response1.code() == 400) {
                        val errorResponse1 = response1.errorBody()!!.string()
                        val COREPPORTS = JSONObject(errorResponse1)
                        val code = COREPPORTS.optString("code")
                        val message = COREPPORTS.optString("message") ?: ""
                        val hasData =
                            uiState.value.customViewTextUiState.customViewData is CustomViewsState.Data
                        setState {
                            copy(
                                reportMetaDataState = ReportsContract.ReportMetaDataState.Error(message,400, code)
                            )
                        }
                        return@launch
                    }
                    setState {
                        copy(
                            defaultReportState = DefaultCustomViewState.Error(response.errorBody().toString()),
                            reportMetaDataState = ReportsContract.ReportMetaDataState.Empty
                        )
                    }
                }

            } else {
                // An empty error body leaves the loading state unchanged, so the spinner set at
                // the start stays on.
                val errorJson = response.errorBody()?.string().orEmpty()
                if (errorJson.isNotEmpty()) {
                    if (response.code() == 403) {
                        val COREPPORTS = JSONObject(errorJson)
                        val code = COREPPORTS.optString("code")
                        val message = COREPPORTS.optString("message") ?: ""

                        // A 403 also raises a global forced dialog using the server's error code
                        // before the error state is shown.
                        ForceDialogTriggerEventController.sendEvent(code)
                        setState { copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Error(message,403,code), customViewTextUiState = customViewTextUiState.copy(isLoading = false, customViewData = CustomViewsState.Error(message,response.code(),code))) }
                        return@launch
                    }
                    val errorJsonObject = JSONObject(errorJson)
                    val code = errorJsonObject.optString("code")
                    val message = errorJsonObject.optString("message") ?: ""

                    setState {
                        copy(
                            reportMetaDataState =  ReportsContract.ReportMetaDataState.Error(message,response.code(), code),
                            customViewTextUiState = customViewTextUiState.copy(
                                isLoading = false,
                                customViewData = CustomViewsState.Idle
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Loads the report for the currently selected id and stores both the full response and a
     * trimmed copy for display.
     */
    private fun fetchReportData() {
        val reportId = uiState.value.selectedReportId
        // Without a selected id no request is made and the metadata state is set to Empty right
        // away.
        if (reportId.isEmpty()) {
            setState { copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Empty) }
            return
        }
        setState { copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Loading) }
        viewModelScope.launch(Dispatchers.IO) {
            val response = COApiService.loadReport(reportId,ReportsConstants.SOURCE_ANDROID,this@ReportsViewModel)
            if (response.isSuccessful && response.code() == 200) {
                val responseBody = response.body()!!.string()
                val REPORT = JSONObject(responseBody)
                val reportObject = REPORT.optJSONObject("report")

                val currentState = uiState.value
                val currentRelatedList = REPORT.optJSONArray(currentState.relatedActionRelatedList)
                    ?: JSONArray()
                val relatedObject = REPORT.optJSONObject(currentState.relatedActionRelatedMap)
                    ?: JSONObject()

                // The copy keeps only the first chart with data. A chart that has no data array
                // counts as non-empty, because null is not equal to 0. Embeds are cleared as well.
                // When the response has no chart array, the copy is the full response unchanged.
                val onlyReportWithourChartData = JSONObject(responseBody).apply {
                    REPORT.optJSONArray(ReportsConstants.CHART_TYPE)?.let { chartsArray ->
                        val nonEmptyChart = chartsArray.toList<JSONObject>().firstOrNull { chart ->
                            chart.optJSONArray(ReportsConstants.DATA)?.length() != 0
                        }

                        put(ReportsConstants.REPORT, reportObject)
                        put(ReportsConstants.CHART_TYPE, JSONArray().apply {
                            if (nonEmptyChart != null) put(nonEmptyChart)
                        })
                        put(ReportsConstants.EMBED_TYPE, JSONArray())
                    }
                }

                // The value comes from a parsed JSONObject. The safe cast yields null unless the
                // stored object really is an ArrayList, and in that case the pivot step is
                // skipped.
                @Suppress("UNCHECKED_CAST")
                val pivotTable = REPORT.get(ZsAppConstants.PIVOT_TABLE) as? ArrayList<PivotTable>
                // The pivot tables are stored on COApiService before repaint runs, because repaint
                // is passed only the JSON and the view model.
                if (pivotTable != null && pivotTable.size > 0) {
                    COApiService.pivotTableDataList = pivotTable
                    COApiService.pivotFirstTable = pivotTable[0].rowValues
                    repaint(REPORT,this@ReportsViewModel)
                }
                val defaultChartType =
                    REPORT.optString(ZsAppConstants.DEFAULT_CHART_TYPE, ReportsConstants.TYPE_METER)
                setState {
                    copy(
                        chartType = defaultChartType,
                        preserveChartData = REPORT.optJSONArray(ZsAppConstants.DATA)
                            ?: JSONArray(),
                        chartDefaultCharType = defaultChartType,
                        reportMetaDataState = ReportsContract.ReportMetaDataState.Idle,
                        customViewTextUiState = customViewTextUiState.copy(
                            toOpenCount = 0,
                            fromSeeAllTable = false
                        ),
                        actionBarTitle = reportObject.optString(ZsAppConstants.NAME),
                        relatedToActionTitle = reportObject.optString(ZsAppConstants.NAME),
                        onlyReportWithDataChart = onlyReportWithourChartData,
                        onlyReportWithOurChartLoadDataFromCache = false,
                        widgetSelectedType = "",
                        widgetDescription = "",
                        isExportAvailbel = reportObject.optBoolean("export"),
                        relatedActionRelatedList = currentRelatedList,
                        relatedActionRelatedMap = relatedObject,
                    )
                }
            } else if (response.isSuccessful) {
                // On a successful response, errorBody is normally null, so this branch usually
                // sets no state and metadata stays Loading.
                val errorJson = response.errorBody()?.string().orEmpty()
                if (errorJson.isNotEmpty()) {
                    val errorJsonObject = JSONObject(errorJson)
                    val code = errorJsonObject.optString(ZsAppConstants.CODE)
                    val message = errorJsonObject.optString(ZsAppConstants.MESSAGE, ZsAppConstants.EMPTY_STRING)

                    setState { copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Error(message,response.code(), code)) }
                }
            } else {
                // Any unsuccessful response is shown as Empty rather than as an error.
                setState { copy(reportMetaDataState = ReportsContract.ReportMetaDataState.Empty) }
            }
        }
    }
    /**
     * Groups report categories into a name-keyed map and picks the report to open first. Returns
     * the map, that report's id and its name; both strings are empty when there is no
     * "report_categories" array or no report was found.
     */
    private suspend fun processCustomViewCategory(customViews: JSONObject): Triple<Map<String, ExpandableCustomViewCategories>, String, String> {
        return withContext(Dispatchers.Default) {
            val customViewMap = mutableMapOf<String, ExpandableCustomViewCategories>()
            // When the key is missing, an empty map and empty strings are returned, and nothing is
            // expanded.
            val customViewCategoryObject = customViews.optJSONArray(ZsAppConstants.REPORT_CATEGORIES) ?: return@withContext Triple(customViewMap, "", "")
            val size = customViewCategoryObject.length()

            val measureList = arrayListOf<String>()
            var selectedMeasure: String? = null
            // The report opened first: the one marked default, else the first one of the selected category
            var defaultItem: CustomViewCategoryItemData? = null
            var firstItem: CustomViewCategoryItemData? = null

            for (i in 0 until size) {
                val categoryJson = customViewCategoryObject.getJSONObject(i)
                val categoryName = categoryJson.optString(ZsAppConstants.NAME, ZsAppConstants.EMPTY_STR)

                // A category without an "items" array is skipped entirely, so it is neither in the
                // map nor in the list of measures.
                val itemsArray = categoryJson.optJSONArray(ZsAppConstants.ITEMS) ?: continue
                val itemList = mutableListOf<CustomViewCategoryItemData>()

                repeat(itemsArray.length()) { j ->
                    val jObj = itemsArray.getJSONObject(j)
                    val item = CustomViewCategoryItemData(
                        id = jObj.optString(ZsAppConstants.REPORT_TYPE, ZsAppConstants.EMPTY_STR),
                        type = jObj.optString(ZsAppConstants.ID, ZsAppConstants.EMPTY_STR),
                        name = jObj.optString(ZsAppConstants.NAME, ZsAppConstants.EMPTY_STR),
                        isFavouriteInt = jObj.optInt(ZsAppConstants.IS_FAVOURITE),
                        isDefaultBoolean = jObj.optBoolean(ReportsConstants.ISDEFAULT, false),
                        isReport = if (jObj.optJSONObject(ZsAppConstants.GROUP) == null) ZsAppConstants.REPORT_SMALL else ReportsConstants.GROUP,
                        isDefaultBooleanLocal = jObj.optBoolean(ReportsConstants.ISDEFAULT, false)
                    )
                    itemList.add(item)
                    // Only the first item marked default in iteration order is kept; later
                    // defaults are ignored.
                    if (defaultItem == null && item.isDefaultBoolean) defaultItem = item
                }

                // A repeated category name replaces the earlier map entry, but the name is added
                // to the list of measures again.
                customViewMap[categoryName] = ExpandableCustomViewCategories(categoryName, itemList, false)
                measureList.add(categoryName)

                // Select first non-"NAME_FAVORITES"
                if (selectedMeasure == null && categoryName != ReportsConstants.NAME_FAVORITES) {
                    selectedMeasure = categoryName
                    firstItem = itemList.firstOrNull()
                }
            }

            // Fallback if everything is favorites
            if (selectedMeasure == null) selectedMeasure = measureList.first()

            // Only the selected category starts expanded
            for (measureItem in measureList) {
                // Exactly one category ends up open, the one whose name equals the selected
                // measure; all others are closed.
                customViewMap[measureItem]?.isOpen = measureItem == selectedMeasure
            }
            // A default item from any category, including favorites, wins over the first item of
            // the selected category.
            val openItem = defaultItem ?: firstItem
            // The item's type field holds the JSON "id" and its id field holds "report_type", so
            // the second and third values are the report id and name.
            Triple(customViewMap, openItem?.type.orEmpty(), openItem?.name.orEmpty())
        }
    }
}
