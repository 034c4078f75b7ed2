package com.zoho.iot.dashboard_mvi

import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DashBoardViewModel : BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>(
    DashBoardContract.DashBoardUiState()
) {

    private suspend fun processFavourites(
        id: String,
        cvKey: String,
        groupTitle: String,
        isFav: Boolean,
        reportItem: CustomViewCategories
    ) {
        // Throws ClassCastException unless the current data is CustomViewsState.Data, so call this
        // only once categories have loaded.
        val cvMap = (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data).categories
        val res = mutableMapOf<String, ExpandableCustomViewCategories>()
        val sortRes = mutableListOf<CustomViewCategories>()
        val resMap = mutableMapOf<String, ExpandableCustomViewCategories>()
        // Arguments shift by position: sortRes fills the list parameter, res gets resMap's role
        // and resMap gets filterMap's, so resMap ends up holding the rebuilt categories.
        updateFavoriteState(
            cvKey,
            cvMap,
            sortRes,
            id,
            isFav,
            res,
            groupTitle,
            resMap,
            reportItem
        )
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(resMap),
                )
            )

        }
    }

    private suspend fun processSearchListFavourites(
        id: String,
        cvKey: String,
        groupTitle: String,
        isFav: Boolean,
        reportItem: CustomViewCategories
    ) {
        // Throws unless the current search state is CustomViewSearchResult.Found.
        val cvMap =
            (uiState.value.customViewTextUiState.customViewSearch as CustomViewSearchResult.Found).categories
        val res = mutableMapOf<String, ExpandableCustomViewCategories>()
        val sortRes = mutableListOf<CustomViewCategories>()
        val resMap = mutableMapOf<String, ExpandableCustomViewCategories>()
        updateFavoriteState(
            cvKey,
            cvMap,
            sortRes,
            id,
            isFav,
            res,
            groupTitle,
            resMap,
            reportItem
        )

        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewSearch = CustomViewSearchResult.Found(resMap),
                )
            )
        }
    }

    // Adds the report to, or removes it from, the favourites of the matching group and
    // fills filterMap with the updated categories.
    private suspend fun updateFavoriteState(
        cvKey: String,
        cvMap: Map<String, ExpandableCustomViewCategories>,
        res: MutableList<CustomViewCategories>,
        id: String,
        isFav: Boolean,
        resMap: MutableMap<String, ExpandableCustomViewCategories>,
        groupTitle: String,
        filterMap: MutableMap<String, ExpandableCustomViewCategories>,
        reportItem: CustomViewCategories
    ) {
        // The copying runs off the caller's dispatcher, and setState runs only after it finishes.
        withContext(Dispatchers.Default) {
            cvMap.forEach { (key, categories) ->
                if (key == cvKey) {
                    val resArr = categories.groupByReports.map { group ->
                        if (group.title == groupTitle) {
                            val filterArr = group.fav.filter {
                                it.id != id
                            }
                            // Adding keeps any entry with the same id, so a repeated add lists the
                            // report twice. Example: fav [A, B] plus C gives [A, B, C]. Removing A
                            // gives [B].
                            val resCustomView = if (isFav) {
                                group.copy(fav = group.fav + listOf(reportItem))
                            } else {
                                group.copy(fav = filterArr)
                            }
                            // Collects the new favourites of every group with a matching title,
                            // not only the first one.
                            res.addAll(resCustomView.fav)
                            resCustomView
                        } else {
                            group
                        }
                    }
                    // Keys other than cvKey are copied unchanged. Both maps keep cvMap's order
                    // because mutableMapOf is insertion-ordered.
                    val updated = categories.copy(groupByReports = resArr)
                    resMap[key] = updated
                    filterMap[key] = updated
                } else {
                    resMap[key] = categories
                    filterMap[key] = categories
                }
            }
        }
    }

    private fun changeCvExpandCollapse(cvId: String) {
        val cvMap = (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data).categories

        // Flips only the matching key. An unknown cvId leaves every entry as it was, and toMap
        // keeps the order.
        val res = cvMap.map { (key, value) ->
            if (key == cvId) {
                Pair(key, value.copy(expanded = !value.expanded))
            } else {
                Pair(key, value)
            }
        }.toMap()
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(res)
                )
            )
        }
    }

}
