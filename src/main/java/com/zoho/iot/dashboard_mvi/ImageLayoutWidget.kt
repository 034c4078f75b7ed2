/*
 * Describes one image-layout widget. Data and meta are MutableState holders, so composables that
 * read their value recompose whenever a new state is assigned.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ImageLayoutWidget(
    override val id: String,
    override val isGlobalPeriod: Boolean,
    override val isShow: Boolean,
    override val name: String,
    override val recordId: String,
    override val widgetType: String,
    val widgetStyle: String,
    val data: MutableState<ImageLayoutWidgetValueState>,
    val meta: MutableState<ImageLayoutMetaUiState>,
    val isLive: Boolean,
) : ZIotWidget
