/*
 * Pairs sub-meta info with optional kanban columns; the secondary constructor leaves the columns
 * null.
 */
package com.zoho.creator.framework.utils.parser.components.report.model

import com.zoho.creator.framework.model.components.report.ZCKanbanColumn

class OfflineReportDataParserModel(val subMetaInfo: SubMetaInfo?,val kanbanCategories: List<ZCKanbanColumn>?) {
    constructor(subMetaInfo: SubMetaInfo?):this(subMetaInfo,null)
}
