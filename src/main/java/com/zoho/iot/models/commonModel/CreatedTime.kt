package com.zoho.iot.models.commonModel

/**
 * created time
 */
data class CreatedTime(
    val formatted: List<String>,
    val millis_in_gmt: Long,
    val value: String
)
