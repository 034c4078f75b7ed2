/*
 * Models the states of a command widget's value as a sealed hierarchy: idle, loading, no data,
 * command in progress, a loaded CommandDataResponse, or an error message.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.zohocommand.CommandDataResponse
import kotlinx.serialization.Serializable

sealed class ZIotCommandValueState {
    /** The value a loaded command widget shows as its status; null before one is loaded. */
    val statusText: String?
        get() = (this as? Success)?.data?.value

    @Serializable
    data object Loading : ZIotCommandValueState() {
        override fun toString(): String {
            return "Loading"
        }
    }

    /**
     * The serialization plugin builds a serializer for the data field, so CommandDataResponse must
     * be serializable as well; Error and the other objects carry no annotation.
     */
    @Serializable
    data class Success(val data: CommandDataResponse) : ZIotCommandValueState()
    data class Error(val error: String) : ZIotCommandValueState()
    data object Idle : ZIotCommandValueState(){
        override fun toString(): String {
            return "Idle"
        }
    }
    data object NoData :  ZIotCommandValueState(){
        override fun toString(): String {
            return "NoData"
        }
    }
    data object CommandInProgress :  ZIotCommandValueState(){
        override fun toString(): String {
            return "CommandInProgress"
        }
    }
}
