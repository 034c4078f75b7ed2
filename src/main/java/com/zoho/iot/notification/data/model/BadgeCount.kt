/*
 * Holds a badge count response: a prd string and its Uns value.
 */
package com.zoho.iot.notification.data.model

data class BadgeCount(
    val prd: String,
    val uns: Uns
)
