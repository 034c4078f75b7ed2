/*
 * Immutable record of one card measure, where data class equality compares all eight fields and
 * measureId may be omitted.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotCardMeasureData(
    val name: String,
    val unit: String,
    val aggregation: String,
    val measureDataId: String,
    val id: String,
    val icon: Int,
    val dataTypeGroup: String,
    val measureId: String = "",
)
