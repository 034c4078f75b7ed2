/*
 * Pairs category strings with each custom measure's list of aggregation results.
 */
package com.zoho.iot.dashboard_mvi

import kotlin.Pair

data class SuccessStateData(
    val categories: List<String>,
    val result: List<Pair<CustomMeasureData,List<AggregationMainResult>>>,
)
