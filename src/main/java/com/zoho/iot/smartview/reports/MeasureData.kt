/*
 * Ties a measure to its entity index and name, unit, aggregation and a list of Condition values.
 */
package com.zoho.iot.smartview.reports

data class MeasureData(
    val measureName: String,
    val measureId: String,
    val entityIndex: Int,
    val entityName: String,
    val unitValue: String,
    val aggregationValue: String,
    val Condition: List<Condition>,
    val dataTypeGroup:String
)
