package com.zoho.iot.dashboard_mvi.zohocommand

import kotlinx.serialization.Serializable

/**
 * Identifiers used to request the details of a widget.
 */
@Serializable
sealed interface WidgetDetailRequestParam {
    val style: String
    val commandId: String
    val widgetName: String
    val gateWayName: String
    val widgetId: String
}
