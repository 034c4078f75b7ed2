/*
 * Nested immutable classes describe one command execution: Data wraps Execute, whose Payload lists
 * each Command with its state, retry count and timeout.
 */
package com.zoho.iot.dashboard_mvi.zohocommand.model

data class ExecutionResponseModel(
    val data: Data
) {
    data class Data(
        val execute: Execute
    )

    data class Execute(
        val execution_id: String,
        val execution_status: ExecutionStatus,
        val gateway: Gateway,
        val payload: Payload,
        val source: SourceX,
        val status: String
    )

    data class ExecutionStatus(
        val key: String,
        val label: String
    )

    /**
     * Gateway and SourceX have no fields and are not data classes, so equals on Execute or Command
     * compares these parts by reference.
     */
    class Gateway

    data class Payload(
        val commands: List<Command>,
        val device_id: String,
        val execution_mode: String,
        val hub_ipaddress: String,
        val userid: Long,
        val zsoid: String
    )

    class SourceX

    data class Command(
        val command_audit_id: String,
        val command_name: String,
        val correlation_id: String,
        val current_state: String,
        val id: String,
        val payload: List<Any>,
        val retry: Int,
        val source: SourceX,
        val timeout: Int
    )
}
