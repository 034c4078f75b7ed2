/*
 * Holds per-notification metadata, including the read, flag, mention and new states, all kept as
 * strings.
 */
package com.zoho.iot.notification

data class NotificationItemMeta(
    val accFrom: String,
    val ap_iot_data: String,
    val isNew: String,
    val isflag: String,
    val ismention: String,
    val isread: String,
    val skey: String,
    val time: String,
    val type: String,
)
