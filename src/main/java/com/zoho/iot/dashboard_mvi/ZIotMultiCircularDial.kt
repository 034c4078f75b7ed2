/*
 * Describes a multi-dial widget: fixed settings such as dial configs, entity and widget type, plus
 * MutableState holders for dial values, period, live-stream flag and live timestamp.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Values in the MutableState fields change through their holders, so no copy of the instance is
 * needed.
 */
data class ZIotMultiCircularDial(
    val name:String,
    val id: String,
    val recordId:String,
    val viewConfig: List<ZIotCircularDialData>,
    val dialData:MutableState<ZIotMultiDialValueState>,
    val isLive:Boolean,
    val periodData:MutableState<PeriodObject>,
    val isShow:Boolean,
    val isExpand:Boolean,
    val entityObject: EntityObject,
    val isGlobalPeriod:Boolean,
    val widgetType:String,
    val isLiveStream:MutableState<Boolean>,
    val liveTimeStamp:MutableState<Long>
): ZIotDialWidget
