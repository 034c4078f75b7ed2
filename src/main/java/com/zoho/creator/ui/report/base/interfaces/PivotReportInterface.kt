/*
 * Marker type for pivot report modules that adds nothing to ReportBaseInterface.
 */
package com.zoho.creator.ui.report.base.interfaces

interface PivotReportInterface : ReportBaseInterface {
}
