/*
 * Holds an x-axis label with its id and entity index.
 */
package com.zoho.iot.smartview.reports

data class ModuleXValue(
    val label: String,
    val id: String,
    val entity_idx: Int
)
