/*
 * Gson wrapper for the "memberBadgeHistory" JSON object, which holds a BadgeListModel.
 */
package com.zoho.zohopulse.gamification.badgeHistory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MemberBadgeHistoryModel (
    @Expose
    @SerializedName("memberBadgeHistory")
    var memberBadgeHistory: BadgeListModel?
)
