/*
 * Aggregation settings: an optional default kind, a set of allowed kinds that is empty unless
 * given, and an optional period.
 */
package com.zoho.iot.reports.newreportmethod

data class AggregationMeta(
    val default: AggType? = null,
    val allowed: Set<AggType> = emptySet(),
    val period: PeriodMeta? = null
)
