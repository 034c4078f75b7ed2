package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable

/**
 * Compose treats these types as stable or immutable because of the annotations. Putting mutable
 * collections inside them can skip recomposition when the data changes.
 */
@Stable
class DashBoardContract {

    /**
     * The whole screen state lives in one immutable value, so every change means copying it with
     * new fields. Every field has a default, so DashBoardState() is a complete starting screen
     * with no selection and empty lists.
     */
    @Immutable
    data class DashBoardState(
        val instanceBasicInfo: InstanceBasicInfo? = null,
        val instanceUiState: InstanceUiState = InstanceUiState.Idle,
        val invokeAccessState: InvokeAccessState = InvokeAccessState.Idle,
        val saveExplorerState: InvokeAccessState = InvokeAccessState.Idle,
        val featureList: List<DashBoardFeatures> = emptyList(),
        val selectedFeatureItemId: String? = null,
        val dashBoardList: List<DashBoardListItem> = emptyList(),
        val selectedDashBoardItemId: String? = null,
        val toggleFeatureCollapseState: ToggleCollapseState = ToggleCollapseState.Idle,
        val toggleDashBoardListCollapseState: ToggleCollapseState = ToggleCollapseState.Idle,
        val createDashboardState: CreateDashboardState = CreateDashboardState(),
        val certValidityInDaysState: CertValidityState = CertValidityState.Unknown,
        val moduleType: ModuleType = ModuleType.Unknown,
        val selectedDeviceId: String? = null,
        val currentGlobalPeriodKey: String? = null
    )

    @Immutable
    data class InstanceBasicInfo(
        val instanceName: String,
        val instanceId: String,
        val instanceIcon: String
    )

    /**
     * Empty and NoNetWork are separate from Error, so the screen can show each case on its own
     * instead of one generic failure.
     */
    @Stable
    sealed class InstanceUiState {
        data object Idle : InstanceUiState()

        data object Loading : InstanceUiState()

        data class Success(val data: InstanceModel) : InstanceUiState()

        data object Empty : InstanceUiState()

        data class Error(val error: String) : InstanceUiState()

        data object NoNetWork : InstanceUiState()
    }

    /**
     * Both invoke access and saving the explorer use this state, so each progress needs its own
     * field in DashBoardState.
     */
    @Stable
    sealed class InvokeAccessState {
        data object Idle : InvokeAccessState()
        data object Loading : InvokeAccessState()
        data object Success : InvokeAccessState()
        data object Error : InvokeAccessState()
    }

    @Stable
    sealed class SearchUiState {
        data object Idle : SearchUiState()

        data object Loading : SearchUiState()

        data class Success(val data: List<Instance>) : SearchUiState()

        data class Error(val error: String) : SearchUiState()
    }

    /**
     * All fields are non-null, so a period key must be chosen before this value can be built.
     */
    @Stable
    data class SigmaPassData(
        val dashBoardId: String,
        val instanceId: String,
        val instanceName: String,
        val module: String,
        val globalPeriodKey: String
    )

    @Stable
    data class PinInfo(
        val name: String,
        val id: String,
        val isFavourite: Boolean,
        val isDefault: Boolean,
        val isPinned: Boolean,
        val isTemplate: Boolean,
        val type: String
    )

    data class DashboardInfo(
        val dashboardDetail: InstanceModel.DashboardDetail,
        val selectedDeviceId: String? = null
    )

}
