/*
 * Describes a tab by its api name, id and display label.
 */
package com.zoho.iot.dashboard_mvi

data class TabMenu(
    val apiName: String,
    val id: String,
    val label: String,
)
