/*
 * Gson model pairing a request result string with the list of badges it returned.
 */
package com.zoho.zohopulse.gamification.badgeHistory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BadgeListModel (
    @Expose
    @SerializedName("result")
    var result: String?,
    @Expose
    @SerializedName("badges")
    var badges: List<BadgesModel?>?
)
