/*
 * Report data result for pivot reports, holding only a URL string.
 */
package com.zoho.creator.framework.utils.parser.components.report.model

class PivotReportDataParsedModel(val urlString: String):ReportDataParsedModel{
}
