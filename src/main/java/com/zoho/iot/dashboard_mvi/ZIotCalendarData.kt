/*
 * Holds one calendar widget's settings plus its load state in a Compose MutableState, so assigning
 * a new value recomposes any readers.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotCalendarData (val data: MutableState<ZIotCalendarMetaData>, override val name: String, override val id: String,override val recordId: String,override val isGlobalPeriod : Boolean, override val widgetType: String, override val isShow: Boolean, val widgetStyle: String): ZIotWidget
