/*
 * Re-calls the relation API with isForRefresh = true for one entry, but only when its relation
 * list already holds Data.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.models.records.MeRelatedData

import kotlin.jvm.internal.Ref

internal class RefreshMeRelatedListEntry(
    private val aMap: MutableMap.MutableEntry<String, MeRelatedData>,
    private val hasDataLoaded: Ref.BooleanRef,
    private val viewModel: DeviceDetailsViewModel
) {

    fun run() {
        if (aMap.value.relationList is RelationListUiState.Data) {
            // The flag is only ever set to true here, so across many entries it ends true if any
            // entry had data.
            hasDataLoaded.element = true
            viewModel.callMeRelationApi(aMap.value, isForRefresh = true)
        }
    }
}
