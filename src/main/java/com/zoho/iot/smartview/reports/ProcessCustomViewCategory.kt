/*
 * Converts the report categories JSON into a map from category name to an expandable list of
 * entries, for display grouped by category. Each category's items become either single report
 * entries or group entries that hold their own nested report entries. Any report flagged as
 * favourite, at top level or inside a group, is also collected into one shared favourites list
 * that is stored under its own key.
 */
package com.zoho.iot.smartview.reports

import com.zoho.iot.models.ReportCategoriesType
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.utils.Log
import org.json.JSONObject

/**
 * Processes a JSON object containing custom view categories and converts it into a
 * structured map of expandable custom view categories.
 *
 * @param customViews JSONObject containing the custom views data.
 * @param model ReportsViewModel instance that supplies the API name.
 * @return Map of category names to ExpandableCustomViewCategories objects.
 */
suspend fun processCustomViewCategory(customViews: JSONObject, model: ReportsViewModel): MutableMap<String, ExpandableCustomViewCategories> {
    val reportCategory = customViews.optJSONArray("report_categories")
    val customViewsList = mutableMapOf<String, ExpandableCustomViewCategories>()
    val favouriteList = mutableListOf<CustomViewCategoryItemData>()

    // A missing "report_categories" key fails here on the non-null assertion; an empty array gives
    // the range 0..-1, so the loop never runs and an empty map is returned with no favourites
    // entry.
    for (m in 0..reportCategory!!.length() - 1) {
        val customViewList = mutableListOf<CustomViewCategories>()
        val customViewArray = JSONObject(reportCategory.get(m).toString())
        val name = customViewArray.optString("name")
        // Each category must carry an "items" array, or the non-null assertion throws.
        val items = customViewArray.optJSONArray("items")!!

        for (i in 0..items.length() - 1) {
            val itemsArray = JSONObject(items.get(i).toString())
            val type = itemsArray.optString("type")
            val infoJson = itemsArray.optJSONObject("info")

            Log.e("reportItemType", type)
            // Only the exact type "report" is a single entry; every other type is handled as a
            // group whose info must hold a "reports" array.
            if (type == "report") {
                // The favourite field uses -1 for not favourite and 0 for favourite, and each
                // entry's type is taken from model.apiName.
                val allReportInfo = CustomViewCategoryItemData(
                    reportType = infoJson.optString("report_type"),
                    id = infoJson.optString("id"),
                    title = infoJson.optString("name"),
                    favourite = if (!infoJson.optBoolean(
                            "is_favourite"
                        )
                    ) -1 else 0,
                    isDefault = infoJson.optBoolean("is_default"),
                    type = model.apiName, isLive = false
                )
                customViewList.add(allReportInfo)

                if (infoJson.optBoolean("is_favourite")) {
                    // The same entry object goes into both the category list and the favourites
                    // list.
                    favouriteList.add(allReportInfo)
                }
            } else {
                val groupViewList = mutableListOf<CustomViewCategoryItemData>()
                Log.e("infoJson", "----" + infoJson)
                val groupReportsArray = infoJson.optJSONArray("reports")

                for (j in 0..groupReportsArray.length() - 1) {
                    val groupReport = JSONObject(groupReportsArray.get(j).toString())
                    val allGroupReport = CustomViewCategoryItemData(
                        reportType = groupReport.optString("report_type"),
                        id = groupReport.optString("id"),
                        title = groupReport.optString("name"),
                        favourite = if (!groupReport.optBoolean(
                                "is_favourite"
                            )
                        ) -1 else 0,
                        isDefault = groupReport.optBoolean(
                            "is_default"
                        ),
                        type = model.apiName, isLive = false
                    )

                    groupViewList.add(allGroupReport)
                    if (groupReport.optBoolean("is_favourite")) {
                        favouriteList.add(allGroupReport)
                    }
                }

                // The group itself is always stored as not favourite with a None report type, so
                // only its child reports can reach the favourites list.
                val allCustomViews = CustomViewGroupItemData(
                    id = infoJson.optString("id"),
                    title = infoJson.optString("name"),
                    reportType = ReportCategoriesType.None.toString(),
                    expanded = false,
                    favourite = -1,
                    groupItem = groupViewList,
                    type = "group", isLive = false
                )

                customViewList.add(allCustomViews)
            }
        }

        // The favourites list is shared by all categories, so this key holds the favourites of
        // every category.
        customViewsList["Favourite ${model.apiName}"] =
            ExpandableCustomViewCategories(expanded = true, customViewList = favouriteList)
        // The map keeps insertion order, so the favourites key, first set in the first pass, stays
        // ahead of every category; a repeated category name replaces the earlier list but keeps
        // its first position.
        customViewsList[name] = ExpandableCustomViewCategories(expanded = true, customViewList = customViewList)
    }

    return customViewsList
}
