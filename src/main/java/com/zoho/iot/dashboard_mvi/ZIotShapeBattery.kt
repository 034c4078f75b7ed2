/*
 * Holds one battery-shaped custom widget's configuration, value state and colour as a
 * ZIotCustomShapeWidget.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Because periodData and color are var, they can be swapped for new MutableState holders as well
 * as updated in place; copy() otherwise shares existing holders.
 */
data class ZIotShapeBattery (
    val name: String,
    val id: String,
    val recordId: String,
    val viewConfig: ZIotCustomShapeAttribute,
    val customShapeData:MutableState<ZIotCustomShapeValueState>,
    var periodData: MutableState<PeriodObject>,
    val isLive:Boolean,
    val isShow: Boolean,
    val isExpand: Boolean,
    val entityObject: EntityObject,
    val isGlobalPeriod: Boolean,
    val advancedOptions: Adavanced_options,
    var color: MutableState<ZIotCustomColor>,
    val widgetType: String,
    val isLiveStream: MutableState<Boolean>,
    val liveTimeStamp: MutableState<Long>
) :ZIotCustomShapeWidget
