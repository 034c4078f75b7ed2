/*
 * Custom view states: idle, loading, empty, loaded categories keyed by string, or an error
 * carrying a message.
 */
package com.zoho.iot.screens.maps

import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories

sealed interface CustomViewData {
    data object Empty : CustomViewData
    data class Data(val customViewRecords: Map<String, ExpandableCustomViewCategories>) :
        CustomViewData
    data object Loading : CustomViewData
    data object Idle : CustomViewData
    data class Error(val string: String) : CustomViewData
}
