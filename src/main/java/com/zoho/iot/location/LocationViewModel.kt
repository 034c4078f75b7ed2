package com.zoho.iot.location

import org.json.JSONArray
import org.json.JSONObject

fun parseCustomViews(json: String): List<CategoryGroup> {
    // Throws JSONException when the string is not a JSON object.
    val root = JSONObject(json)

    val customViewsArray = root.optJSONArray("custom_views") ?: JSONArray()
    val translationMap = root.optJSONObject("info")?.optJSONObject("translation")

    val views = buildList {
        for (i in 0 until customViewsArray.length()) {
            // Entries that are not objects are skipped.
            val obj = customViewsArray.optJSONObject(i) ?: continue

            add(
                CustomView(
                    id = obj.optString("id"),
                    name = obj.optString("display_value", obj.optString("name")),
                    category = translationMap?.optString(
                        obj.optString("category", "uncategorized"),
                        obj.optString("category", "uncategorized")
                    ) ?: obj.optString("category", "uncategorized"),
                    default = obj.optBoolean("default"),
                    accessType = obj.optString("access_type")
                )
            )
        }
    }

    // groupBy keeps first-seen order for both categories and views within them.
    return views.groupBy { it.category }
        .map { (category, list) ->
            CategoryGroup(category, list)
        }
}
