package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

/**
 * A measure's thresholds: how they are given (threshold_as), whether their lines are hidden and
 * the threshold lines themselves.
 */
@Serializable
data class TreShouldMeta(
    val thresholdAs: String,
    val isHideThreshold: Boolean,
    val treShouldList: List<TreShouldData>
)

/**
 * One threshold line: its colour, trend colour, label, type and constant value ("" when the
 * threshold has none).
 */
@Serializable
data class TreShouldData(
    val color: String,
    val trendColor: String,
    val label: String,
    val type: String,
    val value: String
)
