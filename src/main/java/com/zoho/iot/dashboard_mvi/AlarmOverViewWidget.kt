/*
 * Describes one alarm overview widget by its name, ids, view config, show and global-period flags,
 * and widget type.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class AlarmOverViewWidget
constructor(
    val name: String,
    val id: String,
    val recordId: String,
    val viewConfig: ZIotAlarmOverViewAttribute,
    val data: MutableState<ZIotAlarmOverviewValueState>,
    val alarmInfoData: MutableState<ZIotAlarmInfoValueState>,
    val isShow: Boolean,
    val isGlobalPeriod: Boolean,
    val widgetType: String
) : ZIotAlarmOverViewWidgetWidget
