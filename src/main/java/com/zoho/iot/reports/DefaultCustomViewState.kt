/*
 * Models loading one default custom view: idle, loading, its category item response, or an error
 * message.
 */
package com.zoho.iot.reports

import com.zoho.iot.models.commonModel.CustomViewCategoryItemData

sealed class DefaultCustomViewState {

    data object Idle : DefaultCustomViewState()

    data object Loading : DefaultCustomViewState()

    data class Data(
        val response: CustomViewCategoryItemData
    ) : DefaultCustomViewState()

    data class Error(val error: String) : DefaultCustomViewState()
}
