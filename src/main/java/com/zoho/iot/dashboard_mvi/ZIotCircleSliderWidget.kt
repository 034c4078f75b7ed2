/*
 * Bundles display details, command and execution state, gateway and source records, and current
 * values into one immutable value that implements ZIotCommandWidget, so it can be handled wherever
 * that interface is expected.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.models.commonModel.TimeoutState
import com.zoho.iot.models.records.Source

/**
 * Being a data class, equality and hashCode cover every constructor property, so two instances
 * match only if all fields match. Changes are made through copy(), since every property is a
 * non-null val.
 */
data class ZIotCircleSliderWidget(
    val name:String,
    val icon:Int,
    val id:String,
    val recordId:String,
    val data: ZIotCommandValueState,
    val defaultValue :String,
    val timeOut: TimeoutState,
    val gateWayName: String,
    val gateWayId: String,
    val colorCondition: com.zoho.iot.dashboard_mvi.ColorRangeCondition,
    val executeId: String,
    val inputType: com.zoho.iot.dashboard_mvi.ZIotSliderInputType,
    val unit: String,
    val detailRequestParam: CommandWidgetDetailRequestParam,
    val commandId:String,
    val commandExecutionState: CommandExecutionState,
    val modifiedTime: String,
    val gateway: Source,
    val source: Source,
    val recordImage: String,
    val previousState: String,
    val isGlobalPeriod: Boolean,
    val widgetType:String,
    val isShow:Boolean,
    val actualValue: String,
    val updatedValue: String
):ZIotCommandWidget
