/*
 * Delegates to getModelLookUp, passing the menu, map and refresh flag through unchanged.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.models.records.ModelTabMenu

fun DeviceDetailsViewModel.modelLookUp(
    menu: ModelTabMenu,
    newMap: Map<String, Int>,
    isRefreshing: Boolean
) {
    getModelLookUp(menu, newMap, isRefreshing)
}
