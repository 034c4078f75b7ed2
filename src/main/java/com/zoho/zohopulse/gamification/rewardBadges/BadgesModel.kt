/*
 * One badge as Gson reads it from JSON; every property is nullable, so a key missing from the
 * payload leaves that property null for callers to check.
 */
package com.zoho.zohopulse.gamification.rewardBadges

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BadgesModel(
    @Expose @SerializedName("id") var id: String?,
    @Expose @SerializedName("name") var name: String?,
    @Expose @SerializedName("count") var count: Int?,
    @Expose @SerializedName("rewardAbleType") var rewardAbleType: Int?,
    @Expose @SerializedName("uniqueMemberCount") var uniqueMemberCount: Int?,
    @Expose @SerializedName("desc") var desc: String?,
    @Expose @SerializedName("isEnabled") var isEnabled: Boolean?

)
