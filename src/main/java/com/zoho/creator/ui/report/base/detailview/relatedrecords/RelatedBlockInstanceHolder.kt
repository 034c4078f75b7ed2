/*
 * Groups a related report, its base report, a record, an optional parent datablock and a datablock
 * into one read-only value that can be passed as a unit.
 */
package com.zoho.creator.ui.report.base.detailview.relatedrecords

import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport

class RelatedBlockInstanceHolder(
        val relatedReport: ZCReport,
        val baseReport: ZCReport,
        val record: ZCRecord,
        val parentDatablock: ZCDatablock?,
        val datablock: ZCDatablock
)
