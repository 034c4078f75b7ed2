package com.zoho.iot.smartview.reports

import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.screens.maps.CustomViewSearchResult
import kotlinx.coroutines.launch

class ReportsViewModel : BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>() {
    private val dashBoardRepo = ApiRepository()

    private fun exportReportMethod(reportId: String, jsonRequest: JsonObject) {
        viewModelScope.launch {
            exportReportRequest(reportId, this@ReportsViewModel, jsonRequest)
        }
    }

    private fun downloadReportData(fileId: String, exportId: String) {
        viewModelScope.launch {
            downloadReportRequest(fileId, this@ReportsViewModel, exportId)
        }
    }

    private fun doSearchCustomView(query: String){
        val customViewData = uiState.value.customViewTextUiState.customViewData
        // The cast throws ClassCastException if the custom-view state is anything other than Data,
        // so this must only run once the custom views are loaded.
        val categories = (customViewData as CustomViewsStateData.Data).categories
        // This flag is set from inside the mapping lambdas. Any single matching item or group
        // anywhere clears it, so NotFound appears only when every category came out empty.
        var isNoMatchesFound = true
        // An empty or blank query restores the full, unfiltered category map instead of matching
        // every title against whitespace.
        if (query.isEmpty() || query.isBlank()) {
            setState {
                copy(customViewTextUiState = customViewTextUiState.copy(searchResult = CustomViewSearchResult.Found(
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
                        if (value.title.contains(query, ignoreCase = true)) {
                            isNoMatchesFound = false
                            value
                        } else null
                    } else {
                        (value as CustomViewGroupItemData).let {
                            val groupItems =
                                it.groupItem.mapNotNull { childValue ->
                                    if (childValue.title.contains(query, ignoreCase = true)) {
                                        isNoMatchesFound = false
                                        childValue
                                    } else null
                                }
                            // Matching children take precedence, so the group is returned with
                            // only the children that matched, even if the group title also
                            // matches.
                            if (groupItems.isNotEmpty()) it.copy(groupItem = groupItems)
                            else {
                                // A group whose children don't match is still kept whole, with all
                                // its children, when its own title matches.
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

        if (isNoMatchesFound) {
            setState {
                copy(customViewTextUiState = customViewTextUiState.copy(searchResult = CustomViewSearchResult.NotFound("No such maps found")))
            }
            return
        }

        setState {
            copy(customViewTextUiState = customViewTextUiState.copy(searchResult = CustomViewSearchResult.Found(searchResult)))
        }

    }

    private suspend fun getReportDataApi(reportId: String): Resource<*> {
        return dashBoardRepo.getReportData(reportId)
    }

    /**
     * With no period given, values are requested for the current year.
     */
    private suspend fun getReportDataValueApi(
        reportId: String,
        page: Int,
        perPage: Int,
        period:String = "{\"key\":\"thisyear\"}"
    ): Resource<*> {
        return dashBoardRepo.getReportValueData(reportId, page, perPage, "", period)
    }
}
