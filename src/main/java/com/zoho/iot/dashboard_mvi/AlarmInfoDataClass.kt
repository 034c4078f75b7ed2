/*
 * Holds one alarm entry: its key, color code, name, level, id and count.
 */
package com.zoho.iot.dashboard_mvi

data class AlarmInfoDataClass(
    val key: String,
    val colorCode: String,
    val name: String,
    val level: String,
    val id: String,
    val count: Int
)
