package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.getFormattedFromJSONObject
import com.zoho.iot.deviceList.getGeoLocation
import com.zoho.iot.deviceList.getIntegerValue
import com.zoho.iot.deviceList.getMillsInGmtFromJson
import com.zoho.iot.deviceList.getNameFromJSONObject
import com.zoho.iot.deviceList.getValueForText
import com.zoho.iot.deviceList.getValueFromJSONObject
import com.zoho.iot.deviceList.views.compose_views.recordlist.getCategoryName
import com.zoho.iot.deviceList.views.compose_views.recordlist.getStateName
import com.zoho.iot.models.DeviceType
import com.zoho.iot.models.records.LayoutRules
import com.zoho.iot.models.records.MeRelatedData
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class DeviceDetailsViewModel :
    BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    private lateinit var moduleMetaMap: Map<String, Map<String, Any>>


    /**
     * Values from a list are compared by their first element only, so an empty list throws here.
     */
    fun getComparingValue(ui_type: Int, value: Any): String {
        val rawValue = when (value) {
            is ArrayList<*> -> {
                val first = value[0]
                when (first) {
                    is String, is Int, is Boolean, is Double -> first.toString()
                    is Map<*, *> -> {
                        val m = first
                        val raw = extractRawValueString(m) ?: m.toString()
                        // An empty raw value still goes through the UI-type mapping used for
                        // record values, so both sides of a rule comparison are shaped the same
                        // way.
                        if (raw.isEmpty()) getFieldValueBasedOnUiType(ui_type, raw).toString()
                        else raw.toString()
                    }
                    else -> {
                        try {
                            // Elements that are neither primitives nor maps are tried as JSON text
                            // and mapped by UI type.
                            val json = JSONObject(first.toString())
                            getFieldValueBasedOnUiType(ui_type, json.toString()).toString()
                        } catch (e: Exception) {
                            ((value[0] as Map<*, *>)["display_value"] as String?).toString()
                        }
                    }
                }
            }
            else -> {
                val raw = extractRawValueString(value) ?: value.toString()
                if (raw.isEmpty()) getFieldValueBasedOnUiType(ui_type, raw).toString()
                else raw.toString()
            }
        }
        // Every path ends here, so datetime values are always cut to their date part before
        // comparison.
        return formatRuleValueForComparison(ui_type, rawValue)
    }

    // Datetime values (UI type 333) are compared by their date part only.
    private fun formatRuleValueForComparison(uiType: Int, rawValue: String) = try {
        // Only values containing "T" are cut; a value like "yyyy-MM-dd" passes through unchanged.
        if (uiType == 333 && rawValue.contains("T")) {
            rawValue.substringBefore("T")
        } else {
            rawValue
        }
    } catch (_: Exception) {
        rawValue
    }


    fun callMeRelationApi(relation: MeRelatedData, isForRefresh: Boolean = false) {
        // Module metadata is looked up by the relation's api_name first and by its module name
        // only when that key is absent; moduleMetaMap must be set before this call.
        val api_name = if (moduleMetaMap.containsKey(relation.api_name)) {
            moduleMetaMap[relation.api_name]
        } else {
            moduleMetaMap[relation.moduleName]
        }
        val moduleMeta = JSONObject(api_name.toString())
        // The relation map is read from state before launching, so the coroutine works on the
        // state as it was at call time.
        val relationMap = uiState.value.meRelatedListUiState.relationMap
        val relatedDataMap = mutableMapOf<String, Any>()
        viewModelScope.launch {
            callMeRelationApiCoroutine(
                relation,
                isForRefresh,
                moduleMeta,
                relationMap,
                relatedDataMap
            )
        }
    }

    /**
     * Returns condition field id to mapped record value, and shown field id to all criteria that
     * show it. Section and subform criteria are added to actionSection in place.
     */
    private fun getPrimaryFieldExistingValuedMap(
        layoutRulesJsonArr: JSONArray,
        recordDataJson: JSONObject,
        actionSection: MutableMap<String, MutableList<LayoutRules.Criteria>>
    ): Pair<Map<String, String>, Map<String, List<LayoutRules.Criteria>>> {
        val domainNameFieldValueMap = mutableMapOf<String, String>()
        val mapFields = mutableMapOf<String, MutableList<LayoutRules.Criteria>>()

        val conditionMap = mutableMapOf<String, String>()
        for (i in 0 until layoutRulesJsonArr.length()) {
            val layoutRulesObj = JSONObject(layoutRulesJsonArr[i].toString())
            val data =
                Gson().fromJson(layoutRulesObj.toString(), LayoutRules.LayoutRulesItem::class.java)
            for (query in data.queries) {
                // Map condition field ID to value
                val conditions = query.criteria.conditions
                // Conditions are turned back into JSON so their keys can be walked; each entry
                // must hold a "field" object, or the !! below throws.
                val jsonElement = Gson().toJson(conditions)
                val layoutCriJson = JSONObject(jsonElement.toString())
                for (key in layoutCriJson.keys()) {
                    val dataJson = layoutCriJson.optJSONObject(key)
                    val mapFieldJson = dataJson?.optJSONObject("field")
                    val fieldUiType = mapFieldJson?.optInt("ui_type")!!
                    // A field missing from the record gives null, which becomes the string "null"
                    // handled by the UI-type mapping.
                    val fieldValueObj =
                        recordDataJson.opt(mapFieldJson.optString("api_name"))
                    val fieldValue = getFieldValueBasedOnUiType(
                        fieldUiType,
                        fieldValueObj.toString()
                    )
                    // Keyed by field id, so a later condition on the same field replaces the
                    // earlier value.
                    conditionMap[mapFieldJson.optString("id")] = fieldValue
                }
                // Map shown fields, sections and subforms to their criteria
                for (action in query.actions) {
                    if (action.type.equals("show_fields", true)) {
                        for (field in action.fields) {
                            val key = field.id
                            // A field shown by several queries keeps the criteria of each, so all
                            // of them can be checked.
                            mapFields.getOrPut(key) { mutableListOf() }.add(query.criteria)
                            domainNameFieldValueMap[field.id] = data.primary_field.id
                        }
                    } else if (action.type.equals("show_sections", true)) {
                        for (section in action.sections) {
                            val key = section.id
                            // Sections and subforms share one map keyed by id.
                            actionSection.getOrPut(key) { mutableListOf() }.add(query.criteria)
                        }
                    } else if (action.type.equals("show_subforms", true)) {
                        for (section in action.subforms) {
                            val key = section.id
                            actionSection.getOrPut(key) { mutableListOf() }.add(query.criteria)
                        }
                    }

                }
            }
        }
        Log.e("actionMap", "actionMap $mapFields")
        return Pair(conditionMap, mapFields)
    }


    /**
     * Turns a raw record value into the string used for rule comparison. A missing value arrives
     * as the text "null", and most object types return it unchanged instead of parsing it.
     */
    private fun getFieldValueBasedOnUiType(uiType: Int, recordDataJson: String): String {
        var updatedRecordDataJson = recordDataJson
        when (uiType) {
            1, 3, 21, 33 -> return getValueForText(updatedRecordDataJson)
            2 -> {
                if (updatedRecordDataJson == "null") {
                    return updatedRecordDataJson
                }
                // Any input other than "null" must be JSON object text here.
                return JSONObject(updatedRecordDataJson).optString("display_value")
            }

            163 -> return getStateName(updatedRecordDataJson)
            172, 200 -> return getFormattedFromJSONObject(updatedRecordDataJson)
            158 -> return getCategoryName(updatedRecordDataJson)
            20, 258 -> return updatedRecordDataJson
            100 -> {
                var data = ""
                val equipmentData = JSONArray(updatedRecordDataJson)
                // An empty list gives "--"; otherwise display values are joined with no separator.
                if (equipmentData.length() == 0) {
                    return "--"
                }
                for (j in 0 until equipmentData.length()) {
                    val json = JSONObject(equipmentData.get(j).toString())
                    data += json.optString("display_value")
                }
                return data
            }

            175 -> {
                val deviceType = Gson().fromJson(updatedRecordDataJson, DeviceType::class.java)
                return deviceType.name
            }

            32 -> return getIntegerValue(updatedRecordDataJson)
            333 -> {
                if (updatedRecordDataJson == "null") {
                    return updatedRecordDataJson
                }
                try {
                    val json = JSONObject(updatedRecordDataJson)
                    val value = json.optString("value", "")
                    // Prefers the date part of "value", then the first "formatted" entry, then the
                    // raw text.
                    return if (value.isNotEmpty()) {
                        value.substringBefore("T")
                    } else {
                        if (json.isNull("formatted")) {
                            updatedRecordDataJson
                        } else {
                            json.optJSONArray("formatted")?.get(0).toString()
                        }
                    }
                } catch (e: Exception) {
                    return updatedRecordDataJson
                }
            }

            749 -> {
                return getMillsInGmtFromJson(updatedRecordDataJson).toString()
            }

            251 -> {
                if (updatedRecordDataJson == "null") {
                    return updatedRecordDataJson
                }
                try {
                    val json = JSONObject(updatedRecordDataJson)
                    val value = json.optString("value", "")
                    return if (value.isNotEmpty()) {
                        value
                    } else {
                        updatedRecordDataJson
                    }
                } catch (e: Exception) {
                    return updatedRecordDataJson
                }
            }

            181 -> {
                if (recordDataJson == "null") {
                    return recordDataJson
                }
                val userJson = JSONObject(recordDataJson)
                val labelJson = userJson.optJSONObject("info")
                return labelJson?.optString("label") ?: "--"
            }

            900 -> {
                if (recordDataJson == "null") {
                    return recordDataJson
                }
                val entityJson = JSONObject(recordDataJson)
                val name = entityJson.optString("name")
                return if (name.isEmpty()) {
                    "--"
                } else {
                    name
                }
            }

            // These types always map to an empty string, so they never carry a value into a
            // comparison.
            4, 6, 9, 191, 113, 157 -> {
                return ""
            }

            25, 300, 301, 748 -> {
                return updatedRecordDataJson
            }

            753 -> {
                if (updatedRecordDataJson == "null") {
                    return updatedRecordDataJson
                }
                val entityJson = JSONObject(updatedRecordDataJson)
                val name = entityJson.optString("id")
                return name
            }

            752, 755 -> {
                if (updatedRecordDataJson == "null") {
                    return updatedRecordDataJson
                }
                val id = JSONObject(updatedRecordDataJson).optString("id")
                // Falls back to "name" when "id" is empty.
                return id.ifEmpty { JSONObject(updatedRecordDataJson).optString("name") }
            }

            155 -> {
                return getNameFromJSONObject(updatedRecordDataJson)
            }

            24 -> {
                if (recordDataJson == "null") {
                    return recordDataJson
                }
                try {
                    val json = JSONObject(recordDataJson)
                    val value = json.optString("value", "")
                    return if (value.isNotEmpty()) {
                        value
                    } else {
                        if (json.isNull("formatted")) {
                            recordDataJson
                        } else {
                            json.optJSONArray("formatted")?.get(0).toString()
                        }
                    }
                } catch (e: Exception) {
                    return recordDataJson
                }
            }

            8 -> {
                return getValueFromJSONObject(updatedRecordDataJson)
            }

            159, 160, 208, 133 -> {
                return getNameFromJSONObject(updatedRecordDataJson)
            }

            183 -> {
                return getGeoLocation(updatedRecordDataJson)
            }

            164 -> {
                // Empty input gives "--".
                if (updatedRecordDataJson.isEmpty() || updatedRecordDataJson == "null" || updatedRecordDataJson == null) {
                    return "--"
                } else {
                    val json = JSONObject(updatedRecordDataJson)
                    val name = json.optString("name")
                    return name
                }
            }

            165 -> {
                if (recordDataJson == "null") {
                    return recordDataJson
                }
                val appointmentJson = JSONObject(recordDataJson)
                // A missing or null time gives "--".
                if (appointmentJson.isNull("time")) {
                    return "--"
                }
                val timeDetails = appointmentJson.optJSONObject("time").toString()
                return getFormattedFromJSONObject(timeDetails)
            }

            786 -> return getFormattedFromJSONObject(updatedRecordDataJson)
            179 -> return ""
            195 -> {
                if (recordDataJson == "null") {
                    return recordDataJson
                }
                val finJson = JSONObject(recordDataJson)
                val dataJson =
                    if (finJson.optJSONArray("formatted") != null) finJson.optJSONArray("formatted")
                        .get(0) as JSONArray else null
                if (finJson.isNull("formatted")) {
                    return recordDataJson
                } else {
                    return dataJson?.get(0).toString()
                }
            }

            261 -> {
                if (updatedRecordDataJson == "null") {
                    // Unlike most types, "null" maps to an empty string here.
                    return ""
                }
                return JSONObject(updatedRecordDataJson).optString("name")
            }


            else -> {
                // Unknown UI types compare on the raw text.
                return updatedRecordDataJson
            }
        }
    }

    private fun fetchTimeLine() {
        // Both selections are read before the state update so the coroutine uses them as they were
        // at call time.
        val selectedPeriodApiName = uiState.value.timeLineDataUiState.selectedPeriodApiName
        val mutableSelectedDropDown =
            uiState.value.timeLineDataUiState.selectedDropDownMenu
        setState {
            copy(
                timeLineDataUiState = timeLineDataUiState.copy(
                    isLoading = !timeLineDataUiState.isRefreshing,
                    isRefreshing = false,
                    timeLineErrorMsg = ""
                )
            )
        }
        viewModelScope.launch {
            fetchTimeLineCoroutine(selectedPeriodApiName, mutableSelectedDropDown)
        }
    }

}
