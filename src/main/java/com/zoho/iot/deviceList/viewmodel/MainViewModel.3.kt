package com.zoho.iot.deviceList.viewmodel

import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.enums.UnSupportedModuleApi
import com.zoho.iot.models.bottomBarModels.MainScreenContract
import com.zoho.iot.models.bottomBarModels.PNSBadgeCountState
import com.zoho.iot.models.commonModel.ExpandableCustomViewModel
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.repos.NotificationRepo
import com.zoho.iot.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds the main screen state. It covers the signed-in user's info, the push installation id and
 * the notification badge count. It also seeds the per-module list metadata in preferences.
 */
class MainViewModel(
    private val devicesRepository: DevicesRepository,
    private val notificationRepo: NotificationRepo,
) : BaseViewModel<MainScreenContract.Event, MainScreenContract.Effect, MainScreenContract.UiState>() {

    private lateinit var map: SnapshotStateMap<String, ExpandableCustomViewModel>

    companion object

    private fun setModuleListItemInPreferences() {
        // Builds display metadata for each module: "title" and "image" name record fields,
        // "fields" lists the secondary fields and "tags" lists the fields shown as tags. Modules
        // in UnSupportedModuleApi are written the same way as supported ones.
        mapOf(
            SupportedModuleApiNameEnum.devices.toString() to getDeviceMetaMap(),
            SupportedModuleApiNameEnum.assets.toString() to getDeviceMetaMap(),
            SupportedModuleApiNameEnum.alarms.toString() to getAlarmMetaMap(),
            SupportedModuleApiNameEnum.custom_module.toString() to getCustomModuleMap(),
            SupportedModuleApiNameEnum.certificates.toString() to getCertificateMap(),
            SupportedModuleApiNameEnum.policies.toString() to getPoliciesMap(),
            SupportedModuleApiNameEnum.commands.toString() to getCommandMap(),
            SupportedModuleApiNameEnum.commandaudit.toString() to getCommandHistory(),
            SupportedModuleApiNameEnum.products.toString() to getProductMap(),
            SupportedModuleApiNameEnum.vendors.toString() to getVendors(),
            SupportedModuleApiNameEnum.manufacturers.toString() to getVendors(),
            SupportedModuleApiNameEnum.work_orders.toString() to getWorkOrderMap(),
            SupportedModuleApiNameEnum.scheduled_maintenances.toString() to getScheduleMaintenance(),
            SupportedModuleApiNameEnum.locations.toString() to getLocationMap(),
            UnSupportedModuleApi.notification_profiles.toString() to getNotificationProfiles(),
            UnSupportedModuleApi.alarmrules.toString() to getAlarmRuleMap(),
            UnSupportedModuleApi.datapoints.toString() to getDataPointMap()
        ).forEach { (moduleName, metaModelData) ->
            val gson = Gson()
            // Each module's meta is wrapped under its own name before serializing, so the stored
            // value looks like
            // {"devices":{"title":"name","fields":[...],"tags":[...],"image":"record_image"}}.
            // Sets serialize as JSON arrays.
            val jsonString = gson.toJson(mapOf(moduleName to metaModelData))

            // Parsing back into a JsonObject and calling toString() means the stored text is the
            // compact JSON form of the wrapped map.
            val jsonObject: JsonObject = gson.fromJson(jsonString, JsonObject::class.java)

            // Only update if no existing preference is present
            if (Prefs.getString(moduleName).isEmpty()) {
                // Any non-empty stored value is kept, so a change to these defaults never reaches
                // a key that is already set.
                Prefs.putString(moduleName, jsonObject.toString())
            }
        }
    }

    private fun getLocationMap(): Map<String, Any> {
        val tagSet = setOf("status", "connection_status")
        val fieldsSet = setOf("connected_gateway", "created_by")

        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    private fun getScheduleMaintenance(): Map<String, Any> {
        val tagSet = setOf("status", "location")
        val fieldsSet = setOf(
            "asset",
            "scheduled_frequency",
            "modified_by",
            "start_time,end_time"
        )
        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    private fun getWorkOrderMap(): Map<String, Any> {
        val tagSet = setOf("status", "priority")
        val fieldsSet = setOf(
            "work_order_id",
            "technician",
            "asset",
            "start_date,due_date"
        )

        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    private fun getDataPointMap(): Map<String, Any> {
        val tagSet = setOf("active")
        val fieldsSet = setOf(
            "datapoint_type",
            "data_type",
            "unit",
            "parent_entity,gateway_id"
        )

        return mapOf(
            "title" to "datapoint_name",
            "image" to "kind_icon",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    private fun fetchUserInfoFromIAMSDK() {
        val instance = IAMOAuth2SDK.getInstance(IOTDelegate.getInstance())
        Log.e("updatingUserInfo", "--- sdk getCurrentUser--- " + instance.currentUser)
        val currentUser = instance.currentUser
        // When no user is signed in, the user info state stays as it was.
        if (currentUser != null) {
            // update user info
            setState {
                copy(
                    userInfoUiState = MainScreenContract.UserInfoUiState(
                        currentUser.displayName,
                        currentUser.email,
                        MainScreenContract.PhotoState.Idle,
                        ""
                    )
                )
            }
        }
    }

    private fun getProductMap(): Map<String, Any> {
        val fieldsSet =
            setOf("manufacturer_name", "type", "modified_time")

        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fieldsSet
        )
    }
    private fun getVendors(): Map<String, Any> {
        val fieldsSet =
            setOf("modified_by", "modified_time")

        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fieldsSet
        )
    }

    private fun getNotificationProfiles(): Map<String, Any> {
        val tagSet = setOf("is_active")
        val fieldsSet = setOf(
            "notification_actions",
            "escalation_actions",
            "clear_actions",
            "created_time"

        )

        return mapOf(
            "title" to "name",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    private fun getCommandHistory(): Map<String, Any> {
        val tagSet = setOf("severity", "state")
        val fieldsSet = setOf(
            "source",
            "created_time",
            "created_by",
            "message",
        )

        return mapOf(
            "title" to "entity_name",
            "fields" to fieldsSet,
            "tags" to tagSet,
            "image" to "icon"
        )
    }

    private fun getCommandMap(): Map<String, Any> {
        val tagSet = setOf("command_status")
        val fieldsSet = setOf(
            "source",
            "gateway",
            "input_type",
        )

        return mapOf(
            "title" to "command_name",
            "image" to "kind_icon",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    private fun getAlarmRuleMap(): Map<String, Any> {
        val tagSet = setOf("is_active")
        val fieldsSet = setOf(
            "rule_type",
            "source",
            "states"
        )

        return mapOf(
            "title" to "rule_name",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    private fun getCustomModuleMap(): Map<String, Any> {
        val fieldsSet =
            setOf("Created_Time", "Owner", "modified_time")

        // Custom module field names are capitalized here, unlike the lower-case names used by the
        // other modules.
        return mapOf(
            "title" to "Name",
            "image" to "Record_Image",
            "fields" to fieldsSet
        )
    }

    private fun getPoliciesMap(): Map<String, Any> {
        val fieldsSet =
            setOf("description", "modified_time", "modified_by")

        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fieldsSet
        )
    }

    private fun getCertificateMap(): Map<String, Any> {
        val tagSet = setOf("status")
        val fieldsSet = setOf("policy_name", "expiration_date")

        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    private fun getAlarmMetaMap(): Map<String, Any> {
        val tagSet = setOf("severity", "current_state")
        val fieldsSet = setOf(
            "source",
            "message",
            "modified_time",
            "assigned_to"
        )

        return mapOf(
            "title" to "entity_name",
            "fields" to fieldsSet,
            "tags" to tagSet
        )
    }

    private fun getDeviceMetaMap(): Map<String, Any> {
        val tagSet = setOf("connection_status", "status")
        val fieldsSet = setOf(
            "connectivity_type",
            "located_at",
            "modified_time"
        )

        return mapOf(
            "title" to "name",
            "fields" to fieldsSet,
            "tags" to tagSet,
            "image" to "record_image"
        )
    }

    private fun getInstallationId() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = getNotificationRepo().getPnsInstallationID(
                IOTDelegate.getAppRoute()!!.GET_INSTALLATION_ID_URL
            )

            // A successful response with a body is needed before the body is read. Any other
            // response leaves the preference and the state unchanged.
            if (response.isSuccessful && response.isSuccessful && response.body() != null) {
                // The response body can only be read once, so it is turned into a string a single
                // time here.
                val responseJson = JSONObject(response.body()!!.string())
                val data = responseJson.optJSONObject("data")
                // If "data" or "insid" is absent, an empty string is stored and published as the
                // installation id.
                val installationId = data?.optString("insid") ?: ""

                Prefs.putString(
                    "pn_installation_id",
                    installationId
                )
                setState {
                    copy(installationId = installationId)
                }
                // Push registration runs only after an installation id has been saved, and only
                // when the stored push preference is true.
                if (Prefs.getBoolean("is_push_notification_enable")) {
                    registerForPN()
                }
            }
        }
    }

    private fun registerForPN() {
        var token = ""
        viewModelScope.launch(Dispatchers.IO) {
            registerForPNLambda(token, this@MainViewModel)
        }
    }

    /**
     * isRefresh chooses whether the UI shows Loading while the badge count request is running on
     * the IO dispatcher.
     */
    fun getBadgeCountApi(isRefresh: Boolean = false) {
        Log.e("pnsBadgeCountState", "--- badge count api $isRefresh")
        setState {
            copy(
                pnsBadgeCountState = if (isRefresh) {
                    pnsBadgeCountState
                } else {
                    PNSBadgeCountState.Loading
                }
            )
        }
        viewModelScope.launch(Dispatchers.IO) {
            val result = (devicesRepository.getPNSBadgeCount(
                IOTDelegate.getAppRoute()?.PNS_BADGE_COUNT_URL!!
            ))
            if (result is PNSBadgeCountState.Success) {
                setState {
                    copy(
                        pnsBadgeCountState = result,
                        pnsBadgeCount = result.count.toInt()
                    )
                }
            } else {
                // Non-success results, such as errors, replace the badge state but leave the
                // previous pnsBadgeCount unchanged.
                setState {
                    copy(
                        pnsBadgeCountState = result
                    )
                }
            }
        }
    }
}
