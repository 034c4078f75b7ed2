/*
 * Holds one side menu entry as parsed by Gson, with each property's serialized name matching its
 * JSON key. subPartition nests child entries of the same type. The side menu divider decoration
 * reads showLine, type and isCollapsed to decide where a row's line starts.
 */
package com.zoho.zohopulse.main.sidemenu

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class SideMenuModel(
    @SerializedName("name")
    var name: String,

    @SerializedName("isTitle")
    var isTitle: Boolean? = false,

    @SerializedName("isSubTitle")
    var isSubTitle: Boolean? = false,

    @SerializedName("itemType")
    var itemType: String?,

    @SerializedName("type")
    var type: String?,
    
    @SerializedName("menuType")
    var menuType: String?,

    @SerializedName("optionIcon")
    var optionIcon: Int?,

    @SerializedName("subPartition")
    var subPartition : ArrayList<SideMenuModel>?,

    @SerializedName("isCollapsed")
    var isCollapsed : Boolean? = true,

    @SerializedName("logoUrl")
    var logoUrl : String? = "",

    @SerializedName("logo")
    var logo : String? = "",

    @SerializedName("bgColor")
    var bgColor : String? = "",

    @SerializedName("id")
    var id : String? = "",

    @SerializedName("showLine")
    var showLine : Boolean? = false,

    @SerializedName("creatorlinkurl")
    var creatorlinkurl: String? = "",

    @SerializedName("creatorURL")
    var creatorURL: String? = "",

    @SerializedName("manualUrl")
    var manualUrl: String? = "",

    @SerializedName("count")
    var count : Int? = 0,

    @SerializedName("tasksCount")
    var tasksCount: Int? = 0,

    @SerializedName("townhallsCount")
    var townhallsCount: Int? = 0,

    @SerializedName("checklistsCount")
    var checklistsCount: Int? = 0,

    @SerializedName("eventsCount")
    var eventsCount: Int? = 0

) {
    /**
     * Fills every constructor parameter with an empty or default value, so Gson can build
     * instances through this no-arg constructor and leave fields missing from the JSON at these
     * values; the five count fields keep their 0 defaults.
     */
    constructor() : this("", false, false, "","","", 0, null,true,"","","","",false,"","","")
}
