/*
 * Holds one text card with an icon: fixed settings plus Compose state holders, so changing the
 * value, color, live-stream flag or timestamp redraws any composables reading them.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * color is declared var, so its whole state holder can be replaced, not only its value.
 */
data class ZIotTextCardWithIcon(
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
    val liveTimeStamp: MutableState<Long>
) : ZIotTextCardWidget
