package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.models.records.FieldWithMenu
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.base.BaseViewModel
import kotlinx.coroutines.launch
import org.json.JSONObject

class DeviceDetailsViewModel(
    private val deviceRepository: DevicesRepository
) : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {
    companion object

    private var relations: List<String>? = null

    private fun fetchRelationCategories(aRelation: RecordDetailContract.Relations) {
        val updatedRelations = ArrayList(uiState.value.relationListUiState.map { item->
            if (item.id == aRelation.id) {
                item.copy(isLoading = true)
            } else item
        })
        setState { copy(relationListUiState = updatedRelations) }
        viewModelScope.launch {
            // The copy is passed already marked loading, matching the list entry updated above.
            fetchRelation(aRelation.copy(isLoading = true))
        }
    }

    /**
     * Fetches the count for a relation and stores it on the matching menu. When hasSingleRelation
     * is true, it then applies the selection and loads that relation's list.
     */
    private fun fetchRelatedListCount(
        relation: MeRelatedData,
        menu: RecordDetailTreeMenu,
        hasSingleRelation: Boolean = true,
        fetchForPeriod: Boolean = false,
        isRefreshing: Boolean = false
    ) {
        viewModelScope.launch {
            // Path is base URL + apiName/recordId/relationId/actions/count, with the selected
            // period sent alongside.
            val response =deviceRepository.getRelatedListCount(IOTDelegate.appRoute?.BASE_URL_V1+apiName+"/"+recordId+"/"+relation.id+"/actions/count",relation.selectedPeriodApiName)
            // LinkedHashMap keeps the relations in their original order.
            var meRelations = LinkedHashMap<String, MeRelatedData>()
            val updatedData = ArrayList<RecordDetailTreeMenu>()
            // Throws ClassCastException unless the tree state is already Success, so this must
            // only run after the tree has loaded.
            val data = (uiState.value.treeUiState as TreeDetailResponse.Success).data
            // Only 200 applies the count; other responses reach the else branch, where only 400
            // and 403 are handled.
            if (response.code() == 200 && response.isSuccessful) {
                // A null body throws here; a body without "count" gives 0, since optInt falls back
                // to 0.
                val count = JSONObject(response.body()?.string()!!).optInt("count")
                data.forEach {
                    // The one count is written to every relation under the matching menu, not only
                    // to the requested relation.
                    updatedData += if (it.id == menu.id) {
                        it as FieldWithMenu
                        (it.meRelationFields as RelationsWrapperState).relationMap.forEach { (key, relation) ->
                            Pair(key, relation.copy(count = count)).apply {
                                meRelations[this.first] = this.second
                            }
                        }
                        it.copy(meRelationFields = (it.meRelationFields as RelationsWrapperState).copy(relationMap = meRelations))
                    } else it
                }
                setState { copy(treeUiState = TreeDetailResponse.Success(updatedData)) }
                if (hasSingleRelation) {
                    // Read back from state so this pass builds on the counts just set, rather than
                    // on the older data snapshot.
                    var aRelation = (uiState.value.treeUiState as TreeDetailResponse.Success)
                    // A new map is needed because the previous one now sits inside the published
                    // state.
                    meRelations = LinkedHashMap()
                    val treeData = ArrayList<RecordDetailTreeMenu>()
                    var currentRelationData = relation
                    var menuItem = menu
                    aRelation.data.forEach {
                        if (it.id == menuItem.id) {
                            it as FieldWithMenu
                            (it.meRelationFields as RelationsWrapperState).relationMap.forEach { (key, meRelation) ->
                                if (key == currentRelationData.api_name) {
                                    // Takes the relation from state, so it carries the new count,
                                    // but keeps the period and dropdown selection from the
                                    // argument. If no key matches, the original relation is passed
                                    // on.
                                    currentRelationData = meRelation.copy(
                                        selectedTimePeriodTitle = relation.selectedTimePeriodTitle,
                                        selectedPeriodApiName = relation.selectedPeriodApiName,
                                        selectedDropDownMenu = relation.selectedDropDownMenu
                                    )
                                    // Relations that already hold data keep it; the rest show loading unless refreshing
                                    Pair(
                                        key,
                                        if (meRelation.relationList is RelationListUiState.Data) {
                                            meRelation.copy(
                                                selectedTimePeriodTitle = relation.selectedTimePeriodTitle,
                                                selectedPeriodApiName = relation.selectedPeriodApiName,
                                                selectedDropDownMenu = relation.selectedDropDownMenu,
                                                isFreshData = !isRefreshing
                                            )
                                        } else {
                                            // When refreshing, the old list stays on screen
                                            // instead of being replaced by Loading.
                                            meRelation.copy(
                                                selectedTimePeriodTitle = relation.selectedTimePeriodTitle,
                                                selectedPeriodApiName = relation.selectedPeriodApiName,
                                                selectedDropDownMenu = relation.selectedDropDownMenu,
                                                relationList = if (isRefreshing) meRelation.relationList else RelationListUiState.Loading
                                            )
                                        }
                                    ).apply {
                                        meRelations[this.first] = this.second
                                    }
                                } else {
                                    Pair(key, meRelation).apply {
                                        meRelations[this.first] = this.second
                                    }
                                }
                            }
                            treeData.add(it.copy(meRelationFields = (it.meRelationFields as RelationsWrapperState).copy(relationMap = meRelations)))
                            // The menu item read from state, not the rebuilt copy, is what gets
                            // passed on to fetchRelatedList.
                            menuItem = it
                        } else {
                            treeData.add(it)
                        }
                    }
                    setState { copy(treeUiState = TreeDetailResponse.Success(treeData)) }
                    fetchRelatedList(
                        menuItem as FieldWithMenu,
                        currentRelationData,
                        isRefreshing,
                        fetchForPeriod
                    )
                }
            } else {
                if (response.code() == 403 || response.code() == 400) {
                    setState { copy(relationListUiState = this@DeviceDetailsViewModel.uiState.value.relationListUiState) }
                }
            }
        }
    }
}
