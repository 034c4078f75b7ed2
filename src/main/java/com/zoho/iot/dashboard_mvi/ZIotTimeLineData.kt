/*
 * Holds one timeline widget as a ZIotWidget, keeping its metadata in a MutableState so assigning
 * data.value reaches Compose readers.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotTimeLineData(
    val data: MutableState<ZIotTimeLineMetaData>, override val name: String,
    override val id: String, override val recordId: String,
    override val isGlobalPeriod: Boolean, override val widgetType: String,
    override val isShow: Boolean, val widgetStyle: String, val isLive: Boolean
) : ZIotWidget
