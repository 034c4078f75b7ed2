/*
 * Bundles one progress dial's identifiers, view config, color condition and period flags with
 * Compose state holders for its changing values.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Only the four MutableState fields can change after construction; assigning a new value to one
 * notifies the Compose code reading it.
 */
data class ZIotProgressDial(
    val name: String,
    val id: String,
    val recordId: String,
    val viewConfig: ZIotDialAttribute,
    val dialData: MutableState<ZIotDialValueState>,
    val colorCondition: ColorCondition,
    val isLive: Boolean,
    val periodData: MutableState<PeriodObject>,
    val isShow: Boolean,
    val isExpand: Boolean,
    val entityObject: EntityObject,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isLiveStream: MutableState<Boolean>,
    val liveTimeStamp: MutableState<Long>
) : ZIotDialWidget
