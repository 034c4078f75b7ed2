/*
 * Plain data implementation of the CustomViewCategories interface, overriding its properties
 * through constructor values.
 */
package com.zoho.iot.models.commonModel

data class SimpleCustomView(
    override val id: String,
    override val title: String,
    override val favourite: Int,
    override val isDefault: Boolean,
    override val type: String,
    override val isLive: Boolean
) : CustomViewCategories
