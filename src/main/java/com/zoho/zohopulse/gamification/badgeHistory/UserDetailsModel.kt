/*
 * Holds one user's zuid, name, type, role and status as nullable, mutable strings that Gson fills
 * from the JSON keys of the same names.
 */
package com.zoho.zohopulse.gamification.badgeHistory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserDetailsModel
(
    @SerializedName("zuid")
    @Expose
    var zuid:String?,
    @SerializedName("name")
    @Expose
    var name:String?,
    @SerializedName("type")
    @Expose
    var type:String?,
    @SerializedName("role")
    @Expose
    var role:String?,
    @SerializedName("status")
    @Expose
    var status:String?


)
