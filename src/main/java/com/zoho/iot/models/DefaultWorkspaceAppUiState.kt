/*
 * Represents the default-workspace app state as a portal item, idle, or empty.
 */
package com.zoho.iot.models

import com.zoho.iot.portalPageUI.PortalModel

/**
 * Because the interface is sealed, a when over these three cases needs no else branch.
 */
sealed interface DefaultWorkspaceAppUiState {
    data class AppItem(val defaultPortalInfo: PortalModel.Workspace.Item) : DefaultWorkspaceAppUiState
    data object Idle: DefaultWorkspaceAppUiState
    data object Empty: DefaultWorkspaceAppUiState
}
