/*
 * Menu entry that can nest children of the same type through groupItem, and every field has a
 * default.
 */
package com.zoho.iot.models.commonModel

data class DropDownMenuDetailsData(
    val id:String? = "",
    val title:String?="",
    val favourite:Int? =-1,
    val is_default: Boolean? = false,
    val groupItem:List<DropDownMenuDetailsData> = ArrayList(),
    val type: String = ""
)
