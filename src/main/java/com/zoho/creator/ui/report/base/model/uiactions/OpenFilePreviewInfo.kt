/*
 * Groups a report, record id, record value and a FilePreviewUtil callback, plus an optional
 * datablock and subform properties, into one UIActionInfo value.
 */
package com.zoho.creator.ui.report.base.model.uiactions

import com.zoho.creator.framework.model.components.report.SubFormReportProperties
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.FilePreviewUtil
import com.zoho.creator.ui.report.base.model.UIActionInfo

/**
 * dataBlock and subformProperties may be null; uiCallback counts in equals and hashCode like the
 * other fields.
 */
data class OpenFilePreviewInfo(
    val report: ZCReport,
    val recordId: String,
    val dataBlock: ZCDatablock?,
    val subformProperties: SubFormReportProperties?,
    val recordValue: ZCRecordValue,
    val uiCallback: FilePreviewUtil.UICallback,
): UIActionInfo
