/*
 * Carries a campaign URL and per-network share flags, each nullable, mapped from JSON by Gson.
 */
package com.zoho.zohopulse.main.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a JSON key that is absent leaves its value null.
 */
data class CampaignDetailsModel(

    @Expose
    @SerializedName("campaignUrl")
    var campaignUrl: String?,

    @Expose
    @SerializedName("isFacebookEnabled")
    var isFacebookEnabled: Boolean?,

    @Expose
    @SerializedName("isTwitterEnabled")
    var isTwitterEnabled: Boolean?,

    @Expose
    @SerializedName("isLinkedInEnabled")
    var isLinkedInEnabled: Boolean?

)
