package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Circle shape widget, all state via ZIotCustomShapeWidget. Being a data class, equals and
 * hashCode compare the MutableState holders rather than their current values. periodData and color
 * are var, so the holder itself can be swapped, not only its value.
 */
data class ZIotShapeCircle(override val name:String,
                             override val id:String,
                             override val recordId: String,
                             override val viewConfig: ZIotCustomShapeAttribute,
                             override val customShapeData: MutableState<ZIotCustomShapeValueState>,
                             override var periodData: MutableState<PeriodObject>,
                             override val isLive: Boolean,
                             override val isShow: Boolean,
                             override val isExpand: Boolean,
                             override val entityObject: EntityObject,
                             override val isGlobalPeriod:Boolean,
                             override val advancedOptions: Adavanced_options,
                             override var color: MutableState<ZIotCustomColor>,
                             override val widgetType:String,
                             override val isLiveStream: MutableState<Boolean>,
                             override val liveTimeStamp:MutableState<Long>
):ZIotCustomShapeWidget
