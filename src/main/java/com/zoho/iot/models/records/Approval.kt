/*
 * Holds four independent approval flags, fixed at construction.
 */
package com.zoho.iot.models.records

data class Approval(
    val approve: Boolean,
    val delegate: Boolean,
    val reject: Boolean,
    val resubmit: Boolean
)
