/*
 * Parsed records of one kanban column, keyed by columnKey, with a total count and an isLastReached
 * flag.
 */
package com.zoho.creator.framework.utils.parser.components.report.model

import com.zoho.creator.framework.model.components.report.ZCRecord

class KanbanColumnParsedRecordInfo(val columnKey: String,val records: List<ZCRecord>?,val totalRecordsCount: Int,val isLastReached: Boolean){
}
