package com.zoho.iot.models.commonModel

import org.json.JSONArray
import org.json.JSONObject

/**
 * A group of views. Unless set, favourite defaults to -1 and isDefault to false. The group's own
 * flags are separate from those of its groupItem entries.
 */
data class CustomViewGroupItemData(
    val reportType: String,
    val groupItem: List<CustomViewCategoryItemData>,
    val expanded: Boolean,
    override val id: String,
    override val title: String,
    override val favourite: Int = -1,
    override val isDefault: Boolean = false,
    override val type: String,
    override val isLive: Boolean,
    val categoryName: String = "",
    val isNestedGroup: Boolean = false,
    val nestedGroupName: String = ""
) : CustomViewCategories {
    companion object {
        /**
         * Builds the group of a category from its "modules" array: each module object becomes one
         * view of the group; an array in place of a module (the nested form) contributes each of
         * its objects. The group carries the category id; isModuleList tells whether the modules
         * were named (expanded) or nested.
         */
        fun getCustomViewGroupItemData(
            modules: JSONArray,
            categoryId: String,
            isModuleList: Boolean
        ): CustomViewGroupItemData {
            val items = mutableListOf<CustomViewCategoryItemData>()
            fun addItem(module: JSONObject) {
                val info = module.optJSONObject("info") ?: module
                items.add(
                    CustomViewCategoryItemData(
                        info.optString("report_type", info.optString("view_type")),
                        info.optString("id"),
                        info.optString("name", info.optString("custom_view_name")),
                        if (info.optBoolean("is_favourite")) 0 else -1,
                        info.optBoolean("is_default"),
                        module.optString("type", "report"),
                        false
                    )
                )
            }
            for (index in 0 until modules.length()) {
                when (val module = modules.opt(index)) {
                    is JSONObject -> addItem(module)
                    is JSONArray -> for (inner in 0 until module.length()) {
                        module.optJSONObject(inner)?.let { addItem(it) }
                    }
                }
            }
            return CustomViewGroupItemData(
                reportType = "",
                groupItem = items,
                expanded = isModuleList,
                id = categoryId,
                title = "",
                type = "group",
                isLive = false
            )
        }
    }
}
