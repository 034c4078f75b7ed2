/*
 * Holds a period's key and label, plus the label of its previous period.
 */
package com.zoho.iot.smartview.reports.newreport

data class Period(
    val previous_period_label: String = "",
    val label: String = "",
    val key: String = ""
)
