/*
 * Ties one value to a measure id, entity index and x-value header.
 */
package com.zoho.iot.smartview.reports

data class MeasureModuleData(
    val measureId: String,
    val entityIndex: Int,
    val value: String,
    val xValueHeader : String
    )
