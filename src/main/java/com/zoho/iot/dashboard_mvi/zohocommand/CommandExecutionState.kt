/*
 * Closed set of command run states, so a when over them needs no else branch.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

sealed class CommandExecutionState {

    data object Idle : CommandExecutionState()

    data object Loading : CommandExecutionState()

    data object NoNetwork : CommandExecutionState()

    /**
     * Carries the message text and a separate title.
     */
    data class Error(val error: String, val title: String) : CommandExecutionState()

    data object Queued : CommandExecutionState()

    /**
     * Wraps the model returned when a run succeeds.
     */
    data class Success(val data: CommandExecutionSuccessModel) : CommandExecutionState()
}
