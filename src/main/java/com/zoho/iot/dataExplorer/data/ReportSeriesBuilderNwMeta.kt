/*
 * Nests one ReportInfo with one ReportsData; neither field may be null.
 */
package com.zoho.iot.dataExplorer.data

data class ReportSeriesBuilderNwMeta(
  val info: ReportInfo,
  val reports_data: ReportsData
)
