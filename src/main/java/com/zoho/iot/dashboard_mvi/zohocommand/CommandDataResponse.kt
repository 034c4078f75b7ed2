/*
 * Serializable record holding a widget's id and type, with its command value kept as text.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

import kotlinx.serialization.Serializable

@Serializable
data class CommandDataResponse(
    val widgetId: String,
    val value: String,
    val widgetType: String,
)
