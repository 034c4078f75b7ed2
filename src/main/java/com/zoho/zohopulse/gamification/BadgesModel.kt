/*
 * Holds one badge as read from JSON by Gson. Each property maps to the key of the same name and is
 * nullable, so an absent key can stay null. @Expose includes it when Gson serializes only exposed
 * fields.
 */
package com.zoho.zohopulse.gamification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BadgesModel(
    @field:Expose
    @field:SerializedName("id")
    var id: String?,
    @field:Expose
    @field:SerializedName("name")
    var name: String?,
    @field:Expose
    @field:SerializedName("count")
    var count: Int?,
    @field:Expose
    @field:SerializedName("isEnabled")
    var isEnabled: Boolean?,
    @field:Expose
    @field:SerializedName("rewardAbleType")
    var rewardAbleType: String?,
    @field:Expose
    @field:SerializedName("awardeePoint")
    var awardeePoint: String?
) {}
