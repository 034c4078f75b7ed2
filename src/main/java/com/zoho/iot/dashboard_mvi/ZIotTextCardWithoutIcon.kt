/*
 * Holds one text card's settings and data; only the MutableState fields change after construction,
 * so Compose readers redraw when new values arrive.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Because color is a var, its whole MutableState holder can be swapped, not just the value inside
 * it.
 */
data class ZIotTextCardWithoutIcon(
    val name: String,
    val cardValue: MutableState<ZIotTextCardValueState>,
    val measureData: List<ZIotCardMeasureData>,
    var color: MutableState<ZIotCardColor>,
    val isExpand: Boolean,
    val isShow: Boolean,
    val isLive: Boolean,
    val uiType: Int,
    val id: String,
    val recordId: String,
    val entityObject: EntityObject,
    val advancedOptions: TextCardAdvancedOptions,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isLiveStream: MutableState<Boolean>,
    val liveTimeStamp: MutableState<Long>,
) :
    ZIotTextCardWidget
