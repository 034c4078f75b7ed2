/*
 * Wraps a list of Datapoint entries, compared element by element for equality.
 */
package com.zoho.iot.dataExplorer.data

data class Period(
  val datapoint: List<Datapoint>
)
