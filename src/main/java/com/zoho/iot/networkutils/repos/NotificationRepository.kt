/*
 * Implements the notification repository on top of ApiInterface. Most methods pass the URL and
 * JSON body straight to the matching endpoint and return the raw Retrofit response, some after
 * switching to the IO dispatcher. The badge count and notification list calls instead read the
 * body with org.json and turn it into a state object: Success, or Error carrying the HTTP code and
 * message, and for the list also Empty. The list parser walks data.notifications.ntfnlist and
 * builds one NotificationsMeta per accepted entry, using Gson and getAddonPropsBasedOnFeedType. It
 * returns the server's morekey so the caller can ask for the next page with it.
 */
package com.zoho.iot.networkutils.repos

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.moremenuitems.PNSBadgeCountState
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.notification.ActionType
import com.zoho.iot.notification.AddnProps
import com.zoho.iot.notification.ApIotData
import com.zoho.iot.notification.CustomActions
import com.zoho.iot.notification.Icon
import com.zoho.iot.notification.NotificationFetchType
import com.zoho.iot.notification.NotificationResponseState
import com.zoho.iot.notification.NotificationsMeta
import com.zoho.iot.notification.data.model.NotificationBadgeReset
import com.zoho.iot.utils.Log
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

/**
 * Every network call goes through the injected apiInterface. The class keeps no other state, so
 * its methods can be called in any order.
 */
class NotificationRepository @Inject constructor(var apiInterface: ApiInterface): NotificationRepo {


    override suspend fun getPnsInstallationID(url: String): Response<ResponseBody> {
        return apiInterface.getPnsInstallationID(
            url)
    }

    override suspend fun fcmRegisterAndUnRegisterCall(
        url: String,
        data: JsonObject
    ): Response<ResponseBody> {
      return apiInterface.fcmRegisterAndUnRegisterCall(url, data)
    }

    override suspend fun deRegisterPN(
        url: String,
        data: JsonObject
    ): Response<ResponseBody> {
        return apiInterface.deRegisterPNS(url,data)
    }

    /**
     * Uses the same endpoint as fcmRegisterAndUnRegisterCall, so registering here behaves exactly
     * like calling that method.
     */
    override suspend fun registerPN(url: String, data: JsonObject): Response<ResponseBody> {
        return apiInterface.fcmRegisterAndUnRegisterCall(url,data)

    }

    override suspend fun pnsBadgeCount(url: String): PNSBadgeCountState {
         // Runs on the IO dispatcher because reading the body with string() and parsing it both
         // happen inside this block.
         return withContext(Dispatchers.IO) {
            val response =
                apiInterface.getPNSBadgeCount(url, "android", "UNS")
            if (response.isSuccessful &&
                response.code() == 200 &&
                response.body() != null
            ) {
                // string() consumes the response body, so the body can be read only once per
                // response.
                val jsonObject = JSONObject(response.body()!!.string())
                val jsonArray = jsonObject.optJSONObject("data")
                val badgeCountObject = jsonArray?.optJSONObject("badgeCount")
                var uns: String?
                val orgID = "UNS@${Prefs.getString("orgId", "")}"
                // If any level of the chain is missing, the result is null. If only the key is
                // missing, optString returns an empty string.
                uns = badgeCountObject?.optJSONObject("uns")?.optString(orgID)
                // Both a null and an empty count become "0", so Success always carries a non-empty
                // string.
                if ((uns == null) || uns.isEmpty()) {
                    uns = "0"
                }
                PNSBadgeCountState.Success(uns)
            } else {
                // Any non-200 status or null body is reported as Error with the status code and
                // message rather than thrown.
                PNSBadgeCountState.Error(response.code(), response.message())
            }
        }
    }

    override suspend fun pnsBadgeCountReset(
        url: String,
        data: JsonObject
    ): Response<ResponseBody> = apiInterface.pnsBadgeCountReset(url,data)

    override suspend fun markUserNotificationRead(
        url: String,
        data: JsonObject
    ): Response<ResponseBody> = withContext(Dispatchers.IO){
        apiInterface.markUserNotificationRead(url, data)
    }

    override suspend fun flagStatusUpdate(
        url: String,
        data: JsonObject
    ): Response<ResponseBody> =  apiInterface.flagStatusUpdate(url,data)

    override suspend fun getNotificationList(
        url: String,
        moreKey: String?,
        notificationFetchType: NotificationFetchType,
    ): NotificationResponseState {
        val pnsListData  = arrayListOf<NotificationsMeta>()
        return withContext(Dispatchers.IO) {
            // With no continuation key, the first page is requested without it. Either way the
            // page size is fixed at 10 and the fetch type is sent by its enum name.
            val response = if (!moreKey.isNullOrEmpty()) {
                apiInterface.getNotificationList(
                    url, "android", "UNS", 10, notificationFetchType.name, moreKey,
                )
            } else {
                apiInterface.getNotificationList(url, "android", "UNS", 10, notificationFetchType.name,
                )
            }

            if (response.code() == 200 &&
                response.isSuccessful &&
                response.body() != null
            ) {
                val jsonObject = JSONObject(response.body()!!.string())
                val jsonArray = jsonObject.optJSONObject("data")
                val notifications = jsonArray?.optJSONObject("notifications")
                val ntfnlist = notifications?.optJSONArray("ntfnlist")
                // This shadows the moreKey parameter. optString gives an empty string when morekey
                // is absent, which later marks the last page.
                val moreKey = notifications?.optString("morekey")

                // Empty is returned only when ntfnlist is missing or has zero entries. If entries
                // exist but the ap_iot_data check below skips them all, the result is Success with
                // an empty list.
                if (ntfnlist == null || (ntfnlist.length() == 0)) {
                    return@withContext NotificationResponseState.Empty
                } else {

                    for (i in 0 until ntfnlist.length()) {

                        // Each entry is converted to a string and parsed again so it can be read
                        // as its own JSONObject.
                        val responseStr = ntfnlist[i].toString()
                        val jsonResponse = JSONObject(responseStr)
                        val apIotDataJson_String = jsonResponse.optString("ap_iot_data")
                        // This parses ap_iot_data as JSON before the type check. An absent or
                        // non-JSON value makes JSONObject throw JSONException, which leaves the
                        // whole call. record_info is used only in the log line below.
                        val record_info = JSONObject(apIotDataJson_String).optJSONObject("record_info")

                        // optJSONObject returns null when the value is stored as a string, so this
                        // is non-null only for an embedded object.
                        val apIotDataJson = jsonResponse.optJSONObject("ap_iot_data")

                            // Only entries whose ap_iot_data is a string (not a JSON object) are listed
                            if (apIotDataJson == null) {
                                val apIotData = Gson().fromJson(apIotDataJson_String, ApIotData::class.java)
                                Log.e("notificationNavigation", " record info"+record_info)
                                val title = apIotData.title
                                val type = jsonResponse.optString("type")
                                // The same string is parsed again here so that
                                // getAddonPropsBasedOnFeedType can read addn_props from a
                                // JSONObject.
                                val apIotDataJson = JSONObject(jsonResponse.optString("ap_iot_data"))
                                val addonProps = getAddonPropsBasedOnFeedType(apIotDataJson, type)
                                // Falls back to content when message is null or empty. For
                                // example, message "" with content "Door open" yields "Door open".
                                val message = if (apIotData.message.isNullOrEmpty()) {
                                    apIotData.content
                                } else {
                                    apIotData.message
                                }
                                val userInfo    = apIotData.user_info
                                val recordInfo  =  apIotData.record_info
                                val app_info    =  apIotData.app_info
                                // This is true only when the field's text is exactly "true". A
                                // boolean true also converts to "true", while any other value or a
                                // missing field gives false.
                                val isRead      : Boolean = jsonResponse.optString("isread") == "true"
                                val moduleType  : String =  jsonResponse.optString("type") ?: ""
                                val timeInMS    : String = jsonResponse.optString("time") ?: ""
                                val sKey        : String  =  jsonResponse.optString("skey") ?: ""
                                val fdk         : String = jsonResponse.optString("Feed.fdk") ?: ""
                                val skey_flag         : String = jsonResponse.optString("skey") ?: ""
                                val pnsData = NotificationsMeta(
                                    addOnProps = addonProps,
                                    title = title,
                                    message = message,
                                    userInfo = userInfo,
                                    recordInfo =recordInfo,
                                    appInfo  =  app_info,
                                    isRead = isRead,
                                    type = moduleType,
                                    time = timeInMS,
                                    sKey = sKey,
                                    fdk = fdk,
                                    isExpanded = false,
                                    id = skey_flag
                                )
                                 pnsListData.add(pnsData)

                            }
                    }
                    // An empty morekey ends paging with hasMore false and an empty key. Any other
                    // value, for example "abc", returns hasMore true with "abc" for the next
                    // request.
                    return@withContext if (moreKey.isNullOrEmpty()) {
                        NotificationResponseState.Success(pnsListData, false, "")
                    } else {
                        NotificationResponseState.Success(pnsListData, true, moreKey)
                    }
                }
            } else {
                NotificationResponseState.Error(response.code(), response.message())
            }
        }
    }

    override suspend fun markPNSAsRead(
        url: String,
        data: JsonObject
    ): Response<ResponseBody> {
        // Sends the fixed "UNS" and "android" arguments along with the caller's body on the IO
        // dispatcher.
        return withContext(Dispatchers.IO) {
            apiInterface.markPNSAsRead(
                url,
                "UNS",
                "android",
                data
            )
        }

    }
     override suspend fun resetBadgeCount(
        url: String
    ): Response<NotificationBadgeReset> {
        // Unlike the other calls, the response is typed as NotificationBadgeReset, so Retrofit's
        // converter parses the body.
        return withContext(Dispatchers.IO) {
            apiInterface.getPNSBadgeReset(
                url,
                "android",
                "UNS"
            )
        }

    }

    //Generate addon props based on module Type
    internal fun getAddonPropsBasedOnFeedType(apIotDataJson: JSONObject, type: String): AddnProps {
        // When addn_props is absent, returns a default with no action types, value false, and an
        // icon with empty colour code and name.
        val additionalProperties =
            apIotDataJson.optJSONObject("addn_props") ?: return AddnProps(
                CustomActions(
                    emptyList(),
                    false
                ), Icon("", "")
            )
        val customActions = additionalProperties.optJSONObject("custom_actions")
        val actionTypes : JSONArray? = customActions?.optJSONArray("action_types")
        // Both branches build the icon the same way, with empty strings for missing fields. Only
        // the custom actions differ.
        return if (customActions != null) {
            val addnProps = AddnProps(
                CustomActions(
                    action_types = getActionType(actionTypes),
                    value = customActions.optBoolean("value")
                ),
                icon = Icon(
                    color_code = additionalProperties.optJSONObject("icon")?.optString("color_code")
                        ?: "",
                    name = additionalProperties.optJSONObject("icon")?.optString("name") ?: ""
                )
            )
             addnProps
        } else {
            // Without custom_actions the entry still gets its icon, but with no action types and
            // value false.
            Log.e("addOnAlarm", "--custom action not null "+customActions)
            val addnProps = AddnProps(
                CustomActions(
                    action_types = emptyList(),
                    value = false
                ),
                icon = Icon(
                    color_code = additionalProperties.optJSONObject("icon")?.optString("color_code")
                        ?: "",
                    name = additionalProperties.optJSONObject("icon")?.optString("name") ?: ""
                )
            )
         addnProps
        }
    }

    //Parse each entry of the action type array into an ActionType
    private fun getActionType(actionTypeArr: JSONArray?): List<ActionType> {
        // A missing action_types array gives an empty list instead of failing.
        if (actionTypeArr == null) return emptyList()
        val list = mutableListOf<ActionType>()
        for (i in 0 until actionTypeArr.length()) {
            // Each element is converted to text and mapped onto ActionType by Gson. The order of
            // the array is kept in the returned list.
            val actionType =
                Gson().fromJson(actionTypeArr[i].toString(), ActionType::class.java)
            list.add(actionType)
        }
        return list
    }

}
