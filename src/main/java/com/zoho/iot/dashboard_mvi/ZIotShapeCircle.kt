/*
 * Holds one circle shape widget's identity, configuration and entity binding, with its changing
 * values, period, color and live-stream status kept in Compose MutableState holders.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Writing to a MutableState's value lets Compose readers recompose, while reassigning the var
 * periodData or color swaps the holder itself, so code still holding the old state stops seeing
 * updates.
 */
data class ZIotShapeCircle(val name:String,
                             val id:String,
                             val recordId: String,
                             val viewConfig: ZIotCustomShapeAttribute,
                             val customShapeData: MutableState<ZIotCustomShapeValueState>,
                             var periodData: MutableState<PeriodObject>,
                             val isLive: Boolean,
                             val isShow: Boolean,
                             val isExpand: Boolean,
                             val entityObject: EntityObject,
                             val isGlobalPeriod:Boolean,
                             val advancedOptions: Adavanced_options,
                             var color: MutableState<ZIotCustomColor>,
                             val widgetType:String,
                             val isLiveStream: MutableState<Boolean>,
                             val liveTimeStamp:MutableState<Long>
):ZIotCustomShapeWidget
