/*
 * Holds one dashboard dial's identity, flags, configuration and entity, keeping value, period,
 * live-stream flag and timestamp in Compose MutableState so readers recompose when they change.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotFullDial(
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
) : ZIotDialWidget
