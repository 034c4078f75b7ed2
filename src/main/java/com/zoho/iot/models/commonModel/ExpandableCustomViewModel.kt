/*
 * Pairs an expanded flag with a list of DropDownMenuDetailsData entries.
 */
package com.zoho.iot.models.commonModel

data class ExpandableCustomViewModel(
    val expanded: Boolean,
    val customViewList: List<DropDownMenuDetailsData>
)
