package com.zoho.iot.deviceList.viewmodel

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.viewModelScope
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.apptics.common.AppticsUser
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.models.DefaultWorkspaceAppUiState
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.commonModel.ExpandableCustomViewModel
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.portalPageUI.PortalModel
import com.zoho.iot.utils.Log
import com.zoho.iot.utils.getNumberFormat
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

@HiltViewModel
class MainViewModel @Inject constructor(
    private val devicesRepository: DevicesRepository,
) : BaseViewModel<MainScreenContract.Event, MainScreenContract.Effect, MainScreenContract.UiState>() {

    private var map: SnapshotStateMap<String, ExpandableCustomViewModel> = mutableStateMapOf()

    /**
     * Fetches the context metadata from the server and updates the UI state accordingly.
     */
    fun fetchContextMetaDataAPI() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = devicesRepository.getMetaInfo()
            // Only a 200 with a body counts as success; any other 2xx status leaves the state and
            // Prefs untouched.
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                // The body stream can be read once, so the string is kept and parsed from here on.
                val responseString = response.body()!!.string()

                val jsonObject = JSONObject(responseString)
                val appInfoJson = jsonObject.optJSONObject("appInfo")
                // A missing licenseInfo falls back to an empty object, so plan and
                // subscription_url become "" and is_on_trail false instead of null.
                val licenseInfoJson = jsonObject.optJSONObject("licenseInfo") ?: JSONObject()
                val currentUserMetaJson = jsonObject.optJSONObject("currentUserMeta")

                val numberFormatJson = appInfoJson?.optJSONObject("number_format")
                val numberType = numberFormatJson?.optString("key")

                //userMeta
                val timeFormat = currentUserMetaJson?.optString("time_format")
                val dateFormat = currentUserMetaJson?.optString("date_format")
                val datePattern = currentUserMetaJson?.optString("date_pattern")
                val timezone = currentUserMetaJson?.optJSONObject("time_zone")?.optString("key")
                val timezoneLabel = currentUserMetaJson?.optJSONObject("time_zone")?.optString("label")

                // optString returns "" for a missing key, so the ?: "" only applies when
                // currentUserMeta itself is missing; companyMail is never null.
                val companyMail = currentUserMetaJson?.optString("emailId") ?: ""
                val companyContactDisplayName = currentUserMetaJson?.optString("display_name") ?: ""
                val userImage = currentUserMetaJson?.optString("USER_IMAGE")
                val userProfileJson = currentUserMetaJson?.optJSONObject("profile") ?: JSONObject()
                val userProfileName = userProfileJson.optString("name")
                val userProfileId = userProfileJson.optString("id")
                val zuId = currentUserMetaJson?.optString("ZUID")

                val plan = licenseInfoJson.optString("plan")
                val isOnTrail = licenseInfoJson.optBoolean("is_on_trail")
                val subscriptionUrl = licenseInfoJson.optString("subscription_url")
                val clientModuleEnabled = appInfoJson?.optBoolean("clientModuleEnabled")
                val brandTitle = appInfoJson?.optString("title")
                val partnerBrandName = jsonObject.optString("partnerBrandName")

                // Set the email id as user in Apptics
                if (companyMail.isNotEmpty()) {
                    AppticsUser.setUser(companyMail) // Set user email in Apptics
                }

                val profileId = currentUserMetaJson?.optString("PROFILE_ID")
                val enabledFeatures = appInfoJson?.optJSONObject("enabled_features")
                Log.e("enabledFeaturesJson",enabledFeatures.toString())

                // Each flag defaults to false when enabled_features or the key is missing, so the
                // map below always holds all four keys.
                val pushNotification = enabledFeatures?.optBoolean("push_notification_support") ?: false

                val liveFeature = enabledFeatures?.optBoolean("live_feature") ?: false

                val askZia = enabledFeatures?.optBoolean("ask_zia") ?: false

                val voiceDictation = enabledFeatures?.optBoolean("voiceDictation") ?: false

                val enabledFeatures1 = mapOf(
                    "push_notification_support" to pushNotification,
                    "live_feature" to liveFeature,
                    "ask_zia" to askZia,
                    "voiceDictation" to voiceDictation,
                )
                getNumberFormat()
                Prefs.putBoolean("ask_zia", askZia)
                Prefs.putBoolean("voiceDictation", voiceDictation)
                Prefs.putString("brandTitle", brandTitle)
                Prefs.putString("partnerBrandName", partnerBrandName)
                // A null clientModuleEnabled (no appInfo) is stored as false.
                Prefs.putBoolean("clientModuleEnabled", clientModuleEnabled == true)
                Prefs.putString("number_type", numberType)
                Prefs.putString("time_format", timeFormat)
                Prefs.putString("date_pattern", datePattern)
                Prefs.putString("profile_id", profileId)
                Prefs.putString("app_profile", userProfileName)
                Prefs.putString("user_name", companyContactDisplayName)
                Prefs.putString("email_id", companyMail)
                Prefs.putString("user_image", userImage)
                Prefs.putString("timezone", timezone)
                Prefs.putString("timezonelabel", timezoneLabel)
                Prefs.putString("plan", plan)
                Prefs.putBoolean("is_on_trail", isOnTrail)
                Prefs.putString("subscription_url", subscriptionUrl)
                // The returned value is unused; this read has no effect on the state built below.
                Prefs.getString("email_id", companyContactDisplayName)

                // The user name and email are read back from Prefs rather than from the parsed
                // values, so this relies on the puts above having run first.
                setState {
                    copy(
                        userInfoMetaState = MainScreenContract.UserInfoUiState(
                            uName = Prefs.getString("user_name"),
                            uEmail = Prefs.getString("email_id"),
                            userImage = MainScreenContract.PhotoState.Idle,
                            uImage = userImage ?: ""
                        ),
                        appFeatureEnabledMapData = enabledFeatures1,
                    )
                }
                Log.e("updatingUserInfo", "---set state--- " + getUiState().value.userInfoMetaState.uName + " " + getUiState().value.userInfoMetaState.uEmail)
            } else if (response.code() == 403) {
                val string = response.errorBody()?.string()
                if (string != null && string.isNotEmpty()) {
                    // Parsing throws if the 403 body is not JSON.
                    val jsonObject = JSONObject(string)
                    val code = jsonObject.optString("code")
                    if (code == "USER_DEACTIVATED") {
                        setState {
                            copy(
                                forceDialogData = MainScreenContract.ForceDialogEnable(
                                    forceDialogEnable = true, code = code
                                )
                            )
                        }
                    } else if (code == "PERMISSION_DENIED") {
                        val message = jsonObject.optString("message")
                        setState {
                            copy(
                                permissionDeniedData = MainScreenContract.PermissionDeniedData(
                                    permissionDeniedDataEnable = true, message = message
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the app to open by default: a flagged default item when the last workspace has one,
     * otherwise the first item of the first non-empty list of the first two workspaces.
     */
    private fun getDefaultWorkspace(modelData: PortalModel): DefaultWorkspaceAppUiState {

        // Ensure workspace is not empty
        if (modelData.workspaces.isEmpty()) {
            return DefaultWorkspaceAppUiState.Empty
        }

        // Traverse all workspaces to find apps
        for (workspace in modelData.workspaces) {
            if (workspace.items.isNotEmpty()) {
                // Get last workspace details to verify is default
                var isDefault =
                    modelData.workspaces.last().items.any { it.is_default == true }

                if (isDefault) {
                    // Check is default in first or second list
                    val defaultFirst =
                        modelData.workspaces[0].items.firstOrNull { it.is_default == true }

                    val appItem = defaultFirst
                        ?: modelData.workspaces[1].items.firstOrNull { it.is_default == true }
                    // A last-workspace default is looked up in workspaces[0] and then
                    // workspaces[1] only; if neither holds an item with is_default == true,
                    // appItem is null and this throws.
                    return DefaultWorkspaceAppUiState.AppItem(appItem!!)

                } else {
                    return DefaultWorkspaceAppUiState.AppItem(
                        if (modelData.workspaces[0].items.isNotEmpty()) {
                            modelData.workspaces[0].items[0]
                        } else {
                            // Reached when workspaces[0] is empty, so it assumes workspaces[1]
                            // exists and has an item; with one workspace, or an empty second one,
                            // this throws.
                            modelData.workspaces[1].items[0]
                        }
                    )
                }
            }
        }
        // Every workspace has an empty item list, so there is no app to pick.
        return DefaultWorkspaceAppUiState.Empty
    }

}
