/*
 * Turns a filter field's JSON metadata into what a filter screen needs: the comparators to offer,
 * the allowed values or pick-list options to list, the JSON keys for a value's identity and label,
 * and the module a field points to. Every branch is chosen by testing the field's ui_type against
 * UiTypeSet groups in a fixed order, so a type in several groups takes the first match.
 * parseAllowedValue and categorizeKeyForAllowedValue use the same groups in the same order. For
 * each group, the label and key that parseAllowedValue reads are the propLabel and propKey that
 * categorizeKeyForAllowedValue returns. getFilterFieldComparator passes date lists through the
 * top-level read-only filter before marking a default.
 */
package com.zoho.iot.deviceList

import com.zoho.iot.utils.OperattorKey
import org.json.JSONObject
import com.zoho.iot.models.commonModel.AllowedValueForFilter
import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.models.records.ComparatorMeta
import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.utils.ComparatorPair
import com.zoho.iot.utils.Log
import com.zoho.iot.utils.UiTypeSet
import javax.inject.Singleton
import org.json.JSONArray

/**
 * Removes the tomorrow and starting-tomorrow comparators only when the field JSON has read_only
 * set to true, and keeps the order of the remaining pairs. Otherwise the same array instance comes
 * back. Pairs are matched on their second element only.
 */
fun filterTmrwConditionsFromConditionList(condition: Array<Pair<String, String>>, aFieldJson: JSONObject): Array<Pair<String, String>> {
    var filteredConditionList = condition
    // optBoolean gives false when read_only is missing or not a boolean, so such fields keep every
    // condition.
    if(aFieldJson.optBoolean("read_only")) {
        val filteredList = condition.filter { pair ->
            pair.second != OperattorKey.tomorrow && pair.second != OperattorKey.startingTomorrow
        }
        filteredConditionList = filteredList.toTypedArray()
    }
    return filteredConditionList
}

/**
 * Holds no fields, so every method's result depends only on its arguments.
 */
@Singleton
class FilterHelpers {

    /**
     * True for exactly the groups that parseAllowedValue(uiType, jsonArray) handles in a named
     * branch. Any other type gives false, although the two-argument overload still parses it
     * through its name/id fallback.
     */
    fun parseAllowedValue(uiType:Int):Boolean {
        if (UiTypeSet.STATUS.contains(uiType) || UiTypeSet.LAYOUT.contains(uiType) || UiTypeSet.PARENT_ENTITY.contains(uiType)
            || UiTypeSet.KIND.contains(uiType) || UiTypeSet.ALARM_CATEGORY.contains(uiType) || UiTypeSet.PACKET_HANDLERS.contains(uiType)
            || UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(uiType)|| UiTypeSet.CUSTION_FUNCTION_CATEGORY.contains(uiType)
            || UiTypeSet.CUSTION_FUNCTION_LANGUAGE.contains(uiType) || UiTypeSet.PRIVATE_DATA_TYPE.contains(uiType)
            || UiTypeSet.ME_MODULE.contains(uiType) || UiTypeSet.PROFILE.contains(uiType) || UiTypeSet.USER_RULES.contains(uiType)
            || UiTypeSet.PROFILE_LIST.contains(uiType) || UiTypeSet.MULTI_TOGGLE.contains(uiType) || UiTypeSet.DATAPOINT_GROUP.contains(uiType)
            || UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(uiType)
            || UiTypeSet.CONNECTION_STATUS.contains(uiType) || UiTypeSet.WORK_ORDER_STATUS.contains(uiType)
            || UiTypeSet.NON_MODULE_STATUS.contains(uiType)|| UiTypeSet.LOCALE_DETAILS.contains(uiType)
            || UiTypeSet.SELECT.contains(uiType) || UiTypeSet.MULTISELECT.contains(uiType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds one entry per array element, each created with two false flags, reading the label and
     * key JSON names that suit the ui_type group. Missing keys become empty strings through
     * optString, and an empty array gives an empty list.
     */
    fun parseAllowedValue(uiType:Int, jsonArray: JSONArray): MutableList<SelectableAllowedValue> {
        val allowedValues:MutableList<SelectableAllowedValue> = mutableListOf()
        if (UiTypeSet.STATUS.contains(uiType) || UiTypeSet.LAYOUT.contains(uiType) || UiTypeSet.PARENT_ENTITY.contains(uiType)
            || UiTypeSet.KIND.contains(uiType) || UiTypeSet.ALARM_CATEGORY.contains(uiType) || UiTypeSet.PACKET_HANDLERS.contains(uiType)
            || UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(uiType)|| UiTypeSet.CUSTION_FUNCTION_CATEGORY.contains(uiType)
            || UiTypeSet.CUSTION_FUNCTION_LANGUAGE.contains(uiType)|| UiTypeSet.PRIVATE_DATA_TYPE.contains(uiType)
            || UiTypeSet.ME_MODULE.contains(uiType) || UiTypeSet.PROFILE.contains(uiType) || UiTypeSet.USER_RULES.contains(uiType)
            || UiTypeSet.PROFILE_LIST.contains(uiType) || UiTypeSet.MULTI_TOGGLE.contains(uiType) || UiTypeSet.DATAPOINT_GROUP.contains(uiType)) {
            for(index in 0 until jsonArray.length()){
                // Each element is re-parsed from its string form, so every element must be a JSON
                // object; a bare string or number element would make the JSONObject constructor
                // throw.
                val jsonObject  = JSONObject(jsonArray.get(index).toString())
                allowedValues.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(
                            jsonObject.optString("name"),
                            jsonObject.optString("id"),
                            jsonObject.optString("id")
                        ),
                        false
                    )
                )
            }
        }else if(UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(uiType)){
            // KPI datapoints keep their label under datapointName instead of name.
            for(index in 0 until jsonArray.length()){
                val jsonObject  = JSONObject(jsonArray.get(index).toString())
                allowedValues.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(
                            jsonObject.optString("datapointName"),
                            jsonObject.optString("id"),
                            jsonObject.optString("id")
                        ),
                        false
                    )
                )
            }
        }
        else if (UiTypeSet.CONNECTION_STATUS.contains(uiType) || UiTypeSet.WORK_ORDER_STATUS.contains(uiType)
            || UiTypeSet.NON_MODULE_STATUS.contains(uiType)) {
            // Status-like types use name as both the label and the key, and id is used only in the
            // third slot.
            for(index in 0 until jsonArray.length()){
                val jsonObject  = JSONObject(jsonArray.get(index).toString())
                allowedValues.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(
                            jsonObject.optString("name"),
                            jsonObject.optString("name"),
                            jsonObject.optString("id")
                        ),
                        false
                    )
                )
            }
        }else if (UiTypeSet.LOCALE_DETAILS.contains(uiType)) {
            // Locale entries show label and are keyed by key.
            for(index in 0 until jsonArray.length()){
                val jsonObject  = JSONObject(jsonArray.get(index).toString())
                allowedValues.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(
                            jsonObject.optString("label"),
                            jsonObject.optString("key"),
                            jsonObject.optString("id")
                        ),
                        false
                    )
                )
            }

        } else if (UiTypeSet.SELECT.contains(uiType) || UiTypeSet.MULTISELECT.contains(uiType)) {
            // Select and multiselect options use display_value as both the label and the key.
            for(index in 0 until jsonArray.length()){
                val jsonObject  = JSONObject(jsonArray.get(index).toString())
                allowedValues.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(
                            jsonObject.optString("display_value"),
                            jsonObject.optString("display_value"),
                            jsonObject.optString("id")
                        ),
                        false
                    )
                )
            }
        } else {
            // Any other ui_type falls back to the same name/id shape as the first branch.
            if (jsonArray.length() != 0) {
                for (index in 0 until jsonArray.length()) {
                    val aJsonObject = JSONObject(jsonArray.get(index).toString())
                    allowedValues.add(
                        SelectableAllowedValue(
                            false,
                            AllowedValueForFilter(
                                aJsonObject.optString("name"),
                                aJsonObject.optString("id"),
                                aJsonObject.optString("id")
                            ),
                            false
                        )
                    )
                }
            }
        }

        return allowedValues;
    }

    /**
     * Maps each pick-list element to a SelectablePicker with an empty child list and two false
     * flags. A missing id or sequence_number becomes 0, and a missing presence becomes false.
     * Elements are expected to be JSON objects.
     */
    fun parsePickable(jsonArray: JSONArray):MutableList<SelectablePicker>{
        val pickOptions:MutableList<SelectablePicker> = mutableListOf();
        for(index in 0 until jsonArray.length()) {
            val currentItem = JSONObject(jsonArray.optJSONObject(index).toString())
            pickOptions.add(SelectablePicker(currentItem.optString("actual_value"),currentItem.optString("display_value"), currentItem.optLong("id"),mutableListOf(),currentItem.optBoolean("presence"),currentItem.optInt("sequence_number"),false, false))
        }
        return pickOptions;
    }
    /**
     * Returns the api_name of the module the field refers to, or an empty string when the object
     * that holds it is absent.
     */
    fun getModuleApiName(aFieldJson: JSONObject):String{
        Log.e("fieldJson","-- ${aFieldJson}")
        val uiType = aFieldJson.optInt("ui_type");
        // These types hold the module directly under "module"; every other type is read from
        // lookup.module.
        if(UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(uiType)
            || UiTypeSet.LAYOUT.contains(uiType)
            || UiTypeSet.DATAPOINT_GROUP.contains(uiType)
            || UiTypeSet.PARENT_ENTITY.contains(uiType)
            || UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(uiType)
        ){
            val module = aFieldJson.optJSONObject("module");
            return module?.optString("api_name")?: ""
        }
        val lookup= aFieldJson.optJSONObject("lookup");
        return lookup?.optJSONObject("module")?.optString("api_name")?:""
    }

    /**
     * Returns the pair of JSON keys, propKey for identity and propLabel for display, that values
     * of this field type use. It follows the same branch order as parseAllowedValue.
     */
    fun categorizeKeyForAllowedValue(uiType:Int,id:String,filterFieldMeta:JSONObject):AllowedValueKeyMeta{
        if (UiTypeSet.STATUS.contains(uiType) || UiTypeSet.LAYOUT.contains(uiType) || UiTypeSet.PARENT_ENTITY.contains(uiType)
            || UiTypeSet.KIND.contains(uiType) || UiTypeSet.ALARM_CATEGORY.contains(uiType) || UiTypeSet.PACKET_HANDLERS.contains(uiType)
            || UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(uiType)|| UiTypeSet.CUSTION_FUNCTION_CATEGORY.contains(uiType)
            || UiTypeSet.CUSTION_FUNCTION_LANGUAGE.contains(uiType)|| UiTypeSet.PRIVATE_DATA_TYPE.contains(uiType)
            || UiTypeSet.ME_MODULE.contains(uiType) || UiTypeSet.PROFILE.contains(uiType) || UiTypeSet.USER_RULES.contains(uiType)
            || UiTypeSet.PROFILE_LIST.contains(uiType) || UiTypeSet.MULTI_TOGGLE.contains(uiType) || UiTypeSet.DATAPOINT_GROUP.contains(uiType)) {
            return AllowedValueKeyMeta("id","name")
        }else if(UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(uiType)){
            return AllowedValueKeyMeta("id","datapointName")
        }else if (UiTypeSet.CONNECTION_STATUS.contains(uiType) || UiTypeSet.WORK_ORDER_STATUS.contains(uiType)
            || UiTypeSet.NON_MODULE_STATUS.contains(uiType)) {
            return AllowedValueKeyMeta("name","name")
        }else if (UiTypeSet.LOCALE_DETAILS.contains(uiType)) {
            return AllowedValueKeyMeta("key","label")
        } else if (UiTypeSet.SELECT.contains(uiType) || UiTypeSet.MULTISELECT.contains(uiType)) {
            // Select types use the snake_case key here, as parseAllowedValue does.
            return AllowedValueKeyMeta("display_value","display_value")
        }else if(UiTypeSet.LOOKUP.contains(uiType) || UiTypeSet.MULTISELECTLOOKUP.contains(uiType)
            || UiTypeSet.BUSINESS_CARD_LOCATED_AT.contains(uiType)){
            // The "name" default applies only when lookup or display_field is absent; if
            // display_field exists without api_name, optString yields an empty label key. For
            // example, display_field api_name "serial" gives ("id", "serial").
            val lookup = filterFieldMeta.optJSONObject("lookup")
            val displayFieldApiName = lookup?.optJSONObject("display_field")?.optString("api_name")?:"name"
            return AllowedValueKeyMeta("id",displayFieldApiName)
        }else if(UiTypeSet.USERLOOKUP.contains(uiType)){
            // Same as the lookup branch, but the default label key is full_name.
            val lookup = filterFieldMeta.optJSONObject("lookup")
            val displayFieldApiName = lookup?.optJSONObject("display_field")?.optString("api_name")?:"full_name"
            return AllowedValueKeyMeta("id",displayFieldApiName)
        } else {
            // isNull is true for both a missing key and a JSON null. allowed_values is checked
            // first, so a field that has both arrays is keyed by id/name. A field with neither
            // array is keyed by name/name.
            if(!filterFieldMeta.isNull("allowed_values")){
                return AllowedValueKeyMeta("id","name")
            }else if(!filterFieldMeta.isNull("pick_list_values")){
                return AllowedValueKeyMeta("display_value","display_value")
            }
            return AllowedValueKeyMeta("name","name")
        }
    }

    /**
     * Picks the comparator list for the field and wraps each pair in ComparatorMeta, with the flag
     * true only at index 0. Branches are tried in order, so the first match wins. For example, a
     * DATE field whose JSON has a non-empty allowed_values array stops at the BOOLEAN branch.
     */
    fun getFilterFieldComparator(aFieldJson: JSONObject):List<ComparatorMeta>{
        val uiType = aFieldJson.optInt("ui_type");
        val allowedValues = aFieldJson.optJSONArray("allowed_values")
        val pickListValues = aFieldJson.optJSONArray("pick_list_values")
        if (UiTypeSet.CHECKBOX.contains(uiType) || UiTypeSet.TOGGLE.contains(uiType)) {
            // Checkbox and toggle fields get the CHECKBOX list.
            return ComparatorPair.CHECKBOX.mapIndexed { index, pair -> ComparatorMeta(index == 0,pair) };
        } else if (UiTypeSet.STATUS.contains(uiType) || UiTypeSet.CONNECTION_STATUS.contains(uiType)
            || UiTypeSet.ME_MODULE.contains(uiType) || UiTypeSet.ALARM_CATEGORY.contains(uiType)
            || UiTypeSet.PARENT_ENTITY.contains(uiType) || UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(uiType)
            || UiTypeSet.PROFILE.contains(uiType) || UiTypeSet.KIND.contains(uiType)
            || UiTypeSet.USER_RULES.contains(uiType) || UiTypeSet.PROFILE_LIST.contains(uiType)
            || UiTypeSet.DEVICE_TYPE.contains(uiType) || UiTypeSet.LOOKUP.contains(uiType)
            || UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(uiType)|| UiTypeSet.CUSTION_FUNCTION_CATEGORY.contains(uiType)
            || UiTypeSet.CUSTION_FUNCTION_LANGUAGE.contains(uiType)
            || UiTypeSet.LOCALE_DETAILS.contains(uiType) || UiTypeSet.LAYOUT.contains(uiType)
            || UiTypeSet.SELECT.contains(uiType)|| UiTypeSet.USERLOOKUP.contains(uiType) || (allowedValues?.length() ?: 0) != 0
            || (pickListValues?.length() ?: 0) != 0
        ) {
            // Reached for any listed type, or for any type whose allowed_values or
            // pick_list_values array is non-empty. A missing array counts as length 0.
            return ComparatorPair.BOOLEAN.mapIndexed { index, pair -> ComparatorMeta(index == 0,pair) };
        } else if (UiTypeSet.MULTISELECT.contains(uiType)) {
            return ComparatorPair.MULTISELECT.mapIndexed { index, pair -> ComparatorMeta(index == 0,pair) };
        } else if (UiTypeSet.TAG.contains(uiType)) {
            return ComparatorPair.TAG.mapIndexed { index, pair -> ComparatorMeta(index == 0,pair) };
        }else if (UiTypeSet.DATE.contains(uiType)) {
            // Date lists go through the read_only filter, so read-only date fields lose the
            // tomorrow options before the default is marked.
            return filterTmrwConditionsFromConditionList(ComparatorPair.DATE,aFieldJson).mapIndexed { index, pair -> ComparatorMeta(index == 0,pair) };
        } else if (UiTypeSet.DATETIME.contains(uiType) || UiTypeSet.STATUS_UPDATE_TIME_STRING.contains(uiType)) {
            // Date-time and status-update-time fields share the DATETIME list and the same
            // read_only filtering.
            return filterTmrwConditionsFromConditionList(ComparatorPair.DATETIME,aFieldJson).mapIndexed { index, pair -> ComparatorMeta(index == 0,pair) };
        } else if (UiTypeSet.TIME.contains(uiType)) {
            return ComparatorPair.TIME.mapIndexed { index, pair -> ComparatorMeta(index == 0,pair) };
        }else if(UiTypeSet.INPUT.contains(uiType) || UiTypeSet.TEXTAREA.contains(uiType)
            || UiTypeSet.DATETIME.contains(uiType) || UiTypeSet.DATE.contains(uiType)
            || UiTypeSet.ME_MODULE.contains(uiType) || UiTypeSet.ME_ENTITY.contains(uiType)
            || UiTypeSet.DECIMAL.contains(uiType) || UiTypeSet.INTEGER.contains(uiType)
            || UiTypeSet.NUMBERS.contains(uiType)
        ) {
            // Only numeric types get NUMBER here; the other types in this branch get STRING, the
            // same result as the final else.
            if(UiTypeSet.DECIMAL.contains(uiType) || UiTypeSet.INTEGER.contains(uiType)
                || UiTypeSet.NUMBERS.contains(uiType)
            ){
                return ComparatorPair.NUMBER.mapIndexed { index, pair -> ComparatorMeta(index == 0,pair) };
            }
            return ComparatorPair.STRING.mapIndexed { index, pair -> ComparatorMeta(index == 0,pair) };
        } else {
            // Any type matched by no group defaults to STRING comparators.
            return ComparatorPair.STRING.mapIndexed { index, pair -> ComparatorMeta(index == 0,pair) };
        }
    }

}
