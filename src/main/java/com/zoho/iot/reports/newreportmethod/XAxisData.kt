/*
 * Describes an axis entry by name and type; key, fieldId and sortOrder are optional and default to
 * null.
 */
package com.zoho.iot.reports.newreportmethod

data class XAxisData(
    val name: String,
    val type: String,
    val key: String? = null,
    val fieldId: String? = null,
    val sortOrder: String? = null
)
