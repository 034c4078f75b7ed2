/*
 * Describes one measure column: identity, unit, decimals, kind, aggregation settings and bands,
 * which default to none.
 */
package com.zoho.iot.reports.newreportmethod

data class ColumnMeta(
    val id: String,
    val name: String,
    val unit: String,
    val decimals: Int,
    val dataKind: DataKind,
    val aggregation: AggregationMeta,
    val conditions: List<ColorBand> = emptyList()
)
