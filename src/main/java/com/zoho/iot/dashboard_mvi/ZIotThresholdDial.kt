/*
 * Holds one threshold dial's settings and data; dial value, period, value color and live fields
 * sit in MutableState, so Compose readers redraw when they change.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Because currentValueColor is a var, its MutableState holder itself can be replaced, as well as
 * the Int it holds.
 */
data class ZIotThresholdDial(
    val name: String,
    val id: String,
    val recordId: String,
    val viewConfig: ZIotDialAttribute,
    val dialData: MutableState<ZIotDialValueState>,
    val colorCondition: ColorCondition,
    val isLive: Boolean,
    val periodData: MutableState<PeriodObject>,
    val isShow: Boolean,
    val isExpand: Boolean,
    val entityObject: EntityObject,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    var currentValueColor: MutableState<Int>,
    val isLiveStream: MutableState<Boolean>,
    val liveTimeStamp: MutableState<Long>,
) :
    ZIotDialWidget
