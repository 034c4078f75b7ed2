/*
 * Turns a custom-views JSON object into a map from category name to an expandable list of map
 * entries, plus one shared "Favourite Maps" entry. Each category's items are read in order. An
 * item of type "map" becomes one entry, and any other type is treated as a group whose "maps"
 * array becomes nested entries. Favourites from every category and group gather into a single
 * list. The id of the last default map seen is written back through defaultMapId.
 */
package com.zoho.iot.screens.maps

import com.zoho.iot.models.ReportCategoriesType
import com.zoho.iot.models.commonModel.CustomViewBasicItemData
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import kotlin.jvm.internal.Ref
import org.json.JSONObject

fun buildCustomViewMap(
    customViews: JSONObject,
    defaultMapId: Ref.ObjectRef<String>,
    isDefaultLive: Boolean,
): MutableMap<String, ExpandableCustomViewCategories> {

    // "map_categories" must be present, because a missing array makes the length()!! below throw a
    // NullPointerException; the same holds for each category's "items" and each group's "maps".
    val aMapCategory = customViews.optJSONArray("map_categories")

    // mutableMapOf keeps insertion order, so the returned keys run "Favourite Maps" first and then
    // the categories in JSON order; a repeated category name replaces the earlier one's items.
    val aGroupedData = mutableMapOf<String, ExpandableCustomViewCategories>()
    val aFavouritesList = mutableListOf<CustomViewCategoryItemData>()
    for (index in 0..<aMapCategory?.length()!!) {
        val aItems = mutableListOf<CustomViewBasicItemData>()
        val item = JSONObject(aMapCategory[index].toString())
        val aCategoryName = item.optString("name")
        val aCustomViewList = item.optJSONArray("items")
        for (value in 0..<aCustomViewList?.length()!!) {
            val aSaved = JSONObject(aCustomViewList[value].toString())
            val aType = aSaved.optString("type")
            val aInfo = aSaved.optJSONObject("info")
            if (aType == "map") {
                if (aInfo?.optBoolean("is_default") == true) {
                    // Every default, here and in groups, overwrites the ref, so the last default
                    // in document order wins.
                    defaultMapId.element = aInfo.optString("id")
                }
                // isFavourite is encoded as 0 for favourites and -1 otherwise
                val aMapItem = CustomViewCategoryItemData(
                    reportType = aInfo?.optString("report_type")!!,
                    id = aInfo.optString("id"),
                    title = aInfo.optString("name"),
                    favourite = if (aInfo.optBoolean("is_favourite")) 0 else -1,
                    isDefault = aInfo.optBoolean("is_default"),
                    type = "maps",
                    isLive = if (aInfo.optBoolean("is_default")) {
                        // Only a default top-level map can be live; group members always get
                        // isLive false.
                        isDefaultLive
                    } else {
                        false
                    },
                )
                aItems.add(
                    aMapItem
                )
                // The same object goes into both lists, so its category entry and its favourite
                // entry share one instance.
                if (aInfo.optBoolean("is_favourite")) {
                    aFavouritesList.add(
                        aMapItem
                    )
                }
            } else {
                // Any non-"map" type is read as a group; a missing "info" or "maps" makes the !!
                // throw.
                val aCustomViewGroupList = aInfo?.optJSONArray("maps")
                val aCustomViewGroupItemsList = mutableListOf<CustomViewCategoryItemData>()
                for (j in 0..<aCustomViewGroupList?.length()!!) {
                    val aItemPart = JSONObject(aCustomViewGroupList[j].toString())
                    if (aItemPart.optBoolean("is_default")) {
                        defaultMapId.element = aItemPart.optString("id")
                    }
                    val aGroupMapItem = CustomViewCategoryItemData(
                        reportType = aItemPart.optString("report_type"),
                        id = aItemPart.optString("id"),
                        title = aItemPart.optString("name"),
                        favourite = if (aItemPart.optBoolean("is_favourite")) 0 else -1,
                        isDefault = aItemPart.optBoolean("is_default"),
                        type = "maps",
                        isLive = false,
                    )
                    aCustomViewGroupItemsList.add(
                        aGroupMapItem
                    )
                    if (aItemPart.optBoolean("is_favourite")) {
                        aFavouritesList.add(
                            aGroupMapItem
                        )
                    }
                }
                // The group entry itself is never a favourite (favourite -1) and starts collapsed;
                // only its members can appear under Favourite Maps.
                aItems.add(
                    CustomViewGroupItemData(
                        title = aInfo?.optString("name")!!,
                        id = aInfo.optString("id"),
                        reportType = ReportCategoriesType.None.toString(),
                        groupItem = aCustomViewGroupItemsList,
                        favourite = -1,
                        type = "group", expanded = false, isLive = false,
                    )
                )
            }
        }
        // The favourites list is shared by all categories, so the entry holds the favourites of
        // every category; it is first inserted before the first category's own key.
        aGroupedData["Favourite Maps"] = ExpandableCustomViewCategories(true, aFavouritesList)
        // Example: category A with one favourite and B with two yields keys Favourite Maps, A, B,
        // with Favourite Maps holding three entries.
        aGroupedData[aCategoryName] = ExpandableCustomViewCategories(true, aItems)
    }
    return aGroupedData
}
