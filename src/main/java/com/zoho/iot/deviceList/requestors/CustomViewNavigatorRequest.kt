/*
 * Holds a custom view's id, display name and API name as one navigation request.
 */
package com.zoho.iot.deviceList.requestors

data class CustomViewNavigatorRequest(
    val cvId : String,
    val cvName : String,
    val apiName : String,
)
