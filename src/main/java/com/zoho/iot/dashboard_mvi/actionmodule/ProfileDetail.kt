/*
 * Carries one profile entry's id, record type, name and checked flag, immutably.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

data class ProfileDetail(
    val id: String,
    val recordType: String,
    val name: String,
    val isChecked: Boolean
)
