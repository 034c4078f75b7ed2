package com.zoho.iot.reports.newreportmethod

/** One row in the flattened tree — either a node or a leaf. */
data class FlatNodeItem(
    val nodeKey:    String,
    val recordId:   String,
    val apiName:    String,
    val level:      Int,
    val isLeaf:     Boolean,
    val leaves:     List<ReportRow>      = emptyList(),
    val childNodes: List<FlatNodeItem>   = emptyList()
)
