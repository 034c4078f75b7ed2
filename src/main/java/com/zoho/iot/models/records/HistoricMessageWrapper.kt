/*
 * Pairs a historic message state with a timestamp kept as a string.
 */
package com.zoho.iot.models.records

data class HistoricMessageWrapper(
    val historicMessageState: HistoricMessageState,
    val timeStamp: String
)
