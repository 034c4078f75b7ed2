package com.zoho.iot.notification

/**
 * Icon details from the payload: a colour code string and a name.
 */
data class Icon(
    val color_code: String,
    val name: String
)
