package com.zoho.iot.reports

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.customviews.DefaultCustomViewUiState
import com.zoho.iot.customviews.DefaultUiState
import com.zoho.iot.dashboard_mvi.widgetDetails.ChartDropDownMenu
import com.zoho.iot.enums.ReportTypes
import com.zoho.iot.models.CustomViewWrapperResponse
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.records.SortableFieldMeta
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.reports.newreportmethod.EmptyData
import com.zoho.iot.reports.reportchart.ReportChartSeriesUiState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import records.RecordsContract

class ReportsViewModel(
    private val reportRepository: ReportRepository = ReportRepository()
) :
    BaseViewModel<ReportsContract.Event, ReportsContract.Effect, ReportsContract.ReportUiState>() {

    private fun updateFetchedResultProperties(list: MutableList<CustomViewCategories>): MutableList<CustomViewCategories> {
        updateIsFavourite(list)
        return list
    }

    private fun updateIsFavourite(customViewList: MutableList<CustomViewCategories>) {
        val favouriteList = uiState.value.favouriteCustomviewList
        // With no stored favourites the flags are left as they came from the server instead of
        // being cleared.
        if (favouriteList.isEmpty().not()) {
            customViewList.forEach {
                it.isFavourite = favouriteList.contains(it.displayName)
            }
        }
    }

    private fun favouriteApi(
        id: String,
        cvKey: String,
        groupTitle: String,
        isFav: Boolean,
        reportItem: CustomViewCategories? = null
    ) {
        // isFav is the state before the tap, so a current favourite sends unset and a
        // non-favourite sends set.
        val actionsStr: String = if (isFav) {
            "unset_favourite"
        } else {
            "set_favourite"
        }
        viewModelScope.launch {
            // If appRoute is null the template puts the text "null" into the URL, so the request
            // goes to an invalid host path.
            val url =
                "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/reports/$id/actions/${actionsStr}"
            val response = reportRepository.favourite(url)

            // Only code 200 updates local state. For any other status, including other 2xx codes,
            // the UI stays unchanged.
            when (response.code()) {
                200 -> {
                    if (response.isSuccessful) {
                        processFavourites(id, cvKey, groupTitle, isFav, reportItem)
                    }
                }
            }
        }

    }

    private suspend fun processFavourites(
        id: String,
        cvKey: String,
        groupTitle: String,
        isFav: Boolean,
        reportItem: CustomViewCategories? = null
    ) {

        val customViewList = uiState.value.customViewTextUiState.customViewData
        // Casts without a check. It throws ClassCastException if customViewData is in any state
        // other than Data when a favourite response comes back.
        val cvMap =
            (customViewList as CustomViewsState.Data).categories
        val resMap =
            LinkedHashMap<String, ExpandableCustomViewCategories>()
        val res = mutableListOf<CustomViewCategories>()
        val filterMap =
            LinkedHashMap<String, ExpandableCustomViewCategories>()
        updateFavoriteState(
            cvKey,
            cvMap,
            res,
            id,
            isFav,
            resMap,
            groupTitle,
            filterMap,
            reportItem
        )
        // The categories are replaced with filterMap, which holds only groups rebuilt in this
        // pass. Any group not written there drops out of the displayed state.
        setState {
            copy(
                customViewTextUiState = customViewTextUiState.copy(
                    customViewData = CustomViewsState.Data(
                        categories = filterMap
                    )
                ),
            )
        }
    }

    private suspend fun updateFavoriteState(
        cvKey: String,
        cvMap: MutableMap<String, ExpandableCustomViewCategories>,
        res: MutableList<CustomViewCategories>,
        id: String,
        isFav: Boolean,
        resMap: MutableMap<String, ExpandableCustomViewCategories>,
        groupTitle: String,
        filterMap: MutableMap<String, ExpandableCustomViewCategories>,
        reportItem: CustomViewCategories?
    ) {
        withContext(Dispatchers.IO) {
            // res starts as a copy of the tapped group's list. Both branches below keep adding to
            // it, so on the non-favourites path the saved list also holds that group's entries.
            cvMap[cvKey]?.categoryList?.forEach {
                res.add(it)
            }
            // A key containing "favourites" means the action came from the favourites group
            // itself. The tapped report is dropped from that group's own list and nothing is
            // written to prefs on this path.
            if (cvKey.contains("favourites")) {
                res.removeAll { it.id == id }
                addCustomViewData(resMap, groupTitle, res, filterMap)
            } else {
                cvMap.forEach {
                    it.value.categoryList?.forEach {
                        if (it.id == id) {
                            // Flips the tapped report to the opposite of its old state before the
                            // favourite check below, so isFav holds the state from before the tap.
                            it.isFavourite = !isFav
                        }
                        if (it.isFavourite) {
                            // When setting a favourite (isFav false), the tapped report is reset
                            // to isFav (false) and left out of res, and every other favourite is
                            // collected. When unsetting, all remaining favourites are collected.
                            if (!isFav) {
                                if (it.id == id) it.isFavourite =
                                    isFav else res.add(it)
                            } else {
                                res.add(it)
                            }
                        }
                    }
                    // Runs only for groups holding one to five entries. For each entry it rebuilds
                    // the "allCategoryList" group under groupTitle, so a group of three rebuilds
                    // it three times. Each pass overwrites the same filterMap key with an equal
                    // result.
                    if (!it.value.categoryList.isNullOrEmpty() && !(it.value.categoryList?.size!! > 5)) {
                        it.value.categoryList?.forEachIndexed { _, _ ->
                            val allCategoryList = cvMap["allCategoryList"]
                            val cvList = mutableListOf<CustomViewCategories>()
                            allCategoryList?.categoryList?.forEach {
                                cvList.add(
                                    it
                                )
                            }
                            addCustomViewData(resMap, groupTitle, cvList, filterMap)
                        }
                    }
                }
                // A non-null reportItem marks a report favourite, so the report list pref is
                // written. Otherwise the general favourites pref gets res.
                if (reportItem != null) {
                    customViewStateUseCase.saveFavouriteReportListToPref(IOTPrefs.FavouritesReportList(res))
                } else {
                    customViewStateUseCase.saveFavouriteListToPref(IOTPrefs.FavouritesList(res))
                }
            }
        }
    }

    private fun addCustomViewData(
        resMap: MutableMap<String, ExpandableCustomViewCategories>,
        groupTitle: String,
        res: MutableList<CustomViewCategories>,
        filterMap: MutableMap<String, ExpandableCustomViewCategories>
    ) {
        var isFilterSelected = false
        // Becomes true if any existing group has a filter selected. The new group then starts
        // collapsed, because it is created with !isFilterSelected.
        resMap.forEach {
            if (it.value.isFilterSelected) {
                isFilterSelected = true
                return@forEach
            }
        }
        CustomViewCategories(
            categoryName = groupTitle,
            categoryList = res,
            isFavouritesGroup = "favourites" == groupTitle
        ).apply {
            filterMap[groupTitle] =
                ExpandableCustomViewCategories(this, !isFilterSelected, false).also {
                    // The second condition always holds for this view model's state type, so an
                    // empty res alone switches the group to the NoFavourites view.
                    if (res.isNullOrEmpty() && uiState.value is ReportsContract.ReportUiState) {
                        it.itemViewMode = CategoryViewMode.NoFavourites
                    }
                }
            filterMap
        }
    }

    override fun createInitialState(): ReportsContract.ReportUiState {
        return ReportsContract.ReportUiState(
            "",
            "",
            false,
            false,
            false,
            "",
            "",
            DefaultCustomViewState.Idle,
            "",
            "",
            "",
            ReportsContract.ExportUiState.Idle,
            ArrayList(),
            ArrayList(),
            ReportsContract.ReportMetaDataState.Loading(""),
            ZohoIotDestinations.Main,
            ReportTypes.group,
            false,
            "",
            JSONArray(),
            "",
            false,
            "",
            "",
            ReportsContract.InfoMeta(false, 1, 0, 1000),
            false,
            false,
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
                CustomViewsState.Data(LinkedHashMap()),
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
            EmptyData("", "", false),
            false,
            null,
            "Today",
            "today",
            false,
            false,
            "",
            false,
            false,
            false,
            ReportChartSeriesUiState.Idle,
            ReportsContract.ReportTableUiState.Idle,
            false,
            false,
            null,
            null,
            null,
            null,
            null,
            ChartDropDownMenu("Column Chart", "Column Chart", "vertical_bar", R.drawable.column_chart)
        )
    }
}
