/*
 * Pairs an integer entity index with a string id; equality compares both.
 */
package com.zoho.iot.dashboard_mvi

data class FieldInfo(
    val entity_idx: Int,
    val id: String
)
