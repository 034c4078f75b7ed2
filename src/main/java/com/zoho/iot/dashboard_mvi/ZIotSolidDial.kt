/*
 * Holds one dial widget's fixed settings next to Compose MutableState holders for its value,
 * period, live-stream flag and timestamp, so those four can change and trigger recomposition
 * without copying the object.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotSolidDial(
    val name: String,
    val id: String,
    val recordId: String,
    val viewConfig: ZIotDialAttribute,
    val dialData: MutableState<ZIotDialValueState>,
    val periodData: MutableState<PeriodObject>,
    val isLive: Boolean,
    val isShow: Boolean,
    val isExpand: Boolean,
    val entityObject: EntityObject,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isLiveStream: MutableState<Boolean>,
    val liveTimeStamp: MutableState<Long>,
):ZIotDialWidget
