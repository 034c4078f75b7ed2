/*
 * Pairs a required UNS string with an optional UNSMNUSER string.
 */
package com.zoho.iot.notification.data.model

data class Uns(
    val UNS: String,
    val UNSMNUSER: String?
)
