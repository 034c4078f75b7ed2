/*
 * Turns a customization JSON response into an ordered map from header name to expandable view
 * lists. Each entry of the apiName_categories array becomes one header. Its items are single views
 * when their type equals apiName, and groups of views otherwise. Every view flagged is_favourite
 * also goes into one favourites list shared by all categories.
 */
package com.zoho.iot.customviews

import com.zoho.iot.models.ReportCategoriesType
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import org.json.JSONObject

private suspend fun CustomViewListViewModel.processCustomViewCategory(customViews: JSONObject): LinkedHashMap<String, ExpandableCustomViewCategories> {
    // For example, an apiName of report reads the report_categories array.
    val reportCategoriesKey = "${apiName}_categories"
    val categoriesArray = customViews.optJSONArray(reportCategoriesKey)
    // Insertion order is kept, so headers follow the JSON array order, after the favourites entry
    // added in the first pass.
    val niaData = LinkedHashMap<String, ExpandableCustomViewCategories>()
    // This list is created once outside the loop, so it gathers favourites from every category and
    // is the same list each time it is stored.
    val listFavourite = ArrayList<CustomViewCategoryItemData>()
    for (i in 0 until categoriesArray.length()) {

        val listData = ArrayList<CustomViewCategories>()

        val categoryObject = JSONObject(categoriesArray[i].toString())
        val headerName = categoryObject.optString("name")
        val itemsArray = categoryObject.optJSONArray("items")
        for (j in 0 until itemsArray.length()) {
            val itemsObject = JSONObject(itemsArray[j].toString())
            val type = itemsObject.optString("type")
            val infoObject = itemsObject.optJSONObject("info")
            // Any item whose type differs from apiName is built as a group whose children are read
            // from info.
            if (type != apiName) {
                val reportList = ArrayList<CustomViewCategoryItemData>()
                // With apiName report, the children come from info's reports array.
                val individualReportsArray = infoObject?.optJSONArray(apiName + "s")
                for (k in 0 until individualReportsArray?.length()!!) {
                    val individualObject = JSONObject(individualReportsArray?.get(k).toString())
                    // The favourite field is 0 when is_favourite is true and -1 otherwise, and the
                    // same item object goes into both lists.
                    val individualItem = CustomViewCategoryItemData(
                        reportType = individualObject.optString("report_type"),
                        id = individualObject.optString("id"),
                        title = individualObject.optString("name"),
                        favourite = if (individualObject.optBoolean("is_favourite")) 0 else -1,
                        isDefault = individualObject.optBoolean("is_default"),
                        type = apiName,
                        isLive = false
                    )
                    reportList.add(individualItem)
                    if (individualObject.optBoolean("is_favourite")) {
                        listFavourite.add(individualItem)
                    }
                }

                // Groups are added expanded, with type group and no favourite; if info is null, id
                // and title become the text null.
                listData.add(
                    CustomViewGroupItemData(
                        reportType = ReportCategoriesType.None.toString(),
                        groupItem = reportList,
                        expanded = true,
                        id = infoObject?.optString("id").toString(),
                        title = infoObject?.optString("name").toString(),
                        favourite = -1,
                        isDefault = false,
                        type = "group",
                        isLive = false
                    )
                )
            } else {
                // Items of type apiName are single views added straight to the header's list.
                val individualItem = CustomViewCategoryItemData(
                    reportType = infoObject?.optString("report_type").toString(),
                    id = infoObject?.optString("id")!!,
                    title = infoObject?.optString("name").toString(),
                    favourite = if (infoObject?.optBoolean("is_favourite") == true) 0 else -1,
                    isDefault = infoObject?.optBoolean("is_default") == true,
                    type = apiName,
                    isLive = false
                )
                listData.add(individualItem)
                if (infoObject?.optBoolean("is_favourite") == true) {
                    listFavourite.add(individualItem)
                }
            }
        }

        // The favourites list is shared by all categories, so this key holds the favourites of
        // every category, and its position stays where it was first inserted, before the first
        // header.
        niaData["Favourite ${apiName}s"] =
            ExpandableCustomViewCategories(expanded = true, customViewList = listFavourite)
        // A repeated header name replaces the earlier category's list but keeps its first
        // position.
        niaData[headerName] = ExpandableCustomViewCategories(expanded = true, customViewList = listData)
    }
    // With an empty categories array the map is empty and has no favourites entry.
    return niaData
}
