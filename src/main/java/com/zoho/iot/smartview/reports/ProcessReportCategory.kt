/*
 * Parses a report-categories JSON payload into a map from each category name to its expandable
 * list, plus a "Favourite Reports" entry. Each item of type "report" becomes a single entry. Any
 * other type is read as a group whose "info.reports" array supplies its members. Reports flagged
 * is_favourite, standalone or grouped, are also collected into one favourites list, which holds
 * the same instances as the category lists.
 */
package com.zoho.iot.smartview.reports

import com.zoho.iot.models.ReportCategoriesType
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import org.json.JSONObject

/**
 * The map keeps insertion order, and "Favourite Reports" is inserted in the first pass, so it
 * stays first; later passes only replace its value. With an empty categories array the loop never
 * runs, and the result is empty, with no favourites key.
 */
fun processReportCategory(customViews: JSONObject): Map<String, ExpandableCustomViewCategories> {
    // optJSONArray returns null when the key is missing or is not an array, and the !! below then
    // throws.
    val categoriesArray = customViews.optJSONArray("report_categories")
    val resultSet = mutableMapOf<String, ExpandableCustomViewCategories>()
    val favouriteItems = mutableListOf<CustomViewCategories>()
    for (i in 0..categoriesArray!!.length() - 1) {
        val res = mutableListOf<CustomViewCategories>()
        // Each element is re-parsed from its string form, so an element that is not an object
        // fails with a JSONException.
        val jsonObject = JSONObject(categoriesArray.get(i).toString())
        val categoryName = jsonObject.optString("name")
        val items = jsonObject.optJSONArray("items")
        for (k in 0..items!!.length() - 1) {
            val itemJson = JSONObject(items.get(k).toString())

            when (itemJson.optString("type")) {
                "report" -> {
                    val itemInfo = itemJson.optJSONObject("info")
                    val id = itemInfo!!.optString("id")
                    val title = itemInfo.optString("name")
                    // Favourites get position 0, all other reports -1
                    val position = if (itemInfo.optBoolean("is_favourite"))
                        0
                    else -1
                    val defaultType = itemInfo.optBoolean("is_default")
                    val viewType = itemInfo.optString("report_type")
                    val item =
                        CustomViewCategoryItemData(
                            viewType,
                            id,
                            title,
                            position,
                            defaultType,
                            "report",
                            false
                        )
                    res.add(item)
                    // The same instance goes into both lists, so the favourites entry and the
                    // category entry are one object.
                    if (itemInfo.optBoolean("is_favourite")) {
                        favouriteItems.add(item)
                    }
                }

                else -> {
                    val itemInfo = itemJson.optJSONObject("info")
                    val groupItemsArray = mutableListOf<CustomViewCategoryItemData>()

                    val groupItems = itemInfo?.optJSONArray("reports")
                    // A group item without info or without a reports array throws here, so the
                    // later itemInfo!! cannot fail.
                    for (j in 0..groupItems!!.length() - 1) {
                        val groupItemJson = JSONObject(groupItems.get(j).toString())
                        val id = groupItemJson.optString("id")
                        val title = groupItemJson.optString("name")
                        val position = if (groupItemJson.optBoolean("is_favourite"))
                            0
                        else -1
                        val defaultType = groupItemJson.optBoolean("is_default")
                        val viewType = groupItemJson.optString("report_type")
                        val groupItemData = CustomViewCategoryItemData(
                            viewType,
                            id,
                            title,
                            position,
                            defaultType,
                            "report",
                            false
                        )
                        groupItemsArray.add(groupItemData)
                        if (groupItemJson.optBoolean("is_favourite")) {
                            favouriteItems.add(groupItemData)
                        }
                    }
                    // Groups themselves are never favourites: each gets position -1 and the None
                    // category type.
                    val listItem =
                        CustomViewGroupItemData(
                            ReportCategoriesType.None.toString(),
                            groupItemsArray,
                            true,
                            itemInfo!!.optString("id"),
                            itemInfo.optString("name"),
                            -1,
                            false,
                            "group",
                            false
                        )
                    res.add(listItem)
                }
            }
        }
        // The favourites list is shared by all categories, so the entry holds the favourites of
        // every category. For example, with two categories having 2 and 1 favourites, the entry
        // ends up with 3.
        resultSet["Favourite Reports"] =
            ExpandableCustomViewCategories(true, favouriteItems)
        // A repeated category name replaces the earlier entry's list.
        resultSet[categoryName] = ExpandableCustomViewCategories(true, res)
    }
    return resultSet
}
