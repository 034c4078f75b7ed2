/*
 * Tracks the state of a live-message list; a value is always exactly one of five cases, and only
 * Data and Error carry content.
 */
package com.zoho.iot.models.records

sealed class LiveMessageDataState {
    data class Data(val data: List<LiveMessageData>) : LiveMessageDataState()

    data class Error(val error : String) : LiveMessageDataState()

    data object Loading : LiveMessageDataState()

    data object Empty : LiveMessageDataState()

    data object Idle : LiveMessageDataState()

}
