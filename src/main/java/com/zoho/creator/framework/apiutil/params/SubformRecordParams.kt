/*
 * Groups a ZCColumn with base and subform record ids, all read-only.
 */
package com.zoho.creator.framework.apiutil.params

import com.zoho.creator.framework.model.components.report.ZCColumn

class SubformRecordParams(
    val field: ZCColumn,
    val baseReportRecordID: String,
    val subformRecordID: String
)
