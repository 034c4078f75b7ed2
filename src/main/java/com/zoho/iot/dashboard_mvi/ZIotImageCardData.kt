/*
 * Describes an image card widget whose image metadata sits in a MutableState, so it can change
 * while the other fields stay fixed.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotImageCardData(
    val  data:MutableState<ZIotImageCardMetaData>,
    override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean,
    val widgetStyle: String,
    val isLive: Boolean,
    val globalPeriodKey: String
) : ZIotWidget
