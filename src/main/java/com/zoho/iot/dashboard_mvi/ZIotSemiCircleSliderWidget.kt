package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.models.commonModel.TimeoutState
import com.zoho.iot.models.records.Source

/**
 * Immutable command widget state; every field except inputType overrides ZIotCommandWidget, so
 * inputType is the only property specific to the semi-circle slider. Being a data class, equality
 * and copy cover all constructor fields, so any change to data, commandExecutionState or
 * updatedValue needs a copy to yield a distinct state.
 */
data class ZIotSemiCircleSliderWidget(
    override val name: String,
    override val icon: Int,
    override val id: String,
    override val recordId: String,
    override val data: ZIotCommandValueState,
    override val defaultValue: String,
    override val timeOut: TimeoutState,
    override val gateWayName: String,
    override val gateWayId: String,
    val inputType: ZIotSliderInputType,
    override val executeId: String,
    override val colorCondition: ColorCondition2,
    override val unit: String,
    override val detailRequestParam: CommandWidgetDetailRequestParam,
    override val commandId: String,
    override val commandExecutionState: CommandExecutionState,
    override val modifiedTime: String,
    override val gateway: Source,
    override val source: Source,
    override val recordImage: String,
    override val previousState: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean,
    override val actualValue: String,
    override val updatedValue: String
) : ZIotCommandWidget
