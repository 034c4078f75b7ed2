/*
 * Holds, as one immutable value, what a dashboard needs to show and run a numeric command: record
 * and gateway identity, current value state, numeric input type and unit, timeout and execution
 * state.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.models.commonModel.TimeoutState
import com.zoho.iot.models.records.Source

/**
 * As a data class it compares by every constructor field, so changing any one of them, even
 * modifiedTime, needs copy and gives an unequal instance.
 */
data class ZIotNumericCommandWidget(
    val name: String,
    val icon: Int,
    val id: String,
    val recordId: String,
    val data: ZIotCommandValueState,
    val defaultValue: String,
    val timeOut: TimeoutState,
    val gateWayName: String,
    val gateWayId: String,
    val executeId: String, //  execute Id
    val inputType: ZIotNumericInputType,
    val unit: String,
    val detailRequestParam: CommandWidgetDetailRequestParam,
    val commandId: String,
    val commandExecutionState: CommandExecutionState,
    val modifiedTime: String,
    val source: Source,
    val gateway: Source,
    val recordImage: String,
    val previousState: String,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isShow: Boolean, //visibility
    val actualValue: String,
    val updatedValue: String
): ZIotCommandWidget
