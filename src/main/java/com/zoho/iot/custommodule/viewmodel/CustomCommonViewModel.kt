package com.zoho.iot.custommodule.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract
import com.zoho.iot.gobalNotification.global_banner_ui.RefreshTriggerEventController
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.repos.CustomModuleRepo
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject

class CustomCommonViewModel @Inject constructor(
    private var customRepo: CustomModuleRepo,
    savedStateHandle: SavedStateHandle
) :
    BaseViewModel<CustomModuleContract.Event, CustomModuleContract.Effect, CustomModuleContract.CustomModuleUiState>() {

    private var moduleId: String = ""
    var moduleName: String = ""
    var viewMode: String = ""
    private var moduleTitle: String = ""
    private var recordId: String = ""
    private var clientId: String = ""
    private var clientName: String = ""
    private var clientApiName: String = ""
    private var copyCount: Int = 1

    init {
        // toString() turns a missing entry into "null", which is not a JSON object, so the
        // JSONObject constructor throws; the "CustomFormData" entry must hold a JSON object
        // string.
        val dataString = savedStateHandle.get<Any>("CustomFormData").toString()
        val dataObject = JSONObject(dataString)
        // optString returns "" for absent keys, so every field below falls back to empty rather
        // than failing.
        moduleName = dataObject.optString("moduleName")
        viewMode = dataObject.optString("viewMode")
        moduleId = dataObject.optString("moduleId")
        moduleTitle = dataObject.optString("moduleTitle")
        recordId = dataObject.optString("recordId")
        clientId = dataObject.optString("clientId")
        clientName = dataObject.optString("clientName")
        clientApiName = dataObject.optString("clientApiName")
        // Only the exact value "edit" gives an "Edit" heading; any other or empty viewMode yields
        // "New <title>".
        val hyphen = if (viewMode == "edit") {
            "Edit $moduleTitle"
        } else {
            "New $moduleTitle"
        }


        setState {
            copy(
                heading = hyphen,
                viewMode = viewMode,
                isClientEditableOnEdit = this@CustomCommonViewModel.clientName
            )
        }
        getMainFormApiCall()
        // Re-run the main form request whenever a global refresh is triggered
        viewModelScope.launch {
            // collectLatest cancels a still-running handler when a new refresh event arrives, so
            // only the latest trigger's handler runs to completion.
            RefreshTriggerEventController.events.collectLatest {
                getMainFormApiCall()
            }
        }

    }

    /**
     * Starts in Loading with an Idle submit state.
     */
    override fun createInitialState(): CustomModuleContract.CustomModuleUiState {
        return CustomModuleContract.CustomModuleUiState(
            "",
            "",
            CustomModuleContract.CustomModuleState.Loading,
            emptyList(),
            false,
            null,
            CustomModuleContract.SubmitFormState.Idle,
            isClientEditableOnEdit = ""
        )
    }
}
