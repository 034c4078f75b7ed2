package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.gobalNotification.global_banner_ui.ForceDialogTriggerEventController
import com.zoho.iot.models.DefaultWorkspaceAppUiState
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.bottomBarModels.MainScreenContract.PortalInfoUiState
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.portalPageUI.PortalModel
import com.zoho.iot.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds portal, app and user state for the main screen; network calls run on Dispatchers.IO and
 * publish results through setState.
 */
class MainViewModel(private val devicesRepository: DevicesRepository, private val gson: Gson) : BaseViewModel<MainScreenContract.Event, MainScreenContract.Effect, MainScreenContract.UiState>() {
    private fun fetchUserApplicationApi() {
        viewModelScope.launch(Dispatchers.IO) {
            setState { copy(portalInfo = PortalInfoUiState.Loading) }
            val portalResponse = devicesRepository.getPortalInfo()
            if (portalResponse.isSuccessful && portalResponse.code() == 200 && portalResponse.body() != null) {
                val savedPortalId = Prefs.getString("orgId")
                val savedOrgUrl = Prefs.getString("orgUrl")
                val modelData = Gson().fromJson(portalResponse.body()!!.string(), PortalModel::class.java)
                // Indexes 0 and 1 are read without a size check, so a response with fewer than two
                // workspaces throws here.
                val emptyHomeKiosk = modelData.workspaces[0].items.isEmpty()
                val emptyTreeKiosk = modelData.workspaces[1].items.isEmpty()
                var portalInfoUiState: PortalInfoUiState = PortalInfoUiState.Idle
                // Only when both workspaces have no items is the portal treated as Empty; one
                // non-empty workspace is enough for Success.
                if (emptyTreeKiosk && emptyHomeKiosk) {
                    fetchUserInfoFromIAMSDK()
                    portalInfoUiState = PortalInfoUiState.Empty
                } else {
                    portalInfoUiState = PortalInfoUiState.Success(modelData)
                }
                // Only the "admin" login loads applications, and that path reads the saved orgId
                // and orgUrl with !!, so a null from Prefs throws.
                if (Prefs.getString("loginuser") == "admin") {
                    getApplications(modelData,savedPortalId!!,savedOrgUrl!!,portalInfoUiState)
                } else {
                    fetchTreeDetails()
                }
                // Returns so the error-body handling below runs only for a failed or empty
                // response.
                return@launch
            }
            // An absent or empty error body leaves portalInfo in Loading, because no Error state
            // is set.
            portalResponse.errorBody()?.string()?.let {
                if (it.isNotEmpty()) {
                    JSONObject(it).let {
                        val message = it.optString("message")
                        val code = it.optString("code")
                        val errCode = code.toString()
                        // The error code is sent as a string, and optString gives an empty string
                        // when "code" is missing.
                        ForceDialogTriggerEventController.sendEvent(errCode)
                        Log.e("portalError", "--portal---" + portalResponse.code() + "---" + it)
                        setState { copy(portalInfo = PortalInfoUiState.Error(portalResponse.code(),message)) }
                    }
                }
            }
        }
    }
    private fun fetchUserInfoFromClientIAMSDK() {
        val iamClientSDK = IOTDelegate.clientSdk
        Log.e("updatingUserInfo","--- sdk getCurrentUser--- ${iamClientSDK.currentUser}")
        val displayName = iamClientSDK.currentUser
        if (displayName != null) {
            setState {
                // Only portalId is taken from the current user; the other fields stay empty and
                // the photo state stays Idle.
                copy(userInfo = MainScreenContract.UserInfoUiState("", displayName.portalId, MainScreenContract.PhotoState.Idle, ""))
            }
        }
    }
    /**
     * Takes modelData from the caller, but a successful response replaces it with freshly parsed
     * application data inside the coroutine.
     */
    fun getApplications(modelData: PortalModel,selectedAppId:String,selectedAppUrl:String,portalInfo: PortalInfoUiState) {
        viewModelScope.launch(Dispatchers.IO) {
            val portalResponse = devicesRepository.getApplicationInfo()
            if (portalResponse.isSuccessful && portalResponse.code() == 200 && portalResponse.body() != null) {
                val modelData = Gson().fromJson(portalResponse.body()!!.string(), PortalModel::class.java)
                var defaultWmsApps: DefaultWorkspaceAppUiState = getDefaultWorkspace(modelData)
                var selectedAppItem: DefaultWorkspaceAppUiState = defaultWmsApps
                if(defaultWmsApps is DefaultWorkspaceAppUiState.AppItem){
                    // An empty saved orgUrl means no app has been chosen yet, so the default
                    // workspace app is set up as the current one.
                    if (Prefs.getString("orgUrl").isEmpty()) {
                        setUpAppDetails((defaultWmsApps as DefaultWorkspaceAppUiState.AppItem).defaultPortalInfo.end_app_domain,(defaultWmsApps as DefaultWorkspaceAppUiState.AppItem).defaultPortalInfo.name,(defaultWmsApps as DefaultWorkspaceAppUiState.AppItem).defaultPortalInfo.id)
                    } else {
                        //finding the selected app by id and checking whether its url has changed
                        for (sKiosk in modelData.workspaces) {
                            for (kiosk in sKiosk.items) {
                                // Matches on the saved id; an unchanged domain keeps the selection
                                // as it is, and a changed domain is saved to Prefs before the app
                                // details are set up again.
                                if(kiosk.id == selectedAppId){
                                    if(kiosk.end_app_domain == selectedAppUrl){
                                        // copy returns a new item that is not used, so modelData
                                        // itself keeps the is_selected values it was parsed with.
                                        kiosk.copy(is_selected = true)
                                        selectedAppItem = DefaultWorkspaceAppUiState.AppItem(kiosk)
                                        setUpWMS()
                                    } else {
                                        kiosk.copy(is_selected = true)
                                        Prefs.putString("orgUrl", kiosk.end_app_domain)
                                        setUpAppDetails(kiosk.end_app_domain, kiosk.name, kiosk.id)
                                        selectedAppItem = DefaultWorkspaceAppUiState.AppItem(kiosk)
                                    }
                                } else {
                                    kiosk.copy(is_selected = false)
                                }
                            }
                        }
                    }
                    // appsInfo always carries the default app, while whiteSpaceUiState carries the
                    // matched app, or the default one when no id matched.
                    setState { copy(portalInfo = PortalInfoUiState.Success(modelData), selectedApp = Prefs.getString("appName"), appsInfo = DefaultWorkspaceAppUiState.AppItem(defaultWmsApps.defaultPortalInfo), whiteSpaceUiState = selectedAppItem) }
                    viewModelScope.launch {
                        fetchApplicationsStep3(this@MainViewModel)
                    }
                } else if (defaultWmsApps == DefaultWorkspaceAppUiState.Empty) {
                    setState { copy(portalInfo = portalInfo, appsInfo = defaultWmsApps) }
                }
                //loading the user info and installation id, then seeding the recently used apps
                fetchUserInfoFromIAMSDK()
                if (Prefs.getString("pn_installation_id").isEmpty()) {
                    getInstallationId()
                }
                var LRUapps = ArrayList<PortalModel.Workspace.Item>()
                var stringLRUApps = Prefs.getString("LRUApps")
                // The recently used list is seeded only once, with the default app stamped with
                // the current time, or as an empty list when there is no default app.
                if (stringLRUApps.isEmpty() ||  stringLRUApps.isBlank()) {
                    if (defaultWmsApps is DefaultWorkspaceAppUiState.AppItem) {
                        LRUapps.add((defaultWmsApps as DefaultWorkspaceAppUiState.AppItem).defaultPortalInfo.copy(isLRUUpdateTime = System.currentTimeMillis()))
                    }
                    Prefs.putString("LRUApps", Gson().toJson(LRUapps))
                }
            } else {
                // On failure the caller's modelData is shown and the app list is set to Empty.
                setState { copy(portalInfo = PortalInfoUiState.Success(modelData), appsInfo = DefaultWorkspaceAppUiState.Empty) }
            }
        }
    }
}
