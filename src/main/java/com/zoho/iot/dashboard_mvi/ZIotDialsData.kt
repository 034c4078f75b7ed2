/*
 * Holds one dial widget, with its metadata in a Compose MutableState so new values can be set in
 * place.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotDialsData(
    val data: MutableState<ZIotDialMetaData>,
    override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean,
    val widgetStyle: String,
    val isLive:Boolean
) :ZIotWidget
