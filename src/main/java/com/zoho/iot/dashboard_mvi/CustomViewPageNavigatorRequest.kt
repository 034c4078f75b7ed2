package com.zoho.iot.dashboard_mvi

/**
 * An immutable pair of API name and title, with generated equality and copy.
 */
data class CustomViewPageNavigatorRequest(
    val apiName: String,
    val title: String,
)
