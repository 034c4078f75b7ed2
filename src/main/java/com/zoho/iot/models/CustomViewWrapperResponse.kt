/*
 * Models a wrapped custom-view result as either idle or a success carrying field details.
 */
package com.zoho.iot.models

sealed interface CustomViewWrapperResponse {

    data object Idle : CustomViewWrapperResponse

    data class Success(
        val data: CustomViewFieldDetailsDataClass,
    ) : CustomViewWrapperResponse
}
