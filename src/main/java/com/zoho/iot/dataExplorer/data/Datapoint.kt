/*
 * Describes one data point by its API name, label and previous-period label.
 */
package com.zoho.iot.dataExplorer.data

data class Datapoint(
    val api_name: String,
    val label: String,
    val previous_period_label: String
)
