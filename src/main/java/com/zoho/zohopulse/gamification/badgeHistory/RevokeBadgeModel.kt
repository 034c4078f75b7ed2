/*
 * Gson model for a revoke response, mapping the JSON key "revokeBadge" onto a nested RevokeModel.
 */
package com.zoho.zohopulse.gamification.badgeHistory

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class RevokeBadgeModel (
        @SerializedName("revokeBadge")
        @Expose
        var revokeModel: RevokeModel?
)
