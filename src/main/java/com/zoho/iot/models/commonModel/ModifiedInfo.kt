/*
 * Pairs a Time with a User as read-only values; data-class equality compares both.
 */
package com.zoho.iot.models.commonModel

data class ModifiedInfo(
    val time: Time,
    val user: User
)
