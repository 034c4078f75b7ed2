/*
 * Gson model for a page of favourites with the same status fields as FavoriteManualsModel but
 * without the canCreateNew flag. Nullable fields stay null when their JSON key is absent.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import java.util.ArrayList

data class FavouritesModel(
    @Expose
    @SerializedName("favourites")
    var favourites:ArrayList<PartitionMainModel>?,

    @Expose
    @SerializedName("pageIndex")
    var pageIndex:Int?,

    @Expose
    @SerializedName("result")
    var result:String?,

    @Expose
    @SerializedName("reason")
    var reason:String?,

    @Expose
    @SerializedName("errorCode")
    var errorCode:String?,

    @Expose
    @SerializedName("devReason")
    var devReason:String?
)
