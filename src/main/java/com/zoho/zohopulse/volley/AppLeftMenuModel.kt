package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.BoardModel
import com.zoho.zohopulse.main.model.SecondaryTabsModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import java.util.ArrayList

/**
 * This class is used to map the left menu response
 */

data class AppLeftMenuModel(
    @SerializedName("secondaryTabs") @Expose var secondaryTabs: ArrayList<SecondaryTabsModel>? = null,
    @SerializedName("boards") @Expose var boards: ArrayList<BoardModel>? = null,
    @SerializedName("groups") @Expose var groups: ArrayList<PartitionMainModel>? = null,
    @SerializedName("favorites") @Expose var favorites: ArrayList<PartitionMainModel>? = null,
    @SerializedName("default") @Expose var default: PartitionMainModel? = null,
    @SerializedName("moderationCount") @Expose var moderationCount: SecondaryTabsModel? = null,
    @SerializedName("requestsCount") @Expose var requestsCount: Int? = null,
    @SerializedName("reportPostsCount") @Expose var reportPostsCount: Int? = null,
    @SerializedName("reportUsersCount") @Expose var reportUsersCount: Int? = null,
    @SerializedName("myModerationCount") @Expose var myModerationCount: Int? = null,

    @SerializedName("result") @Expose var result: String? = null,
    @SerializedName("reason") @Expose var reason: String? = null,
    @SerializedName("errorCode") @Expose var errorCode: String? = null,
    @SerializedName("devReason") @Expose var devReason: String? = null
)
