package com.zoho.iot.reports

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.commonModel.SimpleCustomView
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.utils.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class ReportsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val reportRepository: ReportRepository,
    private val dashBoardRepo: ApiRepository,
) : BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>() {
    /**
     * Returns (period, groupBy, analyticsMode). When a custom period was clicked, apiPeriod is
     * sent as it stands; otherwise it is wrapped as a JSON object with its key.
     */
    private fun getGroupingData(reportType: String): Triple<String, String, String> {
        val apiPeriod =
            uiState.value.apiPeriod?.key ?: uiState.value.selectedTimePeriod.ifEmpty { "today" }
        val apiSortValue = uiState.value.apiSelectedAnalyticsMode
        val selectedGroup = uiState.value.selectedGroupByKey
        val clicked = uiState.value.isClickedCustomPeriod

        val (periodJson, groupingRaw) = when {
            // Raw data explorer rows are never grouped, even when a group-by key is selected, so
            // this branch must stay ahead of the selectedGroup check.
            reportType == "data_explorer" && apiSortValue == "raw" -> {
                if (clicked) {
                    apiPeriod to ""
                } else {
                    "{\"key\":\"$apiPeriod\",\"sort_order\":\"asc\"}" to ""
                }
            }

            // A selected group-by key yields a one-element time group-by array, e.g. key "hour"
            // gives [{"group_by":{"key":"hour","type":"time"}}].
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

        return Triple(periodJson, groupingRaw, apiSortValue)
    }


    /** CHANGE REPORT DATA API CALL */

    private fun changeReportModuleProps(entityInfoJson: String) {
        viewModelScope.launch {
            changeReportModulePropsCoroutine(entityInfoJson, currViewModel = this@ReportsViewModel)
        }
    }

    private fun callDefaultActionApi(
        cvId: String,
        cvTitle: String?,
        cvHeader: String?,
    ) {
        viewModelScope.launch {

            val response = reportRepository.makeMeDefault(cvId)

            // On failure the title and default id are still stored, but the category list is left
            // untouched.
            if (!response.isSuccessful || response.code() != 200) {
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(

                            customViewTitle = cvTitle,
                            idForDefaultValue = cvId,

                            )
                    )
                }
                return@launch
            } else {
                val data = processCvMap(cvHeader, cvTitle, cvId)
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewData = CustomViewsState.Data(data),
                            customViewTitle = cvTitle,
                            idForDefaultValue = cvId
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

        // Casts without a check: calling this before customViewData holds Data throws
        // ClassCastException.
        val categories =
            (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data).categories
        // Only the category named by cvHeader is rewritten; a null or unknown header leaves every
        // category unchanged.
        return categories.mapValues { entry ->

            if (entry.key == cvHeader) {

                entry.value.copy(
                    customViewList = entry.value.customViewList.map { item ->
                        when {

                            // Marks only the matching view as default; other items keep their
                            // isDefault value as it is.
                            item is SimpleCustomView && cvId == item.id -> {
                                item.copy(
                                    isDefault = true
                                )
                            }

                            // For a group whose id matches, only the child with the same id is
                            // flagged.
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
        viewModelScope.launch {
            exportReportCoroutine(
                reportId = reportId,
                currViewModel = this@ReportsViewModel,
                jsonReq = jsonRequest
            )
        }

    }

    private fun downloadReportData(fileId: String, exportId: String) {
        viewModelScope.launch {
            downloadReportDataCoroutine(
                exportId = exportId,
                currViewModel = this@ReportsViewModel,
                fileId = fileId
            )
        }
    }


    /** SEARCH REPORT MAP */

    private fun doSearchCustomView(query: String) {

        // Same unchecked cast as processCvMap; search assumes the custom views have already
        // loaded.
        val categories =
            (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data).categories


        // A blank query restores the full, unfiltered category map.
        if (query.isEmpty() || query.isBlank()) {
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearchResult = CustomViewSearchResult.Found(categories),
                    )
                )
            }

            return
        }

        // Stays true only while nothing matches; any title hit clears it, and the NotFound result
        // depends on that.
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
                            // Every item that is not a CustomViewCategoryItemData is assumed to be
                            // a group; any other type throws here.
                            val groupView = item as CustomViewGroupItemData

                            val matchingGroupItems = groupView.groupItem.mapNotNull { groupItem ->

                                if (groupItem.title.contains(query, ignoreCase = true)) {
                                    isAvailable = false
                                    groupItem
                                } else null
                            }

                            // Matching children take priority and narrow the group to them; a
                            // group matched only by its own title keeps all of its children.
                            if (matchingGroupItems.isNotEmpty()) {
                                groupView.copy(groupItem = matchingGroupItems)
                            } else if (groupView.title.contains(query, ignoreCase = true)) {
                                // A match on the group title alone does not clear isAvailable, so
                                // if it is the only hit the search still reports NotFound.
                                groupView
                            } else null
                        }
                    }
                }

                // Categories with no matches stay in the result with an empty list instead of
                // being dropped.
                entry.value.copy(customViewList = matchedItems)
            }

        if (isAvailable) {
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearchResult = CustomViewSearchResult.NotFound("No such maps found"),
                    )
                )
            }

            return
        }

        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewSearchResult =
                        CustomViewSearchResult.Found(searchResult as MutableMap<String, ExpandableCustomViewCategories>),
                )
            )
        }

    }

    private suspend fun getReportDataApi(reportId: String): Resource<*> {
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

        return dashBoardRepo.getReportValueData(
            moduleId = reportId,
            page = page,
            perPage = perPage,
            analyticsMode = analyticsMode,
            period = period,
            groupBy = groupBy
        )
    }

    private fun logViewDataResponse(tag: String, result: Any?) {
        val full = result?.toString().orEmpty()
        // An absent result and an empty string both log one marker line, which keeps totalChunks
        // from being computed on length 0.
        if (full.isEmpty()) {
            Log.e(TAG_REPORT_VALUE_DEBUG, "[$tag] <empty response>")
            return
        }

        // Log in chunks so long responses are not cut off by the logger
        val chunkSize = 3_000
        // Ceiling division without floating point, so a partial last chunk still counts: 6001
        // chars give (6000 / 3000) + 1 = 3 chunks, and exactly 6000 give 5999 / 3000 + 1 = 2.
        val totalChunks = ((full.length - 1) / chunkSize) + 1
        Log.e(TAG_REPORT_VALUE_DEBUG, "[$tag] ↓↓↓ response (${full.length} chars) ↓↓↓")
        var index = 0
        for (i in 1..totalChunks) {
            // Clamps the last chunk to the string end; index then equals full.length after the
            // loop, so every character is logged exactly once.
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
        // Periods with no default group-by key produce an empty string, meaning no grouping.
        val groupByKey = defaultGroupByKeyForPeriod(periodKey) ?: return ""
        // A null or blank sort order adds no sort field, e.g. ("week", "asc") appends
        // ,"sort_order":"asc" inside group_by.
        val sortPart = sortOrder?.takeIf { it.isNotBlank() }?.let { ",\"sort_order\":\"$it\"" } ?: ""
        return "[{\"group_by\":{\"key\":\"$groupByKey\",\"type\":\"time\"$sortPart}}]"
    }

    companion object {
        private const val TAG_REPORT_VALUE_DEBUG = "ViewDataResp"
    }

}
