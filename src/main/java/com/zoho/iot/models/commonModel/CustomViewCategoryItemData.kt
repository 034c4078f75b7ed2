/*
 * Single view entry in a category, adding its report type to the shared fields.
 */
package com.zoho.iot.models.commonModel

data class CustomViewCategoryItemData(
    val reportType: String,
    override val id: String,
    override val title: String,
    override val favourite: Int,
    override val isDefault: Boolean,
    override val type: String,
    override val isLive: Boolean
) : CustomViewCategories
