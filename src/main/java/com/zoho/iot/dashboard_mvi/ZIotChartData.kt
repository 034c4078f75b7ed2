/*
 * Bundles a chart widget's ZIotWidget fields with style, live and global-period settings, plus its
 * load state.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * data is a Compose MutableState, so assigning a new ZIotChartMetaData to it updates readers
 * without copying this object.
 */
data class ZIotChartData(
    val data: MutableState<ZIotChartMetaData>,
    override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean,
    val widgetStyle: String,
    val isLive: Boolean,
    val globalPeriodKey: String,
) : ZIotWidget
