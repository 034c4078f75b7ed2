/*
 * Describes one measure shown on a timeline, with its unit, type and data type group.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotTimeLineMeasureData(
    val entityIdx: Int,
    val measureDataId: String,
    val unit: String,
    val name: String,
    val icon: Int,
    val id: String,
    val type: String,
    val dataTypeGroup: String
)
