/*
 * Reloads paging for one relation entry with isForRefresh = true, but only when its relation list
 * already holds Data.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.deviceList.datasource.local.RelationListUiState
import com.zoho.iot.models.records.MeRelatedData

import kotlin.jvm.internal.Ref

internal class RefreshRelationEntry(
    private val aMap: MutableMap.MutableEntry<String, MeRelatedData>,
    private val hasDataLoaded: Ref.BooleanRef,
    private val viewModel: DeviceDetailsViewModel
) {

    suspend fun run() {
        if (aMap.value.relationList is RelationListUiState.Data) {
            // The flag is only ever set to true here, so across many entries it ends true if any
            // entry had data.
            hasDataLoaded.element = true
            viewModel.fetchRelationPaging(aMap.value, isForRefresh = true)
        }
    }
}
