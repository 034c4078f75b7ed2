/*
 * Wraps a reset response whose nested Data has message and status.
 */
package com.zoho.iot.notification.data.model

data class NotificationBadgeReset(
    val data: Data
) {
    data class Data(
        val message: String,
        val status: String
    )
}
