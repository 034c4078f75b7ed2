/*
 * Represents a custom view category request as an error message, loaded data, loading or idle.
 */
package com.zoho.iot.smartview.reports

import com.zoho.iot.models.commonModel.CustomViewCategoryItemData

sealed class DefaultCustomViewStateData {
    data class Error(val error: String) : DefaultCustomViewStateData()
    data class Data(val response: CustomViewCategoryItemData) : DefaultCustomViewStateData()
    /**
     * These states carry no payload, so one shared instance of each suffices.
     */
    data object Loading : DefaultCustomViewStateData()
    data object Idle : DefaultCustomViewStateData()
}
