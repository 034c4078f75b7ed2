/*
 * Holds one comparison card's settings and live values as a ZIotCardWidget.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Fields in MutableState are changed in place and observed by Compose; plain fields need copy(),
 * and edits to measureData are not observed.
 */
data class ZIotComparisonCardWidget(
    val name :String,
    val cardValue: MutableState<ZIotComparisonCardValueState>,
    val measureData: MutableList<ZIotCardMeasureData>,
    val period: MutableState<PeriodObject>,
    val entityObject: EntityObject,
    val comparison: Comparison,
    val id :String,
    val recordId :String,
    val isExpand :Boolean,
    val color : MutableState<ZIotCardColor>,
    val isShow:Boolean,
    val isLive: Boolean,
    val advancedOptions: Adavanced_options,
    val isGlobalPeriod:Boolean,
    val widgetType: String,
    val isLiveStream:MutableState<Boolean>,
    val globalPeriodKey: String,
    val liveTimeStamp: MutableState<Long>


): ZIotCardWidget
