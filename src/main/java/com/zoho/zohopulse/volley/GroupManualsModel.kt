/*
 * Holds one page of a partition's manuals as parsed from JSON. The page sits alongside the
 * partition's name, URL, id and create permission, and the response's result, reason and error
 * fields.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

/**
 * Every field is nullable, so a key missing from the response is left null rather than failing the
 * parse.
 */
data class GroupManualsModel(
    @SerializedName("partitionName") @Expose var partitionName: String?,
    @SerializedName("partitionUrl") @Expose var partitionUrl: String?,
    @SerializedName("partitionId") @Expose var partitionId: String?,
    @SerializedName("canCreateNew") @Expose var canCreateNew: Boolean?,

    @SerializedName("manuals") @Expose var manuals: ArrayList<PartitionMainModel>?,

    @SerializedName("pageIndex") @Expose var pageIndex: Int?,

    @SerializedName("result") @Expose var result: String?,
    @SerializedName("reason") @Expose var reason: String?,
    @SerializedName("errorCode") @Expose var errorCode: String?,
    @SerializedName("devReason") @Expose var devReason: String?
)
