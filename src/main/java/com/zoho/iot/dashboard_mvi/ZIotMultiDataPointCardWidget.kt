/*
 * Holds one dashboard card that shows several measures, keeping its value, period, color,
 * live-stream flag and live timestamp in Compose MutableState so observing UI recomposes when they
 * change.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * The internal constructor keeps creation inside this module; plain fields such as isExpand change
 * only through copy.
 */
data class ZIotMultiDataPointCardWidget internal constructor(
    val name: String,
    val cardValue: MutableState<ZIotCardValueState>,
    val measureData: List<ZIotCardMeasureData>,
    val period: MutableState<PeriodObject?>,
    val entityObject: EntityObject,
    val id: String,
    val recordId: String,
    val color: MutableState<ZIotCardColor>,
    val isExpand: Boolean,
    val isShow: Boolean,
    val isLive: Boolean,
    val advancedOptions: Adavanced_options,
    val isGlobalPeriod: Boolean,
    val widgetType : String,
    val isLiveStream: MutableState<Boolean>,
    val liveTimeStamp: MutableState<Long>
) : ZIotCardWidget
