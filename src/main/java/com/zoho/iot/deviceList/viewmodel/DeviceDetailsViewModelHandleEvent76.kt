/*
 * Finds the tree menu entry whose id matches the tab and refreshes its related data. For a
 * FieldWithMenu entry, it fetches a related-list count for each relation in its map. For a
 * ModelTabMenu entry, it launches a coroutine that fetches the model count and then each related
 * list. haveSingleRelation is shared with the caller through a Ref.
 */
package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.iot.data.local.ModelRelationWrapperState
import com.zoho.iot.data.local.RelationsWrapperState
import com.zoho.iot.models.records.FieldWithMenu
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.models.records.RecordDetailTreeMenu
import com.zoho.iot.models.records.TreeDetailResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

private suspend fun DeviceDetailsViewModel.handleEvent76(
    existingMenu: TreeDetailResponse.Success,
    tab: RecordDetailTreeMenu,
    haveSingleRelation: Ref.BooleanRef,
) {
    existingMenu.data.forEach { canRelateApiRequired ->
        if (canRelateApiRequired.id == tab.id) {
            when(canRelateApiRequired) {
                is FieldWithMenu -> {
                    val relationMap = (canRelateApiRequired.meRelationFields as RelationsWrapperState).relationMap
                    // Written through the Ref so the caller sees it, and only in this branch. It
                    // is true only for a map of exactly one relation.
                    haveSingleRelation.element = relationMap.size == 1
                    relationMap.values.forEach {
                        fetchRelatedListCount(it, tab, haveSingleRelation.element, isRefresh = true)
                    }
                }
                is ModelTabMenu -> {
                    // Launched in viewModelScope, so this branch returns before the fetches
                    // finish. Inside the coroutine the count fetch completes before the list
                    // fetches start.
                    viewModelScope.launch {
                        fetchModelRelatedCount(canRelateApiRequired, haveSingleRelation.element, true)
                        (canRelateApiRequired.meRelationFields as ModelRelationWrapperState).modelRelationMap.values.forEach {
                            fetchModelRelatedList(canRelateApiRequired, it, true, false)
                        }
                    }
                }
            }
        }
    }
}
