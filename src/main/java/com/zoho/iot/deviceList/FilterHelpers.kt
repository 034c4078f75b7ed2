package com.zoho.iot.deviceList

import com.zoho.iot.utils.OperattorKey
import org.json.JSONObject

/**
 * Returns the conditions unchanged unless the field is read-only.
 */
fun filterTmrwConditionsFromConditionList(condition: Array<Pair<String, String>>, aFieldJson: JSONObject): Array<Pair<String, String>> {
    var filteredConditionList = condition
    // For read-only fields, the "tomorrow" and "starting tomorrow" operators are removed from the
    // choices.
    if(aFieldJson.optBoolean("read_only")) {
        val filteredList = condition.filter { pair ->
            pair.second != OperattorKey.tomorrow && pair.second != OperattorKey.startingTomorrow
        }
        filteredConditionList = filteredList.toTypedArray()
    }
    return filteredConditionList
}
