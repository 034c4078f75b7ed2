/*
 * Holds a dashboard category's name, id and category string as a plain value.
 */
package com.zoho.iot.models.bottomBarModels

data class DashboardCategory(
    val name: String,
    val id: String,
    val category: String,
)
