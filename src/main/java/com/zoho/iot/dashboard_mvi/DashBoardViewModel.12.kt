package com.zoho.iot.dashboard_mvi

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.customviews.CustomViewRepository
import com.zoho.iot.customviews.DefaultUiState
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.commonModel.SimpleCustomView
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch

class DashBoardViewModel: BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {

    lateinit var customViewRepository: CustomViewRepository
        private set
    private var title: String? = null

    private fun doCustomDashboardSearch(query: String) {
        // Assumes the view data is already loaded; any other CustomViewsState throws
        // ClassCastException here.
        val data = (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data).categories

        // A blank query restores the full, unfiltered category map.
        if (query.isBlank()) {
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearchResult = CustomViewSearchResult.Found(data)
                    )
                )
            }
        } else {

            val cvList: MutableMap<String, ExpandableCustomViewCategories> = mutableMapOf()
            var search = false
            // Every category key is written to the result, even when nothing in it matches, so its
            // list may be empty.
            data.entries.map { set ->
                val cvListNew = mutableListOf<CustomViewCategories>()
                set.value.customViewList.map { data ->
                    when (data) {
                        is CustomViewCategoryItemData -> {
                            if (data.title.contains(query, ignoreCase = true)) {
                                cvListNew.add(data)
                                search = true
                            }
                        }
                        else -> {
                            // Anything that is not a single item is expected to be a group
                            val groupData = data as CustomViewGroupItemData
                            val groupListNew = mutableListOf<CustomViewCategoryItemData>()
                            groupData.groupItem.map { cvList ->
                                if (cvList.title.contains(query, ignoreCase = true)) {
                                    groupListNew.add(cvList)
                                    search = true
                                }
                            }
                            // If any child matches, the group is kept with only those children.
                            // For example, query "temp" on a group holding "Temp A" and "Humidity"
                            // gives a copy holding just "Temp A". If no child matches, the whole
                            // group is kept with all its children only when the group title itself
                            // matches.
                            if (groupListNew.isNotEmpty()) {
                                val cViews = groupData.copy(groupItem = groupListNew)
                                cvListNew.add(cViews)
                            } else if (groupData.title.contains(
                                    query,
                                    ignoreCase = true
                                )
                            ) {
                                cvListNew.add(data)
                            }
                        }
                    }
                }
                cvList[set.key] = set.value.copy(customViewList = cvListNew)
            }

            // The flag is set only by a matching item title, never by a group title alone.
            if (search) {
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewSearchResult = CustomViewSearchResult.Found(cvList)
                        )
                    )
                }
            } else {
                setState {
                    copy(
                        customViewTextUiState = customViewTextUiState.copy(
                            customViewSearchResult = CustomViewSearchResult.NotFound("No such maps found")
                        )
                    )
                }
            }
        }
    }

    /**
     * API call to set a view as default
     * @param cvId -> id of the view
     * @param cvTitle title of the view
     * @param cvHeader -> title of header
     */
    private fun callDefaultActionApi(cvId: String, cvTitle: String, cvHeader: String) {
        viewModelScope.launch {
            // The path segment is apiName with "s" appended.
            val url = "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/${apiName}s/$cvId/actions/set_default"
            val response = customViewRepository.defaultApi(url)
            when {
                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // goes to the error branch.
                response.isSuccessful && response.code() == 200 -> {
                    // Rebuilds the map from the state current when the response arrives, not from
                    // when the call was made.
                    val map = processCvMap(cvHeader, cvTitle, cvId)
                    setState {
                        copy(customViewTextUiState = customViewTextUiState.copy(selectedCvTitle = cvTitle,
                            customViewData = CustomViewsState.Data(categories = map),
                            apiError = cvId,
                            customViewDefaultUiState = DefaultUiState.Success(response.message())))
                    }
                }
                else -> {
                    setState {
                        copy(customViewTextUiState = customViewTextUiState.copy(
                            customViewData = customViewTextUiState.customViewData,
                            customViewDefaultUiState = DefaultUiState.Error(response.message())))
                    }
                }
            }
        }
    }

    /**
     * Only the category whose key equals cvHeader is rebuilt. In it, the item whose id equals cvId
     * is flagged default. A group is only entered when its own id equals cvId, and then children
     * with that same id are flagged.
     */
    private suspend fun processCvMap(cvHeader: String, cvTitle: String, cvId: String): Map<String, ExpandableCustomViewCategories> {
        val mapCv = (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data).categories
        return mapCv.mapValues { categories ->
            if(categories.key == cvHeader) {
                categories.value.copy(customViewList = categories.value.customViewList.map {
                    when (it) {
                        is SimpleCustomView -> {
                            if (cvId == it.id) {
                                it.copy(isDefault = true)
                            } else it
                        }
                        is CustomViewGroupItemData -> {
                            if (cvId == it.id) {
                                it.copy(groupItem = it.groupItem.map { cvCat ->
                                    if (cvCat.id == cvId) {
                                        cvCat.copy(isDefault = true)
                                    } else cvCat
                                })
                            } else it
                        }
                        else -> it
                    }
                })
            }else categories.value
        }.also {
            // Logs every title in the result on each call.
            it.entries.map { map -> map.value.customViewList.map { list-> Log.e("aMap", "-- ${map.key} -- ${list.title}") } }
        }
    }
    /**
     * Sets or unsets a particular map or dashboard as Favourite
     * @param id -> id of the particular view
     * @param groupTitle -> title of the group the view belongs to
     */
    private fun favouriteApi(id: String, cvKey: String, groupTitle: String = "", isFav: Boolean, reportItem: CustomViewCategories) {
        // isFav is the current state, so the action requests the opposite.
        val actionsStr = if (isFav) "unset_favourite" else "set_favourite"
        viewModelScope.launch {
            val url = "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/${apiName}s/$id/actions/$actionsStr"
            val favouriteApi = customViewRepository.favourite(url)
            // A failed call leaves the state unchanged.
            if (favouriteApi.code() == 200 && favouriteApi.isSuccessful) {
                // While searching, the search result is updated too; the main list is always
                // updated.
                if (uiState.value.isSearchOn) processSearchListFavourites(id, cvKey, groupTitle, isFav, reportItem)
                processFavourites(id, cvKey, groupTitle, isFav, reportItem)
            }
        }
    }
}
