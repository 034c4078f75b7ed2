/*
 * Finds the entries of an already loaded tree menu whose id matches the given menu and starts
 * count loading for each match. A FieldWithMenu match fetches counts for each of its idle
 * relations. A ModelTabMenu match launches a model count fetch in the view model's scope. The
 * shared haveSingleRelation flag is passed to every fetch.
 */
package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope

import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.models.records.FieldWithMenu
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.models.records.TreeDetailResponse

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.launch

internal class LoadMenuMetaBasedTypeUpdate(
    private val existingMenu: TreeDetailResponse.Success,
    private val menu: RecordDetailTreeMenu,
    private val haveSingleRelation: Ref.BooleanRef,
    private val viewModel: DeviceDetailsViewModel
) {

    fun run() {
        existingMenu.data.forEach { aMenu ->
            if (aMenu.id == menu.id) {
                if (aMenu is FieldWithMenu) {
                    (aMenu.meRelationFields as RelationsWrapperState).relationMap.let { map ->
                        haveSingleRelation.element = map.size == 1
                        map.entries.forEach { aMap ->
                            if (aMap.value.relationList is RelationListUiState.Idle) {
                                viewModel.fetchRelatedListCount(
                                    relation = aMap.value,
                                    menu = menu,
                                    hasSingleRelation = haveSingleRelation.element
                                )
                            }
                        }
                    }
                } else if (aMenu is ModelTabMenu) {
                    // This branch never sets haveSingleRelation, so it passes whatever value the
                    // flag already holds.
                    viewModel.viewModelScope.launch {
                        viewModel.fetchModelRelatedCount(
                            menu = aMenu,
                            hasSingleRelation = haveSingleRelation.element
                        )
                    }
                }
            }
        }
    }
}
