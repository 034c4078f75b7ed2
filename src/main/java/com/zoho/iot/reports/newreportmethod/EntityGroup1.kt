/*
 * Same shape as EntityGroup, except that its columns are ColumnMeta1.
 */
package com.zoho.iot.reports.newreportmethod

data class EntityGroup1(
    val entityId: String,
    val entityName: String,
    val columns: List<ColumnMeta1>
)
