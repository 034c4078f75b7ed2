package com.zoho.iot.commons

/** One cell of a drill-down table row: its value and the asset the row belongs to. */
data class Cells(
    val value: Any? = null,
    val assetId: String? = null
)
