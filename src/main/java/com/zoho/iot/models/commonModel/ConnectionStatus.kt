package com.zoho.iot.models.commonModel

/**
 * connection status class
 */
data class ConnectionStatus(
    val color_code: String,
    val name: String
)
