/*
 * Models the stages of loading custom view categories: idle, loading, categories keyed by string,
 * empty, or an error.
 */
package com.zoho.iot.reports

import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories

sealed class CustomViewsState {
    data object Idle : CustomViewsState()

    data object Loading : CustomViewsState()

    data class Data(
        val categories: Map<String, ExpandableCustomViewCategories>
    ) : CustomViewsState()

    data object Empty : CustomViewsState()

    /**
     * If not given, code defaults to 204 and title to empty.
     */
    data class Error(val error: String, val code: Int = 204,val title:String = "") :
        CustomViewsState()
}
