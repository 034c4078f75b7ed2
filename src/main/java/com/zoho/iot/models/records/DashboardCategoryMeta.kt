/*
 * Immutable five-string dashboard category record; data-class equality compares every field.
 */
package com.zoho.iot.models.records

data class DashboardCategoryMeta(
    val type: String, val apiName: String,
    val id: String, val label: String,
    val name: String
)
