package com.zoho.iot.dashboard_mvi.widgetDetails

import org.json.JSONArray

/**
 * Looks through the given array for an `"entity"` whose `"info"` contains a `"related_list_info"` field.
 *
 * @param jsonArray : A JsonArray response object
 *
 * @return `Pair` - true and the `"id"` of that info if a related list entity with a non-empty id is found,
 * or else false and an empty string
 */
fun getEntityParser(jsonArray: JSONArray): Pair<Boolean, String> {
    for (i in 0 until jsonArray.length()) {
        val jsonObject = jsonArray.optJSONObject(i)
        val entity = jsonObject?.optJSONObject("entity")
        val info = entity?.optJSONObject("info")
        val relatedListInfo = info?.optJSONObject("related_list_info")
        // Only the first element whose info holds a related_list_info object and a non-empty id
        // wins. Elements that are not objects, or that lack entity or info, are skipped.
        if (relatedListInfo != null) {
            val boardId = info.optString("id", "")
            if (boardId.isNotEmpty()) {
                return Pair(true, boardId)
            }
        }
    }
    // Also returned for an empty array.
    return Pair(false, "")
}
