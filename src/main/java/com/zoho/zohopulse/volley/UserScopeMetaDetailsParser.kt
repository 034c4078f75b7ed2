/*
 * Wraps the userScopeMetaDetails JSON object for Gson, typed as UserScopeMetaDetailsModel.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserScopeMetaDetailsParser(
    @Expose
    @SerializedName("userScopeMetaDetails")
    var userScopeMetaDetails: UserScopeMetaDetailsModel)
