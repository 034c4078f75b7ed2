/*
 * Sigma widget model that overrides ZIotWidget's shared properties and keeps its metadata in a
 * MutableState, so writes to data.value reach observing composables.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotSigmaWidgetData(
    val data: MutableState<ZIotSigmaWidgetMetaData>,
    override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean,
    val widgetStyle: String,
    val isLive: Boolean
) : ZIotWidget
