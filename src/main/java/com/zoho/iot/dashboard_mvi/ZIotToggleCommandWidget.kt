package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.models.commonModel.TimeoutState
import com.zoho.iot.models.records.Source

/**
 * A command widget whose command is given through a toggle input.
 *
 * It helps to display the data , state and entire info of the widget that has been displayed.
 * @property name The name of the command widget.
 * @property icon The icon associated with the widget.
 * @property id Unique identifier for the widget.
 * @property recordId  Unique identifier for the recorded data.
 * @property data  The value state of the command.
 * @property defaultValue The default value of the widget.
 * @property timeOut The timeout state of the command execution.
 * @property gateWayName Name of the gateway which is used to execute the command.
 * @property gateWayId Id of the gateway using which the command is executed in a device.
 * @property inputType The input type of the widget
 * @property executeId The id of the command execution.
 * @property commandId The id of the command.
 * @property unit The unit of the widget.
 * @property detailRequestParam The parameters for requesting the widget details.
 * @property commandExecutionState The state of the command execution.
 * @property modifiedTime The modified time of the widget.
 * @property gateway The gateway source of the widget.
 * @property source The source of the widget.
 * @property recordImage The image of the recorded widget.
 * @property previousState The previous state of the widget.
 * @property isGlobalPeriod A boolean indicating whether the widget is on global period.
 * @property widgetType Type of the widget.
 * @property isShow A boolean indicating whether the widget is shown.
 * @property actualValue The actual value of the widget .
 * @property updatedValue The updated value of the widget.
 */

data class ZIotToggleCommandWidget(
    val name: String,
    val icon: Int,
    val id: String,
    val recordId: String,
    val data: ZIotCommandValueState,
    val defaultValue: String,
    val timeOut: TimeoutState,
    val gateWayName: String,
    val gateWayId: String,
    val inputType: ZIotToggleInputType,
    val executeId: String,
    val commandId: String,
    val unit: String,
    val detailRequestParam: CommandWidgetDetailRequestParam,
    val commandExecutionState: CommandExecutionState,
    val modifiedTime: String,
    val gateway: Source,
    val source: Source,
    val recordImage: String,
    val previousState: String,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isShow: Boolean,
    val actualValue: String,
    val updatedValue: String
) : ZIotCommandWidget
