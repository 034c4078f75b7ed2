/*
 * Outer wrapper that Gson fills from the JSON object under memberBadges.
 */
package com.zoho.zohopulse.gamification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MemberBadgesModel(
    @Expose
    @SerializedName("memberBadges")
    var memberBadges: MemberBadges?
)
