package com.zoho.iot.dashboard_mvi

import androidx.annotation.RawRes
import com.zoho.iot.dashboard_mvi.zohocommand.CommandExecutionState
import com.zoho.iot.dashboard_mvi.zohocommand.CommandWidgetDetailRequestParam
import com.zoho.iot.models.commonModel.TimeoutState
import com.zoho.iot.models.records.Source

/**
 * Immutable state for one button command widget; data class equality lets MVI state diffs detect
 * changes. Both actualValue and updatedValue are kept so the shown value and the pending value can
 * differ. icon must be a raw resource id.
 */
data class ZIotButtonCommandWidget(
    val name: String,
    @RawRes val icon: Int,
    val id: String,
    val recordId: String,
    val defaultValue: String,
    val timeOut: TimeoutState,
    val gateWayName: String,
    val gateWayId: String,
    val executeId: String,
    val inputType: ZIotButtonInputType,
    val unit: String,
    val detailRequestParam: CommandWidgetDetailRequestParam,
    val commandId: String,
    val data: ZIotCommandValueState,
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
) : ZIotCommandWidget {
    /** The command's name, the confirmation sheet's header. */
    fun getWidgetAlias(): String = name

    /** The value the button sends: its (first) allowed value, else its default value. */
    fun getPayload(): String = inputType.properties.properties.firstOrNull()?.label ?: defaultValue

    /** The allowed value's message, shown before the command runs. */
    fun getDescription(): String = inputType.properties.properties.firstOrNull()?.customiseMessage ?: ""

    /** The confirm button's text: the value that will be sent. */
    fun getConfirmationPrompt(): String = getPayload()

    /** A button with a value to send asks before it sends it. */
    fun isConfirmationRequired(): Boolean = inputType.properties.properties.isNotEmpty()
}
