/*
 * Closed set of association states, each carrying its own fields.
 */
package com.zoho.iot.deviceList.contracts

sealed class AssociationUiState {
    /**
     * Plain class: equal fields still give unequal instances.
     */
    class OrgAssociationType(val apiName: String, val label: String, val id: String) : AssociationUiState()
    data class ClientAssociationType(val name: String, val id: String, val icon: String) : AssociationUiState()
    data object Idle : AssociationUiState()
    data object ClientModuleDisable : AssociationUiState()
}
