/*
 * Holds one time widget as a ZIotWidget; assigning data.value notifies Compose readers, while
 * every other field stays fixed once built.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotTimeData(
    val data: MutableState<ZIotTimeMetaData>, override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean, override val widgetType: String,
    override val isShow: Boolean, val widgetStyle: String
) : ZIotWidget
