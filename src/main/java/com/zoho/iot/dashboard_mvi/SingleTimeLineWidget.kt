/*
 * One timeline widget, whose changing parts live in Compose state holders.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Copying this shares the three MutableState objects, so writes through either copy are seen by
 * both.
 */
data class SingleTimeLineWidget(
    val name: String,
    val id: String,
    val recordId: String,
    val viewConfig: ZIotTimeLineAttribute,
    val timeLineData: MutableState<TimeLineValueState>,
    val isLive :Boolean,
    val periodData: MutableState<PeriodObject>,
    val isShow: Boolean,
    val isExpand : Boolean,
    val entityObject: EntityObject,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isLiveStream: MutableState<Boolean>
) : ZIotTimeLineWidget
