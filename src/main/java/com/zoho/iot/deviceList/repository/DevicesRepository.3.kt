package com.zoho.iot.deviceList.repository

import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.models.commonModel.Field
import com.zoho.iot.models.commonModel.UiProperties
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.networkutils.FilterMetaWrapper
import com.zoho.iot.networkutils.ResponseState
import com.zoho.iot.utils.UiTypeSet
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

@Singleton
class DevicesRepository @Inject constructor(
    private val apiHelper: ApiInterface,
) {

    suspend fun fetchFieldFilterCriteria(
        url: String,
        apiName: String,
        viewmode: String
    ): ResponseState {
        // The blocking network call and the body read both run on the IO dispatcher, so callers
        // may invoke this from the main thread.
        return withContext(Dispatchers.IO) {
            val response = apiHelper.fetchFieldFilterCriteria(url, viewmode, true, apiName)
            // Only HTTP 200 counts as success. Other 2xx codes such as 204 are returned as Error.
            if (response.code() == 200 && response.isSuccessful && response.body() != null) {
                // The body can be read only once, so it is read here and nowhere else. Malformed
                // JSON throws JSONException to the caller.
                val fieldObject = fetchFieldMeta(response.body()!!.string())
                ResponseState.Success(
                    FilterMetaWrapper(fieldObject.first, fieldObject.second)
                )
            } else {
                ResponseState.Error(response)
            }
        }
    }


    fun getIcon(aField: Field): String {
        val ui_type: Int = aField.ui_type
        val ui_prop: UiProperties = aField.ui_properties
        return if (UiTypeSet.LOOKUP.contains(ui_type) ||
            UiTypeSet.USERLOOKUP_SYSTEM.contains(ui_type) ||
            UiTypeSet.USERLOOKUP.contains(ui_type) ||
            UiTypeSet.MULTISELECTLOOKUP.contains(ui_type)
        ) {
            ui_prop.icon ?: ""
        } else ui_prop.icon ?: ""
    }

    fun getIcon(aFieldJson: JSONObject, uiType: Int): String {
        // If "ui_properties" is absent, the result is an empty string.
        val uiProp: JSONObject? = aFieldJson.optJSONObject("ui_properties")
        return if (UiTypeSet.LOOKUP.contains(uiType) ||
            UiTypeSet.USERLOOKUP_SYSTEM.contains(uiType) ||
            UiTypeSet.USERLOOKUP.contains(uiType) || UiTypeSet.MULTISELECTLOOKUP.contains(uiType)
        ) {
            uiProp?.optString("icon") ?: ""
        } else uiProp?.optString("icon") ?: ""
    }

    private fun fetchFieldMeta(fieldRes: String): Pair<List<FieldMeta>, Map<String, AllowedValueKeyMeta>> {
        val localFilterFieldsList = arrayListOf<FieldMeta>()
        val allowedValueKeyMap =
            mutableMapOf<String, AllowedValueKeyMeta>()
        // If the "fields" array is missing, the result is an empty list and map instead of an
        // error.
        val fieldArr = JSONObject(fieldRes).optJSONArray("fields") ?: JSONArray()
        buildFields(fieldArr, allowedValueKeyMap, localFilterFieldsList)
        return Pair(localFilterFieldsList, allowedValueKeyMap)
    }

}
