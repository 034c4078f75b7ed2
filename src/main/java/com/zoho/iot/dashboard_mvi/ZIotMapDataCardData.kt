/*
 * Describes one map card on a dashboard as a ZIotWidget, keeping its load state in Compose
 * MutableState so readers recompose when it changes.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotMapDataCardData(
    val data: MutableState<ZIotMapCardMetaData> ,
    override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean,
    val widgetStyle: String,
    val isLive: Boolean
) : ZIotWidget
