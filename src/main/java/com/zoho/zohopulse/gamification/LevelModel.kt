/*
 * Holds one level as Gson parses it: an id, a name and a badge, each null when absent.
 */
package com.zoho.zohopulse.gamification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LevelModel(
    @Expose
    @SerializedName("id")
    var id: String?,

    @Expose
    @SerializedName("name")
    var name: String?,

    @Expose
    @SerializedName("badge")
    var badge: LevelBadgeModel?
    )
