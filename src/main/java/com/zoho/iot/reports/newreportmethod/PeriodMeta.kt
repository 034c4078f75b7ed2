/*
 * Both fields default to null, so PeriodMeta() with no arguments is valid.
 */
package com.zoho.iot.reports.newreportmethod

data class PeriodMeta(
    val key: String? = null,
    val label: String? = null,
)
