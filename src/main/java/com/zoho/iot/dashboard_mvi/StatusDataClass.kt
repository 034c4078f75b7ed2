/*
 * Pairs a status's key, color code, name and level with its id.
 */
package com.zoho.iot.dashboard_mvi

data class StatusDataClass(
    val key: String,
    val colorCode: String,
    val name: String,
    val level: String,
    val id: String,
)
