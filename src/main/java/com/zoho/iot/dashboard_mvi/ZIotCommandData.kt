/*
 * Carries a command widget's ZIotWidget properties plus its command metadata, which is held in
 * Compose state.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Only data and widgetStyle go beyond the ZIotWidget overrides.
 */
data class ZIotCommandData(
    val data: MutableState<ZIotCommandMetaData>,
    override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean,
    val widgetStyle: String
): ZIotWidget
