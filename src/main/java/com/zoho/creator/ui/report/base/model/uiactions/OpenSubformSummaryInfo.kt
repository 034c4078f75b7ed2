/*
 * Immutable holder passed on as a UIActionInfo: it bundles an index, a column, its report and
 * record, and an insertion-ordered map of string subform values.
 */
package com.zoho.creator.ui.report.base.model.uiactions

import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.report.base.model.UIActionInfo

import java.util.LinkedHashMap

data class OpenSubformSummaryInfo(
    val index:Int,
    val field: ZCColumn,
    val baseReport:ZCReport,
    val record: ZCRecord,
    val subFormValues: LinkedHashMap<String, String>
):UIActionInfo
