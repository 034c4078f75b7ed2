/*
 * Immutable state for one vertical slider command widget: its label and icon, record and gateway
 * identities, command value, timeout and execution state, and default, previous, actual and
 * updated values kept as strings. Changes are made by copying with new fields.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.models.commonModel.TimeoutState
import com.zoho.iot.models.records.Source

/**
 * Knob label example: a Success state with value "40" and unit "%" gives "40 %". An empty unit
 * gives "40", because trim drops the trailing space. Any other state, or a null inner value, gives
 * "-".
 */
data class ZIotVerticalSliderWidget(val name: String,
									val icon: Int,
									val id: String,
									val recordId: String,
									val data: ZIotCommandValueState,
									val defaultValue: String,
									val timeOut: TimeoutState,
									val gateWayName: String,
									val gateWayId: String,
									val executeId: String,
									val colorCondition: ColorRangeCondition ,
									val inputType: ZIotSliderInputType,
									val unit: String,
									val detailRequestParam: CommandWidgetDetailRequestParam,
									val commandId:String,
									val commandExecutionState: CommandExecutionState,
									val modifiedTime : String,
									val gateway: Source,
									val source: Source,
									val recordImage: String,
									val previousState: String,
									val  isGlobalPeriod: Boolean,
									val widgetType:String,
									val isShow:Boolean,
									val actualValue: String,
									val  updatedValue: String): ZIotCommandWidget {
	/** The value shown on the slider's knob: the current value with its unit, "-" before one is loaded. */
	fun getValueForSliderKnob(): String =
		(data as? ZIotCommandValueState.Success)?.data?.value?.let { "$it $unit".trim() } ?: "-"
}
