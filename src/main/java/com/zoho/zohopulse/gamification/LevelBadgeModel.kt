/*
 * Holds a level badge's id and type, read by Gson from the id and type keys; both may be null when
 * a key is absent.
 */
package com.zoho.zohopulse.gamification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LevelBadgeModel(@field:Expose
                           @field:SerializedName("id")
                           var id: String?,
                           @field:Expose
                           @field:SerializedName("type")
                           var type: String?) {}
