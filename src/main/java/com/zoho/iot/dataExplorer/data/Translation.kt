/*
 * Immutable data holder for a single datapoint string, with generated equality.
 */
package com.zoho.iot.dataExplorer.data

data class Translation(
    val datapoint: String
)
