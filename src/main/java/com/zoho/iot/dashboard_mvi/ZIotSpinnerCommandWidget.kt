/*
 * Holds everything a spinner command widget carries as one immutable value, and exposes it through
 * the ZIotCommandWidget type.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.models.commonModel.TimeoutState
import com.zoho.iot.models.records.Source

/**
 * Being a data class, equals and hashCode compare every constructor property, so two widgets
 * differing only in updatedValue or isShow are unequal; copy() gives a changed instance.
 */
data class ZIotSpinnerCommandWidget(
    val name: String,
    val icon: Int,
    val id: String,
    val recordId: String,
    val data: ZIotCommandValueState,
    val defaultValue: String,
    val timeOut: TimeoutState,
    val gateWayName: String,
    val gateWayId: String,
    val executeId: String,
    val inputType: ZIotSpinnerInputType,
    val unit: String,
    val detailRequestParam: CommandWidgetDetailRequestParam,
    val commandId: String,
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
    val updatedValue: String,
) : ZIotCommandWidget
