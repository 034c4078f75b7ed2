/*
 * Ties an entity's id and name to a list of ColumnMeta columns.
 */
package com.zoho.iot.reports.newreportmethod

data class EntityGroup(
    val entityId: String,
    val entityName: String,
    val columns: List<ColumnMeta>
)
