package com.zoho.iot.deviceList.repository

import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.models.commonModel.AllowedValueForFilter
import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.utils.UiTypeSet
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Singleton
class DevicesRepository {
    /**
     * Categorizes the appropriate key-label pair for a field's allowed value based on its UI type.
     *
     * The label-value pair depends on several factors, including the field's display type,
     * whether it references another module, or the type of metadata it holds.
     *
     * @param uiType The UI type of the field (e.g., STATUS, SELECT, MULTISELECT).
     * @param fieldId The unique identifier of the field.
     * @param filterFieldMeta The field metadata as a JSON object.
     * @return An [AllowedValueKeyMeta] containing the determined label and key names.
     */
    private fun categorizeKeyForAllowedValue(
        uiType: Int,
        fieldId: String,
        filterFieldMeta: JSONObject
    ): AllowedValueKeyMeta {
        // Branches are checked in order and the first matching UI type set wins, so a type placed
        // in several sets takes the earliest branch. Only the last three branches look at the
        // field metadata instead of the UI type.
        return if (UiTypeSet.STATUS.contains(uiType)) {
            AllowedValueKeyMeta("id", "name")
        } else if (UiTypeSet.LAYOUT.contains(uiType) ||
            UiTypeSet.PARENT_ENTITY.contains(uiType) ||
            UiTypeSet.KIND.contains(uiType) ||
            UiTypeSet.ALARM_CATEGORY.contains(uiType) ||
            UiTypeSet.PACKET_HANDLERS.contains(uiType) ||
            UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(uiType) ||
            UiTypeSet.CUSTION_FUNCTION_CATEGORY.contains(uiType) ||
            UiTypeSet.CUSTION_FUNCTION_LANGUAGE.contains(uiType) ||
            UiTypeSet.PRIVATE_DATA_TYPE.contains(uiType) ||
            UiTypeSet.ME_MODULE.contains(uiType) ||
            UiTypeSet.PROFILE.contains(uiType) ||
            UiTypeSet.USER_RULES.contains(uiType) ||
            UiTypeSet.PROFILE_LIST.contains(uiType) ||
            UiTypeSet.MULTI_TOGGLE.contains(uiType) ||
            UiTypeSet.DATAPOINT_GROUP.contains(uiType)
        ) {
            AllowedValueKeyMeta("id", "name")
        } else if (UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(uiType)) {
            AllowedValueKeyMeta("id", "datapointName")
        } else if (UiTypeSet.CONNECTION_STATUS.contains(uiType) ||
            UiTypeSet.WORK_ORDER_STATUS.contains(uiType) ||
            UiTypeSet.NON_MODULE_STATUS.contains(uiType)
        ) {
            AllowedValueKeyMeta("name", "name")
        } else if (UiTypeSet.LOCALE_DETAILS.contains(uiType)) {
            AllowedValueKeyMeta("key", "label")
        } else if (UiTypeSet.SELECT.contains(uiType) || UiTypeSet.MULTISELECT.contains(uiType)) {
            AllowedValueKeyMeta("display_value", "display_value")
        } else if (UiTypeSet.LOOKUP.contains(uiType) || UiTypeSet.MULTISELECTLOOKUP.contains(uiType) || UiTypeSet.BUSINESS_CARD_LOCATED_AT.contains(uiType)) {
            // optString returns an empty string, not null, when "api_name" is absent. So the
            // "name" fallback applies only when "lookup" or "display_field" is missing.
            AllowedValueKeyMeta("id", filterFieldMeta.optJSONObject("lookup")?.optJSONObject("display_field")?.optString("api_name") ?: "name")
        } else if (UiTypeSet.USERLOOKUP.contains(uiType)) {
            // Same lookup path as above, but it falls back to "full_name" when "lookup" or
            // "display_field" is missing.
            AllowedValueKeyMeta("id", filterFieldMeta.optJSONObject("lookup")?.optJSONObject("display_field")?.optString("api_name") ?: "full_name")
        } else if (!filterFieldMeta.isNull("allowed_values")) {
            AllowedValueKeyMeta("id", "name")
        } else if (!filterFieldMeta.isNull("pick_list_values")) {
            AllowedValueKeyMeta("display_value", "display_value")
        } else {
            AllowedValueKeyMeta("name", "name")
        }
    }

    /**
     * Retrieves the API name of the module associated with a given field.
     *
     * @param aFieldJson The JSON object representing the field's metadata.
     * @return The API name of the related module, or an empty string if not found.
     */
    private fun getModuleApiName(aFieldJson: JSONObject): String {
        // optInt gives 0 when "ui_type" is missing or not numeric. Such a field reads its module
        // from "lookup" unless a listed set contains 0.
        val uiType = aFieldJson.optInt("ui_type")
        return if (UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(uiType) ||
            UiTypeSet.LAYOUT.contains(uiType) ||
            UiTypeSet.DATAPOINT_GROUP.contains(uiType) ||
            UiTypeSet.PARENT_ENTITY.contains(uiType) ||
            UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(uiType)
        ) {
            // These UI types hold "module" directly on the field. All others nest it under
            // "lookup". The result is empty when either object or "api_name" is missing.
            aFieldJson.optJSONObject("module")?.optString("api_name") ?: ""
        } else {
            aFieldJson.optJSONObject("lookup")?.optJSONObject("module")?.optString("api_name") ?: ""
        }
    }

    /**
     * Parses allowed values from a JSON array and converts them into a list of [SelectableAllowedValue].
     *
     * The parsing logic adapts the element structure depending on the field's UI type.
     *
     * @param uiType The UI type of the field.
     * @param fieldMetaAllowedValues A [JSONArray] containing the allowed values for the field.
     * @return A mutable list of [SelectableAllowedValue] objects.
     */
    @Throws(JSONException::class)
    private fun parseAllowedValue(uiType: Int, fieldMetaAllowedValues: JSONArray): MutableList<SelectableAllowedValue> {
        val parsedAllowedValueResult = mutableListOf<SelectableAllowedValue>()
        if (UiTypeSet.STATUS.contains(uiType) ||
            UiTypeSet.LAYOUT.contains(uiType) ||
            UiTypeSet.PARENT_ENTITY.contains(uiType) ||
            UiTypeSet.KIND.contains(uiType) ||
            UiTypeSet.ALARM_CATEGORY.contains(uiType) ||
            UiTypeSet.PACKET_HANDLERS.contains(uiType) ||
            UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(uiType) ||
            UiTypeSet.CUSTION_FUNCTION_CATEGORY.contains(uiType) ||
            UiTypeSet.CUSTION_FUNCTION_LANGUAGE.contains(uiType) ||
            UiTypeSet.PRIVATE_DATA_TYPE.contains(uiType) ||
            UiTypeSet.ME_MODULE.contains(uiType) ||
            UiTypeSet.PROFILE.contains(uiType) ||
            UiTypeSet.USER_RULES.contains(uiType) ||
            UiTypeSet.PROFILE_LIST.contains(uiType) ||
            UiTypeSet.MULTI_TOGGLE.contains(uiType) ||
            UiTypeSet.DATAPOINT_GROUP.contains(uiType)
        ) {
            for (index in 0 until fieldMetaAllowedValues.length()) {
                // Each element is copied into a new JSONObject through its string form. An element
                // that is not an object, including JSON null, throws JSONException, so one bad
                // entry stops the whole parse.
                val allowedValue = JSONObject(fieldMetaAllowedValues[index].toString())
                val allowedValueLabel = allowedValue.optString("name")
                val allowedValueKey = allowedValue.optString("id")
                val fieldId = allowedValue.optString("id")
                // Both boolean flags start false for every parsed entry. For
                // {"id":"7","name":"Active"} the filter value is ("Active", "7", "7").
                parsedAllowedValueResult.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(allowedValueLabel, allowedValueKey, fieldId),
                        false
                    )
                )
            }
        } else if (UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(uiType)) {
            for (index in 0 until fieldMetaAllowedValues.length()) {
                val allowedValue = JSONObject(fieldMetaAllowedValues[index].toString())
                val allowedValueLabel = allowedValue.optString("id")
                val allowedValueKey = allowedValue.optString("datapointName")
                val fieldId = allowedValue.optString("id")
                // "datapointName" is passed first here. So {"id":"9","datapointName":"temp"}
                // yields ("temp", "9", "9").
                parsedAllowedValueResult.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(allowedValueKey, allowedValueLabel, fieldId),
                        false
                    )
                )
            }
        } else if (UiTypeSet.CONNECTION_STATUS.contains(uiType) ||
            UiTypeSet.WORK_ORDER_STATUS.contains(uiType) ||
            UiTypeSet.NON_MODULE_STATUS.contains(uiType)
        ) {
            for (index in 0 until fieldMetaAllowedValues.length()) {
                val allowedValue = JSONObject(fieldMetaAllowedValues[index].toString())
                val allowedValueLabel = allowedValue.optString("name")
                val allowedValueKey = allowedValue.optString("name")
                val fieldId = allowedValue.optString("id")
                // Name fills both of the first two slots and the id goes last.
                // {"id":"3","name":"Online"} yields ("Online", "Online", "3").
                parsedAllowedValueResult.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(allowedValueKey, allowedValueLabel, fieldId),
                        false
                    )
                )
            }
        } else if (UiTypeSet.LOCALE_DETAILS.contains(uiType)) {
            for (index in 0 until fieldMetaAllowedValues.length()) {
                val allowedValue = JSONObject(fieldMetaAllowedValues[index].toString())
                val allowedValueLabel = allowedValue.optString("key")
                val allowedValueKey = allowedValue.optString("label")
                val fieldId = allowedValue.optString("id")
                // "label" is passed first and "key" second.
                // {"key":"en","label":"English","id":"1"} yields ("English", "en", "1").
                parsedAllowedValueResult.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(allowedValueKey, allowedValueLabel, fieldId),
                        false
                    )
                )
            }
        } else if (UiTypeSet.SELECT.contains(uiType) || UiTypeSet.MULTISELECT.contains(uiType)) {
            for (index in 0 until fieldMetaAllowedValues.length()) {
                val allowedValue = JSONObject(fieldMetaAllowedValues[index].toString())
                // The element key read here is "displayValue".
                val allowedValueLabel = allowedValue.optString("displayValue")
                val allowedValueKey = allowedValue.optString("displayValue")
                val fieldId = allowedValue.optString("id")
                parsedAllowedValueResult.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(
                            allowedValueKey,
                            allowedValueLabel,
                            fieldId
                        ),
                        false
                    )
                )
            }
        } else if (fieldMetaAllowedValues.length() != 0) {
            for (index in 0 until fieldMetaAllowedValues.length()) {
                val allowedValue = JSONObject(fieldMetaAllowedValues[index].toString())
                val allowedValueLabel = allowedValue.optString("name")
                val allowedValueKey = allowedValue.optString("id")
                val fieldId = allowedValue.optString("id")
                parsedAllowedValueResult.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(
                            allowedValueLabel,
                            allowedValueKey,
                            fieldId
                        ),
                        false
                    )
                )
            }
        }
        // The list is empty only when the input array has no elements. Every UI type reaches one
        // of the branches above.
        return parsedAllowedValueResult
    }

    /**
     * Parses a JSON array of "pickable" options into a list of [SelectablePicker] objects.
     *
     * @param pickable A [JSONArray] containing the option details.
     * @return A mutable list of [SelectablePicker] objects.
     */
    @Throws(JSONException::class)
    private fun parsePickable(pickable: JSONArray): MutableList<SelectablePicker> {
        val pickableMenus = mutableListOf<SelectablePicker>()
        for (index in 0 until pickable.length()) {
            // optJSONObject returns null for a non-object entry. Its string "null" then makes the
            // JSONObject constructor throw JSONException instead of skipping the entry.
            val op = JSONObject(pickable.optJSONObject(index).toString())
            val actualValue = op.optString("actual_value")
            val displayValue = op.optString("display_value")
            // optLong gives 0 for a missing or non-numeric id, and optInt does the same for the
            // sequence number.
            val id = op.optLong("id")
            val presence = op.optBoolean("presence")
            // Nested options are never read from the JSON, so every picker here gets an empty,
            // mutable child list.
            val nested = mutableListOf<SelectablePicker>()
            val sequenceNumber = op.optInt("sequence_number")
            pickableMenus.add(
                SelectablePicker(
                    actualValue,
                    displayValue,
                    id,
                    nested,
                    presence,
                    sequenceNumber,
                    false,
                    false
                )
            )
        }
        return pickableMenus
    }

}
