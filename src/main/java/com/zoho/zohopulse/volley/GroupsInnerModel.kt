/*
 * Holds a parsed list of groups, optional discover details and the result, reason, error code and
 * dev reason status fields. Being Parcelable, it can be handed between Android components.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class GroupsInnerModel(
    @SerializedName("groups") @Expose var groups: ArrayList<PartitionMainModel>?,

    @SerializedName("grpDiscoverDetail") @Expose var grpDiscoverDetail: DiscoverGroupsInnerModel?,

    @SerializedName("result") @Expose var result: String?,
    @SerializedName("reason") @Expose var reason: String?,
    @SerializedName("errorCode") @Expose var errorCode: String?,
    @SerializedName("devReason") @Expose var devReason: String?
) : Parcelable
