/*
 * Kanban parsed records: the column list plus per-column record info; either list may be null.
 */
package com.zoho.creator.framework.utils.parser.components.report.model

import com.zoho.creator.framework.model.components.report.ZCKanbanColumn

class KanbanReportRecordsParsedModel(val categories: List<ZCKanbanColumn>?,val columnInfoList: List<KanbanColumnParsedRecordInfo>?):CreatorReportRecordsParsedModel{

}
