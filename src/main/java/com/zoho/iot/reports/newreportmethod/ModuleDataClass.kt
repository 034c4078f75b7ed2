/*
 * Immutable apiName and id pair with data-class equality and copy.
 */
package com.zoho.iot.reports.newreportmethod

data class ModuleDataClass(
    val apiName: String,
    val id: String,
)
