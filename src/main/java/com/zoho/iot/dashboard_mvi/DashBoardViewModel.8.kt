package com.zoho.iot.dashboard_mvi

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.customviews.CustomViewRepository
import com.zoho.iot.models.ReportCategoriesType
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.utils.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class DashBoardViewModel :
    BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {

    /**
     * This must be assigned before any search or expand runs, because reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var customViewRepository: CustomViewRepository
        private set
    private var allDashboardsCollections =
        mutableMapOf<String, ExpandableCustomViewCategories>("dashboard" to ExpandableCustomViewCategories())
    private var allFilteredDashboardsCollections =
        mutableMapOf<String, ExpandableCustomViewCategories>("dashboard" to ExpandableCustomViewCategories())
    private var isEditCustomViewClicked = false
    private var apiName: String = ""
    private var searchJob: Job? = null
    private var isCustomReportViewCategory :Boolean = false
    private var appRoute: AppRoute? = null
    private var dashboardRepository :DashboardRepository?= null


    fun fetchDashboardGroupCategories(
        page: Int = 1,
        perPage: Int = 200,
        showLoader: Boolean = true
    ) {
        viewModelScope.launch {
            loadDashboardGroupCategories(
                showLoader = showLoader,
                page = page,
                perPage = perPage,
            )
        }
    }


    private fun searchDashboardGroupCategories(query: String) {
        // Cancel first so that a pending search cannot overwrite the result below, even when the
        // new query is empty.
        searchJob?.cancel()
        // isBlank also covers the empty case, so any whitespace-only query restores the loaded
        // list without a request.
        if (query.isEmpty() || query.isBlank()) {
            // an empty query shows the categories that are already loaded
            setState {
                // If the loaded data is not in the Data state, an empty map is shown instead.
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearchResult = CustomViewSearchResult.Found(
                            (customViewTextUiState.customViewData as? CustomViewsState.Data)?.categories
                                ?: mutableMapOf()
                        )
                    )
                )
            }
            return
        }
        searchJob = viewModelScope.launch {
            // debounce: a newer query cancels this job while it waits
            delay(300)

            // Loading is set only after the delay, so keystrokes typed within 300 ms of each other
            // never show it.
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearchResult = CustomViewSearchResult.Loading
                    )
                )
            }
            try {
                // Without an app route the job ends here and the result stays at Loading.
                val appUrl = IOTDelegate.appRoute?.DASHBOARD_GROUP_CATEGORIES_URL ?: return@launch
                val response = customViewRepository.searchDashboardGroupCategories(
                    url = appUrl,
                    page = 1,
                    perPage = 200,
                    searchQuery = query
                )
                // Only a 200 response is parsed; other codes leave the result at Loading.
                if (response.isSuccessful && response.code() == 200) {
                    val responseString = response.body()?.string() ?: ""
                    // An empty body or an HTML page is not valid JSON, so it is returned from
                    // before JSONObject would throw.
                    if (responseString.isEmpty() || responseString.startsWith("<!DOCTYPE html>")) return@launch
                    val jsonObject = JSONObject(responseString)
                    // reuse the existing parser for the search results
                    val map = parseDashboardGroupToExistingModel(jsonObject)
                    if (map.isEmpty()) {
                        setState {
                            copy(
                                customViewTextUiState = customViewTextUiState.copy(
                                    customViewSearchResult = CustomViewSearchResult.NotFound("No dashboards found")
                                )
                            )
                        }
                    } else {
                        setState {
                            copy(
                                customViewTextUiState = customViewTextUiState.copy(
                                    customViewSearchResult = CustomViewSearchResult.Found(map)
                                )
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Rethrow cancellation so that a newer query stops this job quietly instead of
                // being logged as an error.
                if (e is CancellationException) throw e
                Log.e("CvGroup", "searchDashboardGroupCategories error: ${e.message}")
            }
        }
    }

    /**
     * Groups without an items array, or whose items give no entries, are left out. A repeated
     * group name replaces the earlier entry.
     */
    fun parseDashboardGroupToExistingModel(jsonObject: JSONObject): MutableMap<String, ExpandableCustomViewCategories> {
        val mapItems = jsonObject.optJSONArray("dashboard_group_categories") ?: JSONArray()
        val resultMap: MutableMap<String, ExpandableCustomViewCategories> =
            mutableMapOf<String, ExpandableCustomViewCategories>()

        for (i in 0 until mapItems.length()) {
            val groupObj = mapItems.optJSONObject(i) ?: continue
            val groupName = groupObj.optString("name")
            val itemsArray = groupObj.optJSONArray("items") ?: continue

            val list = mutableListOf<CustomViewCategories>()

            for (j in 0 until itemsArray.length()) {
                val item    = itemsArray.optJSONObject(j) ?: continue
                val type    = item.optString("type")        // "group" or "dashboard"
                val info    = item.optJSONObject("info") ?: continue

                if (type == "group") {
                    // A group entry starts collapsed with an empty list, and its dashboards are
                    // filled in on expand. The title adds the count, for example name "Plant" with
                    // dashboards_count 3 gives "Plant (3)". A missing count gives "(0)".
                    list.add(CustomViewGroupItemData(
                        ReportCategoriesType.None.toString(),
                        customViewList = mutableListOf(),
                        isExpanded = false,
                        id         = info.optString("id"),
                        title      = info.optString("name") + " " + "(" + info.optInt("dashboards_count", 0) + ")",
                        -1,
                        viewType   = "group",
                        isFav      = false
                    ))
                } else if (type == "dashboard") {
                    // dashboardId is 0 when is_favourite is true and -1 otherwise, while isFav is
                    // always false.
                    list.add(CustomViewCategoryItemData(
                        id = info.optString("id"),
                        isFav = false,
                        isDefaultCustomView = info.optBoolean("is_default"),
                        title = info.optString("name"),
                        dashboardId = if(info.optBoolean("is_favourite") == true) 0 else -1,
                        otherDetails = apiName,
                        viewType = info.optString("type")
                    ))
                }
            }
            // Leaving out empty groups lets a search with no usable items reach the NotFound
            // branch.
            if (list.isNotEmpty()) {
                resultMap[groupName] = ExpandableCustomViewCategories(true, list)
            }
        }

        return resultMap
    }


    private fun fetchGroupDashboardsOnExpand(cvKey: String, groupId: String) {
        // The group is marked expanded before the request so that it opens at once. Every failure
        // path below sets it back to collapsed.
        updateGroupInCvData(groupId) { it.copy(isExpanded = true) }
        viewModelScope.launch {
            try {
                val appUrl =IOTDelegate.appRoute?.DASHBOARD_GROUP_CATEGORIES_URL ?: return@launch
                val response = customViewRepository.getDashboardGroupCategories(
                    url = appUrl,
                    page = 1,
                    id = groupId
                )
                if (response.isSuccessful &&response.code() == 200) {
                    val responseString = response.body()?.string() ?: ""
                    // An empty body makes JSONObject throw, and the catch below then collapses the
                    // group.
                    val jsonObject = JSONObject(responseString)
                    val dashboards = parseGroupDashboardItems(jsonObject)
                    updateGroupInCvData(groupId) { it.copy(customViewList = dashboards, isExpanded = true) }
                } else {
                    updateGroupInCvData(groupId) { it.copy(isExpanded = false) }
                }
            } catch (e: Exception) {
                Log.e("CvGroup", "fetchGroupDashboardsOnExpand error: ${e.message}")
                updateGroupInCvData(groupId) { it.copy(isExpanded = false) }
            }
        }
    }
    /**
     * This does nothing unless the current data is in the Data state. Every category containing a
     * group with this id is changed, and a new map is set as state.
     */
    private fun updateGroupInCvData(groupId: String, transform: (CustomViewGroupItemData) -> CustomViewGroupItemData) {
        val currentData = (uiState.value.customViewTextUiState.customViewData as? CustomViewsState.Data) ?: return

        val updatedCategories = currentData.categories.mapValues { (_, expandableCv) ->
            expandableCv.copy(
                customViewList = expandableCv.customViewList.map { item ->
                    if (item is CustomViewGroupItemData && item.id == groupId) {
                        transform(item)
                    } else {
                        item
                    }
                }
            )
        }.toMutableMap()

        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(categories = updatedCategories)
                )
            )
        }
    }

    /**
     * Items from all groups are flattened into one list, and every item is read as a dashboard
     * whatever its type.
     */
    private fun parseGroupDashboardItems(jsonObject: JSONObject): List<CustomViewCategoryItemData> {
        val result = mutableListOf<CustomViewCategoryItemData>()

        val jsonArray = jsonObject.optJSONArray("dashboard_group_categories") ?: return result

        for (i in 0 until jsonArray.length()) {
            val groupObject = jsonArray.optJSONObject(i) ?: continue
            val itemsArray  = groupObject.optJSONArray("items") ?: continue

            for (j in 0 until itemsArray.length()) {
                val item    = itemsArray.optJSONObject(j) ?: continue
                val info    = item.optJSONObject("info") ?: continue

                result.add(
                    CustomViewCategoryItemData(
                        id                  = info.optString("id"),
                        title               = info.optString("name"),
                        isFav               = false,
                        isDefaultCustomView = info.optBoolean("is_default"),
                        viewType            = info.optString("type"),
                        dashboardId         = if (info.optBoolean("is_favourite")) 0 else -1,
                        otherDetails        = apiName
                    )
                )
            }
        }

        return result
    }

}
