/*
 * Rebuilds the report category maps after one report's favourite flag changes. A first pass writes
 * every category of cvMap into resMap. Categories that may hold the report are copied, so that the
 * matching report, standalone or inside a group, gets its new position; the others are reused as
 * they are. A second pass reads resMap into filterMap and replaces only the "Favourite Reports"
 * entry with a list that gains or loses the report, so resMap must be complete before that pass
 * runs.
 */
package com.zoho.iot.smartview.reports

import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories

/**
 * Toggles the favourite state of the report [id]: position 0 marks a favourite, -1 a non-favourite.
 * The updated categories are written to [resMap], and [filterMap] receives them with the
 * "Favourite Reports" list adjusted.
 */
inline fun processFavourites(
    cvKey: String,
    cvMap: MutableMap<String, ExpandableCustomViewCategories>,
    resMap: MutableMap<String, ExpandableCustomViewCategories>,
    res: MutableList<CustomViewCategories>,
    id: String,
    isFav: Boolean,
    groupTitle: String,
    filterMap: MutableMap<String, ExpandableCustomViewCategories>,
    reportItem: CustomViewCategories
) {
    // When the change comes from the favourites list, the report's category is unknown, so every
    // other category is scanned for the id, and the favourites entry passes through unchanged.
    if (cvKey == "Favourite Reports") {
        cvMap.forEach { (key, value) ->
            if (key != "Favourite Reports") {
                val categories = value.customViewList
                val res = mutableListOf<CustomViewCategories>()
                categories.forEach {
                    // Each category in this branch builds its own list, so its copy holds only
                    // its own items.
                    res.add(if (it is CustomViewCategoryItemData) {
                        if (it.id == id) {
                            it.copy(favourite = if (isFav) -1 else 0)
                        } else it } else {
                        val tmpItems = mutableListOf<CustomViewCategoryItemData>()
                        // Anything that is not a single report is cast to a group, and the cast
                        // throws if it is neither.
                        val tmpGroupItems =
                            (it as CustomViewGroupItemData)
                        val tmpCustomViews = tmpGroupItems.groupItem
                        tmpCustomViews.forEach {
                            if (it.id == id) {
                                tmpItems.add(it.copy(favourite = if (isFav) -1 else 0))
                            } else tmpItems.add(it)
                        }
                        tmpGroupItems.copy(groupItem = tmpItems)
                    })

                }
                resMap[key] = value.copy(customViewList = res)
            } else
                resMap[key] = value

        }
    } else {
        // Otherwise only the category named cvKey is rebuilt, into the caller's res list; single
        // reports match by id, but groups match only when their title equals groupTitle.
        cvMap.forEach { (cvTitle, syncingCategories) ->
            if (cvTitle == cvKey && cvTitle != "Favourite Reports") {
                val categories = syncingCategories.customViewList
                categories.forEach {
                    res.add(
                        if ((id == it.id) && (it is CustomViewCategoryItemData)) {
                            it.copy(favourite = if (isFav) -1 else 0)
                        } else if ((groupTitle == it.title) && (it is CustomViewGroupItemData)) {
                            val tmpItems = mutableListOf<CustomViewCategoryItemData>()
                            val tmpGroupItems = it
                            val tmpCustomViews = tmpGroupItems.groupItem
                            tmpCustomViews.forEach {
                                if (it.id == id) {
                                    tmpItems.add(it.copy(favourite = if (isFav) -1 else 0))
                                } else tmpItems.add(it)
                            }
                            tmpGroupItems.copy(groupItem = tmpItems)
                        } else it
                    )

                }
                resMap[cvTitle] = syncingCategories.copy(customViewList = res)
            } else {
                resMap[cvTitle] = syncingCategories
            }
        }
    }

    // resMap keeps the old favourites list, and only filterMap gets the adjusted one.
    val favouriteReports = mutableListOf<CustomViewCategories>()
    resMap.forEach { (categoryTitle, category) ->
        if (categoryTitle == "Favourite Reports") {
            // When isFav is false the report is added: favourites [A, B] with reportItem C become
            // [A, B, C], with C at position 0, and reportItem must be a CustomViewCategoryItemData
            // or the cast throws. When isFav is true every entry with the id is dropped, so [A, B]
            // with id A gives [B].
            if (!isFav) {
                favouriteReports.addAll(category.customViewList)
                favouriteReports.add((reportItem as CustomViewCategoryItemData).copy(favourite = 0))
            } else
                category.customViewList.forEach {
                    if (it.id != id) {
                        favouriteReports.add(it)
                    }
                }
            filterMap[categoryTitle] = category.copy(customViewList = favouriteReports)
        } else filterMap[categoryTitle] = category
    }

}
