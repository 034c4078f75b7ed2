/*
 * Wraps the injected ApiInterface for settings screens, running each call on the IO dispatcher and
 * turning raw Retrofit responses into UI state objects or returning them unparsed.
 * fetchSettingConfig builds a timezone list, and getPNSBadgeCount reads the push badge count.
 * fetchFieldFilterCriteria passes the response body to fetchFieldMeta, which uses getIsSelected,
 * defaultDisableKey and getIcon to build each field's meta. The class keeps no mutable state of
 * its own, so the suspend functions can be called in any order; only getUserInfo and getPortalInfo
 * depend on global state from IOTDelegate and the account SDK.
 */
package com.zoho.iot.moremenuitems

import com.pixplicity.easyprefs.library.Prefs
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.TextFieldValueMeta
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.settings.FieldsViewModeType
import com.zoho.iot.settings.SimpleFieldMeta
import com.zoho.iot.settings.StatusSimpleFieldMeta
import com.zoho.iot.settings.TimezoneListUiState
import com.zoho.iot.settings.api.FieldResponseMeta
import com.zoho.iot.settings.data.local.TimeZoneMeta
import com.zoho.iot.utils.ApiController
import com.zoho.iot.utils.UiTypeSet
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

class SettingRepository @Inject constructor(private val apiHelper: ApiInterface) {


    /**
     * The URL is built from the SETTINGS and CURRENT_USER routes on IOTDelegate.appRoute, and the
     * raw response is returned for the caller to check and parse.
     */
    suspend fun getUserInfo(): Response<ResponseBody> {
        return withContext(IO) {
            apiHelper.getUserDetails("${IOTDelegate.appRoute?.SETTINGS}${IOTDelegate.appRoute?.CURRENT_USER}")
        }
    }

    /**
     * Returns Error for a non-200 code or a null body, Empty for a blank body string, Idle when
     * there is no "timezones" array, and Success otherwise.
     */
    suspend fun fetchSettingConfig(url:String): TimezoneListUiState {
        return withContext(IO) {
            val response = apiHelper.getSettingConfigs(url)
            if (response.code() != 200 || response.body() == null || response.body().toString()
                    .isEmpty()
            ) {
                val errorMessage = response.message()

                return@withContext TimezoneListUiState.Error(errorMessage, response.message(), response.code())
            } else {

                // OkHttp's ResponseBody.string() consumes the body, so it is read once here and
                // the text is kept for parsing.
                val responseString = response.body()!!.string()
                if (responseString.isNotEmpty()) {
                    val jsonResponse = JSONObject(responseString)
                    val timezoneJSONArray = jsonResponse.optJSONArray("timezones")
                    val timeZoneList = mutableListOf<TimeZoneMeta.TimeZoneMetaWrapper>()
                    timezoneJSONArray?.let { aTimezoneJSONArray ->
                        for (index in 0 until aTimezoneJSONArray.length()) {

                            // Each element is re-parsed from its string form, so an element that
                            // is not a JSON object makes JSONObject throw, and the exception
                            // leaves this function.
                            val aTimezone = JSONObject(aTimezoneJSONArray.opt(index).toString())
                            // Every timezone starts unselected, flagged with false.
                            val aTimeZoneMetaWrapper = TimeZoneMeta.TimeZoneMetaWrapper(
                                TimeZoneMeta.Timezone(
                                    key = aTimezone.optString("key"),
                                    label = aTimezone.optString("label")
                                ), false
                            )
                            timeZoneList.add(aTimeZoneMetaWrapper)
                        }
                        // A present but empty "timezones" array still gives Success, carrying an
                        // empty list.
                        return@withContext TimezoneListUiState.Success(timeZoneList)
                    }
                    // Reached only when "timezones" is missing or is not an array.
                    return@withContext TimezoneListUiState.Idle

                } else {
                    return@withContext TimezoneListUiState.Empty
                }
            }

        }
    }

    /**
     * viewMode defaults to the criteria_builder type. The two true flags are passed through to the
     * API as given.
     */
    suspend fun fetchFieldFilterCriteria(url: String, apiName: String, setOfFields: List<String>, setOfStatus: List<String>, viewMode: String = FieldsViewModeType.criteria_builder.toString()): FieldResponseMeta {
        return withContext(IO) {
            val response = apiHelper.fetchFieldFilterCriteria(url, viewMode, true, apiName, true)
            // Any non-200 code, an unsuccessful response or a null body gives Error with the
            // response message and code.
            if (response.code() != 200 || !response.isSuccessful || response.body() == null) {
                val errorMessage = response.message()
                return@withContext FieldResponseMeta.Error(errorMessage, response.code())

            } else {
                // The body is parsed inside the IO context, so malformed JSON throws JSONException
                // here rather than producing Error.
                return@withContext FieldResponseMeta.Success(fetchFieldMeta(response.body()!!.string(),
                    apiName, setOfFields, setOfStatus))
            }
        }
    }

    suspend fun getModuleMeta(url: String): Response<ResponseBody> {
        return withContext(IO) {
            apiHelper.getModuleMeta(url)
        }
    }


    /**
     * Splits the "fields" array into non-status and status metas, and a missing "fields" key gives
     * two empty lists. Each field goes into exactly one list, chosen by whether its ui_type is in
     * ALL_STATUS_UI_SET.
     */
    private fun fetchFieldMeta(fieldRes: String, moduleApiName: String, setOfFields: List<String>, setOfStatus: List<String>): Pair<List<SimpleFieldMeta>, List<StatusSimpleFieldMeta>> {

        val fieldJSONArray = JSONObject(fieldRes).optJSONArray("fields") ?: JSONArray()
        val fieldList = mutableListOf<SimpleFieldMeta>()

        val statusFieldList = mutableListOf<StatusSimpleFieldMeta>()

        for (index in 0 until fieldJSONArray.length()) {
            val aFieldJSONObj = JSONObject(fieldJSONArray[index].toString())
            val aFieldUiType = aFieldJSONObj.optInt("ui_type")
            val fieldId = aFieldJSONObj.optString("id")
            val fieldName = aFieldJSONObj.optString("api_name")

            getModuleApiName(aFieldJSONObj)

            // Status UI types are checked only when their api_name appears in setOfStatus. Other
            // fields are checked only when their api_name appears in setOfFields.
            val aFieldMeta = when(aFieldUiType) {
                in UiTypeSet.ALL_STATUS_UI_SET -> {
                    // Every field starts with an empty value. It is disabled only when it is the
                    // module's name key, as decided by defaultDisableKey.
                    StatusSimpleFieldMeta(
                        label = aFieldJSONObj.optString("field_label"),
                        id = fieldId,
                        uiType = aFieldUiType,
                        apiName = fieldName,
                        isSelected = getIsSelected(fieldName, setOfStatus),
                        value = TextFieldValueMeta(""),
                        enabled = !defaultDisableKey(fieldName, moduleApiName),
                        icon = getIcon(aFieldJSONObj, aFieldUiType)
                    )
                }
                else -> {
                    SimpleFieldMeta(
                        label = aFieldJSONObj.optString("field_label"),
                        id = fieldId,
                        uiType = aFieldUiType,
                        apiName = fieldName,
                        isSelected = getIsSelected(fieldName, setOfFields),
                        value = TextFieldValueMeta(""),
                        enabled = !defaultDisableKey(fieldName, moduleApiName),
                        icon =  getIcon(aFieldJSONObj, aFieldUiType)
                    )
                }
            }
            // This uses the same ui_type test as the when above, so each cast matches the type
            // that was built.
            if (aFieldUiType in UiTypeSet.ALL_STATUS_UI_SET) {
                statusFieldList.add(aFieldMeta as StatusSimpleFieldMeta)
            } else {
                fieldList.add(aFieldMeta as SimpleFieldMeta)
            }
        }

        return Pair(fieldList, statusFieldList)
    }

    /**
     * Only lookup, user-lookup, system user-lookup and multi-select lookup types carry an icon,
     * taken from ui_properties.icon. optString gives "" when the key is absent, and every other
     * type gets "".
     */
    private fun getIcon(aFieldJson: JSONObject, uiType: Int): String {
        return if(uiType in UiTypeSet.LOOKUP || uiType in UiTypeSet.USERLOOKUP_SYSTEM || uiType in UiTypeSet.USERLOOKUP|| uiType in UiTypeSet.MULTISELECTLOOKUP) {
            aFieldJson.optJSONObject("ui_properties")?.optString("icon") ?: ""
        } else ""
    }

    /**
     * An exact, case-sensitive list lookup, so an api_name that differs only in case is not
     * selected.
     */
    private fun getIsSelected(fieldApiName: String, fieldsMap: List<String>): Boolean {
        return fieldsMap.contains(fieldApiName)
    }

    /**
     * The name key is "name" for devices and assets, "entity_name" for alarms and "Name" for any
     * other module. For example, field "name" in module "devices" returns true and the field is
     * disabled, while "Name" in "devices" returns false.
     */
    private fun defaultDisableKey(fieldKey: String, moduleApiName: String): Boolean {
        return fieldKey == when (moduleApiName) {
            SupportedModuleApiNameEnum.devices.toString(), SupportedModuleApiNameEnum.assets.toString() -> "name"
            SupportedModuleApiNameEnum.alarms.toString() -> "entity_name"
            else -> "Name"
        }
    }


    private fun getModuleApiName(aFieldJson: JSONObject): String {
        return if(aFieldJson.optInt("ui_type") in UiTypeSet.SCHEDULED_KPI_DATAPOINT || aFieldJson.optInt("ui_type") in UiTypeSet.LAYOUT || aFieldJson.optInt("ui_type") in UiTypeSet.DATAPOINT_GROUP || aFieldJson.optInt("ui_type") in UiTypeSet.PARENT_ENTITY || aFieldJson.optInt("ui_type") in UiTypeSet.AUDIT_LOGS_PARENT_ENTITY) {
            aFieldJson.optJSONObject("module")?.optString("api_name") ?: ""
        } else aFieldJson.optJSONObject("lookup")?.optJSONObject("module")?.optString("api_name") ?: ""
    }

    /**
     * currentUser is force-unwrapped, so calling this with no signed-in user throws a
     * NullPointerException. The workspace type passed is always 1.
     */
    suspend fun getPortalInfo(): Response<ResponseBody> {
        return withContext(IO) {
            val iamoAuth2SDK = IAMOAuth2SDK.getInstance(IOTDelegate.applicationContext())

            val portalWorkSpaceType = 1
            val workSpaceUrlHelper = ApiController()
            val currentUser = iamoAuth2SDK.currentUser
            // Data-centre index for the user's location; unknown locations use 1
            val portalWorkSpaceUrl = workSpaceUrlHelper.getPortalWorkSpaceUrl(
                    portalWorkSpaceType, when (currentUser!!.location) {
                "eu" -> 2
                "in" -> 3
                "ca" -> 5
                "sa" -> 4
                "au" -> 6
                else -> 1
            }
            )
            apiHelper.getPortalInfo(portalWorkSpaceUrl, "application")
        }
    }

    /**
     * Reads the count at data.badgeCount.uns, keyed by the stored orgId. Only a successful 200
     * response with a body is parsed, and anything else gives Error with the code and message.
     */
    suspend fun getPNSBadgeCount(url: String): PNSBadgeCountState {
        return withContext(IO) {
            // The platform "android" and the type "UNS" are fixed arguments of the request.
            val response = apiHelper.getPNSBadgeCount(url, "android", "UNS")
            if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                val badgeJSON = JSONObject(response.body()!!.string())
                val snsDataJSON = badgeJSON.optJSONObject("data")
                val badgeMetaJSON = snsDataJSON?.optJSONObject("badgeCount")
                val badgeUNSJSON = badgeMetaJSON?.optJSONObject("uns")
                // The badge is read under "UNS@" plus the stored orgId, with an empty orgId when
                // none is stored.
                val userId = "UNS@"+Prefs.getString("orgId", "")
                // Any missing level on the path makes badgeValue null through the safe calls.
                var badgeValue = badgeUNSJSON?.optString(userId)
                // A null or empty value becomes "0". For example, with orgId "42" and no "UNS@42"
                // entry, Success("0") is returned.
                if (badgeValue.isNullOrEmpty()) {
                    badgeValue = "0"
                }
                return@withContext PNSBadgeCountState.Success(badgeValue)
            } else {
                return@withContext PNSBadgeCountState.Error(response.code(), response.message())
            }
        }
    }
}
