/*
 * Gson-mapped outcome of a badge reward call: a result status and an optional failure reason.
 */
package com.zoho.zohopulse.gamification.giveReward

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BadgeListModel(

    @Expose
    @SerializedName("result")
    var result: String?,

    @Expose
    @SerializedName("reason")
    var reason: String?
)
