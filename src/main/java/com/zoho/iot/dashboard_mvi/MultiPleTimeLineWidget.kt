/*
 * Describes one dashboard timeline widget: its fixed settings plus observable timeline data,
 * period and live-stream flag.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * The three MutableState fields update in place, so Compose readers recompose without the widget
 * being copied.
 */
data class MultiPleTimeLineWidget(
    val name: String,
    val id: String,
    val recordId: String,
    val viewConfig: ZIotTimeLineAttribute,
    val timeLineData: MutableState<TimeLineValueState>,
    val isLive: Boolean,
    val periodData: MutableState<PeriodObject>,
    val isShow: Boolean,
    val isExpand: Boolean,
    val entityObject: EntityObject,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isLiveStream: MutableState<Boolean>
) : ZIotTimeLineWidget
