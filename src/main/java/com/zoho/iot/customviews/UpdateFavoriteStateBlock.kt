/*
 * Sets the favourite flag of the view whose id matches across custom-view categories, then
 * rebuilds the favourites category and copies every category into filterMap. When cvKey names the
 * favourites category, the matching item is updated in every other category, including inside
 * groups. Otherwise only the cvKey category is rebuilt into res, and a group is searched only when
 * its title equals groupTitle. Results collect in resMap; its favourites entry then either gains
 * reportItem or loses the id, and each entry lands in filterMap.
 */
package com.zoho.iot.customviews

import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories

internal fun updateFavoriteStateBlock(
    cvKey: String,
    model: CustomViewListViewModel,
    cvMap: MutableMap<String, ExpandableCustomViewCategories>,
    resMap: MutableMap<String, ExpandableCustomViewCategories>,
    res: MutableList<CustomViewCategories>,
    id: String,
    isFav: Boolean,
    groupTitle: String,
    filterMap: MutableMap<String, ExpandableCustomViewCategories>,
    reportItem: CustomViewCategories
): List<Unit> {
    // The favourites key is built from model.apiName, so with apiName "Device" it is "Favourite
    // Devices".
    if (cvKey == "Favourite ${model.apiName}s") {
        cvMap.map {
            if (it.key != "Favourite ${model.apiName}s") {
                val categoryList = mutableListOf<CustomViewCategories>()
                it.value.customViewList.map {
                    categoryList.add(
                        when (it) {
                            is CustomViewCategoryItemData -> {
                                // A matching item gets favourite -1 when isFav is true and 0
                                // otherwise; every other item is kept as is.
                                if (it.id.equals(id)) it.copy(favourite = if (isFav) -1 else 0) else it
                            }
                            else -> {
                                // Any entry that is not a CustomViewCategoryItemData is cast to a
                                // group, so a category must hold only these two kinds or the cast
                                // throws; every group is searched, whatever its title.
                                val listGroup = mutableListOf<CustomViewCategoryItemData>()
                                (it as CustomViewGroupItemData).groupItem.map {
                                    listGroup.add(if (it.id.equals(id)) it.copy(favourite = if (isFav) -1 else 0) else it)
                                }
                                (it as CustomViewGroupItemData).copy(groupItem = listGroup)
                            }
                        }
                    )
                }
                // Each non-favourite category gets its own list, so it holds only its own items.
                it.key to it.value.copy(customViewList = categoryList)
            } else {
                it.key to it.value
            }
        }.map { resMap[it.first] = it.second }
    } else {
        cvMap.map {
            // Only the chosen category is rebuilt; all other entries, including favourites, reach
            // resMap unchanged.
            if (it.key == cvKey && it.key != "Favourite ${model.apiName}s") {
                it.value.customViewList.map {
                    when {
                        id == it.id && it is CustomViewCategoryItemData -> res.add(
                            it.copy(favourite = if (isFav) -1 else 0)
                        )
                        groupTitle == it.title && it is CustomViewGroupItemData -> {
                            val list = mutableListOf<CustomViewCategoryItemData>()
                            it.groupItem.map {
                                list.add(if (it.id.equals(id)) it.copy(favourite = if (isFav) -1 else 0) else it)
                            }
                            it.copy(groupItem = list)
                                .also { res.add(it) }
                        }
                        else -> {
                            // Non-matching entries are still added in turn, so res keeps the
                            // category's order.
                            res.add(it)
                        }
                    }
                }
                it.key to it.value.copy(customViewList = res)
            } else {
                it.key to it.value
            }
        }.map { resMap[it.first] = it.second }
    }
    // Rebuild the favourites category: add the item if it was not a favourite, remove it otherwise
    val list = mutableListOf<CustomViewCategories>()
    return resMap.map {
        val model = if (it.key == "Favourite ${model.apiName}s") {
            // With isFav false the item is appended with favourite 0; reportItem must be a
            // CustomViewCategoryItemData or the cast throws.
            if (!isFav) {
                list.addAll(it.value.customViewList)
                list.add((reportItem as CustomViewCategoryItemData).copy(favourite = 0))
            } else {
                // With isFav true every entry with this id is dropped from the favourites list.
                it.value.customViewList.map { if (it.id != id) list.add(it) }
            }
            it.key to it.value.copy(customViewList = list)
        } else {
            it.key to it.value
        }
        // The returned list holds one Unit per resMap entry; the useful result is these writes
        // into filterMap.
        filterMap[model.first] = model.second
    }
}
