/*
 * For each MeRelatedData in the map, in iteration order, asks the view model for its related-list
 * count with useEvent = true.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.models.records.MeRelatedData

internal class HandleEventRelatedCounts(
    private val existingMap: MutableMap<String, MeRelatedData>,
    private val viewModel: DeviceDetailsViewModel
) {

    suspend fun run() {
        existingMap.entries.forEach { aMap ->
            viewModel.fetchMeRelatedListCount(aMap.value, useEvent = true)
        }
    }
}
