/*
 * Toggles the favourite state of the report with the given id and writes the rebuilt categories
 * into the caller's maps. isFav is the state before the toggle, so matching items get -1 when it
 * is true and 0 when it is false. The change is first applied to category lists in resMap, either
 * across every category when the toggle came from "Favourite Reports" or only within cvKey
 * otherwise. Then resMap is copied into filterMap, with the favourites list gaining or losing the
 * report.
 */
package com.zoho.iot.reports

import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.commonModel.SimpleCustomView

// favouriteState: 0 marks a favourite report, -1 a report that is not a favourite
internal fun updateFavoriteState(
    cvKey: String,
    cvMap: Map<String, ExpandableCustomViewCategories>,
    resMap: MutableMap<String, ExpandableCustomViewCategories>,
    res: MutableList<CustomViewCategories>,
    id: String,
    isFav: Boolean,
    filterMap: MutableMap<String, ExpandableCustomViewCategories>,
    reportItem: CustomViewCategories?,
) {
    // From the favourites section the report may sit in any category, so every other category is
    // rebuilt. The favourites entry passes through unchanged here and is rewritten in the final
    // loop.
    if (cvKey == "Favourite Reports") {
        cvMap.forEach { map ->
            val updatedMap = if (map.key != "Favourite Reports") {
                // Each copied category gets its own list holding only its own items.
                val items = mutableListOf<CustomViewCategories>()
                map.value.customViewList.forEach { customViews ->
                    if (customViews is CustomViewCategoryItemData) {
                        val updatedCustomViewItem = if (customViews.id == id) {
                            customViews.copy(favourite = if (isFav) -1 else 0)
                        } else {
                            customViews
                        }
                        items.add(updatedCustomViewItem)
                    } else if (customViews is SimpleCustomView) {
                        items.add(
                            if (customViews.id == id) customViews.copy(favourite = if (isFav) -1 else 0) else customViews,
                        )
                    } else {
                        // Any other entry is cast to a group.
                        val newGroup = customViews as CustomViewGroupItemData
                        // Reports nested in a group are matched too, so a report inside a group in
                        // any category is toggled as well.
                        val updatedGroup = newGroup.groupItem.map { group ->
                            if (group.id == id) {
                                group.copy(favourite = if (isFav) -1 else 0)
                            } else {
                                group
                            }
                        }
                        items.add(newGroup.copy(groupItem = updatedGroup))
                    }
                }
                map.key to map.value.copy(customViewList = items)
            } else {
                map.key to map.value
            }
            resMap[updatedMap.first] = updatedMap.second
        }
    } else {
        // Outside favourites only the cvKey category is rebuilt, and a report with the same id in
        // another category keeps its old state.
        cvMap.forEach { map ->
            val updatedMap = if (map.key == cvKey && map.key != "Favourite Reports") {
                map.value.customViewList.forEach { customViews ->
                    if (id == customViews.id || customViews is CustomViewGroupItemData) {
                        val updatedCustomView = when (customViews) {
                            is CustomViewCategoryItemData -> customViews.copy(favourite = if (isFav) -1 else 0)
                            is CustomViewGroupItemData -> {
                                val newGroup = customViews
                                val updatedGroup = newGroup.groupItem.map { group ->
                                    if (group.id == id) {
                                        group.copy(favourite = if (isFav) -1 else 0)
                                    } else {
                                        group
                                    }
                                }
                                newGroup.copy(groupItem = updatedGroup)
                            }
                            is SimpleCustomView -> customViews.copy(
                                favourite = if (isFav) -1 else 0,
                            )
                            else -> customViews
                        }
                        // Entries are appended to the caller's res list, which becomes the
                        // category's new list, so anything already in res stays ahead of them.
                        res.add(updatedCustomView)
                    } else {
                        res.add(customViews)
                    }
                }
                map.key to map.value.copy(customViewList = res)
            } else {
                map.key to map.value
            }
            resMap[updatedMap.first] = updatedMap.second
        }
    }
    val filteredList = mutableListOf<CustomViewCategories>()
    resMap.forEach { map ->
        if (map.key == "Favourite Reports") {
            // For example, with isFav false for report r1, the existing favourites are kept and r1
            // is appended with favourite 0.
            if (!isFav) {
                // Add to favourites
                filteredList.addAll(map.value.customViewList)
                // reportItem must be a CustomViewCategoryItemData, since null or any other type
                // makes this cast throw.
                filteredList.add((reportItem as CustomViewCategoryItemData).copy(favourite = 0))
            } else {
                // Remove from favourites
                map.value.customViewList.forEach { viewList ->
                    if (viewList.id != id) {
                        filteredList.add(viewList)
                    }
                }
            }

            // Removal drops every entry with the id, so duplicates added earlier all go.
            filterMap[map.key] = map.value.copy(customViewList = filteredList)
        } else {
            filterMap[map.key] = map.value
        }
    }
}
