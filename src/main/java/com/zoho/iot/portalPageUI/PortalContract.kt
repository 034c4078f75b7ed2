/*
 * Declares the portal screen's MVI contract: the events it can send, the immutable state it
 * renders, and a sealed effect type. Every member is a type with no logic.
 */
package com.zoho.iot.portalPageUI

import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import kotlinx.coroutines.flow.Flow

class PortalContract {
    /**
     * Sealed, so a Kotlin `when` over Events must handle each of its ten subtypes or add an else
     * branch.
     */
    sealed class Events : UiEvents {
        data object OnStart : Events()
        data object GetInstallationID : Events()
        data object GetNotificationRegister : Events()
        data object RefreshPortal : Events()
        data object SearchOn : Events()
        data class ExpandWorkSpace(val workspaceId: String) : Events()

        data class Searching(val query: String) : Events()
        data class SelectApplication(val workSpaceLabel: String, val app: PortalModel.Workspace.Item) : Events()
        data class ItemClicked(val app: PortalModel.Workspace.Item) : Events()

        data class SwitchAccount(val url: String, val orgID: String, val appName: String, val appLogo: String) : Events()
    }

    /**
     * As a data class, equality and copy cover every field, including connectionState, which holds
     * a Flow stream rather than a current value.
     */
    data class PortalUiState(
        val myPortalUiState: MyPortalUiState,
        val myApplicationsUiState: MyApplicationUiState,
        val installationId: String,
        val fcmToken: String,
        val workSpace: String,
        val isSearchOn: Boolean,
        val searchApplications: MyApplicationUiState,
        val lruApps: List<PortalModel.Workspace.Item>,
        val defaultApplicationItem: PortalModel.Workspace.Item,
        val selectedAppId: String,
        val currentUserRole: String,
        val portalsUrl: String,
        val connectionState : Flow<ConnectionStates>
    ) : UiState

    /**
     * Sealed, with no subtypes declared inside this contract.
     */
    sealed class UiEffects : UiEffect
}
