/*
 * Data state carrying three kanban flags: load more records, reload columns, load more columns.
 */
package com.zoho.creator.framework.utils.parser.components.report.model

class KanbanRequestQueryDataState (
    val loadMoreRecords: Boolean,
    val reloadKanbanColumns: Boolean,
    val loadMoreKanbanColumn: Boolean) :DataState{
}
