package com.zoho.iot.dashboard_mvi.actionmodule

/**
 * One named choice of a dashboard's settings (a profile that may see the dashboard), by its
 * name and id.
 */
data class CommonData(
    val name: String,
    val id: String
)
