/*
 * Parsed records of a non-kanban report: mutable group and record lists, two grouping flags,
 * grouped link names, isLastReached and a nullable cursor.
 */
package com.zoho.creator.framework.utils.parser.components.report.model

import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord

class NormalReportRecordsParsedModel(val zcGroups: MutableList<ZCGroup>,val records: MutableList<ZCRecord>,val isGrouped: Boolean,val isEmptyGrouped: Boolean,val groupedListLinkNames: List<String>?,val isLastReached: Boolean,val recordCursor: String?): CreatorReportRecordsParsedModel{

}
