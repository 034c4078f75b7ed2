/*
 * Callback interface through which an updated ZCReport is handed over.
 */
package com.zoho.creator.ui.report.base

import com.zoho.creator.framework.model.components.report.type.ZCReport

interface ReportUpdateObserver {

    fun onReportUpdated(zcReport : ZCReport)
}
