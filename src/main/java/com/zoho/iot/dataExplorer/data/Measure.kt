/*
 * Couples an InfoX value with a type string, compared by value.
 */
package com.zoho.iot.dataExplorer.data

data class Measure(
  val info: InfoX,
  val type: String
)
