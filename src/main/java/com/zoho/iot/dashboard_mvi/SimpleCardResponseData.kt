/*
 * A single mutable data point value, which starts as an empty string.
 */
package com.zoho.iot.dashboard_mvi

data class SimpleCardResponseData(
    var widgetDataPointValue: String = ""
)
