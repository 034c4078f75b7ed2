package com.zoho.iot.dashboard_mvi.actionmodule

/**
 * The dashboard group a dashboard is filed under, by its name and id.
 */
data class GroupData(
    val name: String,
    val id: String
)
