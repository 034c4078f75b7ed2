/*
 * Holds a count, a more_records flag and a per_page number together.
 */
package com.zoho.iot.dataExplorer.data

data class ReportInfo(
  val count: Int,
  val more_records: Boolean,
  val per_page: Int
)
