/*
 * Pairs an expanded flag with a list of CustomViewCategories items.
 */
package com.zoho.iot.models.commonModel

data class ExpandableCustomViewCategories(
    val expanded: Boolean,
    val customViewList: List<CustomViewCategories>
)
