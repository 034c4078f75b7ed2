package com.zoho.iot.dashboard_mvi.zohocommand

import com.zoho.iot.dashboard_mvi.ZIotInputType

/**
 * What a command widget's detail sheet needs to send a value: the input kind, the last value
 * response, the gateway's name, the widget's name and id, the command's id and the widget style.
 */
data class CommandWidgetDetailRequestParam(
    val inputType: ZIotInputType,
    val commandDataResponse: CommandDataResponse,
    val gatewayName: String,
    val widgetName: String,
    val widgetId: String,
    val commandId: String,
    val widgetStyle: String
)
