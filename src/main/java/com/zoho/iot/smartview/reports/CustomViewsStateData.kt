/*
 * Models custom-views loading states as a closed sealed set, so a when over them can be
 * exhaustive.
 */
package com.zoho.iot.smartview.reports

import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories

sealed class CustomViewsStateData {

    data object Empty : CustomViewsStateData()

    data object Idle : CustomViewsStateData()

    data object Loading : CustomViewsStateData()

    data class Data(val categories: Map<String, ExpandableCustomViewCategories>) : CustomViewsStateData()

    /**
     * Code defaults to 204 and title to empty.
     */
    data class Error(
        val error: String,
        val code: Int = 204,
        val title: String = ""
    ) : CustomViewsStateData()
}
