/*
 * Defines the screen phases, UI state, events and effects for a client list screen, implementing
 * UiState, UiEvents and UiEffect. ClientListUiState holds one ClientListState phase. The effects
 * report either a chosen client or a chosen association type, along with the action, form and
 * record fields also kept in the state.
 */
package com.zoho.iot.clientlist

import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState

class ClientListContract {

    /**
     * Exactly one phase applies at a time, and only Error carries data: the message to show.
     */
    sealed class ClientListState {
        data object Loading : ClientListState()

        data object Success : ClientListState()

        data object Empty : ClientListState()

        data object NoNetwork : ClientListState()

        data class Error(val message: String) : ClientListState()
    }

    /**
     * Single immutable snapshot of the client list screen; searchQuery and filteredClients are
     * held separately from allClients so a search never discards the full list.
     * selectedIndex defaults to 0, so the first association type is selected until
     * OnAssociationTypeSelected arrives.
     */
    data class ClientListUiState(
        val title: String,
        val state: ClientListState,
        val searchQuery: String,
        val allClients: List<ClientPortalItem>,
        val filteredClients: List<ClientPortalItem>,
        val selectedClientId: String,
        val selectedIndex: Int = 0,
        val actionId: String,
        val apiName: String,
        val formTitle: String,
        val viewMode: String,
        val recordId: String
    ) : UiState

    sealed class Event : UiEvents {
        data class OnSearchTextChanged(val query: String) : Event()
        
        data class OnClientSelected(val client: ClientPortalItem) : Event()

        data class OnAssociationTypeSelected(val index: Int) : Event()
        
        data object OnRetry : Event()
    }

    /**
     * Both effects repeat the actionId, apiName, formTitle, viewMode and recordId fields of
     * ClientListUiState, so a receiver gets them without reading the state.
     */
    sealed class Effect : UiEffect {
        data class ClientSelected(
            val client: ClientPortalItem,
            val actionId: String,
            val apiName: String,
            val formTitle: String,
            val viewMode: String,
            val recordId: String
        ) : Effect()
        
        /**
         * Carries an association type string in place of a ClientPortalItem.
         */
        data class OrganizationSelected(
            val associationType: String,
            val actionId: String,
            val apiName: String,
            val formTitle: String,
            val viewMode: String,
            val recordId: String
        ) : Effect()
    }
}
