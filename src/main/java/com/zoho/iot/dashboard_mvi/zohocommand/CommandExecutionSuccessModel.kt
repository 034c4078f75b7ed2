package com.zoho.iot.dashboard_mvi.zohocommand

/**
 * Result of a command execution that the server has answered: the execution's id and the state
 * it has reached (in progress or success).
 */
data class CommandExecutionSuccessModel(
    val executeId: String,
    val state: CommandExecutionStates
)
