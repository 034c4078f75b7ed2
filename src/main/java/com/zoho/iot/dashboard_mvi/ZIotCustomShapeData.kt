/*
 * Describes one custom-shape dashboard widget, implementing ZIotWidget and keeping its load state
 * observable.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotCustomShapeData(
    val data: MutableState<ZIotCustomShapeMetaData>,
    override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean,
    val widgetStyle: String,
    val isLive: Boolean
) : ZIotWidget
