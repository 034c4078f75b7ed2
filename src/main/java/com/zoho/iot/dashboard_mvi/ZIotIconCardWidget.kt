/*
 * Holds one icon card's settings: most are fixed, but value, period, color, live-stream flag and
 * live timestamp sit in MutableState holders, so Compose readers of those holders see updates
 * without a new card.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Being a data class, copy() shares these same MutableState holders rather than new ones.
 */
data class ZIotIconCardWidget(
    val name: String,
    val id: String,
    val recordId: String,
    val cardValue: MutableState<ZIotCardValueState>,
    val measureData: List<ZIotCardMeasureData>,
    val period: MutableState<PeriodObject>,
    val entityObject: EntityObject,
    val color: MutableState<ZIotCardColor>,
    val isExpand:Boolean,
    val isShow: Boolean,
    val isLive: Boolean,
    val advancedOptions: Adavanced_options,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isLiveStream: MutableState<Boolean>,
    val liveTimeStamp: MutableState<Long>
) : ZIotCardWidget
