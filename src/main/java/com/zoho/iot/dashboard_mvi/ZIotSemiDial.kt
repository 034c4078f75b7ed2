/*
 * Holds one semi-dial widget's configuration and live display state as a ZIotDialWidget.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * MutableState fields update in place and notify Compose readers, while plain fields stay fixed;
 * copy() shares the same state holders.
 */
data class ZIotSemiDial(
    val name:String,
    val id:String,
    val recordId:String,
    val viewConfig: ZIotDialAttribute,
    val dialData : MutableState<ZIotDialValueState>,
    val isLive:Boolean,
    val periodData: MutableState<PeriodObject>,
    val isShow:Boolean,
    val isExpand: Boolean,
    val entityObject: EntityObject,
    val isGlobalPeriod:Boolean,
    val widgetType: String,
    val isLiveStream: MutableState<Boolean>,
    val liveTimeStamp: MutableState<Long>
):ZIotDialWidget
