/*
 * Bundles a measure's metadata, period, table entity and instance with live flags.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

/**
 * copy() reuses the same isLiveStream MutableState, so copies share one mutable live-stream flag.
 */
data class MeasureData(
    val entityIndex: Int,
    val measureDataId: String,
    val unit: String,
    val period: PeriodObject,
    val name: String,
    val icon: String,
    val aggregation: String,
    val id: String,
    val type: String,
    val displayName: String,
    val dataTypeGroup: String,
    val entityObject: TableEntityObject,
    val instanceObject: TableInstanceObject,
    val isLive: Boolean,
    val isDisableSubtitle: Boolean,
    val isLiveStream: MutableState<Boolean>
)
