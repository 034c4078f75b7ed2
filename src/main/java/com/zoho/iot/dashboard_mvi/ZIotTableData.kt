/*
 * Describes a table widget whose content sits in Compose state, so assigning a new
 * ZIotTableMetaData to data.value updates its readers.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotTableData(
    val data: MutableState<ZIotTableMetaData>,
    override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean,
    val widgetStyle: String,
    val isLive :Boolean
) : ZIotWidget
