/*
 * Holds one received message as its id, payload text and timestamp, all kept as strings.
 */
package com.zoho.iot.models.records

data class LiveMessageData(
    val msgId: String,
    val data: String,
    val timeStamp: String
)
