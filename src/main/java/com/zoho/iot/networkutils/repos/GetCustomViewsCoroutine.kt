/*
 * Turns a JSON array of custom view objects into a single-category map for an expandable list.
 * Each element's id and name become a SimpleCustomView with fixed flags. The views are collected
 * in array order under one category.
 */
package com.zoho.iot.networkutils.repos

import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.commonModel.SimpleCustomView
import com.zoho.iot.utils.Log
import org.json.JSONArray

internal class GetCustomViewsCoroutine(private val customViewResponse: JSONArray) {
    suspend operator fun invoke(): Map<String, ExpandableCustomViewCategories> {
        val allCustomViewCategories = mutableMapOf<String, ExpandableCustomViewCategories>()
        val modulesList = mutableListOf<SimpleCustomView>()
        for (index in 0 until customViewResponse.length()) {
            val menuObject = customViewResponse.optJSONObject(index)
            Log.e("menuObject","---${menuObject}")
            val id = menuObject.optString("id") ?: ""
            val displayName = menuObject.optString("name") ?: ""
            val moduleName = ""
            // Views from this response are no favourites, not the default, not live and share an
            // empty type.
            val simpleModuleModel = SimpleCustomView(id = id, title = displayName, favourite = -1, isDefault = false, type = moduleName, isLive = false)
            modulesList.add(simpleModuleModel)
        }
        // Everything goes under the empty-string key in an expanded category. For example, a
        // two-element array gives one entry holding two views, and an empty array still gives one
        // entry with an empty list.
        allCustomViewCategories[""] = ExpandableCustomViewCategories(true, modulesList)
        return allCustomViewCategories
    }
}
