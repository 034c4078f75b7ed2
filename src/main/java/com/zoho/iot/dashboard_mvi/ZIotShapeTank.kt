/*
 * Holds one custom-shape widget's fixed settings, plus Compose MutableState holders for its shape
 * value, period, color, live-stream flag and live timestamp, so composables reading them recompose
 * when new values are written.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotShapeTank(
    val name:String,
    val id: String,
    val recordId: String,
    val viewConfig: ZIotCustomShapeAttribute,
    val customShapeData: MutableState<ZIotCustomShapeValueState>,
    var periodData: MutableState<PeriodObject>,
    val isLive: Boolean,
    val isShow: Boolean,
    val isExpand: Boolean,
    val entityObject: EntityObject,
    val isGlobalPeriod: Boolean,
    val advancedOptions: Adavanced_options,
    var color: MutableState<ZIotCustomColor>,
    val widgetType: String,
    val isLiveStream: MutableState<Boolean>,
    val liveTimeStamp: MutableState<Long>
) : ZIotCustomShapeWidget
