/*
 * Turns a JSON response into the list of selectable filter values for a field, choosing which
 * array to read from the field's ui type. Each branch reads one array from the response object and
 * rebuilds every element as an unselected SelectableAllowedValue. The label and secondary text
 * come from the keys named by the AllowedValueKeyMeta, and the id comes from the element's "id".
 * The list is then wrapped in ListFieldValueState.AllowedValueList. Most ui types read the array
 * stored under moduleApi; layout types read "models" and user lookups read "users".
 */
package com.zoho.iot.filter.data.local

import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.models.commonModel.AllowedValueForFilter
import com.zoho.iot.models.records.ListFieldValueState
import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.utils.UiTypeSet
import org.json.JSONArray
import org.json.JSONObject

/**
 * The function keeps no shared state. The caller passes the parsed response, the key of the array
 * to read and the key names for label and secondary text, and gets a fresh list back on every
 * call.
 */
fun getDynamicValues(
    uiType: Int,
    value: JSONObject,
    moduleApi: String,
    allowedValuesFilterKey: AllowedValueKeyMeta?,
): ListFieldValueState.AllowedValueList {
    // Branches are tested top to bottom and the first match wins, so a ui type listed in more than
    // one set takes the earliest branch. Only the LAYOUT and USERLOOKUP branches read a different
    // array key, so moving a type into or out of those two branches is what changes the result.
    return when {
        // Example: with moduleApi "status", propLabel "name" and propKey "code", the response
        // {"status":[{"id":"3","name":"Open","code":"O"}]} yields one unselected entry with label
        // "Open", secondary "O" and id "3".
        uiType in UiTypeSet.STATUS || uiType in UiTypeSet.PARENT_ENTITY || uiType in UiTypeSet.KIND
            || uiType in UiTypeSet.ALARM_CATEGORY
            || uiType in UiTypeSet.PACKET_HANDLERS
            || uiType in UiTypeSet.AUDIT_LOGS_PARENT_ENTITY
            || uiType in UiTypeSet.CUSTION_FUNCTION_CATEGORY || uiType in UiTypeSet.CUSTION_FUNCTION_LANGUAGE
            || uiType in UiTypeSet.PRIVATE_DATA_TYPE || uiType in UiTypeSet.ME_MODULE
            || uiType in UiTypeSet.PROFILE || uiType in UiTypeSet.USER_RULES || uiType in UiTypeSet.PROFILE_LIST
            || uiType in UiTypeSet.MULTI_TOGGLE || uiType in UiTypeSet.DATAPOINT_GROUP -> {
            // optJSONArray gives null when the key is absent or holds something other than an
            // array. The empty JSONArray fallback makes the loop run zero times, so the branch
            // returns an empty list instead of failing.
            val modulesArray = value.optJSONArray(moduleApi) ?: JSONArray()
            val result = mutableListOf<SelectableAllowedValue>()
            // The output keeps the array's order and has exactly one entry per element, duplicates
            // included.
            for (index in 0 until modulesArray.length()) {
                // Each element is copied by serializing and reparsing it. An element that is not a
                // JSON object therefore makes this line throw instead of being skipped.
                val jsonObject: JSONObject =
                    JSONObject(modulesArray.optJSONObject(index).toString())
                // optString returns an empty string for a key the element lacks, so a missing
                // label, secondary text or id shows up as "" rather than failing. Every entry
                // starts unselected.
                result.add(
                    SelectableAllowedValue(
                        isSelected = false,
                        allowedValue = AllowedValueForFilter(
                            label = jsonObject.optString(allowedValuesFilterKey?.propLabel),
                            secondary = jsonObject.optString(allowedValuesFilterKey?.propKey),
                            id = jsonObject.optString("id"),
                        ),
                        false,
                    ),
                )
            }
            ListFieldValueState.AllowedValueList(result)
        }

        // Layout types ignore moduleApi and always read the array under "models".
        uiType in UiTypeSet.LAYOUT -> {
            val modulesArray = value.optJSONArray("models") ?: JSONArray()
            val result = mutableListOf<SelectableAllowedValue>()
            for (index in 0 until modulesArray.length()) {
                val jsonObject: JSONObject =
                    JSONObject(modulesArray.optJSONObject(index).toString())
                result.add(
                    SelectableAllowedValue(
                        isSelected = false,
                        allowedValue = AllowedValueForFilter(
                            label = jsonObject.optString(allowedValuesFilterKey?.propLabel),
                            secondary = jsonObject.optString(allowedValuesFilterKey?.propKey),
                            id = jsonObject.optString("id"),
                        ),
                        false,
                    ),
                )
            }
            ListFieldValueState.AllowedValueList(result)
        }

        // Scheduled KPI datapoints use the array under moduleApi with the same element mapping as
        // the first branch.
        uiType in UiTypeSet.SCHEDULED_KPI_DATAPOINT -> {
            val modulesArray = value.optJSONArray(moduleApi) ?: JSONArray()
            val result = mutableListOf<SelectableAllowedValue>()
            for (index in 0 until modulesArray.length()) {
                val jsonObject: JSONObject =
                    JSONObject(modulesArray.optJSONObject(index).toString())
                result.add(
                    SelectableAllowedValue(
                        isSelected = false,
                        allowedValue = AllowedValueForFilter(
                            label = jsonObject.optString(allowedValuesFilterKey?.propLabel),
                            secondary = jsonObject.optString(allowedValuesFilterKey?.propKey),
                            id = jsonObject.optString("id"),
                        ),
                        false,
                    ),
                )
            }
            ListFieldValueState.AllowedValueList(result)
        }

        // Connection, work order and non-module status types also read under moduleApi and map
        // elements the same way.
        uiType in UiTypeSet.CONNECTION_STATUS || uiType in UiTypeSet.WORK_ORDER_STATUS || uiType in UiTypeSet.NON_MODULE_STATUS -> {
            val modulesArray = value.optJSONArray(moduleApi) ?: JSONArray()
            val result = mutableListOf<SelectableAllowedValue>()
            for (index in 0 until modulesArray.length()) {
                val jsonObject: JSONObject =
                    JSONObject(modulesArray.optJSONObject(index).toString())
                result.add(
                    SelectableAllowedValue(
                        isSelected = false,
                        allowedValue = AllowedValueForFilter(
                            label = jsonObject.optString(allowedValuesFilterKey?.propLabel),
                            secondary = jsonObject.optString(allowedValuesFilterKey?.propKey),
                            id = jsonObject.optString("id"),
                        ),
                        false,
                    ),
                )
            }
            ListFieldValueState.AllowedValueList(result)
        }

        // Locale details use the moduleApi array and the shared label, secondary and id mapping.
        uiType in UiTypeSet.LOCALE_DETAILS -> {
            val modulesArray = value.optJSONArray(moduleApi) ?: JSONArray()
            val result = mutableListOf<SelectableAllowedValue>()
            for (index in 0 until modulesArray.length()) {
                val jsonObject: JSONObject =
                    JSONObject(modulesArray.optJSONObject(index).toString())
                result.add(
                    SelectableAllowedValue(
                        isSelected = false,
                        allowedValue = AllowedValueForFilter(
                            label = jsonObject.optString(allowedValuesFilterKey?.propLabel),
                            secondary = jsonObject.optString(allowedValuesFilterKey?.propKey),
                            id = jsonObject.optString("id"),
                        ),
                        false,
                    ),
                )
            }

            ListFieldValueState.AllowedValueList(result)
        }

        // Single and multi select fields share this branch. Nothing here limits how many values
        // can later be selected, since every entry simply starts unselected.
        uiType in UiTypeSet.SELECT || uiType in UiTypeSet.MULTISELECT -> {
            val modulesArray = value.optJSONArray(moduleApi) ?: JSONArray()
            val result = mutableListOf<SelectableAllowedValue>()
            for (index in 0 until modulesArray.length()) {
                val jsonObject: JSONObject =
                    JSONObject(modulesArray.optJSONObject(index).toString())
                result.add(
                    SelectableAllowedValue(
                        isSelected = false,
                        allowedValue = AllowedValueForFilter(
                            label = jsonObject.optString(allowedValuesFilterKey?.propLabel),
                            secondary = jsonObject.optString(allowedValuesFilterKey?.propKey),
                            id = jsonObject.optString("id"),
                        ),
                        false,
                    ),
                )
            }

            ListFieldValueState.AllowedValueList(result)
        }

        // Lookup, multi-select lookup and located-at types read the moduleApi array. The label and
        // secondary keys from allowedValuesFilterKey decide which record properties are shown.
        uiType in UiTypeSet.LOOKUP || uiType in UiTypeSet.MULTISELECTLOOKUP || uiType in UiTypeSet.BUSINESS_CARD_LOCATED_AT -> {
            val modulesArray = value.optJSONArray(moduleApi) ?: JSONArray()
            val result = mutableListOf<SelectableAllowedValue>()
            for (index in 0 until modulesArray.length()) {
                val jsonObject = JSONObject(modulesArray.optJSONObject(index).toString())
                result.add(
                    SelectableAllowedValue(
                        isSelected = false,
                        allowedValue = AllowedValueForFilter(
                            label = jsonObject.optString(allowedValuesFilterKey?.propLabel),
                            secondary = jsonObject.optString(allowedValuesFilterKey?.propKey),
                            id = jsonObject.optString("id"),
                        ),
                        false,
                    ),
                )
            }

            ListFieldValueState.AllowedValueList(result)
        }

        // User lookups ignore moduleApi and always read the array under "users", so a response
        // that stores users under any other key gives an empty list.
        uiType in UiTypeSet.USERLOOKUP -> {
            val modulesArray = value.optJSONArray("users") ?: JSONArray()
            val result = mutableListOf<SelectableAllowedValue>()
            for (index in 0 until modulesArray.length()) {
                val jsonObject = JSONObject(modulesArray.optJSONObject(index).toString())
                result.add(
                    SelectableAllowedValue(
                        isSelected = false,
                        allowedValue = AllowedValueForFilter(
                            label = jsonObject.optString(allowedValuesFilterKey?.propLabel),
                            secondary = jsonObject.optString(allowedValuesFilterKey?.propKey),
                            id = jsonObject.optString("id"),
                        ),
                        false,
                    ),
                )
            }

            ListFieldValueState.AllowedValueList(result)
        }

        else -> {
            // Any ui type not in the sets above falls back to the moduleApi array. An unlisted
            // type still produces values as long as the response uses that key.
            val modulesArray = value.optJSONArray(moduleApi) ?: JSONArray()
            val result = mutableListOf<SelectableAllowedValue>()
            for (index in 0 until modulesArray.length()) {
                val jsonObject = JSONObject(modulesArray.optJSONObject(index).toString())
                result.add(
                    SelectableAllowedValue(
                        isSelected = false,
                        allowedValue = AllowedValueForFilter(
                            label = jsonObject.optString(allowedValuesFilterKey?.propLabel),
                            secondary = jsonObject.optString(allowedValuesFilterKey?.propKey),
                            id = jsonObject.optString("id"),
                        ),
                        false,
                    ),
                )
            }

            ListFieldValueState.AllowedValueList(result)
        }
    }
}
