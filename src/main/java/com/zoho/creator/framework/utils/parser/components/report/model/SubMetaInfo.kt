/*
 * Report meta values: total record count, a grouping flag and an optional list of removed search
 * columns.
 */
package com.zoho.creator.framework.utils.parser.components.report.model

import com.zoho.creator.framework.model.components.report.ZCColumn

class SubMetaInfo(val totalNoOfRecords: Int,val isGrouped:Boolean,val removedSearchColumnList: List<ZCColumn>? = null) {
}
