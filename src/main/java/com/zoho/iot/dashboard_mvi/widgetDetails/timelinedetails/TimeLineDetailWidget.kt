package com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails

import androidx.compose.runtime.MutableState
import com.zoho.iot.dashboard_mvi.EntityObject
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.ZIotTimeLineAttribute

/**
 * Data class equality and copy() compare the MutableState fields by reference, so two widgets
 * holding different state holders differ even when their current values match, and a copy shares
 * its holders with the original.
 */
data class TimeLineDetailWidget (
     val name: String,
     val id: String,
     val recordId: String,
     val viewConfig: ZIotTimeLineAttribute,
     // Dashboard-level state type, not the one declared in this package
     val timeLineData: MutableState<com.zoho.iot.dashboard_mvi.TimeLineValueState>,
     val isLive: Boolean,
     val periodData: MutableState<PeriodObject>,
     val isShow: Boolean,
     val isExpand: Boolean,
     val entityObject: EntityObject,
     val isGlobalPeriod: Boolean,
     val widgetType: String,
     val isLiveStream: MutableState<Boolean>,
)
