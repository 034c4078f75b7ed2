/*
 * Gson model for the "result" string of a revoke payload, kept by @Keep from shrinker removal or
 * renaming.
 */
package com.zoho.zohopulse.gamification.badgeHistory

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class RevokeModel(
        @SerializedName("result")
        @Expose
        var result: String?

)
