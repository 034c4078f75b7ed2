/*
 * Holds one message with its id and date, both kept as strings.
 */
package com.zoho.iot.models.records

data class HistoricMessageData(
    val date: String,
    val id: String,
    val message: String
)
