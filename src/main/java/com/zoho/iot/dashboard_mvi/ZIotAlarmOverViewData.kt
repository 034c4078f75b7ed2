/*
 * Represents an alarm overview widget as a ZIotWidget, with identity and display flags fixed and
 * its content held in Compose state.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotAlarmOverViewData(
    val data: MutableState<ZIotAlarmOverViewMetaData>,
    override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod:Boolean,
    override val widgetType:String,
    override val isShow:Boolean,
    val widgetStyle:String,
    val  isLive:Boolean,
):ZIotWidget
