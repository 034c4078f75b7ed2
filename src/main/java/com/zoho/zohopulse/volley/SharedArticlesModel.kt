/*
 * Holds one page of shared articles and manuals as Gson reads it, along with the same result,
 * reason, errorCode and devReason status fields the other replies here carry.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

/**
 * Every field is nullable, so a key missing from the JSON leaves null there.
 */
data class SharedArticlesModel(
    @SerializedName("articlesList")
    @Expose
    var articlesList: ArrayList<PartitionMainModel>?,
    @SerializedName("pageIndex")
    @Expose
    var pageIndex: Int?,
    @SerializedName("manuals")
    @Expose
    var manuals: ArrayList<PartitionMainModel>?,
    @SerializedName("result")
    @Expose
    var result: String?,
    @SerializedName("reason")
    @Expose
    var reason: String?,
    @SerializedName("errorCode")
    @Expose
    var errorCode: String?,
    @SerializedName("devReason")
    @Expose
    var devReason: String?
)
