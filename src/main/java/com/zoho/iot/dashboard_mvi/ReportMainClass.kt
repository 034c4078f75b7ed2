/*
 * Immutable kotlinx-serializable holder for a widget's name, its id and a record id.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

@Serializable
data class ReportMainClass(
    val widgetName: String,
    val widgetId: String,
    val recordId: String
)
