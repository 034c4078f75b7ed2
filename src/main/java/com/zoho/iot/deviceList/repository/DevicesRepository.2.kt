package com.zoho.iot.deviceList.repository

import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.models.commonModel.AllowedValueForFilter
import com.zoho.iot.models.records.ListFieldValueState
import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.networkutils.FilterMetaWrapper
import com.zoho.iot.networkutils.ResponseState
import com.zoho.iot.settings.FieldsViewModeType
import com.zoho.iot.utils.UiTypeSet
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * A single instance is shared app-wide, so this class keeps no per-request state. Each call works
 * only on its arguments.
 */
@Singleton
class DevicesRepository @Inject constructor(private val apiHelper: ApiInterface) {


    // Reads the allowed values for a field; the array key depends on the field's ui type.
    private fun getDynamicValues(
        uiType: Int,
        value: JSONObject,
        moduleApi: String,
        allowedValuesFilterKey: AllowedValueKeyMeta?
    ): ListFieldValueState.AllowedValueList {
        return when {
            // The first matching branch wins, so a ui type found in several sets takes the
            // earliest branch. Only LAYOUT and USERLOOKUP read a fixed key. Every other branch,
            // including else, reads the array named by moduleApi. For example, moduleApi "devices"
            // reads value["devices"].
            uiType in UiTypeSet.STATUS || uiType in UiTypeSet.PARENT_ENTITY || uiType in UiTypeSet.KIND || uiType in UiTypeSet.ALARM_CATEGORY ||
                    uiType in UiTypeSet.PACKET_HANDLERS || uiType in UiTypeSet.AUDIT_LOGS_PARENT_ENTITY ||
                    uiType in UiTypeSet.CUSTION_FUNCTION_CATEGORY || uiType in UiTypeSet.CUSTION_FUNCTION_LANGUAGE ||
                    uiType in UiTypeSet.PRIVATE_DATA_TYPE || uiType in UiTypeSet.ME_MODULE ||
                    uiType in UiTypeSet.PROFILE
                    || uiType in UiTypeSet.USER_RULES
                    || uiType in UiTypeSet.PROFILE_LIST
                    || uiType in UiTypeSet.MULTI_TOGGLE || uiType in UiTypeSet.DATAPOINT_GROUP
            -> {
                // If the key is missing or does not hold an array, the result is an empty list
                // rather than an error.
                val data = value.optJSONArray(moduleApi) ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    // Each element must be a JSON object. Any other element turns into the text
                    // "null", and the JSONObject constructor rejects that with a JSONException,
                    // which ends the whole call. Re-parsing the text also gives a separate copy of
                    // the element.
                    val optObject = data.optJSONObject(i).toString()
                    val obj = JSONObject(optObject)

                    // Missing label or key properties become empty strings, so an entry is still
                    // added with blank text.
                    val label = obj.optString(allowedValuesFilterKey?.propLabel)
                    // From here to the end of the loop, `value` is this string, not the response
                    // object. The array was already read above, so any later use of the response
                    // inside the loop needs a different name.
                    val value = obj.optString(allowedValuesFilterKey?.propKey)
                    val id = obj.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }

            // Layouts are read from the fixed "models" array, whatever moduleApi is.
            uiType in UiTypeSet.LAYOUT -> {
                val data = value.optJSONArray("models") ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    val obj = JSONObject(optObject)

                    val label = obj.optString(allowedValuesFilterKey?.propLabel)
                    val value = obj.optString(allowedValuesFilterKey?.propKey)
                    val id = obj.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }
            uiType in UiTypeSet.SCHEDULED_KPI_DATAPOINT -> {
                val data = value.optJSONArray(moduleApi) ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    val obj = JSONObject(optObject)

                    val label = obj.optString(allowedValuesFilterKey?.propLabel)
                    val value = obj.optString(allowedValuesFilterKey?.propKey)
                    val id = obj.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }

            uiType in UiTypeSet.CONNECTION_STATUS || uiType in UiTypeSet.WORK_ORDER_STATUS || uiType in UiTypeSet.NON_MODULE_STATUS -> {
                val data = value.optJSONArray(moduleApi) ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    val obj = JSONObject(optObject)

                    val label = obj.optString(allowedValuesFilterKey?.propLabel)
                    val value = obj.optString(allowedValuesFilterKey?.propKey)
                    val id = obj.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }

            uiType in UiTypeSet.LOCALE_DETAILS -> {
                val data = value.optJSONArray(moduleApi) ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    val obj = JSONObject(optObject)

                    val label = obj.optString(allowedValuesFilterKey?.propLabel)
                    val value = obj.optString(allowedValuesFilterKey?.propKey)
                    val id = obj.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }

            uiType in UiTypeSet.SELECT || uiType in UiTypeSet.MULTISELECT -> {
                val data = value.optJSONArray(moduleApi) ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    val obj = JSONObject(optObject)

                    val label = obj.optString(allowedValuesFilterKey?.propLabel)
                    val value = obj.optString(allowedValuesFilterKey?.propKey)
                    val id = obj.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }

            uiType in UiTypeSet.LOOKUP || uiType in UiTypeSet.MULTISELECTLOOKUP || uiType in UiTypeSet.BUSINESS_CARD_LOCATED_AT -> {
                val data = value.optJSONArray(moduleApi) ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    val obj = JSONObject(optObject)

                    val label = obj.optString(allowedValuesFilterKey?.propLabel)
                    val value = obj.optString(allowedValuesFilterKey?.propKey)
                    val id = obj.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }

            // User lookups are read from the fixed "users" array, whatever moduleApi is.
            uiType in UiTypeSet.USERLOOKUP -> {
                val data = value.optJSONArray("users") ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    val obj = JSONObject(optObject)

                    val label = obj.optString(allowedValuesFilterKey?.propLabel)
                    val value = obj.optString(allowedValuesFilterKey?.propKey)
                    val id = obj.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }

            else -> {
                val data = value.optJSONArray(moduleApi) ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    val obj = JSONObject(optObject)

                    val label = obj.optString(allowedValuesFilterKey?.propLabel)
                    val value = obj.optString(allowedValuesFilterKey?.propKey)
                    val id = obj.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }
        }
    }

    /**
     * viewmode defaults to the criteria-builder mode. Pass another FieldsViewModeType string to
     * request a different view.
     */
    suspend fun fetchFieldFilterCriteria(
        url: String,
        cvId: String,
        apiName: String,
        viewmode: String = FieldsViewModeType.criteria_builder.toString()
    ): ResponseState = withContext(Dispatchers.IO) {
        val filterResponse = apiHelper.fetchFieldFilterCriteria(
            url = url,
            viewmode = viewmode,
            visiblefilteronly = true,
            apiName = apiName,
            cvId = cvId
        )
        // Only a 200 counts as success, so other 2xx codes such as 201 or 204 go to the Error
        // branch even though isSuccessful is true. The null check on body() lets the `!!` below
        // pass.
        return@withContext if (filterResponse.code() == 200 && filterResponse.isSuccessful && filterResponse.body() != null) {
            // A response body can be read only once. string() consumes it here, so the Error
            // branch must not rely on this body, and nothing else may read it afterwards.
            val fieldMetaResultWithMap = fetchFieldMeta(filterResponse.body()?.string()!!)
            ResponseState.Success(
                FilterMetaWrapper(
                    fieldMetaResultWithMap.first,
                    fieldMetaResultWithMap.second
                )
            )
        } else {
            // The raw response is passed on so the caller can inspect the status code and error
            // body.
            ResponseState.Error(filterResponse)
        }
    }

}
