/*
 * Holds category strings, each of which may be null, beside Value entries.
 */
package com.zoho.iot.dataExplorer.data

data class ReportsData(
  val categories: List<String?>,
  val value: List<Value>
)
