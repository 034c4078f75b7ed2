package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.data.local.ModelRelationWrapperState
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.models.records.ModelTabMenu
import com.zoho.iot.models.records.TreeDetailResponse

/**
 * Runs after the counts of a model tab arrived: each relation of the tab that is open and, by the
 * new counts, has records is loaded again. Nothing happens while the tree is not loaded or the
 * tab is gone from it.
 */
internal suspend fun fetchModelRelatedCountUpdate(
    model: DeviceDetailsViewModel,
    menu: ModelTabMenu,
    countLookup: Map<String, Int>,
    isRefreshing: Boolean
) {
    val tab = (model.uiState.value.treeUiState as? TreeDetailResponse.Success)?.data
        ?.firstOrNull { it.id == menu.id } as? ModelTabMenu ?: return
    val relations = (tab.meRelationFields as? ModelRelationWrapperState)?.modelRelationMap?.values ?: return
    relations
        .filter { it.expanded && (countLookup[it.id] ?: 0) > 0 }
        .forEach { relation ->
            // A refresh keeps the shown rows until the new page replaces them.
            model.handleEvent(
                RecordDetailContract.Event.FetchModelRelatedList(tab, if (isRefreshing) relation.copy(isRefreshing = true) else relation)
            )
        }
}
