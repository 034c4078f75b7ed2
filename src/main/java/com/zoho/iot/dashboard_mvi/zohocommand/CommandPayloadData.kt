package com.zoho.iot.dashboard_mvi.zohocommand

/** The value part of a [CommandPayload]. */
data class CommandPayloadData(
    val data: String
)
