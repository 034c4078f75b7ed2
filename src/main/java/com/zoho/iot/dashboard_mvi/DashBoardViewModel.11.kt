package com.zoho.iot.dashboard_mvi

import androidx.lifecycle.viewModelScope
import com.zoho.iot.dashboard_mvi.actionmodule.CommonActionData
import com.zoho.iot.dashboard_mvi.actionmodule.GeneralDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.IdleDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.ModelSpecificDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.ProfileUiState
import com.zoho.iot.dashboard_mvi.actionmodule.getProfileDataParse
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import kotlinx.coroutines.launch

class DashBoardViewModel :
    BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {

    /**
     * Must be assigned before getDashBoardPermissionData runs; reading it earlier throws
     * UninitializedPropertyAccessException. Only this class can assign it.
     */
    lateinit var dashBoardRepo : ApiRepository
        private set

    // Fetches the dashboard profile and stores its permission status in the edit-copy action meta.
    private fun getDashBoardPermissionData(data:CommonActionData){

        viewModelScope.launch {
            // The state changes only after the request returns, so the Loading status appears only
            // if the repository itself returns Loading.
            when(val response = dashBoardRepo.getProfile("dashboards",true)){
                Resource.Loading -> {
                    when (data) {
                        is GeneralDashBoard -> {
                            // The cast assumes editCopyActionMeta in state already holds a
                            // GeneralDashBoard; any other type there makes it throw
                            // ClassCastException. The same holds for ModelSpecificDashBoard below.
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(profilePermissionStatus = ProfileUiState.Loading)) }
                        }
                        is IdleDashBoard -> {
                            // For IdleDashBoard the passed data is copied rather than the current
                            // state, so the argument's fields replace whatever editCopyActionMeta
                            // held.
                            setState { copy(editCopyActionMeta = data.copy(profilePermissionStatus = ProfileUiState.Loading)) }
                        }
                        is ModelSpecificDashBoard -> {
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(profilePermissionStatus = ProfileUiState.Loading)) }
                        }
                    }
                }
                // NoData resets the status to Idle instead of reporting an error.
                Resource.NoData -> {
                    when (data) {
                        is GeneralDashBoard -> {
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(profilePermissionStatus = ProfileUiState.Idle)) }
                        }
                        is IdleDashBoard -> {
                            setState { copy(editCopyActionMeta = data.copy(profilePermissionStatus = ProfileUiState.Idle)) }
                        }
                        is ModelSpecificDashBoard -> {
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(profilePermissionStatus = ProfileUiState.Idle)) }
                        }
                    }
                }
                is Resource.Failure -> {
                    when (data) {
                        is GeneralDashBoard -> {
                            // A failure stores an empty message, so only the network case below
                            // carries error text.
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(profilePermissionStatus = ProfileUiState.Error(""))) }
                        }
                        is IdleDashBoard -> {
                            setState { copy(editCopyActionMeta = data.copy(profilePermissionStatus = ProfileUiState.Error(""))) }
                        }
                        is ModelSpecificDashBoard -> {
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(profilePermissionStatus = ProfileUiState.Error(""))) }
                        }
                    }
                }
                is Resource.Network -> {
                    when (data) {
                        is GeneralDashBoard -> {
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(profilePermissionStatus = ProfileUiState.Error("No Network"))) }
                        }
                        is IdleDashBoard -> {
                            setState { copy(editCopyActionMeta = data.copy(profilePermissionStatus = ProfileUiState.Error("No Network"))) }
                        }
                        is ModelSpecificDashBoard -> {
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(profilePermissionStatus = ProfileUiState.Error("No Network"))) }
                        }
                    }
                }
                is Resource.Success -> {
                    // Parsed once before the type switch, so every dashboard type gets the same
                    // permission result for the given data.permission.
                    val permissionData = getProfileDataParse(response.result.toString(), data.permission)
                    when (data) {
                        is GeneralDashBoard -> {
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as GeneralDashBoard).copy(profilePermissionStatus = ProfileUiState.Success(permissionData))) }
                        }
                        is IdleDashBoard -> {
                            setState { copy(editCopyActionMeta = data.copy(profilePermissionStatus = ProfileUiState.Success(permissionData))) }
                        }
                        is ModelSpecificDashBoard -> {
                            setState { copy(editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(profilePermissionStatus = ProfileUiState.Success(permissionData))) }
                        }
                    }
                }
            }
        }
    }
}
