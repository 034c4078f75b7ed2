/*
 * Turns an actions metadata JSON object into a flat list of ActionDataModel entries. It reads only
 * modes named onselection and only two action types, and keeps entries in the order they appear.
 */
package com.zoho.iot.location

import org.json.JSONObject

/**
 * Returns an empty list when action_modes is missing. A non-object element in action_modes or
 * actions makes getJSONObject throw JSONException.
 */
fun getActionData(jsonData: JSONObject): ArrayList<ActionDataModel> {
    val result = ArrayList<ActionDataModel>()
    val actionModes = jsonData.optJSONArray("action_modes") ?: return result

    for (index in 0 until actionModes.length()) {
        val mode = actionModes.getJSONObject(index)

        // Filter for only supported modes
        val modeType = mode.optString("mode")
        if (modeType != "onselection") continue

        val actionsArray = mode.optJSONArray("actions") ?: continue
        for (actionIndex in 0 until actionsArray.length()) {
            val actionObject = actionsArray.getJSONObject(actionIndex)

            val name = actionObject.optString("label") ?: ""
            val actionInfoObject = actionObject.optJSONObject("action_info")

            val actionType = actionInfoObject?.optString("type")

            // Example: label "Devices" with type related_list_preview, info id "42" and module
            // api_name "Assets" gives ActionDataModel("Devices", "42", "Assets", true). An entry
            // of this type without an info object is dropped, and any other type is ignored.
            if (actionType == "related_list_preview") {
                val infoObject = actionInfoObject?.optJSONObject("info")?: continue
                val id = infoObject.optString("id") ?: ""
                val moduleObject = infoObject.optJSONObject("module")
                val moduleApiName = moduleObject?.optString("api_name") ?: ""

                result.add(ActionDataModel(name, id, moduleApiName, true))
            } else if (actionType == "view_alarms") {
                // view_alarms reads its module directly from action_info rather than from info,
                // and always gets an empty id and false.
                val moduleObject = actionInfoObject?.optJSONObject("module")
                val moduleApiName = moduleObject?.optString("api_name") ?: ""
                result.add(ActionDataModel(name, "", moduleApiName, false))
            }
        }
    }
    return result
}
