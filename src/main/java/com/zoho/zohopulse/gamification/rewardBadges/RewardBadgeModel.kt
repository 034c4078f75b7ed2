/*
 * Gson model that maps the getMemberRewardableBadges JSON key onto memberBadgeHistory, which may
 * be null.
 */
package com.zoho.zohopulse.gamification.rewardBadges

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RewardBadgeModel(
    @Expose
    @SerializedName("getMemberRewardableBadges")
    var memberBadgeHistory: BadgeListModel?
)
