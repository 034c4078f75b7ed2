/*
 * Tree node whose children are kept in insertion order by string key, with a mutable list of row
 * leaves.
 */
package com.zoho.iot.reports.newreportmethod

data class GroupNode(
    val key: String,
    val recordId: String,
    val apiName: String,
    val children: LinkedHashMap<String, GroupNode> = linkedMapOf(),
    val leaves: MutableList<ReportRow> = mutableListOf()
)
