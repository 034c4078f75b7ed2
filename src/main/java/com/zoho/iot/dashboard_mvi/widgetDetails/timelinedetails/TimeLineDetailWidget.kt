/*
 * Holds what one timeline detail widget needs: its identity, view configuration, entity and
 * display flags, plus Compose MutableState holders for timeline data, period and live-stream
 * status, so the widget can be updated in place and recompose without creating a new data-class
 * instance.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotTimeLineAttribute

data class TimeLineDetailWidget (
     val name: String,
     val id: String,
     val recordId: String,
     val viewConfig: ZIotTimeLineAttribute,
     // Dashboard-level state type, not the one declared in this package
     val timeLineData: MutableState<com.zoho.iot.dashboard_mvi.TimeLineValueState>,
     val isLive: Boolean = false,
     val periodData: MutableState<PeriodObject>,
     val isShow: Boolean = true,
     val isExpand: Boolean,
     val entityObject: EntityObject,
     val isGlobalPeriod: Boolean = false,
     val widgetType: String = "",
     val isLiveStream: MutableState<Boolean> = mutableStateOf(false),
)
