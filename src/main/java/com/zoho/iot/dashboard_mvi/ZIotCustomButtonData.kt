/*
 * Holds one custom-button widget: it adds a style name and a live flag to the fields that
 * ZIotWidget requires.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * The button's state sits in a Compose MutableState, so assigning a new value recomposes any UI
 * reading it.
 */
data class ZIotCustomButtonData(
    val data: MutableState<ZIotCustomButtonMetaData>,
    override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean,
    val widgetStyle: String,
    val isLive: Boolean
) : ZIotWidget
