/*
 * Describes one circular dial widget as a ZIotDialWidget, holding fixed settings and a viewConfig
 * list of dial entries.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotCircularDial(
    val name: String,
    val id: String,
    val recordId: String,
    val viewConfig: List<ZIotCircularDialData>,
    val dialData: MutableState<ZIotDialValueState>,
    val isLive: Boolean,
    val isShow: Boolean,
    val periodData: MutableState<PeriodObject>,
    val isExpand: Boolean,
    val entityObject: EntityObject,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isLiveStream: MutableState<Boolean>,
    val liveTimeStamp: MutableState<Long>
) : ZIotDialWidget
