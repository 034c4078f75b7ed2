/*
 * Toggles the favourite flag of one custom view across the category map and rebuilds the
 * favourites entry to match. The first pass copies cvMap into resMap: when cvKey is the favourites
 * key the view is updated wherever its id appears, otherwise only inside category cvKey, and
 * inside the group titled groupTitle. The second pass copies resMap into filterMap, adding
 * reportItem to the favourites or dropping entries with the id. isFav is the state before the
 * toggle: true sets favourite to -1, false sets it to 0.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories

 suspend fun updateFavoriteState(
    cvKey: String,
    model: DashBoardViewModel,
    cvMap: MutableMap<String, ExpandableCustomViewCategories>,
    resMap: MutableMap<String, ExpandableCustomViewCategories>,
    res: MutableList<CustomViewCategories>,
    id: String,
    isFav: Boolean,
    groupTitle: String?,
    filterMap : MutableMap<String, ExpandableCustomViewCategories>,
    reportItem  : CustomViewCategories?,

) {
    // When the change comes from the favourites list, the view's category is unknown, so every
    // non-favourite category is searched.
    if (cvKey == "Favourite ${model.apiName}s") {
        cvMap.forEach { (key, value) ->
            run {
                if (key != "Favourite ${model.apiName}s") {
                    // Each copied category gets its own list holding only its own items.
                    val items = mutableListOf<CustomViewCategories>()
                    // The list built by map is discarded; items collects the results.
                    value.customViewList.map { category ->
                        items.add(
                            if (category is CustomViewCategoryItemData) {
                                val copy =
                                    if (category.id == id) {
                                        category.copy(favourite = if (isFav) -1 else 0)
                                    } else {
                                        category
                                    }
                                copy
                            } else {
                                // Any entry that is not a single view must be a group, or this
                                // cast throws.
                                category as CustomViewGroupItemData
                                var group =
                                    mutableListOf<CustomViewCategoryItemData>()
                                category.groupItem.map {
                                    group.add(
                                        if (it.id == id) {
                                            it.copy(favourite = if (isFav) -1 else 0)
                                        } else {
                                            it
                                        }
                                    )
                                }
                                category.copy(groupItem = group)
                            }
                        )
                    }
                    Pair(key, value.copy(customViewList = items)).let {
                        resMap[it.first] = it.second
                    }
                } else {
                    // The favourites entry is passed through unchanged here and rebuilt in the
                    // last pass.
                    Pair(key, value).let {
                        resMap[it.first] = it.second
                    }
                }
            }
        }
    } else {
        cvMap.forEach { (key, value) ->
            run {
                val pair =
                    if (key == cvKey && key != "Favourite ${model.apiName}s") {
                        value.customViewList.map { category ->
                            val data =
                                if (id == category.id && category is CustomViewCategoryItemData) {
                                    category.copy(
                                        favourite = if (isFav) {
                                            -1
                                        } else {
                                            0
                                        }
                                    )
                                } else {
                                    if (groupTitle == category.title && category is CustomViewGroupItemData) {
                                        val groupItem = mutableListOf<CustomViewCategoryItemData>()
                                        val customViewItem = category as CustomViewGroupItemData
                                        customViewItem.groupItem.map {
                                            groupItem.add(
                                                if ((it.id == id)) {
                                                    it.copy(
                                                        favourite = if (isFav) {
                                                            -1
                                                        } else {
                                                            0
                                                        }
                                                    )
                                                } else {
                                                    it
                                                }
                                            )
                                        }
                                        customViewItem.copy(groupItem = groupItem)
                                    } else {
                                        category
                                    }
                                }
                            // Results are appended to the caller's res, which then becomes this
                            // category's list, so anything already in res stays ahead of them.
                            res.add(data)
                        }
                        val customViewData = value.copy(customViewList = res)
                        Pair(key, customViewData)
                    } else {
                        Pair(key, value)
                    }
                resMap[pair.first] = pair.second
            }
        }
    }
    // Reads resMap after it is filled above; keys already in resMap from the caller are also
    // copied to filterMap.
    val favCustomView = mutableListOf<CustomViewCategories>()
    resMap.forEach { (key, value) ->
        run {
            val pair = if (key == "Favourite ${model.apiName}s") {
                // Adding: the old favourites plus reportItem with favourite 0; reportItem must be
                // a non-null CustomViewCategoryItemData or the cast throws.
                if (!isFav) {
                    favCustomView.addAll(value.customViewList)
                    favCustomView.add(
                        (reportItem as CustomViewCategoryItemData).copy(
                            favourite = 0
                        )
                    )
                } else {
                    // Removing: every favourite except those with this id. Example: favourites [a,
                    // 7] with id 7 and isFav true leave [a].
                    value.customViewList.map {
                        if (it.id != id) {
                            favCustomView.add(it)
                        }
                    }
                }
                value.copy(customViewList = favCustomView).let {
                    Pair(key, it)
                }
            } else {
                Pair(key, value)
            }
            // If resMap holds no favourites key, filterMap gets no favourites entry and
            // favCustomView stays unused.
            filterMap[pair.first] = pair.second
        }
    }
}
