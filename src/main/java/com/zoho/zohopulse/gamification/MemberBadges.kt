/*
 * Holds the body of a badges response: a result string, the member's badges, their points and a
 * flag for whether gamification info may be shown, each nullable.
 */
package com.zoho.zohopulse.gamification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MemberBadges(
    @Expose
    @SerializedName("result")
    var result: String?,

    @Expose
    @SerializedName("badges")
    var badges: List<BadgesModel>?,

    @Expose
    @SerializedName("points")
    var points: PointsModel?,

    @Expose
    @SerializedName("canShowGamificationInfo")
    var canShowGamificationInfo: Boolean?
)
