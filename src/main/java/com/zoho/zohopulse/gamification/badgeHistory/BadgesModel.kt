/*
 * Gson model of one awarded badge. Every field is nullable, so missing JSON keys stay null. The
 * history adapter matches badges by id when removing one.
 */
package com.zoho.zohopulse.gamification.badgeHistory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BadgesModel (
    @Expose
    @SerializedName("id")
    var id: String?,
    @Expose
    @SerializedName("badgeName")
    var badgeName: String?,
    @Expose
    @SerializedName("badgeId")
    var badgeId: String?,
    @Expose
    @SerializedName("formattedAchievedTime")
    var formattedAchievedTime: String?,
    @Expose
    @SerializedName("canDelete")
    var canDelete: Boolean?,
    @Expose
    @SerializedName("userDetails")
    var userDetails: UserDetailsModel?
)
