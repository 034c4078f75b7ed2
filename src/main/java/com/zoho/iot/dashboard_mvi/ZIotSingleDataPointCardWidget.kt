/*
 * Describes a single-data-point dashboard card; its value, period, color, live-stream flag and
 * live timestamp are Compose MutableState holders that can change in place, while the other fields
 * stay fixed for each instance.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotSingleDataPointCardWidget(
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
    val liveTimeStamp: MutableState<Long>
) : ZIotCardWidget
