package com.zoho.iot.deviceList.repository

import com.pixplicity.easyprefs.library.Prefs
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.iot.IOTDelegate
import com.zoho.iot.models.bottomBarModels.PNSBadgeCountState
import com.zoho.iot.models.records.ComparatorMeta
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.utils.ApiController
import com.zoho.iot.utils.ComparatorPair
import com.zoho.iot.utils.Log
import com.zoho.iot.utils.OperattorKey
import com.zoho.iot.utils.UiTypeSet
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

@Singleton
class DevicesRepository @Inject constructor(
    internal val apiHelper: ApiInterface
) {

    /**
     * Builds the comparator choices offered for one filter field. Each list keeps its source
     * order, and only its first entry gets true as the ComparatorMeta flag.
     */
    private fun getFilterFieldComparator(aFieldJson: JSONObject): List<ComparatorMeta> {
        val comparatorList = mutableListOf<ComparatorMeta>()
        val aFieldUiType: Int = aFieldJson.optInt("ui_type")
        val allowedValues = aFieldJson.optJSONArray("allowed_values")
        val valueList = aFieldJson.optJSONArray("pick_list_values")
        // Branch order decides the result: a ui type listed in several branches is handled by the
        // first one that matches. A missing "ui_type" reads as 0 and ends in the STRING list
        // unless a branch claims 0.
        when {
            UiTypeSet.CHECKBOX.contains(aFieldUiType) || UiTypeSet.TOGGLE.contains(aFieldUiType) -> {
                ComparatorPair.CHECKBOX.forEachIndexed { index, pair ->
                    comparatorList.add(ComparatorMeta(index == 0, pair))
                }
                return comparatorList
            }
            // A non-empty "allowed_values" or "pick_list_values" puts any field not caught as
            // checkbox or toggle here, even a MULTISELECT, TAG, DATE or number field.
            UiTypeSet.STATUS.contains(aFieldUiType) ||
                    UiTypeSet.CONNECTION_STATUS.contains(aFieldUiType) ||
                    UiTypeSet.ME_MODULE.contains(aFieldUiType) ||
                    UiTypeSet.ALARM_CATEGORY.contains(aFieldUiType) ||
                    UiTypeSet.PARENT_ENTITY.contains(aFieldUiType) ||
                    UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(aFieldUiType) ||
                    UiTypeSet.PROFILE.contains(aFieldUiType) ||
                    UiTypeSet.KIND.contains(aFieldUiType) ||
                    UiTypeSet.USER_RULES.contains(aFieldUiType) ||
                    UiTypeSet.PROFILE_LIST.contains(aFieldUiType) ||
                    UiTypeSet.DEVICE_TYPE.contains(aFieldUiType) ||
                    UiTypeSet.LOOKUP.contains(aFieldUiType) ||
                    UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(aFieldUiType) ||
                    UiTypeSet.CUSTION_FUNCTION_CATEGORY.contains(aFieldUiType) ||
                    UiTypeSet.CUSTION_FUNCTION_LANGUAGE.contains(aFieldUiType) ||
                    UiTypeSet.LOCALE_DETAILS.contains(aFieldUiType) ||
                    UiTypeSet.LAYOUT.contains(aFieldUiType) ||
                    UiTypeSet.SELECT.contains(aFieldUiType) ||
                    UiTypeSet.USERLOOKUP.contains(aFieldUiType) ||
                    (allowedValues?.length() ?: 0) != 0 || (valueList?.length() ?: 0) != 0 -> {
                ComparatorPair.BOOLEAN.forEachIndexed { index, pair ->
                    comparatorList.add(ComparatorMeta(index == 0, pair))
                }
                return comparatorList
            }
            UiTypeSet.MULTISELECT.contains(aFieldUiType) -> {
                ComparatorPair.MULTISELECT.forEachIndexed { index, pair ->
                    comparatorList.add(ComparatorMeta(index == 0, pair))
                }
                return comparatorList
            }
            UiTypeSet.TAG.contains(aFieldUiType) -> {
                ComparatorPair.TAG.forEachIndexed { index, pair ->
                    comparatorList.add(ComparatorMeta(index == 0, pair))
                }
                return comparatorList
            }
            UiTypeSet.DATE.contains(aFieldUiType) -> {
                filterTmrwConditionsFromConditionList(ComparatorPair.DATE, aFieldJson).forEachIndexed { index, pair ->
                    comparatorList.add(ComparatorMeta(index == 0, pair))
                }
                return comparatorList
            }

            UiTypeSet.DATETIME.contains(aFieldUiType) ||
                    UiTypeSet.STATUS_UPDATE_TIME_STRING.contains(aFieldUiType) -> {
                filterTmrwConditionsFromConditionList(ComparatorPair.DATETIME, aFieldJson).forEachIndexed { index, pair ->
                    comparatorList.add(ComparatorMeta(index == 0, pair))
                }
                return comparatorList
            }

            UiTypeSet.TIME.contains(aFieldUiType) -> {
                ComparatorPair.TIME.forEachIndexed { index, pair ->
                    comparatorList.add(ComparatorMeta(index == 0, pair))
                }
                return comparatorList
            }


            UiTypeSet.INPUT.contains(aFieldUiType) ||
                    UiTypeSet.TEXTAREA.contains(aFieldUiType) ||
                    UiTypeSet.DATETIME.contains(aFieldUiType) ||
                    UiTypeSet.DATE.contains(aFieldUiType) ||
                    UiTypeSet.ME_MODULE.contains(aFieldUiType) ||
                    UiTypeSet.ME_ENTITY.contains(aFieldUiType) ||
                    UiTypeSet.DECIMAL.contains(aFieldUiType) ||
                    UiTypeSet.INTEGER.contains(aFieldUiType) ||
                    UiTypeSet.NUMBERS.contains(aFieldUiType) -> {

                when {
                    UiTypeSet.DECIMAL.contains(aFieldUiType) || UiTypeSet.INTEGER.contains(
                        aFieldUiType
                    ) || UiTypeSet.NUMBERS.contains(aFieldUiType) -> {
                        ComparatorPair.NUMBER.forEachIndexed { index, pair ->
                            comparatorList.add(ComparatorMeta(index == 0, pair))
                        }
                        return comparatorList
                    }
                    else -> {
                        ComparatorPair.STRING.forEachIndexed { index, pair ->
                            comparatorList.add(ComparatorMeta(index == 0, pair))
                        }
                        return comparatorList
                    }
                }
            }
            else -> {
                ComparatorPair.STRING.forEachIndexed { index, pair ->
                    comparatorList.add(ComparatorMeta(index == 0, pair))
                }
                return comparatorList
            }
        }
    }

    // Read-only fields offer no "tomorrow" based conditions.
    private fun filterTmrwConditionsFromConditionList(condition: Array<Pair<String, String>>, aFieldJson : JSONObject) : Array<Pair<String, String>> {
        var tConditionList = condition
        // optBoolean gives false when "read_only" is absent, so such fields keep the full list.
        if(aFieldJson.optBoolean("read_only")) {
            val tCompList = arrayListOf<Pair<String, String>>()
            condition.forEach {
                if (!(it.second == OperattorKey.tomorrow || it.second == OperattorKey.startingTomorrow)) {
                    tCompList.add(it)
                }
            }
            // Kept pairs stay in their original order, so the first of them still gets true as the
            // ComparatorMeta flag.
            tConditionList = tCompList.toTypedArray()
        }
        // When the field is not read-only this is the same array that was passed in.
        return tConditionList
    }

    suspend fun getPNSBadgeCount(url:String) : PNSBadgeCountState {
        return withContext(Dispatchers.IO){
            val response = apiHelper.getPNSBadgeCount(aURL = url, aClientType = "android", aCategoryType = "UNS" )
            Log.e("reportCode", "--- report response code " + response.code() + " -- ")
            // isSuccessful alone accepts any 2xx. Any other 2xx code or a null body ends as Error
            // with that code.
            return@withContext if (response.isSuccessful && response.code() == 200 && response.body() != null) {

                // string() consumes the body, so it can be read once. Malformed JSON makes the
                // JSONObject constructor throw out of this function.
                val jsonObject = response.body()?.let { JSONObject(it.string()) }
                val data: JSONObject? = jsonObject?.optJSONObject("data")
                val badgeCount: JSONObject? = data?.optJSONObject("badgeCount")
                val uns: JSONObject? = badgeCount?.optJSONObject("uns")
                // The count is keyed per org as "UNS@<orgId>" under data.badgeCount.uns.
                val orgId = Prefs.getString("orgId","")
                val badgeCountValue = uns?.optString("UNS@$orgId")
                // optString gives "" for a missing key, so an absent count is Empty, not Error.
                if(!badgeCountValue.isNullOrEmpty()) PNSBadgeCountState.Success(badgeCountValue)
                else PNSBadgeCountState.Empty

            } else {
                PNSBadgeCountState.Error(response.code(),response.message())
            }
        }
    }

    suspend fun getPortalInfo(): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            val currentUser = IAMOAuth2SDK.getInstance(IOTDelegate.applicationContext()).currentUser
            // Throws if no account is signed in; callers must only run this after sign-in.
            val location: String? = currentUser!!.location
            // Data centre of the signed-in account; unknown regions fall back to the default one.
            val locationCode = when (location) {
                "eu" -> 2
                "in" -> 3
                "us" -> 1
                "sa" -> 4
                "ca" -> 5
                "au" -> 6
                else -> 1
            }
            // The same workspace URL serves both portal and application info; only the second
            // argument of getPortalInfo differs.
            val portalUrl = ApiController().getPortalWorkSpaceUrl(
                1,
                locationCode
            )

            val portalInfoResponseString =
                apiHelper.getPortalInfo(
                    portalUrl,
                    "portal"
                )

            portalInfoResponseString
        }
    }

    /**
     * Same request as getPortalInfo but asks for "application" info.
     */
    suspend fun getApplicationInfo(): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            val currentUser = IAMOAuth2SDK.getInstance(IOTDelegate.applicationContext()).currentUser
            val location: String? = currentUser!!.location
            // Must stay in step with the region mapping in getPortalInfo so both calls reach the
            // same data centre.
            val locationCode = when (location) {
                "eu" -> 2
                "in" -> 3
                "us" -> 1
                "sa" -> 4
                "ca" -> 5
                "au" -> 6
                else -> 1
            }
            val portalUrl = ApiController().getPortalWorkSpaceUrl(
                1,
                locationCode
            )
            apiHelper.getPortalInfo(
                portalUrl,
                "application"
            )

        }
    }

}
