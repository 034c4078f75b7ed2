/*
 * Gson model for one directory user. Each property is bound by @SerializedName to the JSON key of
 * the same name.
 */
package com.zoho.zohopulse.peopledirectory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, so a missing key gives null rather than false or an empty string.
 * memberSince is kept as the raw string with no date parsing here.
 */
data class UserDetailsModel (
        @SerializedName("id")
        @Expose
        var id: String?,
        @SerializedName("zuid")
        @Expose
        var zuid: String?,
        @SerializedName("name")
        @Expose
        var name: String?,
        @SerializedName("emailId")
        @Expose
        var emailId: String?,
        @SerializedName("memberSince")
        @Expose
        var memberSince: String?,
        @SerializedName("canShowChatOption")
        @Expose
        var canShowChatOption: Boolean?,
        @SerializedName("canFollow")
        @Expose
        var canFollow: Boolean?,
        @SerializedName("isUserActive")
        @Expose
        var isUserActive: Boolean?)
