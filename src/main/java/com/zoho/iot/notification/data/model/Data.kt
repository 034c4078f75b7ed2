/*
 * Response payload with a BadgeCount plus message and status strings.
 */
package com.zoho.iot.notification.data.model

data class Data(
    val badgeCount: BadgeCount,
    val message: String,
    val status: String
)
