/*
 * Turns the report-categories JSON into an insertion-ordered map from category name to an expanded
 * category, with a shared "Favourite Reports" entry placed ahead of the categories. Each item of a
 * category becomes either a single report or a group of reports. Every report flagged is_favourite
 * is also appended to one favourites list that all iterations share, so after the loop that entry
 * holds the favourites of all categories in reading order.
 */
package com.zoho.iot.reports

import com.zoho.iot.models.ReportCategoriesType
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import org.json.JSONObject

// favouriteState: 0 marks a favourite report, -1 a report that is not a favourite
internal fun processReportCategory(customViews: JSONObject): Map<String, ExpandableCustomViewCategories> {
    // A missing "report_categories" array makes the !! on the loop throw. An empty array yields an
    // empty map with no favourites entry.
    val reportList = customViews.optJSONArray("report_categories")
    val resultList = linkedMapOf<String, ExpandableCustomViewCategories>()
    // favoriteList is shared by all categories, so "Favourite Reports" holds the favourites of
    // every category.
    val favoriteList = mutableListOf<CustomViewCategoryItemData>()
    for (i in (0..<reportList!!.length())) {
        val customViewList = mutableListOf<CustomViewCategories>()

        val reportObj = JSONObject(reportList.get(i).toString())
        val categoryName = reportObj.optString("name")
        val itemObject = reportObj.optJSONArray("items")

        for (j in (0..<itemObject!!.length())) {
            val item = JSONObject(itemObject.get(j).toString())
            val type = item.optString("type")
            val itemInfo = item.optJSONObject("info")
            // Any type other than "report" is read as a group, whose info must hold a "reports"
            // array, or else the !! below throws.
            if (type == "report") {
                val customReport = CustomViewCategoryItemData(
                    id = itemInfo!!.optString("id"),
                    title = itemInfo.optString("name"),
                    favourite = if (itemInfo.optBoolean("is_favourite")) 0 else -1,
                    isDefault = itemInfo.optBoolean("is_default"),
                    reportType = itemInfo.optString("report_type"),
                    type = "report",
                    isLive = false,
                )
                customViewList.add(customReport)

                // The same object goes into both lists, so the report appears in its category and
                // under favourites.
                if (itemInfo.optBoolean("is_favourite")) {
                    favoriteList.add(customReport)
                }
            } else {
                val reports = mutableListOf<CustomViewCategoryItemData>()
                val groupReportList = itemInfo?.optJSONArray("reports")
                for (k in (0..<groupReportList!!.length())) {
                    val groupReportJson = JSONObject(groupReportList.get(k).toString())
                    val groupCustomReport = CustomViewCategoryItemData(
                        id = groupReportJson.optString("id"),
                        title = groupReportJson.optString("name"),
                        favourite = if (groupReportJson.optBoolean("is_favourite")) 0 else -1,
                        isDefault = groupReportJson.optBoolean("is_default"),
                        reportType = groupReportJson.optString("report_type"),
                        type = "report",
                        isLive = false,
                    )

                    reports.add(groupCustomReport)
                    if (groupReportJson.optBoolean("is_favourite")) {
                        favoriteList.add(groupCustomReport)
                    }
                }

                // Groups are always marked not favourite and expanded, and only the reports inside
                // them carry favourite state.
                val group = CustomViewGroupItemData(
                    id = itemInfo.optString("id"),
                    title = itemInfo.optString("name"),
                    expanded = true,
                    reportType = ReportCategoriesType.None.toString(),
                    groupItem = reports,
                    isLive = false,
                    type = "group",
                    favourite = -1,
                )

                customViewList.add(group)
            }
        }
        // This entry is put again on every category, but a LinkedHashMap keeps the position of a
        // key's first insertion, so it stays first; for example, categories A then B give the keys
        // Favourite Reports, A, B.
        resultList["Favourite Reports"] =
            ExpandableCustomViewCategories(true, favoriteList)
        // A repeated category name replaces the earlier list while keeping its first position.
        resultList[categoryName] = ExpandableCustomViewCategories(true, customViewList)

    }
    return resultList
}
