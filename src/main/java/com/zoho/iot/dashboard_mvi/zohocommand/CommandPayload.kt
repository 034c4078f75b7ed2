package com.zoho.iot.dashboard_mvi.zohocommand

/**
 * Body of a command execution request: the command value travels as payload.data, unchanged
 * from the caller's string.
 */
data class CommandPayload(
    val payload: CommandPayloadData
)
