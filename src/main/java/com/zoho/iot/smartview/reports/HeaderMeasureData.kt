/*
 * Holds one measure's header fields, adding period and icon where MeasureData carries conditions
 * instead.
 */
package com.zoho.iot.smartview.reports

data class HeaderMeasureData(
    val measureName: String,
    val measureId: String,
    val entityIndex: Int,
    val entityName: String,
    val unitValue: String,
    val period: String,
    val icon: String,
    val aggregationValue: String,
    val dataTypeGroup:String
)
