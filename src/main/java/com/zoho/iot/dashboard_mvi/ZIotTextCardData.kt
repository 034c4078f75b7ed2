/*
 * A dashboard entry for a text card, combining fixed ZIotWidget fields with a Compose state that
 * holds the card's current load state.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * Assigning data.value makes Compose readers recompose without rebuilding this object.
 */
data class ZIotTextCardData(
    val data: MutableState<ZIotTextCardMetaData>,
    override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean,
    val widgetStyle: String,
    val isLive: Boolean
) : ZIotWidget
