/*
 * Suspending pass-through that returns ZOHOCreator.checkAuditForPrint's Boolean for the report and
 * record count.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.report.type.ZCReport

internal suspend fun checkAuditForPrintSync(report: ZCReport, recordsCount: Int): Boolean {
    return ZOHOCreator.checkAuditForPrint(report, recordsCount)
}
