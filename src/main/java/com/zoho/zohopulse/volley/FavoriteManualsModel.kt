/*
 * Plain Gson model for a page of favourite entries together with the status fields result, reason,
 * errorCode and devReason. Every field is nullable, so any key missing from the JSON leaves that
 * property null.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import java.util.ArrayList

data class FavoriteManualsModel(
    @Expose
    @SerializedName("canCreateNew")
    var canCreateNew: Boolean?,

    @Expose
    @SerializedName("pageIndex")
    var pageIndex: Int?,

    @Expose
    @SerializedName("favourites")
    var favourites: ArrayList<PartitionMainModel>?,

    @Expose
    @SerializedName("result")
    var result: String?,

    @Expose
    @SerializedName("reason")
    var reason: String?,

    @Expose
    @SerializedName("errorCode")
    var errorCode: String?,

    @Expose
    @SerializedName("devReason")
    var devReason: String?

)
