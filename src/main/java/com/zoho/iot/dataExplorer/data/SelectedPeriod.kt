/*
 * Holds a period's api_name, two labels and a selection flag, all read-only.
 */
package com.zoho.iot.dataExplorer.data

data class SelectedPeriod(
  val api_name: String,
  val label: String,
  val previous_period_label: String,
  val isSelected: Boolean
)
