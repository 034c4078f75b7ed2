/*
 * For each MeRelatedData in the map, in iteration order, requests its related-list count without
 * passing useEvent.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.models.records.MeRelatedData

internal class LoadMenuRelatedCounts(
    private val existingMap: MutableMap<String, MeRelatedData>,
    private val viewModel: DeviceDetailsViewModel
) {

    suspend fun run() {
        existingMap.entries.forEach { aMap ->
            viewModel.fetchMeRelatedListCount(aMap.value)
        }
    }
}
