package com.zoho.iot.models.commonModel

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
    override val isLive: Boolean
) : CustomViewCategories
