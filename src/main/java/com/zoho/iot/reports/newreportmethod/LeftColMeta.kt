/*
 * Holds an id, label and ModuleDataClass; as a data class, equality compares all three.
 */
package com.zoho.iot.reports.newreportmethod

data class LeftColMeta(
    val id: String,
    val label: String,
    val moduleDataClass: ModuleDataClass,
)
