/*
 * Describes a card widget as a ZIotCardWidget, combining fixed settings with Compose state holders
 * that observing composables read.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Value, period, color, live-stream flag and live timestamp are MutableState fields, so they can
 * change in place without copying the widget.
 */
data class ZIotAssortCardWidget(
    val name: String,
    val cardValue: MutableState<ZIotCardValueState>,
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
    val liveTimeStamp: MutableState<Long>,
) : ZIotCardWidget
