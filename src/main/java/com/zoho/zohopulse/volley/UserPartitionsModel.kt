/*
 * Gson model of a partitions response: group lists, hidden partitions and the result, reason,
 * errorCode and devReason status strings.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

/**
 * Every property defaults to null, so any key missing from the JSON stays null.
 */
data class UserPartitionsModel(
    @Expose
    @SerializedName("userGroups")
    var userGroups: ArrayList<PartitionMainModel>? = null,
    @Expose
    @SerializedName("publicGroups")
    var publicGroups: ArrayList<PartitionMainModel>? = null,
    @Expose
    @SerializedName("hiddenPartitions")
    var hiddenPartitions: HiddenPartitionsModel? = null,
    @Expose
    @SerializedName("result")
    var result: String? = null,
    @Expose
    @SerializedName("reason")
    var reason: String? = null,
    @Expose
    @SerializedName("errorCode")
    var errorCode: String? = null,
    @Expose
    @SerializedName("devReason")
    var devReason: String? = null)
