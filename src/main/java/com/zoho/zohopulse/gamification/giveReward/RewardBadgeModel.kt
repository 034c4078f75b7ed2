/*
 * Response wrapper whose JSON key rewardBadge Gson maps into the memberBadgeHistory outcome.
 */
package com.zoho.zohopulse.gamification.giveReward

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RewardBadgeModel(

    @Expose
    @SerializedName("rewardBadge")
    var memberBadgeHistory: BadgeListModel?
)
