/*
 * Immutable record of one shift measure: entity index, ids, name and type fields.
 */
package com.zoho.iot.dashboard_mvi

data class ShiftMeasureData(
    val entityIdx: Int,
    val measureDataId: String,
    val name: String,
    val id: String,
    val type: String,
    val dataTypeGroup: String)
