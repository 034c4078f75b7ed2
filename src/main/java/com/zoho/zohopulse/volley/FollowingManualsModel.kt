/*
 * Gson model for a paged manuals response. It holds whether new manuals can be created, the
 * PartitionMainModel items, the page index, and the result, reason, errorCode and devReason
 * fields. Every field is nullable.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import java.util.ArrayList

data class FollowingManualsModel(
    @Expose
    @SerializedName("canCreateNew")
    var canCreateNew: Boolean?,
    @Expose
    @SerializedName("manuals")
    var manuals: ArrayList<PartitionMainModel>?,
    @Expose
    @SerializedName("pageIndex")
    var pageIndex: Int?,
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
    var devReason: String?,
) {
}
