/*
 * Turns the custom-view JSON into an ordered map from category name to expandable category, plus
 * one favourites entry. Each category's items are either single views, read from their info object
 * when their type equals the view model's apiName, or groups whose info holds an array of views.
 * Every favourite view found, whether at top level or inside a group, is also appended to one list
 * shared across all categories.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.models.ReportCategoriesType
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import org.json.JSONObject

 suspend fun processCustomViewCategory(
    customViews: JSONObject,
    model: DashBoardViewModel
): MutableMap<String, ExpandableCustomViewCategories> {
    // If the "<apiName>_categories" array is absent, the loop below throws a NullPointerException;
    // an empty array returns an empty map with no favourites key.
    val customViewCategories = customViews.optJSONArray("${model.apiName}_categories")
    val customViewMap: MutableMap<String, ExpandableCustomViewCategories> = mutableMapOf()
    val favouriteCustomViewsList = mutableListOf<CustomViewCategories>()
    for (index in 0 until customViewCategories!!.length()) {
        val customViewsList = mutableListOf<CustomViewCategories>()
        // Each element is re-parsed from its string form, so it must serialise to a JSON object.
        val data = JSONObject(customViewCategories.get(index).toString())
        val title = data.optString("name")
        val items = data.optJSONArray("items")
        for (itemIndex in 0 until items!!.length()) {
            val customViewsData = JSONObject(items.get(itemIndex).toString())
            val type: String = customViewsData.optString("type")
            val info = customViewsData.optJSONObject("info")
            // Every item whose type differs from apiName is handled as a group, whatever its
            // actual type.
            if (type == model.apiName) {
                val customViewId = info!!.optString("id")
                val customViewName = info.optString("name")
                val customViewFav = info.optBoolean("is_favourite")
                val customViewDefault = info.optBoolean("is_default")
                val reportType = model.apiName
                val type = info.optString("report_type")
                // reportType takes the JSON report_type and type takes apiName; favourite is 0 for
                // a favourite and -1 otherwise.
                val data = CustomViewCategoryItemData(
                    reportType = type,
                    id = customViewId,
                    title = customViewName,
                    favourite = if (customViewFav) 0 else -1,
                    isDefault = customViewDefault,
                    type = reportType,
                    false
                )
                customViewsList.add(data)
                if (customViewFav) {
                    favouriteCustomViewsList.add(data)
                }
            } else {
                val groupItem = mutableListOf<CustomViewCategoryItemData>()
                // A group's info must hold a "<apiName>s" array; if info or that array is missing,
                // the !! below throws.
                val groupItems = info?.optJSONArray("${model.apiName}s")
                for (groupItemIndex in 0 until groupItems!!.length()) {
                    val groupItemData = JSONObject(groupItems.get(groupItemIndex).toString())
                    val customViewId = groupItemData.optString("id")
                    val customViewName = groupItemData.optString("name")
                    val customViewFav = groupItemData.optBoolean("is_favourite")
                    val customViewDefault = groupItemData.optBoolean("is_default")
                    val reportType = model.apiName
                    val type = groupItemData.optString("report_type")
                    val groupCustomView = CustomViewCategoryItemData(
                        reportType = type,
                        id = customViewId,
                        title = customViewName,
                        favourite = if (customViewFav) 0 else -1,
                        isDefault = customViewDefault,
                        type = reportType,
                        false
                    )
                    groupItem.add(groupCustomView)
                    if (customViewFav) {
                        favouriteCustomViewsList.add(groupCustomView)
                    }
                }
                val customViewId = info!!.optString("id")
                val customViewName = info.optString("name")
                // The group itself is stored after its child views are collected, with type
                // "group", no report category, expanded and not live.
                customViewsList.add(
                    CustomViewGroupItemData(
                        groupItem = groupItem,
                        title = customViewName,
                        id = customViewId,
                        reportType = ReportCategoriesType.None.toString(),
                        expanded = true,
                        type = "group",
                        isLive = false
                    )
                )
            }
        }
        // The favourites list is shared by all categories, so this key holds the favourites of
        // every category; a category whose name equals this key is overwritten.
        val favourite = "Favourite ${model.apiName}s"
        customViewMap[favourite] = ExpandableCustomViewCategories(true, favouriteCustomViewsList)
        // On the first pass the favourites key is inserted before the first title, so it comes
        // first in the insertion-ordered map; a repeated title replaces the earlier category.
        // Example: category A holding favourite x and category B holding favourite y give
        // favourites [x, y], then A, then B.
        customViewMap[title] = ExpandableCustomViewCategories(true, customViewsList)
    }
    return customViewMap
}
