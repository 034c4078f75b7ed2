package com.zoho.iot.models.commonModel

/**
 * connection status update time
 */
data class ConnectionStatusUpdateTime(
    val formatted: List<String>,
    val millis_in_gmt: Long,
    val value: String
)
