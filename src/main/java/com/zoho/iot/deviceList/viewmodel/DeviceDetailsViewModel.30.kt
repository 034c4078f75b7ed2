package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.models.DropDownSelectorMenu
import com.zoho.iot.models.PeriodDropDownMenu
import com.zoho.iot.models.PeriodRangeDropDown
import com.zoho.iot.models.RangeDropDownMenu
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import org.json.JSONObject

class DeviceDetailsViewModel(
    private val deviceRepository: DevicesRepository,
): BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    companion object

    private var relations: List<String>? = null

    private fun fetchModelRelatedCount(menu: ModelTabMenu, hasSingleRelation: Boolean = false, isRefreshing: Boolean = false) {
        viewModelScope.launch {
            val apiResponse = deviceRepository.getRelatedListCount("${IOTDelegate.appRoute?.BASE_URL_V1}$apiName/$recordId/${menu.module.api_name}/actions/count_by_model")
            val countLookup = mutableMapOf<String, Int>()
            val tabList = arrayListOf<RecordDetailTreeMenu>()
            // Requires the tree to be loaded already. The cast throws if treeUiState is not
            // Success when this coroutine runs.
            val prevState = uiState.value.treeUiState as TreeDetailResponse.Success

            if (apiResponse.code() == 200 && apiResponse.isSuccessful) {
                val treeList = prevState.data

                val countResponse =
                    JSONObject(apiResponse.body()!!.string())
                val dataObject = countResponse.optJSONObject("data")
                dataObject?.let {
                    // Every key under "data" becomes a count, and optInt yields 0 for a
                    // non-numeric value. If "data" is absent, the lookup stays empty.
                    it.keys().forEach { key ->
                        countLookup[key] = it.optInt(key)
                    }
                }
                val updatedRelationList = treeList.map { data ->
                    when (data) {
                        is ModelTabMenu -> {
                            // Only the tab with the same id as menu gets the new counts. Every
                            // other entry passes through unchanged.
                            if (data.id == menu.id)  data.copy(lookupCount = countLookup) else data
                        }
                        else -> {
                            data
                        }
                    }
                }
                tabList.addAll(updatedRelationList)
                when {
                    // Publish straight away when this tab had no counts before or the number of
                    // models changed. Otherwise compare the old and new counts first.
                    menu.lookupCount.isEmpty() ||
                            menu.lookupCount.size != countLookup.size -> {
                        setState {
                            copy(
                                treeUiState = TreeDetailResponse.Success(
                                    tabList
                                )
                            )
                        }
                    }
                    else -> {
                        // Skip the update when the counts did not change
                        val sameKeys = menu.lookupCount.keys.containsAll(countLookup.keys)
                        val sameValues = menu.lookupCount.values.containsAll(countLookup.values)
                        Log.e("checkForSame", "-- check for same values ${sameValues} keys $sameKeys ${countLookup.values}")
                        if (sameKeys && sameValues) {
                            // Returning here also skips the follow-up fetchModelRelatedCountUpdate
                            // call below.
                            return@launch
                        } else {
                            Log.e("checkForSame", "--countLookup ${countLookup.values}")
                            setState {
                                copy(
                                    treeUiState = TreeDetailResponse.Success(
                                        tabList
                                    )
                                )
                            }
                        }
                    }
                }

                // Runs as its own coroutine after the state is set, using the freshly parsed
                // counts.
                viewModelScope.launch {
                    fetchModelRelatedCountUpdate(this@DeviceDetailsViewModel, menu, countLookup, isRefreshing)
                }
            } else if (apiResponse.code() == 403 || apiResponse.code() == 400) {
                setState {
                    this.copy(relationListUiState = uiState.value.relationListUiState)
                }
            }
        }
    }

    private fun fetchRelationCategoryCount(relationIds: String) {
        viewModelScope.launch {
            val response = deviceRepository.getRelationsCount("${IOTDelegate.appRoute?.BASE_URL_V1}$apiName/$recordId/actions/relations_count", relationIds)
            if (response.code() == 200 && response.isSuccessful) {

                val countResponse =
                    JSONObject(response.body()!!.string())

                val dataObject = countResponse.optJSONObject("data")
                // Relations missing from the response get a count of 0. The map is rebuilt sorted
                // by count, highest first: {a=1, b=5} becomes b then a. toMap keeps that order.
                val map = uiState.value.relationsWrapperState.relationMap.mapValues {
                    val count = dataObject?.optInt(it.value.id)
                    it.value.copy(count = count ?: 0)
                }.toList().sortedByDescending { it.second.count }.toMap()
                setState {
                    this.copy(
                        relationsWrapperState = relationsWrapperState.copy(
                            loading = false,
                            relationMap = map
                        )
                    )
                }
                val relationListUIState = uiState.value.relationListUiState.map {
                    val count = dataObject?.optInt(it.id) ?: 0
                    it.copy(count = count)
                }
            } else {
                // On failure only the loading flag is cleared. The relation counts already held
                // stay as they are.
                setState {
                    this.copy(
                        relationsWrapperState = relationsWrapperState.copy(
                            loading = false
                        )
                    )
                }
            }
        }
    }

    /**
     * The keys are the group labels. hashMapOf does not keep insertion order, so the groups may
     * come out in either order.
     */
    private fun buildDropdownSelectorMenu(): HashMap<String, List<DropDownSelectorMenu>> {
        val list = hashMapOf<String, List<DropDownSelectorMenu>>()
        list["By Messages"] = mutableListOf<DropDownSelectorMenu>(
            RangeDropDownMenu("Last 5 Messages", 5, "Last 5 Messages"),
            RangeDropDownMenu("Last 100 Messages", 20, "Last 100 Messages"),
            RangeDropDownMenu("Last 500 Messages", 20, "Last 500 Messages")
        )
        list["By Time"] = mutableListOf<DropDownSelectorMenu>(
            PeriodDropDownMenu("Yesterday", "yesterday", "yesterday"),
            PeriodDropDownMenu("Today", "today", "Today"),
            PeriodRangeDropDown("Custom range", "today", "", "", "Custom range", "")
        )
        return list
    }
}
