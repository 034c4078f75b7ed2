/*
 * Gson-mapped JSON response holding a result string and a nullable list of badge entries.
 */
package com.zoho.zohopulse.gamification.rewardBadges

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BadgeListModel(
    @Expose @SerializedName("result") var result: String?,
    @Expose @SerializedName("badges") var badges: List<BadgesModel>?
)
