/*
 * Holds one immutable value with all the state a semicircle slider command widget carries: record
 * and gateway identity, current value, execution and timeout state, color ranges and unit. Callers
 * can use copy to change one field, such as updatedValue, and keep the rest.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.models.commonModel.TimeoutState
import com.zoho.iot.models.records.Source

/**
 * Equality and hashCode cover every constructor field, so two widgets that differ only in
 * actualValue or updatedValue are not equal.
 */
data class ZIotSemiCircleSliderWidget(
    val name: String,
    val icon: Int,
    val id: String,
    val recordId: String,
    val data: ZIotCommandValueState,
    val defaultValue: String,
    val timeOut: TimeoutState,
    val gateWayName: String,
    val gateWayId: String,
    val inputType: ZIotSliderInputType,
    val executeId: String,
    val colorCondition: ColorRangeCondition,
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
    val updatedValue: String
) : ZIotCommandWidget
