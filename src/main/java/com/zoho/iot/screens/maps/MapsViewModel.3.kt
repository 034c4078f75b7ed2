package com.zoho.iot.screens.maps

import androidx.lifecycle.Lifecycle
import com.zoho.iot.R
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.customviews.DefaultCustomViewUiState
import com.zoho.iot.customviews.DefaultUiState
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.deviceList.repository.getMapAggregatedTimePeriod
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.data.local.DateAndTimePickerUiState
import com.zoho.iot.filter.data.remote.FetchFieldValueState
import com.zoho.iot.models.CustomViewWrapperResponse
import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.models.SimpleDropDownMenu
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.records.SortableFieldMeta
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.screens.maps.views.EntitySearchUiState
import com.zoho.iot.utils.IOTUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext
import records.RecordsContract

class MapsViewModel :
    BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {

    private suspend fun processSearchListFavourites(
        id: String,
        cvKey: String,
        groupTitle: String,
        isFav: Boolean,
        reportItem: CustomViewCategories
    ) {
        val cvMap = (uiState.value.customViewTextUiState.customViewSearch as CustomViewSearchResult.Found)
            .categories
        val resMap = mutableMapOf<String, ExpandableCustomViewCategories>()
        val res = mutableListOf<CustomViewCategories>()
        val filterMap = mutableMapOf<String, ExpandableCustomViewCategories>()

        updateFavoriteState(cvKey, cvMap, res, id, isFav, resMap, groupTitle, filterMap, reportItem)

        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewSearch = CustomViewSearchResult.Found(
                        categories = filterMap
                    )
                )
            )
        }
    }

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
        withContext(Dispatchers.Default) {
            // Rebuild the categories, swapping in the updated item inside the category it belongs to
            cvMap.forEach { (key, expandableItem) ->
                if (key == cvKey) {
                    res.clear()
                    expandableItem.customViewList.forEach { item ->
                        if (item is CustomViewCategoryItemData) {
                            res.add(if (item.id == id) reportItem else item)
                        } else {
                            val group = item as CustomViewGroupItemData
                            res.add(
                                if (group.title == groupTitle && reportItem is CustomViewCategoryItemData) {
                                    group.copy(
                                        groupItem = group.groupItem.map { itemData ->
                                            if (itemData.id == id) reportItem else itemData
                                        }
                                    )
                                } else {
                                    group
                                }
                            )
                        }
                    }
                    resMap[key] = expandableItem.copy(customViewList = res.toList())
                } else {
                    resMap[key] = expandableItem
                }
            }
            filterMap.putAll(resMap)
        }
    }

    private fun doSearch(query: String) {
        if (!uiState.value.customViewTextUiState.isSearchOn) {
            return
        }
        val customViews = (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data)
            .categories

        if (query.isBlank()) {
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.Found(
                            categories = customViews
                        )
                    )
                )
            }
            return
        }
        var notFound = true
        val searchMap = customViews.mapValues { (_, expandableItem) ->
            val searchList = expandableItem.customViewList.mapNotNull { item ->
                when (item) {
                    is com.zoho.iot.models.commonModel.CustomViewCategoryItemData -> {
                        if (item.title.contains(query, ignoreCase = true)) {
                            notFound = false
                            item
                        } else {
                            null
                        }
                    }

                    else -> {
                        item as com.zoho.iot.models.commonModel.CustomViewGroupItemData
                        val groupItems =
                            item.groupItem.mapNotNull { itemData ->
                                if (itemData.title.contains(
                                        query,
                                        ignoreCase = true
                                    )
                                ) {
                                    notFound = false
                                    itemData
                                } else {
                                    null
                                }
                            }
                        if (groupItems.isNotEmpty()) {
                            item.copy(
                                groupItem = groupItems
                            )
                        } else {
                            if (item.title.contains(
                                    query,
                                    ignoreCase = true
                                )
                            ) {
                                notFound = false
                                item
                            } else {
                                null
                            }
                        }
                    }
                }
            }

            expandableItem.copy(
                customViewList = searchList
            )
        }

        if (notFound) {
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.NotFound(
                            message = "No such maps found"
                        )
                    )
                )
            }
        } else {
            setState {
                copy(
                    customViewTextUiState = customViewTextUiState.copy(
                        customViewSearch = CustomViewSearchResult.Found(
                            categories = searchMap
                        )
                    )
                )
            }
        }

        return
    }

    private fun changeCvExpandCollapse(cvId: String) {
        val customViewData = (uiState.value.customViewTextUiState.customViewData as CustomViewsState.Data)
            .categories
            .mapValues {
                if (it.key == cvId) {
                    it.value.copy(
                        expanded = !it.value.expanded
                    )
                } else {
                    it.value
                }
            }

        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(
                        categories = customViewData
                    )
                )
            )
        }
    }

    override fun createInitialState(): MapContract.MapScreenUIState {
        return MapContract.MapScreenUIState(
            MapContract.MapMeta.Loading,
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
                CustomViewsState.Data(
                    mutableMapOf()
                ),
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
            MapEntityUIState.Idle,
            MapMarkerListUIState.Idle,
            10.0f,
            0L,
            true,
            GeolocationUiState.Idle,
            -1,
            false,
            "",
            mutableSetOf<String>(),
            false,
            "",
            "",
            emptyList(),
            false,
            PolygonUiState.Idle,
            FilterFieldState.Idle,
            FilterFieldState.Idle,
            FilterFieldState.Idle,
            FilterFieldState.Idle,
            false,
            false,
            false,
            0,
            false,
            mutableMapOf<String, FetchFieldValueState>(),
            mutableMapOf<String, AllowedValueKeyMeta>(),
            false,
            false,
            DateAndTimePickerUiState.Hidden,
            false,
            MapEntitiesUiState.Idle,
            mutableListOf(
                GroupPeriodDropDownMenu(
                    "Yesterday",
                    "yesterday",
                    "Yesterday",
                    getMapAggregatedTimePeriod("yesterday")
                ),
                GroupPeriodDropDownMenu(
                    "This Month",
                    "thismonth",
                    "This Month",
                    getMapAggregatedTimePeriod("thismonth")
                ),
                GroupPeriodDropDownMenu(
                    "Last 1 hour",
                    "last1hour",
                    "Last 1 hour",
                    getMapAggregatedTimePeriod("last1hour")
                ),
                GroupPeriodDropDownMenu(
                    "Last 12 hours",
                    "last12hours",
                    "Last 12 hours",
                    getMapAggregatedTimePeriod("last12hours")
                ),
                GroupPeriodDropDownMenu(
                    "Last 7 days",
                    "last7days",
                    "Last 7 days",
                    getMapAggregatedTimePeriod("last7days")
                ),
                GroupPeriodDropDownMenu(
                    "Today",
                    "today",
                    "Today",
                    getMapAggregatedTimePeriod("today")
                )
            ),
            "Last 7 days",
            "last7days",
            false,
            "Last 7 days",
            SimpleDropDownMenu("", ""),
            "",
            GroupPeriodDropDownMenu(
                "Today",
                "today",
                "Today",
                getMapAggregatedTimePeriod("today")
            ),
            false,
            false,
            Lifecycle.Event.ON_CREATE,
            emptyList(),
            emptyList(),
            emptyList(),
            "",
            flowOf(
                if (IOTUtils.isInternetAvailable()) ConnectionStates.Available else ConnectionStates.Unavailable
            ),
            emptyList(),
            ZohoIotDestinations.Main,
            GeofenceUiState.Idle,
            false,
            listOf("0.5x", "1x", "1.5x", "2x"),
            "1x",
            emptyList(),
            GeolocationUiState.Idle,
            "",
            emptyList(),
            false,
            EntitySearchUiState.Idle,
            "",
            emptyList(),
            false,
            false,
            false
        )
    }
}
