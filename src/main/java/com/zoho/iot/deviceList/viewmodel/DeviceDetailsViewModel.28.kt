package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.iot.dataExplorer.DataExplorerTabs
import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.models.records.FieldShowType
import com.zoho.iot.models.records.FieldWithMenu
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.models.records.OverViewTreeMenu
import com.zoho.iot.models.records.RecordDataResponseWrapper
import com.zoho.iot.models.records.RecordsDetailResponse
import com.zoho.iot.models.records.RelatedListMenu
import com.zoho.iot.models.records.SimpleDetailTreeMenu
import com.zoho.iot.models.records.TreeDetailResponse
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch

class DeviceDetailsViewModel : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    private lateinit var relations: List<String>

    private fun changeSelectionMenu(menuId: String) {
        // Requires treeUiState to be Success or the cast throws. Only the menu matching menuId is
        // marked selected; every other item keeps its current flag.
        val updatedList = (uiState.value.treeUiState as TreeDetailResponse.Success).data.map {
            if (it.id == menuId)
                when (it) {
                    is FieldWithMenu -> it.copy(isSelected = true)
                    is ModelTabMenu -> it.copy(isSelected = true)
                    is RelatedListMenu -> it.copy(isSelected = true)
                    is SimpleDetailTreeMenu -> it.copy(isSelected = true)
                    is OverViewTreeMenu -> it.copy(isSelected = true)
                }
            else it
        }

        // This reads the previously selected menu, before setState replaces it, so leaving an
        // analytics menu clears all data explorer loading flags.
        if (uiState.value.selectedMenu.type == "analytics") {
            setState {
                copy(
                    selectedMenu = updatedList.find { it.id == menuId }!!,
                    treeUiState = TreeDetailResponse.Success(updatedList),
                    dataExplorerUiState = dataExplorerUiState.copy(
                        isRawDataLoading = false,
                        isAggregatedDataLoading = false,
                        isLiveDataLoading = false,
                        isDataExplorerInitialLoading = false
                    )
                )
            }
        } else {
            setState {
                copy(
                    selectedMenu = updatedList.find { it.id == menuId }!!,
                    treeUiState = TreeDetailResponse.Success(updatedList),
                )
            }
        }

        // This runs after setState, so it logs the newly selected menu.
        Log.e("selectedMenu", "--- selected Menu ${uiState.value.selectedMenu}")
    }

    private fun changeDataExplorerTab(tabName: String) {
        // The matching tab is selected and every other tab is cleared, so at most one tab stays
        // selected.
        val updatedTabSelection = uiState.value.dataExplorerUiState.dataExplorerTabState.map {
            if (it.tabName == tabName) it.copy(isTabSelected = true) else it.copy(isTabSelected = false)
        }

        // Names are compared with the enum's toString, so valueOf(tabName) below resolves to the
        // same constant. An unknown name changes no state but still reaches applyFilter.
        if (tabName == DataExplorerTabs.Live.toString()) {
            setState {
                copy(
                    dataExplorerUiState = dataExplorerUiState.copy(
                        dataExplorerTabState = updatedTabSelection,
                        selectedTabName = DataExplorerTabs.valueOf(tabName)
                    )
                )
            }
            subscribeToLive()
        } else if (tabName == DataExplorerTabs.Raw.toString()) {
            setState {
                copy(
                    dataExplorerUiState = dataExplorerUiState.copy(
                        dataExplorerTabState = updatedTabSelection,
                        selectedTabName = DataExplorerTabs.valueOf(tabName)
                    )
                )
            }
        } else if (tabName == DataExplorerTabs.Aggregated.toString()) {
            // Requires the data point list to be Success with at least one measure; the first
            // measure becomes the default selection.
            val selectedMeasure = (uiState.value.dataExplorerUiState.dataPointListResponseState as RecordDetailContract.DataPointListResponseState.Success).data.measure

            setState {
                copy(
                    dataExplorerUiState = dataExplorerUiState.copy(
                        dataExplorerTabState = updatedTabSelection,
                        selectedTabName = DataExplorerTabs.valueOf(tabName),
                        selectedMeasure = selectedMeasure[0]
                    )
                )
            }
        }
        applyFilter()
    }

    /**
     * Expands the details: EMPTY fields become SHOW, and SHOW or EMPTY titles become SHOW while
     * other title types are kept. Subform sections only have their title changed.
     */
    private fun changeShowTypeofDetailFields() {
        val detailsRes = (uiState.value.detailsDataUiState.detailResponse as RecordsDetailResponse.Success).data.recordDetail
        val updatedData = detailsRes.map { res ->
            if (res.isSubFormSection) {
                res.copy(sectionTitle = res.sectionTitle.copy(
                    showType = if (res.sectionTitle.showType != FieldShowType.SHOW && res.sectionTitle.showType != FieldShowType.EMPTY) res.sectionTitle.showType else FieldShowType.SHOW
                ))
            } else {
                res.copy(sectionData = res.sectionData.map {
                    if (it.showType == FieldShowType.EMPTY) {
                        it.copy(showType = FieldShowType.SHOW)
                    } else {
                        it
                    }
                },
                    sectionTitle = res.sectionTitle.copy(
                        showType = if (res.sectionTitle.showType != FieldShowType.SHOW && res.sectionTitle.showType != FieldShowType.EMPTY) res.sectionTitle.showType else FieldShowType.SHOW
                    )
                )
            }
        }
        setState {
            copy(
                detailsDataUiState = detailsDataUiState.copy(
                    detailResponse = RecordsDetailResponse.Success(RecordDataResponseWrapper(updatedData, FieldShowType.SHOW))
                )
            )
        }
    }

    private fun changeShowTypeToShowLess() {
        val detailsRes = (uiState.value.detailsDataUiState.detailResponse as RecordsDetailResponse.Success).data.recordDetail
        val updatedData = detailsRes.map { res ->
            if (res.isSubFormSection) {
                res.copy(sectionTitle = res.sectionTitle.copy(
                    showType = if (res.subFormData != null && res.subFormData.rows.isNotEmpty()) FieldShowType.SHOW else FieldShowType.EMPTY
                ))
            } else {
                // Any field that is not the "--" text placeholder sets this. Arguments are
                // evaluated in order, so the map finishes before sectionTitle reads the flag.
                var isEnabled = false
                res.copy(sectionData = res.sectionData.map {
                    if (it.fieldValue is TextFieldValueMeta && it.fieldValue.value == "--") {
                        it.copy(showType = FieldShowType.EMPTY)
                    } else {
                        // At least one field in the section has a value
                        isEnabled = true
                        it
                    }
                },
                    sectionTitle = res.sectionTitle.copy(
                        showType = if (isEnabled) FieldShowType.SHOW else FieldShowType.EMPTY
                    )
                )
            }
        }
        setState {
            copy(
                detailsDataUiState = detailsDataUiState.copy(
                    detailResponse = RecordsDetailResponse.Success(
                        RecordDataResponseWrapper(
                            updatedData,
                            if ((detailsDataUiState.detailResponse as RecordsDetailResponse.Success).data.fieldsShowType == FieldShowType.EMPTY) FieldShowType.SHOW else FieldShowType.EMPTY
                        )
                    )
                )
            )
        }
    }

    /**
     * Collapses a relation by refetching it with isExpanded false inside viewModelScope.
     */
    private fun loadLessRelationCategory(aRelation: RecordDetailContract.Relations) {
        viewModelScope.launch {
            val relation = aRelation.copy(isExpanded = false)
            fetchRelation(relation)
        }
    }

}
