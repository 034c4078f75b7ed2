package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.models.commonModel.TimeoutState
import com.zoho.iot.models.records.Source

/**
 * Every property overrides a member of ZIotCommandWidget, so adding or renaming one there must be
 * mirrored here. Being a data class, equality and copy() cover all of these fields, so two widgets
 * differing only in updatedValue or commandExecutionState compare unequal and count as distinct
 * states.
 */
data class ZIotVerticalSliderWidget(override val name: String,
									override val icon: Int,
									override val id: String,
									override val recordId: String,
									override val data: ZIotCommandValueState,
									override val defaultValue: String,
									override val timeOut: TimeoutState,
									override val gateWayName: String,
									override val gateWayId: String,
									override val executeId: String,
									override val colorCondition: ColorCondition2 ,
									override val inputType: ZIotSliderInputType,
									override val unit: String,
									override val detailRequestParam: CommandWidgetDetailRequestParam,
									override val commandId:String,
									override val commandExecutionState: CommandExecutionState,
									override val modifiedTime : String,
									override val gateway: Source,
									override val source: Source,
									override val recordImage: String,
									override val previousState: String,
									override val  isGlobalPeriod: Boolean,
									override val widgetType:String,
									override val isShow:Boolean,
									override val actualValue: String,
									override val  updatedValue: String): ZIotCommandWidget
