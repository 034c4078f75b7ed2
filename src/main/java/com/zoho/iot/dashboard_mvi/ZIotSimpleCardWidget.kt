/*
 * Holds the settings of one simple card widget. Its value, period, colour, live-stream flag and
 * timestamp are Compose mutable states, so updating them can trigger recomposition.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * The other fields are plain vals and stay fixed once the object is built.
 */
data class ZIotSimpleCardWidget(
    val name: String,
    val cardValue : MutableState<ZIotCardValueState>,
    val measureData: List<ZIotCardMeasureData>,
    val period: MutableState<PeriodObject>,
    val entityObject: EntityObject,
    val id: String,
    val recordId: String,
    val color: MutableState<ZIotCardColor>,
    val isExpand: Boolean,
    val isShow: Boolean,
    val isLive: Boolean,
    val advancedOptions: Adavanced_options,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isLiveStream: MutableState<Boolean>,
    val liveTimeStamp: MutableState<Long>
): ZIotCardWidget
